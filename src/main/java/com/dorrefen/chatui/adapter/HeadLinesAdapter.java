/*
 * Binds a list of DynamicPost records to feed rows, choosing per post between an activity card and
 * a text post, showing like and repost counts taken from '#'-separated strings, and showing the
 * first attached image. Tapping a row opens the post detail screen, and tapping the activity block
 * opens the activity screen. The like block toggles the logged-in user's entry in the post's upBy
 * string and posts it to the server. The repost block opens a bottom share popup, whose home-page
 * option toggles the user's entry in fpTransimit and posts that. The caller's list is edited in
 * place and redrawn with notifyDataSetChanged; preference and mNetworkManager are only assigned
 * once getView inflates a row, and the click handlers depend on them.
 */
package com.dorrefen.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.DateCommonUtil;
import com.dorrefen.applib.utils.FpCollectionUtils;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ShareUtils;
import com.dorrefen.applib.utils.StringUtils;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.ActivityDetailActivity;
import com.dorrefen.chatui.activity.ImagePagerActivity;
import com.dorrefen.chatui.activity.MessageDetailsActivity;
import com.dorrefen.chatui.utils.SmileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条adapter
 */

@SuppressWarnings("unused")
public class HeadLinesAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a plain Context because the share popup dims the screen
	 * through getWindow, and the click handlers call startActivity on it.
	 */
	private Activity context;
	private int i;

	/**
	 * Images are cached in memory and on disk, with placeholder drawables for an empty URI, a
	 * failed load and a load in progress; RGB_565 uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The caller's list reference, not a copy, so edits made by doTransimit and doProise
	 * (including removals) change the caller's list as well.
	 */
	private List<DynamicPost> allDynamicDetails;
	private ListView refreshableView;
	private String loginuserId;

	/**
	 * Both of these stay null until getView inflates its first row, and the like and repost
	 * handlers call methods on them.
	 */
	private HXPreferenceUtils preference;
	private NetworkManager mNetworkManager;

	/**
	 * The pattern for the per-row time label, e.g. a post created at 14:05 shows "14:05" with no
	 * date.
	 */
	private String FORMAT_ONE = "HH:mm";
	/**
	 * Uses the default locale and time zone; it produces strings such as "2020-03-07" that
	 * setCreateTimeInfo splits on '-' into year, month and day.
	 */
	private SimpleDateFormat dataforFormat;
	private LayoutInflater inflater;
	private String TAG = "HeadLinesAdapter------------------------------->";
	/**
	 * Overwritten at the end of every getView, so it holds the date of whichever row was bound
	 * last, not of a fixed row.
	 */
	private String dataString = null;

	private String text;

	/**
	 * These popup views and window fields are shared by the whole adapter: MyListener reassigns
	 * them each time a share popup opens, and ShareListenner reads them to dismiss the popup and
	 * restore the window alpha.
	 */
	private Button btn_delete, copy_btn;

	private LinearLayout share_qq, share_weixin, share_weixin_friend,
			share_home_page;
	private TextView cancle;
	private PopupWindow popupWindow;
	private WindowManager.LayoutParams attributes;
	private Window windowParams;
	private int oldPostition;

	public HeadLinesAdapter(Activity context, int i,
			List<DynamicPost> allDynamicDetails, ListView refreshableView) {
		this.context = context;
		this.i = i;

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.image_empty)
				.showImageOnFail(R.drawable.image_error)
				.showImageOnLoading(R.drawable.image_loading)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		this.allDynamicDetails = allDynamicDetails;
		this.refreshableView = refreshableView;
		// Only the day format is built here; the row time uses FORMAT_ONE through DateCommonUtil
		// instead.
		dataforFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Reads the list size on every call, so after doTransimit removes entries and calls
	 * notifyDataSetChanged the row count drops.
	 */
	public int getCount() {
		return allDynamicDetails.size();
	}

	public DynamicPost getItem(int position) {
		return allDynamicDetails.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever an earlier entry is removed from the
	 * list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views; a recycled row gets its holder
		// back from the tag. Because recycled rows keep the visibility they had for an earlier
		// post, each branch below sets the visibility of the views it relies on.
		if (convertView == null) {
			// The first inflation is where the network manager and preference store are obtained;
			// HXPreferenceUtils.init must run before getInstance.
			mNetworkManager = NetworkManager.getInstance();

			HXPreferenceUtils.init(context);
			preference = HXPreferenceUtils.getInstance();
			holder = new ViewHolder();
			// Inflating with a null parent means the root element's layout_* attributes are not
			// applied.
			convertView = inflater.inflate(R.layout.item_toheadlines, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.dynamicIdText = (TextView) convertView
					.findViewById(R.id.dynamic_id_text);
			holder.dynamicContentText = (TextView) convertView
					.findViewById(R.id.dynamic_content_text);
			holder.commentImageGrid = (GridView) convertView
					.findViewById(R.id.comment_image_grid);

			holder.circle_pig = convertView.findViewById(R.id.circle_pig);

			holder.mDynamicItemPraiseImg = (TextView) convertView
					.findViewById(R.id.mDynamicItemPraiseImg);
			holder.mDynamicItemPraiseCount = (TextView) convertView
					.findViewById(R.id.mDynamicItemPraiseCount);
			holder.mDynamicItemPraiseLayout = (LinearLayout) convertView
					.findViewById(R.id.mDynamicItemPraiseLayout);
			holder.mDynamicItemTransmitImg = (TextView) convertView
					.findViewById(R.id.mDynamicItemTransmitImg);
			holder.mDynamicItemTransmitCount = (TextView) convertView
					.findViewById(R.id.mDynamicItemTransmitCount);
			holder.mDynamicItemTransmitLayout = (LinearLayout) convertView
					.findViewById(R.id.mDynamicItemTransmitLayout);
			holder.mDynamicItemPraiseLayout_comment_text = (TextView) convertView
					.findViewById(R.id.mDynamicItemPraiseLayout_comment_text);
			holder.mDynamicItemTransmitLayout_comment_text = (TextView) convertView
					.findViewById(R.id.mDynamicItemTransmitLayout_comment_text);
			holder.mDynamicItemTransmitRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.mDynamicItemTransmitRelativeLayout);
			holder.mDynamicItemPraiseRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.mDynamicItemPraiseRelativeLayout);
			holder.ll_transmiter_info=(LinearLayout) convertView.findViewById(R.id.ll_transmiter_info);
			holder.tv_transmiter_info=(TextView) convertView.findViewById(R.id.tv_transmiter_info);
			holder.showTransimiterLayout = (LinearLayout) convertView.findViewById(R.id.transmiter_info_ll);
			holder.showTransimiterInfo = (TextView) convertView.findViewById(R.id.transmiter_info);
			holder.activityContent = convertView
					.findViewById(R.id.dynamic_activity);
			holder.dynamicPostContent = convertView
					.findViewById(R.id.dynamic_content);
			holder.activityContentText = (TextView) convertView
					.findViewById(R.id.dynamic_activity_content);
			holder.activityTitleText = (TextView) convertView
					.findViewById(R.id.activity_tiitle);
			holder.activityIdText = (TextView) convertView
					.findViewById(R.id.dynamic_activtityid_text);
			holder.activityRl = (RelativeLayout) convertView
					.findViewById(R.id.dynaic_activity_content_rl);
			holder.activityLocationAndTimeText = (TextView) convertView
					.findViewById(R.id.activity_time_content);

			// Same id as commentImageGrid, so both holder fields refer to one GridView.
			holder.listViewGrid = (GridView) convertView
					.findViewById(R.id.comment_image_grid);

			holder.tv_year_mounth = (TextView) convertView
					.findViewById(R.id.tv_year_mounth);
			holder.lv_year = (RelativeLayout) convertView
					.findViewById(R.id.lv_year);
			holder.content_img = (ImageView) convertView
					.findViewById(R.id.content_img);

			holder.item_image_layout = convertView
					.findViewById(R.id.item_image_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynamicPost dynamicPost = getItem(position);
		if (dynamicPost != null) {

			// Only hours and minutes are shown; the date part is not shown in this label.
			holder.tv_time.setText(DateCommonUtil.dateToString(
					dynamicPost.getCreateTime(), FORMAT_ONE));

			final UserInfo user = dynamicPost.getUser();

			// Status codes drive the layout: 'A' and 'S' show the activity card with the fixed
			// "created an activity" text, and 'P' shows it with "【name】 joined this activity". Any
			// other value, including null, shows the plain post block; 'T' and 'S' are handled
			// again further down for the repost caption.
			final Character postStatus = dynamicPost.getPostStatus();

			String activtyContent = "我创建了一个活动，有兴趣的快来报名啦！！！";
			final ActivityInfo activity = dynamicPost.getActivityVO();
			if (postStatus != null
					&& (postStatus.equals('A') || postStatus.equals('S'))) {
				holder.activityContent.setVisibility(View.VISIBLE);
				holder.dynamicPostContent.setVisibility(View.GONE);
				// The activity text views are only filled when the post carries an ActivityInfo;
				// the title and the id text come from it, and the last line joins location and
				// begin time with a space.
				if (activity != null) {
					holder.activityContentText.setVisibility(View.VISIBLE);
					holder.activityTitleText.setText(activity.getTitle());
					holder.activityContentText.setText(activtyContent);
					holder.activityIdText.setText(String.valueOf(activity
							.getActivityId()));
					holder.activityLocationAndTimeText.setText(activity
							.getLocation() + " " + activity.getBeginTime());
				}

			}
			else if (postStatus != null && postStatus.equals('P')) {
				holder.dynamicContentText.setVisibility(View.GONE);
				holder.activityContent.setVisibility(View.VISIBLE);
				if (activity != null) {
					holder.activityTitleText.setText(activity.getTitle());
					// This branch reads the post's user name, so it expects getUser to be non-null
					// for 'P' posts.
					holder.activityContentText.setText("【" + user.getUserName()
							+ "】 参加了该活动。");
					holder.activityIdText.setText(String.valueOf(activity
							.getActivityId()));
					holder.activityLocationAndTimeText.setText(activity
							.getLocation() + " " + activity.getBeginTime());
				}
			}

			else {
				holder.activityContent.setVisibility(View.GONE);
				holder.dynamicPostContent.setVisibility(View.VISIBLE);
			}

			// The like count is the number of '#'-separated entries. For example, "12=a#34=b#"
			// splits into ["12=a","34=b"], because String.split drops trailing empty strings,
			// giving "2".
			String upCountStr = "0";
			if (!StringUtils.isBlank(dynamicPost.getUpBy())) {
				String countArr[] = dynamicPost.getUpBy().split("#");
				if (countArr.length > 0) {
					upCountStr = String.valueOf(countArr.length);
				}
			} else if (StringUtils.isBlank(dynamicPost.getFpTransimit())) {
				FpCollectionUtils.isEmpty(dynamicPost.getDyComents());
			}

			holder.mDynamicItemPraiseCount.setText(upCountStr);

			// The repost count is computed the same way from fpTransimit and shows "0" when that
			// string is blank.
			String transmitStr = "0";
			if (!StringUtils.isBlank(dynamicPost.getFpTransimit())) {
				String fpTransimit[] = dynamicPost.getFpTransimit().split("#");
				if (fpTransimit.length > 0) {
					transmitStr = String.valueOf(fpTransimit.length);
				}
			}

			holder.mDynamicItemTransmitCount.setText(transmitStr);
			// Plain text is only filled in when there is content and no status; for any status
			// code this call is skipped here, although 'T' fills it further down.
			if (dynamicPost.getPostContent() != null
					&& dynamicPost.getPostStatus() == null) {
				getpostContent(holder, dynamicPost);
			}

			holder.dynamicIdText.setText(String.valueOf(dynamicPost.getPostId()));

			{
				// imagesKey holds '#'-separated relative paths; only the first is loaded, prefixed
				// with the host address. For example "a.jpg#b.jpg" loads host + "a.jpg".
				String imageKesys = dynamicPost.getImagesKey();
				if (!StringUtils.isBlank(imageKesys)) {
					String urls[] = imageKesys.split("#");
					// split never returns null; the array is empty only when the key consists
					// entirely of '#' characters, in which case no load starts but the image view
					// is still made visible.
					if (urls != null && urls.length > 0) {
						imageLoader.displayImage(
								NetworkManager.getHostAddress() + urls[0],
								holder.content_img, options);
					}
					holder.content_img.setVisibility(View.VISIBLE);
				} else {
					holder.content_img.setVisibility(View.GONE);
				}
			}

			// This second pass adds the repost caption "<transmitBy>推了". For 'T' it fills the post
			// text and hides the activity card, overriding the earlier else branch; for 'S' it
			// keeps the activity card and uses the other caption layout. Both cases call trim on
			// getTransimitBy, so it must be set.
			if (dynamicPost.getPostStatus() != null
					&& (dynamicPost.getPostStatus().equals('T') || dynamicPost
							.getPostStatus().equals('S'))) {

				if (dynamicPost.getPostStatus().equals('T')) {
					getpostContent(holder, dynamicPost);

					holder.dynamicIdText
							.setText(String.valueOf(dynamicPost.getPostId()));

					holder.dynamicPostContent.setVisibility(View.VISIBLE);
					holder.showTransimiterLayout.setVisibility(View.GONE);
					holder.ll_transmiter_info.setVisibility(View.VISIBLE);
					holder.tv_transmiter_info.setVisibility(View.VISIBLE);
					holder.tv_transmiter_info.setText(dynamicPost
							.getTransimitBy().trim()
							+ "推了");

					holder.activityContent.setVisibility(View.GONE);
				} else if (dynamicPost.getPostStatus().equals('S')) {
					holder.activityContent.setVisibility(View.VISIBLE);
					holder.ll_transmiter_info.setVisibility(View.GONE);
					holder.showTransimiterLayout.setVisibility(View.VISIBLE);
					holder.showTransimiterInfo.setText(dynamicPost
							.getTransimitBy().trim()
							+ "推了");
				}
			} else {
				holder.showTransimiterLayout.setVisibility(View.GONE);
				holder.ll_transmiter_info.setVisibility(View.GONE);
				holder.tv_transmiter_info.setVisibility(View.GONE);
			}

			// A new MyListener is created on every bind so that it captures the current position;
			// all three blocks share that class, which switches on the clicked view's id.
			holder.activityRl.setOnClickListener(new MyListener(position));
			holder.mDynamicItemPraiseLayout.setOnClickListener(new MyListener(position));
			holder.mDynamicItemTransmitLayout.setOnClickListener(new MyListener(position));

		}
		// Re-set on every bind, so a recycled row opens the detail screen of the post it now
		// shows; the post id is passed as a String extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageDetailsActivity.class);
				intent.putExtra("postId", String.valueOf(dynamicPost.getPostId()));
				context.startActivity(intent);
			}
		});

		// Records this row's date as "yyyy-MM-dd" in the shared dataString field.
		Date createTime = dynamicPost.getCreateTime();
		dataString = dataforFormat.format(createTime);
		return convertView;
	}

	/**
	 * Builds "【name】" followed by the post content, with smiley codes converted by SmileUtils. The
	 * name comes from the post's user, then from the stored logged-in name, and finally falls back
	 * to "我". The post's user must be non-null, and preference must already be initialised.
	 */
	private void getpostContent(ViewHolder holder,
			final DynamicPost dynamicPost) {
		holder.dynamicContentText.setVisibility(View.VISIBLE);
		String userName = dynamicPost.getUser().getUserName();
		String contentTitle;
		if (userName != null) {
			contentTitle = "【" + userName + "】";
		} else {
			userName = preference.getLoginedUserName();
			if (userName == null) {
				userName = "我";
			}
			contentTitle = "【" + userName + "】";
		}
		Spannable.Factory factory = new Spannable.Factory();
		Spannable span = SmileUtils.getSmiledText(context, contentTitle
				+ dynamicPost.getPostContent());
		factory.newSpannable(span);
		// Both branches display the same Spannable. When the content mentions "http" or "www",
		// contentTitleSpan is also attached over the bracketed name, from index 0 to the title's
		// length.
		if (dynamicPost.getPostContent().contains("http")
				|| dynamicPost.getPostContent().contains("www")) {
			SpannableString contentTitleSpan = new SpannableString(contentTitle);
			span.setSpan(contentTitleSpan, 0, contentTitleSpan.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.dynamicContentText.setText(span);

		} else {
			holder.dynamicContentText.setText(span);
		}
	}

	private void setCreateTimeInfo(ViewHolder holder, String dataString,
			DynamicPost post) {

		Date createTime = post.getCreateTime();
		String createTimes[] = dataforFormat.format(createTime).split("-");
		String strs[] = dataString.split("-");
		if (Integer.valueOf(createTimes[0]).intValue() >= Integer.valueOf(strs[0]).intValue()
				&& Integer.valueOf(createTimes[1]).intValue() >= Integer.valueOf(strs[1]).intValue()
				&& Integer.valueOf(createTimes[2]).intValue() >= Integer.valueOf(strs[2]).intValue()) {
			holder.lv_year.setVisibility(View.GONE);
		} else {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dip2px(15),
					dip2px(15));
			int topdp = dip2px(10);
			params.setMargins(0, topdp, 0, 0);
			holder.circle_pig.setLayoutParams(params);
			holder.tv_year_mounth.setText(dataString);
			holder.lv_year.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Multiplies by the screen density and adds 0.5 so the int cast rounds to the nearest pixel
	 * for positive values. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23, and 15dp at 2.0
	 * gives 30.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 转推
	private void doTransimit(int position) {
		Log.d(TAG, "doTransimit cilcked!!");
		RequestParams mMap = new RequestParams();

		// 取得登录用户id
		String logindedUserId = BangApplication.getInstance().getLoginedUserId();
		if (logindedUserId == null) {
			logindedUserId = preference.getLoginedUserId();
		}
		// A stored user name that is null stays null, and its entries read "id=null".
		String username = preference.getLoginedUserName() == null ? null
				: preference.getLoginedUserName().trim();
		DynamicPost post = allDynamicDetails.get(position);
		// Reposting your own post is refused with a toast, comparing ids as strings.
		if (!logindedUserId.equals(String.valueOf(post.getUserId()))) {
			String postId = String.valueOf(post.getPostId());
			Log.d(TAG, "postId  == >> " + postId);
			boolean transmited = false;

			// 更新转推数，同时更新转推人。
			String tranStr = post.getFpTransimit();
			// Entries have the form "id=name#", and this block toggles the user's entry. For
			// example, "5=a#" with user 7 named b becomes "5=a#7=b#". A second click splits into
			// ["5=a","7=b"], rebuilds "5=a#" and sets transmited, meaning the repost was undone.
			// Entries of the form "id=null" also count as the user's own.
			if (!StringUtils.isBlank(tranStr)) {
				String transmitStr = post.getFpTransimit();
				if (!(transmitStr.contains(logindedUserId + "=" + username) || transmitStr
						.contains(logindedUserId + "=" + null))) {
					StringBuilder sbUp = new StringBuilder(post.getFpTransimit());
					sbUp.append(logindedUserId + "=" + username).append("#");
					post.setFpTransimit(sbUp.toString());
				} else {
					String upedUsers[] = transmitStr.split("#");
					if (upedUsers != null && upedUsers.length > 0) {
						StringBuilder sbuser = new StringBuilder();
						for (String str : upedUsers) {
							if (!((str.equals(logindedUserId + "=" + username)) || str
									.equals(logindedUserId + "=" + null))) {
								sbuser.append(str).append("#");
							} else {
								transmited = true;
							}
						}
						post.setFpTransimit(sbuser.toString());
					}
				}
			} else {
				// With no reposts yet, the string starts with just this user's entry.
				post.setFpTransimit(logindedUserId + "=" + username + "#");
			}

			// The same post can appear in the list more than once, so every entry with a matching
			// postId gets the new string. When undoing, entries whose transmiterId is this user
			// are removed, and i-- keeps the index on the element that shifted into place.
			for (int i = 0; i < allDynamicDetails.size(); i++) {
				if (post.getPostId().equals(allDynamicDetails.get(i).getPostId())) {
					allDynamicDetails.get(i).setFpTransimit(
							post.getFpTransimit());

					// 转推人id相等，且转推过才移除
					if (allDynamicDetails.get(i).getTransmiterId() != null) {
						if (allDynamicDetails.get(i).getTransmiterId()
								.equals(Integer.valueOf(logindedUserId))) {
							if (transmited) {
								allDynamicDetails.remove(i--);
							}
						}
					}
				}
			}
			// The toast only appears when a repost was added, not when one was undone.
			if (!transmited) {
				ToastUtil.customerToastShowCenter(context, null);
			}
			// The list is redrawn before any request is made. The response handlers below only
			// log, so the server's answer never changes the local list, and the local toggle also
			// stays when the device is offline.
			notifyDataSetChanged();
			mMap.add("postId", postId);
			mMap.add("userId", logindedUserId);
			String preTransmitPostId = null;
			if (post.getPreTransPostId() != null) {
				preTransmitPostId = String.valueOf(post.getPreTransPostId());
			}
			// Stays null when the post has no previous repost id.
			mMap.add("preTransmitPostId", preTransmitPostId);

			if (!mNetworkManager.isNetworkConnected()) {
				Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG)
						.show();
			} else {
				HttpUtils.post(NetworkManager.CREATE_TRANSMIT, mMap,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] response) {
								// Decodes with the platform default charset. A response without
								// "returnedResult" throws JSONException, which is caught and
								// printed.
								String json = new String(response);
								try {
									JSONObject obj = new JSONObject(json);
									String data = obj.getString("returnedResult");
									Log.e(TAG, " data ==>> " + data);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
							}
						});
			}

		} else {
			Toast.makeText(context, "你不能转推自己的", Toast.LENGTH_SHORT).show();
		}

	}

	// 点赞
	private void doProise(int position) {
		Log.d(TAG, "Prise cilcked!! -->>> holder.position   " + position);
		RequestParams mMap = new RequestParams();

		// 取得登录用户id
		String logindedUserId = preference.getLoginedUserId();
		String username = preference.getLoginedUserName() == null ? null
				: preference.getLoginedUserName().trim();
		DynamicPost post = allDynamicDetails.get(position);
		// 当前dynamic已经点过赞的customerId
		String upByStr = post.getUpBy();
		if (!StringUtils.isBlank(upByStr)) {
			if (!(upByStr.contains(logindedUserId + "=" + username) || upByStr.contains(logindedUserId + "=" + null))) {
				StringBuilder sbUp = new StringBuilder(post.getUpBy());
				sbUp.append(logindedUserId + "=" + username).append("#");
				post.setUpBy(sbUp.toString());
			} else {
				String upedUsers[] = upByStr.split("#");
				if (upedUsers != null && upedUsers.length > 0) {
					StringBuilder sbuser = new StringBuilder();
					for (String str : upedUsers) {
						if (!(str.equals(logindedUserId + "=" + username)||str.equals(logindedUserId + "=" + null))) {
							sbuser.append(str).append("#");
						}
					}
					post.setUpBy(sbuser.toString());
				}
			}
		} else {
			post.setUpBy(logindedUserId + "=" + username + "#");
		}

		// Copies the updated upBy to every entry with the same postId, so duplicate rows show the
		// same count after the redraw.
		for (int i = 0; i < allDynamicDetails.size(); i++) {
			if (post.getPostId().equals(allDynamicDetails.get(i).getPostId())) {
				allDynamicDetails.get(i).setUpBy(post.getUpBy());
			}
		}
		notifyDataSetChanged();
		String postId = String.valueOf(post.getPostId());
		Log.d(TAG, "postId  == >> " + postId);
		mMap.add("postId", postId);
		mMap.add("userId", logindedUserId);
		// Offline, the local like change has already been applied, but no request is sent.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.CREATE_PRISE, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] response) {
							String json = new String(response);
							try {
								JSONObject obj = new JSONObject(json);
								String data = obj.getString("returnedResult");
								Log.d(TAG, "Prise  opration success" + data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						}
					});
		}

	}
	/**
	 * Holds the row position fixed at bind time and reads the post from the current list when
	 * clicked.
	 */
	private class MyListener implements View.OnClickListener {
		int position;
		
		MyListener(){}
		MyListener(int position) {
			this.position = position;
		}
		public void onClick(View view) {
			DynamicPost post = allDynamicDetails.get(position);
			switch (view.getId()) {
			case R.id.mDynamicItemTransmitLayout:

				ShareUtils.initShare(context);

				// Sets up the share sheet. It is full width and wraps its height, and is shown at
				// the bottom. It is focusable and touchable outside, so touches outside it can
				// dismiss it. A ColorDrawable background is set, and the parent window's alpha is
				// dropped to 0.7 once the sheet is shown. onDismiss puts the alpha back to 1.0
				// however the popup closes.
				popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.view_share_window, null);
				View anchor = inflater.inflate(R.layout.fragment_home, null);
				popupWindow.setContentView(v);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				windowParams = context.getWindow();
			     attributes = windowParams.getAttributes();
				attributes.alpha = 0.7f;
				// 控制父窗口的透明度
				popupWindow.setBackgroundDrawable(new ColorDrawable());
				popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				// 控制父窗口变透明
				windowParams.setAttributes(attributes);
				
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						attributes.alpha = 1.0f;
						windowParams.setAttributes(attributes);
					}});
				
				// The buttons are bound into the shared fields first, then given listeners; only
				// share_home_page receives the row position.
				initDialogView(v);//初始化控件
				initDialogListenner(position);
				
				break;
			case R.id.mDynamicItemPraiseLayout:
				doProise(position);
				break;
			// activityId is only added when the post has an activity; requestFrom is always sent.
			case R.id.dynaic_activity_content_rl:
				Intent intent = new Intent(context, ActivityDetailActivity.class);
				if (post.getActivityVO() != null) {
					intent.putExtra("activityId", String.valueOf(post
							.getActivityVO().getActivityId()));
				}
				intent.putExtra("requestFrom", "fromMainActivity");
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}

		private void initDeleteWindowView(View v) {
			copy_btn = (Button) v.findViewById(R.id.btn_copy);
			btn_delete = (Button) v.findViewById(R.id.btn_delete);
		}

		private void initDeleteWindowListenner() {
			copy_btn.setOnClickListener(new ShareListenner());
			btn_delete.setOnClickListener(new ShareListenner());
		}

		/**
		 * Looks up the four share targets and the cancel label inside the freshly inflated popup
		 * view, overwriting the fields from any earlier popup.
		 */
		private void initDialogView(View dialogview) {
			share_qq = (LinearLayout) dialogview.findViewById(R.id.share_qq);

			share_home_page = (LinearLayout) dialogview
					.findViewById(R.id.share_home_page);
			share_weixin = (LinearLayout) dialogview
					.findViewById(R.id.share_weixin);

			share_weixin_friend = (LinearLayout) dialogview
					.findViewById(R.id.share_weixin_friend);

			cancle = (TextView) dialogview.findViewById(R.id.cancle);
		}

		private void initDialogListenner(int position) {
			share_qq.setOnClickListener(new ShareListenner());
			share_weixin.setOnClickListener(new ShareListenner());
			share_weixin_friend.setOnClickListener(new ShareListenner());
			share_home_page.setOnClickListener(new ShareListenner(position));
			cancle.setOnClickListener(new ShareListenner());
		}

	}
	
	/**
	 * tag is the row position, and it is only meaningful for the home-page button. onClick sets
	 * the static ShareUtils.url before each share, and the QQ and WeChat targets all send the same
	 * fixed text. The home-page button reposts inside the app through doTransimit. Cancel
	 * dismisses the popup and restores full window alpha.
	 */
	class ShareListenner implements View.OnClickListener {
		int tag;
		// 构造函数
		ShareListenner(){}
		ShareListenner(int tag ) {
			this.tag = tag;
		}

		public void onClick(View v) {
			ShareUtils.url = "http://app.sharehost.example";
			String shareContent = "我在示例应用找到了优质流量合作方，发现精彩观点和活动";
			switch (v.getId()) {
			case R.id.share_weixin:
				ShareUtils.share2Weixin(context, "", shareContent, "home");
				break;
			case R.id.share_weixin_friend:
				ShareUtils.share2WeinxinCircle(context, shareContent,
						shareContent, "home");
				break;
			case R.id.share_qq:
				ShareUtils.share2QQ(context, "", shareContent, "home");
				break;
			case R.id.share_home_page:
				doTransimit(tag);
				break;
			case R.id.cancle:
				popupWindow.dismiss();
				attributes.alpha = 1.0f;
				windowParams.setAttributes(attributes);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports one item regardless of the array length, so a grid bound to it shows imageUrls[0]
	 * only. A progress bar is shown while each load runs.
	 */
	public class ImageAdapter extends BaseAdapter {
		String[] imageUrls;
		private LayoutInflater inflater;

		ImageAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			final ViewHolder holder1;
			// Inflated with the parent but attached=false, so the grid's layout params apply; the
			// holder, with only imageView and progressBar filled, is cached in the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent,
						false);
				holder1 = new ViewHolder();
				assert view != null;
				holder1.imageView = (ImageView) view.findViewById(R.id.image);
				holder1.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				view.setTag(holder1);
			} else {
				holder1 = (ViewHolder) view.getTag();
			}

			imageLoader.displayImage(imageUrls[position], holder1.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder1.progressBar.setProgress(0);
							holder1.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder1.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder1.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// The progress percentage is round(100 × current / total) in float
							// math, e.g. 512 of 2048 bytes gives 25.
							holder1.progressBar.setProgress(Math
									.round(100.0f * current / total));
						}
					});
			return view;
		}
	}

	/**
	 * Shared by both adapters: the row adapter fills most of these fields, while ImageAdapter
	 * fills only imageView and progressBar.
	 */
	class ViewHolder {
		public TextView tv_time, position;
		public TextView dynamicIdText, dynamicContentText,
				mDynamicItemPraiseCount, mDynamicItemTransmitCount,
				mDynamicItemPraiseImg, mDynamicItemTransmitImg,
				mDynamicItemPraiseLayout_comment_text,
				mDynamicItemTransmitLayout_comment_text;
		public TextView tv_transmiter_info;
		public LinearLayout ll_transmiter_info;
		public View dynamicPostContent, activityContent, circle_pig;

		public TextView activityContentText, activityTitleText, activityIdText,showTransimiterInfo,
				activityLocationAndTimeText, tv_year_mounth;
		public GridView commentImageGrid;
		public LinearLayout mDynamicItemPraiseLayout,
				mDynamicItemTransmitLayout;
		public RelativeLayout mDynamicItemTransmitRelativeLayout,
				mDynamicItemPraiseRelativeLayout;
		public LinearLayout commentContent, lv_timeline, lv_share, lv_priase,showTransimiterLayout;
		public RelativeLayout activityRl, lv_year;

		public GridView listViewGrid;
		public ImageView content_img, imageView;
		public View item_image_layout;
		public ProgressBar progressBar;
	}

	protected void startImagePagerActivity(String[] imagUrl, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// Fragment index 1, the starting image position, and the URL array; ImagePagerActivity
		// reads the last two.
		intent.putExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 1);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imagUrl);
		context.startActivity(intent);
	}

}
