/*
 * Shows a pull-to-refresh list of posts for the signed-in user or, when a "friendId" extra is
 * given, for that user, and sends the back action to the screen it came from. onCreate reads the
 * intent extras and builds the emoji input bar, then businessMethod loads the first page through
 * getAllPostInfoForDeropDropdown. A pull runs GetDataTask, which asks for the posts after the last
 * loaded post id when the refresh type is 2. Each response is appended to allDynamicDetails, the
 * list the adapter also holds. The back key, system back and the back layout all go through
 * back().
 */
package com.dorrefen.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ExpressionAdapter;
import com.dorrefen.chatui.adapter.ExpressionPagerAdapter;
import com.dorrefen.chatui.adapter.MyDynamicAdapter;
import com.dorrefen.chatui.utils.SmileUtils;
import com.dorrefen.chatui.widget.ExpandGridView;
import com.dorrefen.chatui.widget.PasteEditText;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfDynamicActivity extends BaseActivity {

	private static final String TAG = "MyselfDynamicActivity";

	private LinearLayout goback;
	private ListView dynamicList;

	/**
	 * Stays null until the first non-empty response; later pages are appended to this same list,
	 * which MyDynamicAdapter holds, so notifyDataSetChanged is enough to show them.
	 */
	private List<DynamicPost> allDynamicDetails;
	private String friendId;
	private String avatarUrl;
	private String username;
	private String unitInfo;
	private String postId;
	/**
	 * Compared with Constant.HOME in back() to decide whether to open another screen before
	 * finishing.
	 */
	private String finishTag;
	/**
	 * The value "verifyUser" makes back() open VerifyUserDetailActivity instead of
	 * UserDetailActivity.
	 */
	private String requestFrom;

	private TextView titlte;
	private TextView backTip;
	private MyDynamicAdapter homeAdapter;

	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private RelativeLayout edittext_layout;
	private ViewPager expressionViewpager;
	private LinearLayout emojiIconContainer;
	private LinearLayout more;
	private PasteEditText mEditTextContent;
	private Button buttonSend;
	/**
	 * Holds 35 names from ee_1 to ee_35, which getGridChildView splits across two emoji pages.
	 */
	private List<String> reslist;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Passes the list's current refresh type to GetDataTask, which decides whether a new page is
	 * requested.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}
	};
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_dynamic);
		Intent intent = getIntent();
		postId = getIntent().getStringExtra("postId");
		friendId = intent.getStringExtra("friendId");

		avatarUrl = intent.getStringExtra("avatarUrl");
		username = intent.getStringExtra("username");
		unitInfo = intent.getStringExtra("unitInfo");
		finishTag = intent.getStringExtra("tag");
		requestFrom = getIntent().getStringExtra("requestFrom");

		finishTag = intent.getExtras().getString("tag");

		// Runs after setContentView because it looks up views in the inflated layout.
		initView();
		goback = (LinearLayout) findViewById(R.id.my_dynamic_back_ll);
		backTip = (TextView) findViewById(R.id.back_tip);
		titlte = (TextView) findViewById(R.id.titlte);
		goback.setOnClickListener(new MydynamicInfoLisner());

		// With a friendId, back() returns to a user detail screen, so the back label names that
		// screen.
		if (friendId != null) {
			backTip.setText(getResources().getString(R.string.detail_info));
		}
		// userId is turned into a string for the comparison, so friendId "42" and userId 42 count
		// as the same user and the default title stays.
		if (friendId != null && !friendId.equals(String.valueOf(userId))) {
			titlte.setText("他的动态");
		}
		// Must be assigned before businessMethod, which takes its inner ListView.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_dynamic_pullrefresh);
		businessMethod();

		setClickListener();
	}

	// 点击手机回退键实现跳转功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled here; repeats from a held key fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setClickListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
	}

	private void businessMethod() {
		dynamicList = mPullRefreshListView.getRefreshableView();
		dynamicList.setOnTouchListener(new OnTouchListener());

		// A null post id leaves curPostMinId empty, which requests the first page.
		getAllPostInfoForDeropDropdown(null);
	}

	/**
	 * 收起键盘
	 */
	private void HideSoftInput(IBinder binder) {
		// A null token means there is no window to hide the keyboard from, so nothing is done.
		if (binder != null) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(binder,
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Posts userId (friendId if set, else the signed-in user) and curPostMinId to the server. It
	 * shows the loading view while the request runs. Without a network it only shows a toast and
	 * sends nothing.
	 */
	private void getAllPostInfoForDeropDropdown(final String postId) {
		final View loadingVew = findViewById(R.id.ll_loading_staus);

		final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);
		RequestParams mMap = new RequestParams();

		if (friendId != null) {
			mMap.put("userId", friendId);
		} else {
			mMap.put("userId", userId);
		}
		mMap.put("curPostMinId", postId);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_USER_CEATED_POST, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							fireImg.setVisibility(View.VISIBLE);
							// The image background must be an AnimationDrawable, or this cast
							// throws.
							AnimationDrawable animDrawable = (AnimationDrawable) fireImg.getBackground();
							animDrawable.start();
							loadingVew.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] returnedData) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							// The body is decoded with the platform default charset.
							String json = new String(returnedData);
							JSONObject dataJson = null;
							try {
								dataJson = new JSONObject(json);
								// returnedResult holds either Constant.NO_DATA or a JSON array of
								// posts.
								json = dataJson.getString("returnedResult");
								Log.d(TAG, "data ==>>" + json);
								if (!json.equals(Constant.NO_DATA)) {
									List<DynamicPost> newPosts = JSONUtils
											.fromJson(
													json.toString(),
													new TypeToken<List<DynamicPost>>() {
													}.getType());
									// New posts go after the loaded ones; with 10 loaded and 10
									// new, the new posts take positions 10 to 19.
									if (allDynamicDetails != null) {
										int size = allDynamicDetails.size();
										allDynamicDetails.addAll(size, newPosts);
									} else {
										// On the first page the result is parsed again into its
										// own list, and newPosts is not used.
										allDynamicDetails = JSONUtils
												.fromJson(
														json.toString(),
														new TypeToken<List<DynamicPost>>() {
														}.getType());
									}
									// The adapter is made once, around the same list object, so
									// later pages appear without a new adapter.
									if (homeAdapter == null) {//这里的homeadapter是自定义的MyDynamicAdapter类,其构造函数中传入了DynamicPostList
										homeAdapter = new MyDynamicAdapter(
												mContext, 1, allDynamicDetails);
										dynamicList.setAdapter(homeAdapter);
									}
									homeAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(mContext, "没有更多数据",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// Bad JSON is only logged; the loading view is already hidden at
								// this point.
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * With finishTag equal to Constant.HOME it only finishes. Otherwise it opens
	 * VerifyUserDetailActivity when friendId is set and requestFrom is "verifyUser",
	 * UserDetailActivity for any other friendId, and MainActivity when there is no friendId. The
	 * received extras are passed on so that screen gets them back.
	 */
	private void back() {
		if (!Constant.HOME.equals(finishTag)) {
			Intent intent = null;

			if (friendId != null) {
				if ("verifyUser".equals(requestFrom)) {
					intent = new Intent(MyselfDynamicActivity.this,
							VerifyUserDetailActivity.class);

				} else {
					intent = new Intent(MyselfDynamicActivity.this,
							UserDetailActivity.class);
				}

			} else {
				intent = new Intent(MyselfDynamicActivity.this,
						MainActivity.class);
			}
			intent.putExtra("friendId", friendId);
			intent.putExtra("avatarUrl", avatarUrl);
			intent.putExtra("username", username);
			intent.putExtra("unitInfo", unitInfo);
			intent.putExtra("postId", postId);
			intent.putExtra("requestFrom", requestFrom);
			startActivity(intent);

		}
		finish();
	}

	/**
	 * Numbers start at 1, so getSum 3 gives ee_1, ee_2, ee_3, and getSum 0 gives an empty list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	private void initView() {
		iv_emoticons_normal = (ImageView) findViewById(R.id.msg_iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.msg_iv_emoticons_checked);
		buttonSend = (Button) findViewById(R.id.msg_btn_send);
		more = (LinearLayout) findViewById(R.id.msg_more);
		expressionViewpager = (ViewPager) findViewById(R.id.msg_vPager);
		buttonSend = (Button) findViewById(R.id.msg_btn_send);

		// Starts with the plain emoji icon visible and the checked one hidden.
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer = (LinearLayout) findViewById(R.id.msg_ll_face_container);
		edittext_layout = (RelativeLayout) findViewById(R.id.msg_edittext_layout);
		edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);

		mEditTextContent = (PasteEditText) findViewById(R.id.msg_et_sendmessage);
		more = (LinearLayout) findViewById(R.id.msg_more);
		// 动态表情列表
		reslist = getExpressionRes(35);
		// Page 1 takes names 0 to 19 and page 2 names 20 to 34, so reslist must hold at least 20
		// names.
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
		edittext_layout.requestFocus();
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout
							.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					edittext_layout
							.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});

		// Tapping the text field marks it active, resets the emoji icons and hides the emoji
		// panel.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext_layout
						.setBackgroundResource(R.drawable.input_bar_bg_active);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Builds one emoji page: i 1 gives reslist entries 0 to 19, i 2 gives entry 20 to the end, and
	 * any other i gives only the delete key. Each page ends with "delete_expression".
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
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
				mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// Any other entry is looked up by reflection as a public static field of
					// SmileUtils with that name. Its string value is turned into styled text and
					// appended to the input.
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class
								.forName("com.dorrefen.chatui.utils.SmileUtils");
						Field field = clz.getField(filename);
						SmileUtils.getSmiledText(mContext,
								(String) field.get(null));
						mEditTextContent.append(SmileUtils.getSmiledText(
								mContext, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							int selectionStart = mEditTextContent
									.getSelectionStart();// 获取光标的位置
							// With the cursor at 0 there is nothing before it to delete.
							if (selectionStart > 0) {
								String body = mEditTextContent.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								// The delete key looks for the last "[" before the cursor. With
								// "ab[xx]" and the cursor at 6, i is 2, and "[xx]" is removed
								// whole if SmileUtils.containsKey accepts it; otherwise only the
								// character before the cursor goes.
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
											selectionStart - 1,
											selectionStart);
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
	 * 点击事件监听
	 */
	class MydynamicInfoLisner implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only the back layout is handled; other ids do nothing.
			switch (view.getId()) {
			case R.id.my_dynamic_back_ll:
				back();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * doInBackground does no work, so the page request starts from onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		int pullState;

		public GetDataTask(int pullDown) {
			super();
			this.pullState = pullDown;

		}

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Only refresh type 2 loads more, using the last post's id as curPostMinId. An empty
			// or null list asks for the first page again.
			if (pullState == 2) {
				if (allDynamicDetails != null && allDynamicDetails.size() > 0) {
					DynamicPost detail = allDynamicDetails.get(allDynamicDetails
							.size() - 1);
					getAllPostInfoForDeropDropdown(String.valueOf(detail
							.getPostId()));
				} else {
					getAllPostInfoForDeropDropdown(null);
				}
			}
			// Runs right away, before the HTTP response arrives, so the pull indicator closes
			// while the loading view may still show.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 动态列表的触摸事件
	 * 
	 */
	class OnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// On finger up it hides the bottom message bar, clears its text and closes the
			// keyboard. Returning false lets the list still scroll and handle clicks.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// 隐藏软键盘
				findViewById(R.id.msg_bar_bottom).setVisibility(View.GONE);
				PasteEditText mEditText = (PasteEditText) findViewById(R.id.msg_et_sendmessage);

				mEditText.setText(null);
				HideSoftInput(mEditText.getWindowToken());
			}
			return false;
		}
	}
}
