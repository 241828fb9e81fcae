/*
 * Backs a ListView of posts inside MyselfDynamicActivity, and also drives that activity's shared
 * comment input bar. Each row shows the author, either post text or an activity card, an image
 * grid, a line of likers and the comment thread. getView fills a row from the DynamicPost at its
 * position. It also attaches MyListener instances to the row parts and to the host's emoticon and
 * send buttons, so the Context passed in must be a MyselfDynamicActivity. A tap on a comment or
 * the comment button stores the reply target in fields shared by all rows, and the send button
 * later hands those fields to doComment. doProise and doComment change the post in objects first,
 * call notifyDataSetChanged so the row redraws at once, then post to the server through HttpUtils
 * when the network is up.
 */
package com.dorrefen.chatui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.DateCommonUtil;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.applib.utils.FpCollectionUtils;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.StringUtils;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.activity.ActivityDetailActivity;
import com.dorrefen.chatui.activity.ImagePagerActivity;
import com.dorrefen.chatui.activity.MyselfDynamicActivity;
import com.dorrefen.chatui.activity.UserDetailActivity;
import com.dorrefen.chatui.utils.ImageUtils;
import com.dorrefen.chatui.utils.SmileUtils;
import com.dorrefen.chatui.widget.ExpandGridView;
import com.dorrefen.chatui.widget.PasteEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items come from the objects field; getCount and getItem read that list directly, so in-place
 * edits to it show after notifyDataSetChanged.
 */
public class MyDynamicAdapter extends ArrayAdapter<DynamicPost> {

	private static final String TAG = "HomeDynamicAdapter";
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Same list the constructors receive; doProise and doComment edit its entries in place, and
	 * the MyListener activity case looks posts up in it by position.
	 */
	List<DynamicPost> objects;

	/**
	 * Options for post images in ImageAdapter; rebuilt on every getView call.
	 */
	DisplayImageOptions options;
	/**
	 * Options for avatars, where loading, empty and failed states all show user_small.
	 */
	DisplayImageOptions newoptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ListView listView;
	/**
	 * Points at the image grid of the row that getView is binding now; each call reassigns it.
	 */
	protected AbsListView listViewGrid;
	int listSize = -1;
	/**
	 * Created in getView; the like and comment paths check connectivity through it, and they are
	 * reached only through listeners that getView attaches.
	 */
	private NetworkManager mNetworkManager;

	/**
	 * Row position whose comment bar was opened last; the send case passes it to doComment, and a
	 * successful comment post sets it back to null.
	 */
	private Integer lastCommentClickPosition = null;

	/**
	 * This and the input bar views below belong to the host activity, not to a row; getView looks
	 * them up again on every call.
	 */
	private PasteEditText mEditTextContent;

	private ImageView iv_emoticons_checked;
	private ImageView iv_emoticons_normal;

	private LinearLayout emojiIconContainer;
	private LinearLayout more;
	private Button buttonSend;

	private RelativeLayout edittext_layout;

	private InputMethodManager manager;

	/**
	 * getGridChildView reads its names to fill the emoticon pages.
	 */
	private List<String> reslist;

	/** 回复的评论Id **/
	private String commentId;
	/** 回复的评论人ID **/
	private String preCommenterId;
	/** 回复的评论人name **/
	private String toUserNameStr;

	/**
	 * Set in getView after HXPreferenceUtils.init; doProise and doComment read the logged-in id
	 * and name from it.
	 */
	private HXPreferenceUtils preference;
	
	/**
	 * A field rather than a local, so it always holds the holder of the row bound most recently.
	 */
	private ViewHolder holder ;

	/**
	 * Leaves listView unset; only the ListView constructor supplies the view that editClick
	 * scrolls.
	 */
	public MyDynamicAdapter(Context context, int textViewResourceId,
			List<DynamicPost> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);

	}
	
	public MyDynamicAdapter(Context context, int textViewResourceId,
			List<DynamicPost> objects, ListView listView) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.listView = listView;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The Window argument is not stored; otherwise this matches the first constructor.
	 */
	public MyDynamicAdapter(Context context, int textViewResourceId,
			List<DynamicPost> objects,  Window mainwindow) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		inflater = LayoutInflater.from(context);
	}


	/**
	 * Every section's visibility and text is set on each call because a recycled convertView still
	 * shows the post it held before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dynamic_text,
					parent, false);
		}

		// Placeholders while loading or for an empty URI, an error picture on failure, caching in
		// memory and on disk, and RGB_565 decoding, which takes two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_empty) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();// 构建完成

		newoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_small)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_small)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_small)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();// 构建完成

		// init must run before getInstance so the preference store has a context.
		HXPreferenceUtils.init(context);
		preference = HXPreferenceUtils.getInstance();
		
		mNetworkManager = new NetworkManager(context);
		manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This cast makes a MyselfDynamicActivity context a precondition; any other Context throws
		// ClassCastException here.
		MyselfDynamicActivity host = (MyselfDynamicActivity) context ;
		iv_emoticons_normal = (ImageView) host
				.findViewById(R.id.msg_iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) host
				.findViewById(R.id.msg_iv_emoticons_checked);
		buttonSend = (Button) host.findViewById(R.id.msg_btn_send);
		emojiIconContainer = (LinearLayout) host
				.findViewById(R.id.msg_ll_face_container);
		edittext_layout = (RelativeLayout) host
				.findViewById(R.id.msg_edittext_layout);
		edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		mEditTextContent = (PasteEditText) host
				.findViewById(R.id.msg_et_sendmessage);
		more = (LinearLayout) host.findViewById(R.id.msg_more);
		// Read straight from the row rather than from the holder; the image section below binds
		// through this field.
		listViewGrid = (GridView) convertView
				.findViewById(R.id.comment_image_grid);

		 // A freshly inflated row has no tag yet, so its holder is built and stored once; a reused
		 // row returns its stored holder.
		 holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.mDynamicItemAvatar = (ImageView) convertView
					.findViewById(R.id.mDynamicItemAvatar);
			holder.mDynamicItemName = (TextView) convertView
					.findViewById(R.id.mDynamicItemName);
			holder.mDynamicItemUnitAndPosition = (TextView) convertView
					.findViewById(R.id.mDynamicItemUnitAndPosition);
			holder.mDynamicItemFriendLabel = (TextView) convertView
					.findViewById(R.id.mDynamicItemFriendLabel);
			holder.position = (TextView) convertView
					.findViewById(R.id.position);
			holder.dynamicIdText = (TextView) convertView
					.findViewById(R.id.dynamic_id_text);

			holder.mDynamicItemTime = (TextView) convertView
					.findViewById(R.id.mDynamicItemTime);
			holder.dynamicContentText = (TextView) convertView
					.findViewById(R.id.dynamic_content_text);

			holder.commentImageGrid = (GridView) convertView
					.findViewById(R.id.comment_image_grid);

			holder.commentContent = (LinearLayout) convertView
					.findViewById(R.id.dynamic_prise_ll);

			holder.mDynamicItemCommentImg = (ImageView) convertView
					.findViewById(R.id.mDynamicItemCommentImg);
			holder.mDynamicItemCommentCount = (TextView) convertView
					.findViewById(R.id.mDynamicItemCommentCount);
			holder.mDynamicItemCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.mDynamicItemCommentLayout);

			// Changes the params object held by the view, so pinning the comment button to the
			// right edge is needed only once per inflated row.
			RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) holder.mDynamicItemCommentLayout
					.getLayoutParams();
			parameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.mDynamicItemCommentLayout.setLayoutParams(parameters);

			holder.mDynamicItemPraiseImg = (ImageView) convertView
					.findViewById(R.id.mDynamicItemPraiseImg);
			holder.mDynamicItemPraiseCount = (TextView) convertView
					.findViewById(R.id.mDynamicItemPraiseCount);
			holder.mDynamicItemPraiseLayout = (LinearLayout) convertView
					.findViewById(R.id.mDynamicItemPraiseLayout);

			holder.mDynamicItemTransmitImg = (ImageView) convertView
					.findViewById(R.id.mDynamicItemTransmitImg);
			holder.mDynamicItemTransmitCount = (TextView) convertView
					.findViewById(R.id.mDynamicItemTransmitCount);
			holder.mDynamicItemTransmitLayout = (LinearLayout) convertView
					.findViewById(R.id.mDynamicItemTransmitLayout);
			// The forward action is hidden for every row.
			holder.mDynamicItemTransmitLayout.setVisibility(View.GONE);

			holder.dynamicCommentLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_comment_ll);

			holder.mDynamicItemCommentRLLayout = (RelativeLayout) convertView
					.findViewById(R.id.mDynamicItemCommentRLLayout);
			holder.dynamicCommentText = (TextView) convertView
					.findViewById(R.id.dynamic_comment_text);

			holder.mDynamicItemPraiseLayout_comment_text = (TextView) convertView
					.findViewById(R.id.mDynamicItemPraiseLayout_comment_text);
			holder.mDynamicItemTransmitLayout_comment_text = (TextView) convertView
					.findViewById(R.id.mDynamicItemTransmitLayout_comment_text);

			holder.mDynamicItemTransmitRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.mDynamicItemTransmitRelativeLayout);
			holder.mDynamicItemPraiseRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.mDynamicItemPraiseRelativeLayout);

			holder.showTransimiterLayout = (LinearLayout) convertView
					.findViewById(R.id.transmiter_info_ll);
			holder.showTransimiterInfo = (TextView) convertView
					.findViewById(R.id.transmiter_info);

			// 添加活动解析相关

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

			holder.dynamicPostUserinfo = convertView
					.findViewById(R.id.dynamic_userinfo);
			holder.dynamicActivityUserInfo = convertView
					.findViewById(R.id.dynamic_activity_userinfo);
			holder.activityUserAvatar = (ImageView) convertView
					.findViewById(R.id.mDynamicActivityItemAvatar);
			holder.activityUseractivity = (TextView) convertView
					.findViewById(R.id.mDynamicActivyItemName);
			holder.dynamic_operate = convertView
					.findViewById(R.id.dynamic_operate);

			convertView.setTag(holder);
		} else 
			holder = (ViewHolder) convertView.getTag();

			// Reads from objects by position, like getItem.
			DynamicPost dynamicPost = getItem(position);
			UserInfo user = dynamicPost.getUser();

			if (dynamicPost != null) {
				// The status picks the layout: 'A' or 'S' shows the activity card with the poster
				// header and action bar, 'P' shows the card with a joined-the-activity header and
				// no action bar, and anything else, null included, shows plain post text.
				final Character postStatus = dynamicPost.getPostStatus();
				String activtyContent = "我创建了一个活动，有兴趣的快来报名啦！！！";
				final ActivityInfo activity = dynamicPost.getActivityVO();
				if (postStatus != null
						&& (postStatus.equals('A') || postStatus.equals('S'))) {
					holder.activityContent.setVisibility(View.VISIBLE);
					holder.dynamicPostContent.setVisibility(View.GONE);
					holder.dynamicPostUserinfo.setVisibility(View.VISIBLE);
					holder.dynamicActivityUserInfo.setVisibility(View.GONE);

					// Card fields are filled only when the post carries an activity object.
					if (activity != null) {
						holder.activityTitleText.setText(activity.getTitle());
						holder.activityContentText.setText(activtyContent);
						holder.activityIdText.setText(String
								.valueOf(activity.getActivityId()));
						holder.activityLocationAndTimeText.setText(activity
								.getLocation()
								+ " "
								+ activity.getBeginTime());
					}
					holder.dynamic_operate.setVisibility(View.VISIBLE);
				} else if (postStatus != null && postStatus.equals('P')) {
					holder.activityContent.setVisibility(View.VISIBLE);
					holder.dynamicPostContent.setVisibility(View.GONE);
					holder.dynamicPostUserinfo.setVisibility(View.GONE);
					holder.dynamic_operate.setVisibility(View.GONE);
					holder.dynamicActivityUserInfo.setVisibility(View.VISIBLE);

					holder.activityUserAvatar = (ImageView) convertView
							.findViewById(R.id.mDynamicActivityItemAvatar);
					holder.activityUseractivity = (TextView) convertView
							.findViewById(R.id.mDynamicActivyItemName);
					// Photo URLs are relative paths, joined to the host address before loading.
					if (user.getPhotoUrl() != null) {
						imageLoader
								.displayImage(
										NetworkManager.getHostAddress()
												+ user.getPhotoUrl(),
										holder.activityUserAvatar, newoptions);
					} else {
						// Drops a load still running for this recycled view, and its picture.
						imageLoader.displayImage(null, holder.activityUserAvatar, newoptions);
						holder.activityUserAvatar
								.setBackgroundResource(R.drawable.user_small);
					}

					holder.activityUseractivity.setText(user.getUserName()
							+ " 参加了该活动。");
					holder.activityTitleText.setText(activity.getTitle());
					holder.activityContentText.setVisibility(View.GONE);
					holder.activityIdText.setText(String.valueOf(activity
							.getActivityId()));
					holder.activityLocationAndTimeText.setText(activity
							.getLocation()
							+ " "
							+ activity.getBeginTime());
				} else {
					holder.dynamicPostUserinfo.setVisibility(View.VISIBLE);
					holder.dynamicActivityUserInfo.setVisibility(View.GONE);

					holder.activityContent.setVisibility(View.GONE);
					holder.dynamicPostContent.setVisibility(View.VISIBLE);
					holder.dynamic_operate.setVisibility(View.VISIBLE);
				}
			}

			// Position kept as text in the row; it is parsed back below as commentPosition.
			holder.position.setText(String.valueOf(position));
			// Each bind sets new listeners on the host's two emoticon buttons; these carry no
			// position, and only the last ones set remain.
			iv_emoticons_normal.setOnClickListener(new MyListener());
			iv_emoticons_checked.setOnClickListener(new MyListener());

			// 头像设置
			if (user.getPhotoUrl() != null) {
				imageLoader.displayImage(
						NetworkManager.getHostAddress() + user.getPhotoUrl(),
						holder.mDynamicItemAvatar, newoptions);
			} else {
				// Drops a load still running for this recycled view, and its picture.
				imageLoader.displayImage(null, holder.mDynamicItemAvatar, newoptions);
				holder.mDynamicItemAvatar
						.setBackgroundResource(R.drawable.user_small);
			}

			holder.mDynamicItemName.setText(user.getUserName() + "");

			holder.mDynamicItemUnitAndPosition.setText(user.getCompany() + " "
					+ user.getFuPosition());
			holder.mDynamicItemFriendLabel.setText("");
			// createTime is first formatted with FORMAT_ONE, then DateUtils turns that string into
			// the shown text.
			holder.mDynamicItemTime.setText(DateUtils
					.getTimeFormatTextAndDate(DateCommonUtil.dateToString(
							dynamicPost.getCreateTime(), FORMAT_ONE)));
			
			
			// Labels shown when there are no comments or likes; replaced by counts below.
			String commentCountStr = "评论";
			String upCountStr = "点赞";

			holder.mDynamicItemPraiseLayout.setOnClickListener(new MyListener(
					position));

			// 点赞部分
			if (!StringUtils.isBlank(dynamicPost.getUpBy())) {
				holder.mDynamicItemPraiseRelativeLayout
						.setVisibility(View.VISIBLE);
				holder.commentContent.setVisibility(View.VISIBLE);
				String[] countArr = dynamicPost.getUpBy().split("#");
				int priseCount = 0;
				// An upBy such as "#" splits into a zero-length array and lands in the else
				// branch, which shows no likes.
				if (countArr != null && countArr.length > 0) {
					for (int i = 0; i < countArr.length; i++) {
						if (!StringUtils.isBlank(countArr[i])) {
							priseCount++;
						}
					}
					// Counts only non-blank entries, and falls back to the plain label when that
					// count is 0.
					upCountStr = String.valueOf(priseCount);
					if (upCountStr.equals("0")) {
						upCountStr = "点赞";
					}
					// The heart is shown pressed when upBy holds an entry of the logged-in id.
					if (("#" + dynamicPost.getUpBy())
							.contains("#" + preference.getLoginedUserId() + "=")) {
						holder.mDynamicItemPraiseImg
								.setImageResource(R.drawable.dynamic_icon_praise_pressed);
					} else {
						holder.mDynamicItemPraiseImg
								.setImageResource(R.drawable.dynamic_icon_praise_normal);
					}
					// Builds the liker names: entries without '=' are skipped, an entry like "12="
					// splits into one part and appends the post author's phone, and
					// "12=Tom#15=Ann" gives "Tom, Ann".
					StringBuilder priseUserName = new StringBuilder();
					for (int i = 0; i < countArr.length; i++) {
						String[] userStr = null;
						if (countArr[i] != null && !countArr[i].equals("")
								&& countArr[i].contains("=")) {
							userStr = countArr[i].split("=");
							if (userStr.length < 2) {
								priseUserName.append(user.getPhone().trim());
							} else if (i == countArr.length - 1) {
								priseUserName.append(userStr[1].trim());
							} else {
								priseUserName.append(userStr[1].trim()).append(
										", ");
							}
						}
					}
					holder.mDynamicItemPraiseLayout_comment_text
							.setText(priseUserName);
				} else {
					holder.mDynamicItemPraiseImg
							.setImageResource(R.drawable.dynamic_icon_praise_normal);
					holder.mDynamicItemPraiseCount.setText("点赞");
					holder.mDynamicItemPraiseRelativeLayout
							.setVisibility(View.GONE);

					// The container also holds the comment list, so it is hidden only when there
					// are no comments either.
					if (FpCollectionUtils.isEmpty(dynamicPost.getDyComents())) {
						holder.commentContent.setVisibility(View.GONE);
					}
				}
			} else {
				holder.mDynamicItemPraiseImg
						.setImageResource(R.drawable.dynamic_icon_praise_normal);
				holder.mDynamicItemPraiseRelativeLayout.setVisibility(View.GONE);

				if (FpCollectionUtils.isEmpty(dynamicPost.getDyComents())) {
					holder.commentContent.setVisibility(View.GONE);
				}
			}
			holder.mDynamicItemPraiseCount.setText(upCountStr);// 显示点赞个数

			holder.mDynamicItemPraiseLayout.setOnClickListener(new MyListener(
					position));

			// 评论部分
			if (!StringUtils.isBlank(dynamicPost.getReplayBy())) {
				if (!FpCollectionUtils.isEmpty(dynamicPost.getDyComents())) {
					commentCountStr = String.valueOf(dynamicPost.getDyComents()
							.size());
				}

				// When likes are also shown, 10 pixels of top margin separate the comment block
				// from the liker line.
				if (dynamicPost.getUpBy() != null
						&& !dynamicPost.getUpBy().trim().equals("")) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mDynamicItemCommentRLLayout
							.getLayoutParams();
					layoutParams.topMargin = 10;
				}
				holder.mDynamicItemCommentRLLayout.setVisibility(View.VISIBLE);
				holder.commentContent.setVisibility(View.VISIBLE);
			} else {
				holder.mDynamicItemCommentRLLayout.setVisibility(View.GONE);
				if (StringUtils.isBlank(dynamicPost.getUpBy())) {
					holder.commentContent.setVisibility(View.GONE);
				}

			}
			holder.mDynamicItemCommentCount.setText(commentCountStr);// 显示评论个数

			// Parses back the text written above, so it equals position.
			final int commentPosition = Integer.valueOf(holder.position
					.getText().toString());
			holder.mDynamicItemCommentLayout.setOnClickListener(new MyListener(
					position));

			// The send button is shared by all rows, so each bind replaces its listener; the send
			// case uses lastCommentClickPosition, not this position.
			buttonSend.setOnClickListener(new MyListener(commentPosition));

			// 动态文本内容设置
			NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
			if (dynamicPost.getPostContent() != null) {
				Spannable str = SmileUtils.getSmiledText(context,
						dynamicPost.getPostContent());
				// Text that mentions http or www gets auto-linking and a LinkMovementMethod so
				// links are tappable; other text is set plain.
				if (dynamicPost.getPostContent().contains("http")
						|| dynamicPost.getPostContent().contains("www")) {
					holder.dynamicContentText.setText(str);
					// 用户设置链接url 自动识别
					holder.dynamicContentText
							.setAutoLinkMask(Linkify.ALL);
					holder.dynamicContentText
							.setMovementMethod(LinkMovementMethod
									.getInstance());

					// 去掉链接的下划线
					if (holder.dynamicContentText.getText() instanceof Spannable) {
						Spannable s = (Spannable) holder.dynamicContentText
								.getText();
						// Covers the whole text with NoUnderlineSpan, which draws in link color
						// with no underline.
						s.setSpan(mNoUnderlineSpan, 0, s.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else {
					// A recycled row drops the link settings of the post it showed before.
					holder.dynamicContentText.setAutoLinkMask(0);
					holder.dynamicContentText.setMovementMethod(null);
					holder.dynamicContentText.setText(str);
				}
			} else {
				holder.dynamicContentText.setText(null);
			}
			holder.dynamicIdText.setText(String.valueOf(dynamicPost.getPostId()));

			if (dynamicPost != null) {

				// Clearing first keeps a recycled row from showing the previous post's comments.
				// Each comment is followed by its child replies, one level deep.
				holder.dynamicCommentLinearLayout.removeAllViews();
				View commentView = null;
				List<DyComment> comments = dynamicPost.getDyComents();
				if (comments != null && comments.size() > 0) {
					for (DyComment dc : comments) {
						commentView = setCommentContent(dc, position);
						holder.dynamicCommentLinearLayout.addView(commentView);
						if (dc.getChildComments() != null
								&& dc.getChildComments().size() > 0) {
							for (DyComment dcc : dc.getChildComments()) {

								View commentViewc = setCommentContent(dcc,
										position);

								holder.dynamicCommentLinearLayout
										.addView(commentViewc);

							}
						}

					}
				}

			}

			// imagesKey holds '#'-separated keys turned into remote paths. For "#a", split gives
			// ["", "a"], so imageUrls[0] stays null and that cell shows the empty-URI picture.
			String imageKesys = dynamicPost.getImagesKey();
			if (!StringUtils.isBlank(imageKesys)) {
				String[] urls = imageKesys.split("#");
				if (urls != null && urls.length > 0) {
					final String[] imageUrls = new String[urls.length];

					for (int i = 0; i < urls.length; i++) {
						if (!StringUtils.isBlank(urls[i])) {
							imageUrls[i] = ImageUtils.getImageRemotePath(urls[i]);
						}
					}
					((GridView) listViewGrid).setAdapter(new ImageAdapter(
							imageUrls));

					// imageUrls is captured per row, so a tap opens the pager on that post's
					// images at the tapped index.
					listViewGrid
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									startImagePagerActivity(imageUrls, position);
								}
							});

				}

				listViewGrid.setVisibility(View.VISIBLE);
			} else
				listViewGrid.setVisibility(View.GONE);

			// 'T' or 'S' shows the line naming who pushed the post, taken from transimitBy.
			if (dynamicPost.getPostStatus() != null
					&& (dynamicPost.getPostStatus().equals('T') || dynamicPost
							.getPostStatus().equals('S'))) {
				holder.showTransimiterLayout.setVisibility(View.VISIBLE);
				holder.showTransimiterInfo.setText(dynamicPost.getTransimitBy()
						.trim()
						+ "推了");
			} else
				holder.showTransimiterLayout.setVisibility(View.GONE);
			
			
			// Tapping the activity card opens ActivityDetailActivity for the post at this
			// position.
			holder.activityRl.setOnClickListener(new MyListener(position));

		return convertView;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * The super call makes the ListView rebind its visible rows through getView, and that redraw
	 * is what shows the local like and comment changes.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			notiyfyByFilter = false;
		}
	}

	private boolean notiyfyByFilter;

	/**
	 * Toggles the logged-in user's like on the post at position: it rewrites upBy locally,
	 * redraws, then posts postId and userId. The same request is used for both like and unlike,
	 * and the local change does not wait for the answer.
	 */
	private void doProise(int position) {
		Log.d(TAG, "Prise cilcked!! -->>> holder.position   " + position);
		RequestParams mMap = new RequestParams();

		String logindedUserId = preference.getLoginedUserId();
		String username = preference.getLoginedUserName() == null ? null
				: preference.getLoginedUserName().trim();

		DynamicPost post = objects.get(position);

		String upByStr = post.getUpBy();
		if (!StringUtils.isBlank(upByStr)) {
			// A second tap removes the like: the entry of the logged-in id, whatever name it
			// holds. With user 12 named Tom, "12=Tom#15=Ann#" becomes "15=Ann#", and "12=Tom#"
			// becomes an empty string, which the row treats as no likes.
			if (("#" + upByStr).contains("#" + logindedUserId + "=")) {

				String[] upedUsers = upByStr.split("#");
				if (upedUsers != null && upedUsers.length > 0) {
					StringBuilder sbuser = new StringBuilder();
					for (String str : upedUsers) {
						if (!str.startsWith(logindedUserId + "=")) {
							sbuser.append(str).append("#");
						}
					}
					post.setUpBy(sbuser.toString());
				}

			} else {
				// Adds the user at the end, so "15=Ann#" with user 12 named Tom becomes
				// "15=Ann#12=Tom#".
				StringBuilder sbUp = new StringBuilder(post.getUpBy());
				sbUp.append(logindedUserId + "=" + username).append("#");
				post.setUpBy(sbUp.toString());
			}

		} else {
			// The first like starts the string in the same "id=name#" form.
			post.setUpBy(logindedUserId + "=" + username + "#");
		}

		// Copies the new upBy to every entry with the same postId, so they all show the same
		// likes.
		for (int i = 0; i < objects.size(); i++) {
			if (post.getPostId().equals(objects.get(i).getPostId())) {
				objects.get(i).setUpBy(post.getUpBy());
			}
		}
		notifyDataSetChanged();

		String postId = String.valueOf(post.getPostId());
		Log.d(TAG, "postId  == >> " + postId);
		mMap.add("postId", postId);
		mMap.add("userId", logindedUserId);
		// When offline, the local toggle stays in place and only a toast is shown.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {
			// The reply body is parsed only to log returnedResult; a failed request changes
			// nothing.
			HttpUtils.post(NetworkManager.CREATE_PRISE, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							String json = new String(returnedData);
							String data = null;
							try {
								JSONObject obj = new JSONObject(json);
								data = obj.getString("returnedResult");

								Log.d(TAG, "Prise  opration success" + data);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	class ReplayListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	/**
	 * Adds the logged-in user's comment to the post at position, shows it at once, then posts it.
	 * dyParentId marks a reply under that parent comment, and commenterId and toUserName, when
	 * non-empty, name the person replied to.
	 */
	private void doComment(String comemnt, String commenterId, String toUserName, String dyParentId,int position) {
		Log.d(TAG, "doComment cilcked!!");
		Log.d(TAG, "comments ===>>> " + comemnt);

		// Blank text returns before any state or list is touched.
		if (comemnt == null || comemnt.trim().equals("")) {
			return;
		}
		RequestParams mMap = new RequestParams();

		// The application's stored id is preferred, and the preference store is used when it is
		// null.
		String logindedUserId = BangApplication.getInstance().getLoginedUserId();
		if (logindedUserId == null) {
			logindedUserId = preference.getLoginedUserId();
		}
		DyComment dyComment = new DyComment();
		String username = preference.getLoginedUserName();
		if (username == null) {
			username = "我";
		}
		username = username.trim();

		DynamicPost post = objects.get(position);
		String postId = String.valueOf(post.getPostId());
		Log.d(TAG, "postId  == >> " + postId);
		// Makes replayBy non-blank, which is what makes getView show the comment block; for
		// example, id 12 and name Tom give "12Tom".
		post.setReplayBy(logindedUserId + username);

		// The id must be numeric, because Integer.valueOf throws NumberFormatException otherwise.
		dyComment.setComUserId(Integer.valueOf(logindedUserId));
		dyComment.setComUserName(username);
		dyComment.setComContent(comemnt);

		// Both branches set the reply target the same way; they differ only in whether a parent id
		// is set.
		if (dyParentId != null && !"".equals(dyParentId)) {

			dyComment.setDyParentId(Integer.valueOf(dyParentId));
			if (!(commenterId == null || "".equals(commenterId))) {
				dyComment.setToUserId(Integer.valueOf(commenterId));
			}
			if (!(toUserName == null || "".equals(toUserName))) {
				dyComment.setToUserName(toUserName);
			}
		} else {
			if (!(commenterId == null || "".equals(commenterId))) {
				dyComment.setToUserId(Integer.valueOf(commenterId));
			}
			if (!(toUserName == null || "".equals(toUserName))) {
				dyComment.setToUserName(toUserName);
			}
		}

		// Hides the keyboard before the list redraws.
		manager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);

		// With existing comments, a null parent appends a top-level comment, and a parent id
		// appends the reply only to that parent's child list, and only when the list exists. A
		// post with no comments gets a new list with this comment at top level.
		List<DyComment> comments = post.getDyComents();
		if (comments != null && comments.size() > 0) {
			if (dyParentId == null) {
				comments.add(dyComment);
			} else {
				for (DyComment dy : comments) {
					if (Integer.valueOf(dyParentId).equals(dy.getDyComId())
							&& dy.getChildComments() != null) {
						dy.getChildComments().add(dyComment);
					}
				}
			}
		} else {
			comments = new ArrayList<DyComment>();
			comments.add(dyComment);
		}

		// Assigns the list to every entry with this postId.
		for (int i = 0; i < objects.size(); i++) {
			if (post.getPostId().equals(objects.get(i).getPostId())) {
				objects.get(i).setDyComents(comments);
			}
		}

		notifyDataSetChanged();

		mMap.add("postId", postId);
		mMap.add("userId", logindedUserId);
		mMap.add("comments", comemnt);
		mMap.add("dyParentId", dyParentId);
		mMap.add("commenterId", commenterId);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.CREATE_COMMENTS, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							String json = new String(returnedData);
							String data = null;
							try {
								JSONObject obj = new JSONObject(json);
								data = obj.getString("returnedResult");

								// On success the input bar closes and the stored reply target is
								// cleared, so the next comment starts with no target.
								MyselfDynamicActivity host = (MyselfDynamicActivity) context ;
								 host.findViewById(R.id.msg_bar_bottom).setVisibility(View.GONE);
								mEditTextContent.setText(null);
								commentId = null;
								preCommenterId = null;
								toUserNameStr = null;
								lastCommentClickPosition = null;
								Log.d(TAG, " data ==>> " + data);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Builds one emoticon page: page 1 takes the first 20 names and page 2 the rest, and each ends
	 * with the delete key. With 35 names, page 1 has 21 cells and page 2 has 16.
	 */
	private View getGridChildView(int i) {

		View view = View.inflate(context, R.layout.expression_gridview, null);
	
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();

		if (i == 1) {

			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);

		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));

		}
		list.add("delete_expression");

		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				context, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);

				try {
					// The reference comparison holds because the delete cell holds the same
					// interned literal added above.
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class
								.forName("com.dorrefen.chatui.utils.SmileUtils");
						// Looks up the public static field named after the cell; its value is the
						// emoticon text, which getSmiledText turns into a picture span.
						Field field = clz.getField(filename);
						SmileUtils
								.getSmiledText(context,
										(String) field.get(null));
						mEditTextContent.append(SmileUtils.getSmiledText(
								context, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							// Deletes backwards from the cursor. If the text before it is "ab[x]"
							// and "[x]" is an emoticon key, all of "[x]" goes in one step;
							// otherwise only one character goes.
							int selectionStart = mEditTextContent
									.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = mEditTextContent.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mEditTextContent.getEditableText()
												.delete(i, selectionStart);
									else
										mEditTextContent.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
								} else {
									mEditTextContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							}
						}

					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	/**
	 * Pattern used to format a post's createTime before DateUtils turns it into display text.
	 */
	public static final String FORMAT_ONE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Adapter for one post's image grid; imageUrls may hold null entries for blank keys, and
	 * images load with the outer options.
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
			return imageUrls.length;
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
			final ViewHolder holder ;
			// Same holder pattern as the rows, but only imageView and progressBar are used.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The progress bar is reset and shown when loading starts, and hidden when loading
			// ends, whether it succeeded or failed.
			imageLoader.displayImage(imageUrls[position], holder.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Progress in percent; for example, 512 of 2048 bytes gives 25.
							holder.progressBar.setProgress(Math.round(100.0f
									* current / total));
						}
					});

			return view;
		}
	}

	// 显示评论列表一条评论 comment
	private View setCommentContent(DyComment dc, int position) {
		View commentView = inflater.inflate(R.layout.item_comment, null);

		final LinearLayout content = (LinearLayout) commentView
				.findViewById(R.id.comment_item_ll);
		TextView userNameView = (TextView) commentView
				.findViewById(R.id.comment_item_username_tv);
		TextView contetnView = (TextView) commentView
				.findViewById(R.id.comment_item_content_tv);
		TextView commnentKey = (TextView) commentView
				.findViewById(R.id.comment_item_commentkey_tv);
		TextView commentToUserName = (TextView) commentView
				.findViewById(R.id.comment_item_replay_to_tv);
		TextView commenteruserId = (TextView) commentView
				.findViewById(R.id.comment_item_userid_tv);
		TextView commentIdTv = (TextView) commentView
				.findViewById(R.id.comment_item_id_tv);
		final TextView fromUserName = (TextView) commentView
				.findViewById(R.id.comment_from_username_tv);
		final TextView toUserName = (TextView) commentView
				.findViewById(R.id.comment_to_username_id_tv);
		final TextView dyParentId = (TextView) commentView
				.findViewById(R.id.comment_dy_parent_id_tv);

		commenteruserId.setText(String.valueOf(dc.getComUserId()));
		commentIdTv.setText(String.valueOf(dc.getDyComId()));

		// An empty parent-id field marks a top-level comment, so a tap on it replies under the
		// comment itself.
		if (dc.getDyParentId() != null) {
			dyParentId.setText(String.valueOf(dc.getDyParentId()));
		}

		// The replied-to name appears only on replies that carry a target name.
		if (dc.getToUserName() != null) {

			commnentKey.setVisibility(View.VISIBLE);
			commentToUserName.setVisibility(View.VISIBLE);

			commentToUserName.setText(Html.fromHtml("<a href='1'>"
					+ "<u><font color='red'>" + dc.getToUserName().trim()
					+ "</font></u></a>:"));
			toUserName.setText(dc.getToUserName().trim());
			commentToUserName.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence textToName = commentToUserName.getText();
			// Swaps the URLSpans that fromHtml made for MyURLSpan holding the target user id, so a
			// tap opens that user's profile. clearSpans removes every span first, leaving only the
			// rebuilt clickable ones at the same ranges.
			if ((textToName instanceof Spannable)) {

				int end = textToName.length();
				Spannable sp = (Spannable) commentToUserName.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(
						textToName);
				style.clearSpans();
				for (URLSpan url : urls) {

					MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
							dc.getToUserId());

					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				commentToUserName.setText(style);
			}

		}

		if (dc.getComUserName() != null) {
			userNameView.setText(Html.fromHtml("<a href='1'>" + "<u>"
					+ dc.getComUserName().trim() + "</u></a>:"));
		}
		if (dc.getComUserName() != null) {
			fromUserName.setText(dc.getComUserName().trim());
		}


		// ClickableSpan taps are delivered only when the TextView has a LinkMovementMethod.
		userNameView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = userNameView.getText();
		if ((text instanceof Spannable)) {

			int end = text.length();
			Spannable sp = (Spannable) userNameView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {

				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),
						dc.getComUserId());

				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			userNameView.setText(style);
		}
		contetnView.setVisibility(View.VISIBLE);
		contetnView
				.setText(SmileUtils.getSmiledText(context, dc.getComContent()));
 

		// A tap anywhere on the line reaches the comment case of MyListener, carrying the row
		// position.
		content.setOnClickListener(new MyListener(position));

		return commentView;
	}

	/**
	 * Clickable name span with no underline; a tap opens UserDetailActivity with commenterId as
	 * friendId.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		String text;
		private Integer commenterId;

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		MyURLSpan(String url) {
		}

		MyURLSpan(String mUrl, Integer commenterId) {
			this.commenterId = commenterId;
		}

		@Override
		public void onClick(View widget) {

			Intent intent = new Intent(context, UserDetailActivity.class);
			intent.putExtra("friendId", String.valueOf(commenterId));
			intent.putExtra("requestFrom", Constant.DYNAMIC_ADAPTER);
			context.startActivity(intent);

		}
	}

	/**
	 * Names ee_1 through ee_getSum in order; for example, 3 gives ee_1, ee_2, ee_3, and 0 or less
	 * gives an empty list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	/**
	 * Dispatches by the clicked view's id. position is set only by the one-argument constructor,
	 * so the emoticon button listeners carry 0.
	 */
	private class MyListener implements View.OnClickListener {

		int position;

		MyListener() {
		};

		MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			/** 点击输入法的笑脸*/
			case R.id.msg_iv_emoticons_normal:
				// Shows the emoticon panel and swaps the smiley icon for the keyboard icon;
				// toggleSoftInput hides the keyboard only if it is showing.
				more.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.INVISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				// 隐藏键盘
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
				
				/** 点击输入法的键盘*/
			case R.id.msg_iv_emoticons_checked:
				// The reverse switch: hides the panel, restores the smiley icon and asks for the
				// keyboard on the input field.
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.INVISIBLE);
				manager.showSoftInput(mEditTextContent, 0);
				break;
				
				/** 发送评论*/
			case R.id.msg_btn_send:
				// An empty field stops with a toast; otherwise the stored reply target and row go
				// to doComment.
				if (TextUtils.isEmpty(mEditTextContent.getText())) {
					ToastUtil.showShort(context, "评论的内容不能为空");
					return;
				} else {
					String s = mEditTextContent.getText().toString();
					doComment(s,preCommenterId,toUserNameStr,commentId,lastCommentClickPosition) ;
					
					Log.d(TAG, "Send message -->>" + s);
				}
				break;

				/** 点击某条评论，回复该评论（继续执行下面打开输入框的逻辑）*/
			case R.id.comment_item_ll:
				// Reads back the hidden fields that setCommentContent filled for this comment.
				TextView commenteruserId = (TextView) v
						.findViewById(R.id.comment_item_userid_tv);
				TextView commentIdTv = (TextView) v
						.findViewById(R.id.comment_item_id_tv);
				TextView commentToUserName = (TextView) v
						.findViewById(R.id.comment_from_username_tv);
				TextView dyParentId = (TextView) v
						.findViewById(R.id.comment_dy_parent_id_tv);

				// A tap on a reply files the new reply under the same parent, so threads stay one
				// level deep; a tap on a top-level comment files it under that comment.
				if (!(dyParentId.getText() == null || "".equals(dyParentId
						.getText().toString()))) {
					commentId = dyParentId.getText().toString();
				} else {
					commentId = commentIdTv.getText().toString();
				}
				// A comment added during this visit has no id yet: the reply goes out without a parent.
				if ("null".equals(commentId)) {
					commentId = null;
				}

				if (commenteruserId.getText() != null) {
					preCommenterId = commenteruserId.getText().toString();
				}

				// The reply goes to the author of the tapped comment.
				if (commentToUserName.getText() != null) {
					toUserNameStr = commentToUserName.getText().toString()
							.trim();
				}

				Log.d(TAG, "commentId -->>>" + commentId);
				Log.d(TAG, "preCommenterId -->>>" + preCommenterId);
				Log.d(TAG, "toUserName -->>>" + toUserNameStr);

			// Reached also by falling through from a comment tap. A tap on the comment button
			// alone leaves the stored reply target as it was.
			case R.id.mDynamicItemCommentLayout:
				lastCommentClickPosition = position;
				MyselfDynamicActivity host = (MyselfDynamicActivity) context ;
				 host.findViewById(R.id.msg_bar_bottom).setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.INVISIBLE);
				// clearFocus before requestFocus moves focus onto the field even when it already
				// had it; toggleSoftInput then flips the keyboard's state.
				mEditTextContent.clearFocus();
				mEditTextContent.requestFocus();
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			case R.id.mDynamicItemPraiseLayout:
				// The like toggle for this row's post.
				doProise(position);

				break;
				
			case R.id.dynaic_activity_content_rl:
				
				// activityId is added only when the post has an activity.
				Intent intent = new Intent (context,ActivityDetailActivity.class);
				DynamicPost post = objects.get(position);
				if(post.getActivityVO() != null){
					intent.putExtra("activityId", String.valueOf(post.getActivityVO().getActivityId()));
				}
				
				intent.putExtra("requestFrom","fromMyselfDetailActivity");
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 显示大图片
	 */
	protected void startImagePagerActivity(String[] imagUrl, int position) {
		// The pager reads its fragment index, start position and image URLs from these extras.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 1);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imagUrl);
		context.startActivity(intent);
	}

	/**
	 * Keeps the link color but drops the underline that link text would otherwise get.
	 */
	public class NoUnderlineSpan extends UnderlineSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	@Override
	public int getCount() {
		// Reads objects instead of ArrayAdapter's own count.
		return objects.size();
	}

	@Override
	public DynamicPost getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes when the list is reordered.
		return position;
	}
	
	/**
	 * Scrolls to the last row; it needs the ListView constructor.
	 */
	public void editClick(View v) {
		listView.setSelection(listView.getCount() - 1);
	}
	 
	/**
	 * One holder type serves both the post rows and the image grid cells; the grid uses only
	 * imageView and progressBar.
	 */
	private static final class ViewHolder {
		/** 动态相关*/
		ImageView mDynamicItemAvatar;
		TextView mDynamicItemName;
		TextView mDynamicItemUnitAndPosition;
		TextView mDynamicItemFriendLabel;
		TextView position;

		TextView dynamicIdText;

		TextView mDynamicItemTime;
		GridView commentImageGrid;
		LinearLayout commentLayout;
		LinearLayout commentContent;

		/** 评论相关*/
		ImageView mDynamicItemCommentImg;
		TextView mDynamicItemCommentCount;
		LinearLayout mDynamicItemCommentLayout;

		TextView dynamicContentText;

		RelativeLayout mDynamicItemCommentRLLayout;
		TextView dynamicCommentText;
		TextView mDynamicItemPraiseLayout_comment_text;
		TextView mDynamicItemTransmitLayout_comment_text;

		RelativeLayout mDynamicItemTransmitRelativeLayout;
		RelativeLayout mDynamicItemPraiseRelativeLayout;

		/** 赞相关*/
		ImageView mDynamicItemPraiseImg;
		TextView mDynamicItemPraiseCount;
		LinearLayout mDynamicItemPraiseLayout;

		/** 推相关*/
		ImageView mDynamicItemTransmitImg;
		TextView mDynamicItemTransmitCount;
		LinearLayout mDynamicItemTransmitLayout;

		LinearLayout dynamicCommentLinearLayout;
		LinearLayout dynamic_comment_ll;

		LinearLayout showTransimiterLayout;
		TextView showTransimiterInfo;

		View dynamicPostContent;

		/** 活动相关*/
		View activityContent;
		TextView activityContentText;
		TextView activityIdText;

		RelativeLayout activityRl;

		TextView activityTitleText;
		TextView activityLocationAndTimeText;

		View dynamicPostUserinfo;
		View dynamicActivityUserInfo;
		ImageView activityUserAvatar;
		TextView activityUseractivity;

		View dynamic_operate;

		View more;
		ProgressBar progressBar;
		ImageView imageView;

	}
}
