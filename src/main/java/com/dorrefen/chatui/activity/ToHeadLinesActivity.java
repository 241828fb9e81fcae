/*
 * Shows a pull-to-refresh list of posts fetched from the server. A date header follows the scroll
 * position, a badge shows the message count, and bottom tab buttons leave this screen. onCreate
 * wires up the views and listeners, loads the full post list, then asks for the unread message
 * count. Every request goes through HttpUtils.post with a handler that runs a loading animation
 * and parses the "returnedResult" field of the JSON reply. allDynamicDetails is the shared list
 * the adapter shows: a full load replaces it, a pull-down refresh clears and refills it, and
 * load-more adds pages to it.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.HeadLinesAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ToHeadLinesActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_home, btn_find, btn_conversation, btn_setting;
	private ImageButton title_bt_left;
	private PullToRefreshListView headlines_list_pullrefresh;
	/**
	 * Backing list for headLinesAdapter and the date header. The scroll listener and load-more
	 * both index into it, so it must stay in display order.
	 */
	private List<DynamicPost> allDynamicDetails = new ArrayList<DynamicPost>();
	private TextView notifacationTip;
	private RelativeLayout lv_year;
	private ToHeadLinesActivity context;
	private TextView show_view, tv_year_mounth;
	private ListView refreshableView;
	private HeadLinesAdapter headLinesAdapter;
	private HXPreferenceUtils preference;
	/**
	 * Returned by GetDataTask's background step only so that onPostExecute runs; its contents are
	 * never read.
	 */
	private String[] mStrings = { "Abbaye de Belloc" };
	private LinearLayout add_asset_back_ll;
	private SimpleDateFormat dataforFormat;
	private ImageButton title_bt_pd_right;
	/**
	 * Request code for AddPhotoActivity; a matching result code reloads the whole post list.
	 */
	private int fromPublish = 11;
	/**
	 * Request code for MessageActivity; a matching result code refreshes the message badge.
	 */
	private int fromHome = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toheadlines);
		initView();
		initListenner();
		initData();
		// Assigned after initData, which works because getAllPostInfo uses context only inside its
		// response callback, not while sending the request.
		context = ToHeadLinesActivity.this;
		btn_home.setSelected(true);
		HXPreferenceUtils.init(context);
		dataforFormat = new SimpleDateFormat("yyyy-MM-dd");
		// preference must be assigned before getMessage below, which falls back to it when the
		// application holds no logged-in user id.
		preference = HXPreferenceUtils.getInstance();
		headlines_list_pullrefresh
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the bottom always asks for the next page (pull state 2),
						// whatever the refresh gesture's type.
						new GetDataTask(2).execute();
					}
				});
		getMessage();
	}

	/**
	 * Only looks up views and attaches the scroll listener; data loading and click wiring happen
	 * in later steps of onCreate.
	 */
	private void initView() {
		// 首先设置xml或者View
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_find = (Button) findViewById(R.id.btn_find);
		btn_conversation = (Button) findViewById(R.id.btn_conversation);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		title_bt_left = (ImageButton) findViewById(R.id.title_bt_left);

		notifacationTip = (TextView) findViewById(R.id.title_im_left);

		// 下拉刷新
		headlines_list_pullrefresh = (PullToRefreshListView) findViewById(R.id.headlines_list_pullrefresh);
		refreshableView = headlines_list_pullrefresh.getRefreshableView();
		lv_year = (RelativeLayout) findViewById(R.id.lv_year);
		show_view = (TextView) findViewById(R.id.show_view);
		tv_year_mounth = (TextView) findViewById(R.id.tv_year_mounth);
		title_bt_pd_right = (ImageButton) findViewById(R.id.title_bt_pd_right);
		title_bt_pd_right.setOnClickListener(this);

		headlines_list_pullrefresh
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					// Becomes true once the user first scrolls and stays true, so onScroll hides
					// the date view only after a real scroll, not during the first layout pass.
					private boolean isScoller;
					private int firstIndex;
					private String dataString;
					private String oldString;
					private FrameLayout.LayoutParams params;
					final float scale = getResources().getDisplayMetrics().density;

					@SuppressWarnings("deprecation")
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// 当不滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// When scrolling stops, the date view is shown again only if the list
							// is near the top (first visible position 0 or 1).
							if (firstIndex <= 1) {
								show_view.setVisibility(View.VISIBLE);
							}
							break;
						// 当触摸滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							isScoller = true;
						// 当惯性滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							isScoller = true;
							show_view.setVisibility(View.GONE);
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (firstVisibleItem <= 1) {
							show_view.setVisibility(View.VISIBLE);
						} else if (isScoller && firstVisibleItem > 1) {
							show_view.setVisibility(View.GONE);
						}
						firstIndex = firstVisibleItem;

						// Sets the date header from the post at the top of the screen. Positions
						// are shifted by one, so positions 0 and 1 both map to the first post. For
						// example, firstVisibleItem 5 shows the creation date of
						// allDynamicDetails[4].
						if (null != allDynamicDetails
								&& allDynamicDetails.size() > 0) {
							if (0 != firstVisibleItem) {
								Date createTime = allDynamicDetails.get(
										(firstVisibleItem - 1))
										.getCreateTime();
								dataString = dataforFormat.format(createTime);
								if (dataString != oldString) {
									tv_year_mounth.setText(dataString);
								}
								oldString = dataString;
							} else {
								Date createTime = allDynamicDetails.get(
										firstVisibleItem).getCreateTime();
								dataString = dataforFormat.format(createTime);
								if (dataString != oldString) {
									tv_year_mounth.setText(dataString);
								}
								oldString = dataString;
							}

						}
					}
				});
	}

	/**
	 * Only starts the full post load; the message badge is requested separately at the end of
	 * onCreate.
	 */
	private void initData() {
		getAllPostInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the child returns the same code it was started with. MessageActivity
		// returning 10 refreshes the badge.
		if (requestCode == fromHome && requestCode == resultCode) {
			getMessage();
		}
		// AddPhotoActivity returning 11 reloads the list, and that reload also refreshes the
		// badge.
		if (requestCode == fromPublish && requestCode == resultCode) {
			getAllPostInfoForDropdown();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initListenner() {
		btn_home.setOnClickListener(this);
		btn_find.setOnClickListener(this);
		btn_conversation.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		title_bt_left.setOnClickListener(this);
		headlines_list_pullrefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// getRefreshType decides what GetDataTask does: 1 reloads the whole list
						// and 2 loads the next page.
						new GetDataTask(headlines_list_pullrefresh
								.getRefreshType()).execute();
					}
				});
	}

	/**
	 * 获取所有新闻信息
	 */
	private void getAllPostInfo() {
		// When offline, only a toast is shown, and the list and adapter keep their previous state.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_ALL_POST, null,
					new AsyncHttpResponseHandler() {
						// Looked up when the handler is built, so the loading view must exist in
						// activity_toheadlines before the request starts.
						final View loadingVew = findViewById(R.id.ll_loading_staus);
						final ImageView fireImg = (ImageView) loadingVew
								.findViewById(R.id.customFrameLoadImg);

						@Override
						public void onStart() {
							super.onStart();
							fireImg.setVisibility(View.VISIBLE);
							// The loading image's background must be an AnimationDrawable, or this
							// cast throws.
							AnimationDrawable animDrawable = (AnimationDrawable) fireImg
									.getBackground();
							animDrawable.start();
							loadingVew.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							StringBuilder data;
							try {
								String json = new String(returnedData);
								data = new StringBuilder(new JSONObject(json)
										.getString("returnedResult"));
								Log.d("+++++---------->", data.toString());
								// A reply equal to Constant.NO_DATA leaves the list and adapter
								// untouched.
								if (!data.toString().equals(Constant.NO_DATA)) {
									// Replaces the list reference instead of filling the old list,
									// so a new adapter is built below around the new list. If the
									// parsed list is null or empty, no adapter is set.
									allDynamicDetails = JSONUtils
											.fromJson(
													data.toString(),
													new TypeToken<List<DynamicPost>>() {
													}.getType());
									if (allDynamicDetails != null
											&& allDynamicDetails.size() > 0) {
										// The date header starts at the first post's creation
										// date, formatted yyyy-MM-dd.
										String format = dataforFormat
												.format(allDynamicDetails.get(0)
														.getCreateTime());
										tv_year_mounth.setText(format);
										headLinesAdapter = new HeadLinesAdapter(
												context, 0, allDynamicDetails,
												refreshableView);
										refreshableView
												.setAdapter(headLinesAdapter);
										headLinesAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
							}
						}
					});
		}
	}

	/**
	 * 获取新闻信息------分页加载
	 */
	private void getAllPostPagenationInfo(Integer curMinPostId,
			Integer curMaxPostId) {
		RequestParams mMap = new RequestParams();
		mMap.put("curMinPostId", curMinPostId);
		mMap.put("curMaxPostId", curMaxPostId);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_POST_PAGENATION, mMap,
					new AsyncHttpResponseHandler() {
						final View loadingVew = context
								.findViewById(R.id.ll_loading_staus);
						final ImageView fireImg = (ImageView) loadingVew
								.findViewById(R.id.customFrameLoadImg);

						@Override
						public void onStart() {
							super.onStart();
							fireImg.setVisibility(View.VISIBLE);
							AnimationDrawable animDrawable = (AnimationDrawable) fireImg
									.getBackground();
							animDrawable.start();
							loadingVew.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							String json = new String(returnedData);
							try {
								StringBuilder data = new StringBuilder(
										(new JSONObject(json)
												.getString("returnedResult")));
								Log.e("----tag====", data.toString());
								if (!data.toString().equals(Constant.NO_DATA)) {
									List<DynamicPost> tempDetials = JSONUtils
											.fromJson(
													data.toString(),
													new TypeToken<List<DynamicPost>>() {
													}.getType());
									// A null curMaxPostId adds the page after the existing posts;
									// a non-null one adds it at the front. Every call in this
									// class passes null, so pages are added at the end.
									if (curMaxPostId == null) {
										allDynamicDetails
												.addAll(allDynamicDetails
														.size(), tempDetials);
									}
									if (curMaxPostId != null) {
										allDynamicDetails.addAll(0,
												tempDetials);
									}
									// Creates the adapter here when a page arrives before any full
									// load has set one.
									if (headLinesAdapter == null) {
										headLinesAdapter = new HeadLinesAdapter(
												context, 0, allDynamicDetails,
												refreshableView);
										refreshableView
												.setAdapter(headLinesAdapter);
									}
									headLinesAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 获取最新新闻信息---下拉刷新更新
	 */
	private void getAllPostInfoForDropdown() {
		// Refreshes the message badge together with the posts, so the new-post path in
		// onActivityResult needs no separate call.
		getMessage();
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			// Looked up before the request is sent, while the other two handlers look it up when
			// the handler object is built.
			final View loadingVew = context.findViewById(R.id.ll_loading_staus);
			final ImageView fireImg = (ImageView) loadingVew
					.findViewById(R.id.customFrameLoadImg);
			HttpUtils.post(NetworkManager.GET_ALL_POST, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							fireImg.setVisibility(View.VISIBLE);
							AnimationDrawable animDrawable = (AnimationDrawable) fireImg
									.getBackground();
							animDrawable.start();
							loadingVew.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							String json = new String(returnedData);
							try {
								StringBuilder data = new StringBuilder(
										(new JSONObject(json)
												.getString("returnedResult")));
								Log.e("------>", data.toString());
								if (!data.toString().equals(Constant.NO_DATA)) {
									List<DynamicPost> temp = JSONUtils
											.fromJson(
													data.toString(),
													new TypeToken<List<DynamicPost>>() {
													}.getType());
									// Clears and refills the same list instance so that the
									// existing adapter, which holds it, shows the new posts after
									// notifyDataSetChanged. If the list is null, the parsed posts
									// are dropped and only the adapter step runs.
									if (allDynamicDetails != null) {
										allDynamicDetails.clear();
										allDynamicDetails.addAll(temp);
									}
									if (headLinesAdapter != null) {
										headLinesAdapter.notifyDataSetChanged();
									} else {
										headLinesAdapter = new HeadLinesAdapter(
												context, 0, allDynamicDetails,
												refreshableView);
										refreshableView
												.setAdapter(headLinesAdapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 获取消息提醒
	 */
	private void getMessage() {
		RequestParams mMap = new RequestParams();
		// 添加需要请求的参数
		String logindedUserId = BangApplication.getInstance().getLoginedUserId();
		if (null == logindedUserId) {
			logindedUserId = preference.getLoginedUserId();
		}
		mMap.add("userId", logindedUserId);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(context, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_ALL_ACTIVE_MESSAGE, mMap,
					new AsyncHttpResponseHandler() {
						private StringBuilder data;
						private List<HomeMessage> messages;

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							String json = new String(returnedData);
							try {
								data = new StringBuilder(new JSONObject(json)
										.getString("returnedResult"));
								Log.d("-------------------->", "data == >> "
										+ data);
								// A reply of "NO_DATA" hides the badge; any other reply is parsed
								// as a list of messages.
								if (!data.toString().equals("NO_DATA")) {
									// 是数据就显示--------------
									messages = JSONUtils
											.fromJson(
													data.toString(),
													new TypeToken<List<HomeMessage>>() {
													}.getType());
									// The badge shows the number of returned messages, so three
									// messages show "3". An empty list leaves the badge as it was.
									if (messages.size() > 0) {
										notifacationTip.setVisibility(View.VISIBLE);
										notifacationTip.setText(String
												.valueOf(messages.size()));
									}
								} else {
									// 不是数据就隐藏
									notifacationTip.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			startActivityForResult(
					new Intent(context, MessageActivity.class),
					fromHome);
			break;
		// Home only closes this screen; the other tabs first broadcast their index through goBack.
		case R.id.btn_home:
			this.finish();
			break;
		case R.id.btn_find:
			goBack(1);
			break;
		case R.id.btn_conversation:
			goBack(2);
			break;
		case R.id.btn_setting:
			goBack(3);
			break;
		// add information
		case R.id.title_bt_pd_right:
			startActivityForResult(
					new Intent(context, AddPhotoActivity.class),
					fromPublish);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新 / 加载更多
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * 1 means a pull-down full reload and 2 means loading the next page; any other value only
		 * ends the refresh indicator.
		 */
		int pullState;

		public GetDataTask(int pullType) {
			this.pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// No background work is done; the network request starts in onPostExecute on the main
			// thread.
			return mStrings;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (pullState == 1) {
				getAllPostInfoForDropdown();
			}
			if (pullState == 2) { // 加载更多-----网络请求
				if (null != allDynamicDetails
						&& allDynamicDetails.size() > 0) {// 如果不为空，取出最后一个对象的Post_Id
					DynamicPost postForPostId = allDynamicDetails
							.get(allDynamicDetails.size() - 1);
					Integer postId;
					// A reposted entry pages by its original post id, otherwise by its own id. For
					// example, a last post with postId 40 and preTransPostId 12 sends 12 as
					// curMinPostId.
					if (null != postForPostId.getPreTransPostId()) {
						postId = postForPostId.getPreTransPostId();
					} else {
						postId = postForPostId.getPostId();
					}
					getAllPostPagenationInfo(postId, null);
				} else {// 为空获取个新的
					// With an empty list the page is requested with no bounds at all.
					getAllPostPagenationInfo(null, null);
				}
			}
			// Call onRefreshComplete when the list has been refreshed.
			headlines_list_pullrefresh.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void goBack(int index) {
		Intent intent = new Intent();
		// The tab index goes out as a string extra (1 find, 2 conversation, 3 setting) under
		// action "change_fragment". It is sent through LocalBroadcastManager, so only receivers in
		// this app process get it.
		intent.putExtra("index", String.valueOf(index));
		intent.setAction("change_fragment");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		this.finish();
	}
}
