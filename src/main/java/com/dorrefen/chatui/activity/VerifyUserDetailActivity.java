/*
 * Shows a contact's verification profile. onCreate wires the views and click handlers, then
 * initVerifyDetail posts friendId and the inherited userId to the verified-info endpoint. From the
 * parsed VerifyInfo it fills the header, location, channel, cooperation, supplementary intro and
 * sample rows. The parsed object is kept in verifyBean so that later clicks on the channel and
 * cooperation rows can forward its raw values to detail screens. The requestFrom extra, read once
 * in onCreate, decides whether the action button is hidden and which screen back() reopens. A
 * dialog path sends a reason with a friend request, first to the app server and then, once the
 * server answers "true", as an IM contact request on a worker thread.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dorrefen.applib.model.VerifyInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that each registered row and button dispatches through the
 * single onClick switch on view id.
 */
public class VerifyUserDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "UserDetailActivity";

	private LinearLayout goback;
	private TextView mDynamicItemName, mDynamicItemUnitAndPosition,
			mDynamicAvtartUrl;
	private ImageView mDynamicItemAvatar;
	private RelativeLayout mDynamicItemAvatarLayout;
	/**
	 * friendId and requestFrom are read from the launching Intent in onCreate and forwarded in the
	 * outgoing Intents and requests.
	 */
	private String friendId, requestFrom, projectId;
	private RelativeLayout latestDynamic, coworkWay, channelType,suplymentIntro;
	private TextView userLocation, dynamicInfo;
	private TextView coworkTypeTv, channelTv,supIntroTv,addSampleTv,dynamicTv;
	private LinearLayout addSample;
	private Button addUserButton;

	/**
	 * Set in the onSuccess of initVerifyDetail. It stays null until that asynchronous reply
	 * arrives, and also when the reply is the NO_DATA marker, which is why onClick falls back to
	 * the displayed text.
	 */
	VerifyInfo verifyBean;
	/**
	 * myDialog holds the reason dialog built by showDialog; progressDialog is recreated on each
	 * addContact call and dismissed from the worker thread's UI callbacks.
	 */
	private Dialog myDialog;
	private ProgressDialog progressDialog;

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_user_detail);


		// Every image state (loading, empty URI, failure) falls back to the same user_small
		// placeholder, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_small)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_small)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_small)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 创建配置过得DisplayImageOption对象

		addUserButton = (Button) findViewById(R.id.add_friends_verify);
		
		goback = (LinearLayout) findViewById(R.id.project_user_detail_back_ll);
		goback.setOnClickListener(this);
		// Either extra is null when the launcher does not set it, so later comparisons check for
		// null or put the constant first.
		friendId = getIntent().getStringExtra("friendId");
		requestFrom = getIntent().getStringExtra("requestFrom");
		
		dynamicTv = (TextView) findViewById(R.id.dynamic_text);
		addSampleTv = (TextView) findViewById(R.id.add_sample_tip);
		mDynamicAvtartUrl = (TextView) findViewById(R.id.mDynamicAvtartUrl);

		mDynamicItemName = (TextView) findViewById(R.id.mDynamicItemName);
		mDynamicItemUnitAndPosition = (TextView) findViewById(R.id.mDynamicItemUnitAndPosition);

		mDynamicItemAvatar = (ImageView) findViewById(R.id.mDynamicItemAvatar);
		mDynamicItemAvatarLayout = (RelativeLayout) findViewById(R.id.mDynamicItemAvatarLayout);

		userLocation = (TextView) findViewById(R.id.add_user_location_tv);
		dynamicInfo = (TextView) findViewById(R.id.add_project_name_tv);

		latestDynamic = (RelativeLayout) findViewById(R.id.add_latest_dynamic_rl);
		channelType = (RelativeLayout) findViewById(R.id.verify_liuliang_chanel_rl);
		coworkWay = (RelativeLayout) findViewById(R.id.verify_co_work_rl);

		channelTv = (TextView) findViewById(R.id.liu_channel_tv);
		coworkTypeTv = (TextView) findViewById(R.id.verify_user_co_work);
		supIntroTv = (TextView) findViewById(R.id.liuliang_intro_tv);
		addSample = (LinearLayout) findViewById(R.id.add_liuliang_sample_detail_ll);

		addUserButton.setOnClickListener(this);

		latestDynamic.setOnClickListener(this);
		channelType.setOnClickListener(this);
		coworkWay.setOnClickListener(this);
		mDynamicItemAvatarLayout.setOnClickListener(this);

		// When opened from the user detail screen the action button is hidden; INVISIBLE keeps its
		// layout space, unlike GONE.
		if (requestFrom != null && requestFrom.equals("userDetail")) {
			addUserButton.setVisibility(View.INVISIBLE);
		}
		
		// The request is asynchronous, so the fields fill in later on the main thread, while the
		// self check below runs at once.
		initVerifyDetail();
		
		// Compares as text: friendId "42" and userId 42 match through String.valueOf, so viewing
		// one's own profile hides the button and relabels the dynamic row.
		if(friendId !=null && friendId.equals(String.valueOf(userId))){
			addUserButton.setVisibility(View.INVISIBLE);
			dynamicTv.setText(getString(R.string.my_dynamic));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;

		// Every back key event is consumed, but back() runs only for the first event of a press
		// (repeat count 0), so holding the key does not open several screens.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) { // 判断是否有按键按下
				back();
			}

			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	/**
	 * Picks the return screen from requestFrom. HOME only finishes; "userDetail" reopens
	 * UserDetailActivity tagged as coming from the dynamic adapter; anything else, null included,
	 * reopens LiuLiangActivity. In both non-HOME cases friendId is forwarded.
	 */
	private void back() {
		Intent intent = null;

		if (requestFrom != null && requestFrom.equals(Constant.HOME)) {

		} else {
			if (requestFrom != null && requestFrom.equals("userDetail")) {
				intent = new Intent(VerifyUserDetailActivity.this,
						UserDetailActivity.class);
				intent.putExtra("friendId", friendId);
				intent.putExtra("requestFrom", Constant.DYNAMIC_ADAPTER);
			} else {

				intent = new Intent(VerifyUserDetailActivity.this,
						LiuLiangActivity.class);
			}

			intent.putExtra("friendId", friendId);
			startActivity(intent);

		}

		finish();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.project_user_detail_back_ll:
			back();
			break;
		// 刚刚动态
		case R.id.add_latest_dynamic_rl:
			// Outside the HOME flow this screen closes before the dynamics list opens, so going
			// back from there does not return here; from HOME it stays on the back stack.
			if (!Constant.HOME.equals(requestFrom)) {
				finish();
			}

			intent = new Intent(VerifyUserDetailActivity.this,
					MyselfDynamicActivity.class);
			intent.putExtra("friendId", friendId);
			// The list is tagged HOME and told it came from verifyUser, whatever requestFrom was
			// here.
			intent.putExtra("tag", Constant.HOME);
			intent.putExtra("requestFrom", "verifyUser");
			startActivity(intent);
			break;
		// 流量渠道
		case R.id.verify_liuliang_chanel_rl:
			intent = new Intent(VerifyUserDetailActivity.this,
					LiuliangChannelActivity.class);

			// Prefers the raw server value, which still has its '#' separators, over the label
			// text, where each '#' became a space; with neither available, no extra is sent.
			if (verifyBean != null) {
				intent.putExtra("channelInfo", verifyBean.getLiuliangChannel());
			} else {
				if (!TextUtils.isEmpty(channelTv.getText())) {
					String resInfo = channelTv.getText().toString();
					intent.putExtra("channelInfo", resInfo);
				}
			}
			startActivity(intent);
			break;
		// 点击进入合作方式页面
		case R.id.verify_co_work_rl:
			intent = new Intent(VerifyUserDetailActivity.this,
					CowarkWayActivity.class);

			// Same fallback as the channel row: raw coworkwayInfo first, then the displayed text,
			// otherwise no extra.
			if (verifyBean != null) {
				intent.putExtra("coworkWay", verifyBean.getCoworkwayInfo());
			} else {
				if (!TextUtils.isEmpty(coworkTypeTv.getText())) {
					String res = coworkTypeTv.getText().toString();
					intent.putExtra("coworkWay", res);
				}
			}
			startActivity(intent);
			break;
		// 资产列表
		case R.id.add_friends_verify:
			// Opens the assets list for this friend; this screen stays open underneath.
			Intent intent1 = new Intent(VerifyUserDetailActivity.this,
					AssetsActivity.class);
			intent1.putExtra("friendId", friendId);
			startActivity(intent1);
			break;
		case R.id.mDynamicItemAvatarLayout:

			intent = new Intent(VerifyUserDetailActivity.this,
					UserInfoDetailActivity.class);
			intent.putExtra("friendId", friendId);
			startActivity(intent);
			// Finishing lets the profile screen replace this one instead of stacking above it.
			finish();
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// Routes the system back path through back() so that it opens the same target as the
		// header button.
		back();
	}

	private void initVerifyDetail() {
		// Without a connection only a toast appears and every field keeps its layout default.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			RequestParams mMap = new RequestParams();
			mMap.put("friendId", friendId);
			mMap.put("userId", userId);

			HttpUtils.post(NetworkManager.GET_USER_VERIFIED_INFO, mMap,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// 连接失败时可能没有响应内容
							if (responseBody == null) {
								return;
							}
							try {
								String json = new String(responseBody, "UTF-8");
								Log.d(TAG, "json -->>> " + json);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							try {
								// The body must be a JSON object with a returnedResult string. A
								// missing key or malformed JSON raises JSONException, which is
								// caught below and leaves the screen unfilled.
								String json = new String(responseBody, "UTF-8");
								JSONObject jsonObj = new JSONObject(json);
								String data = jsonObj
										.getString("returnedResult");

								Log.d(TAG, "data =>>>" + data);
								// The NO_DATA marker ends handling before verifyBean is set, so
								// the row clicks keep using their text fallback.
								if (data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT)
											.show();
									return;
								}

								VerifyInfo verifyInfo = JSONUtils.fromJson(
										data.toString(), VerifyInfo.class);

								verifyBean = verifyInfo;
								if (verifyInfo != null) {

									mDynamicAvtartUrl.setText(verifyInfo
											.getAvatarUrl());
									// The avatar path is appended directly to the host address
									// with no separator added, so any slash between them must come
									// from one of the two values.
									imageLoader
											.displayImage((NetworkManager
													.getHostAddress() + verifyInfo
													.getAvatarUrl()),
													mDynamicItemAvatar);

									mDynamicItemName.setText(verifyInfo
											.getUsername());

									// Company and position are joined by one space; a null part
									// prints as the text "null" through string concatenation.
									mDynamicItemUnitAndPosition
											.setText(verifyInfo.getCompanyName()
													+ " "
													+ verifyInfo.getPosition());

									userLocation.setText(verifyInfo
											.getLocation());

									// Server lists use '#' as a separator, and each '#' becomes a
									// space for display: "web#app" shows as "web app". A null
									// value leaves the layout's text in place.
									if (verifyInfo.getLiuliangChannel() != null) {
										String res = verifyInfo
												.getLiuliangChannel().replace(
														"#", " ");
										channelTv.setText(res);
									}

									if (verifyInfo.getCoworkwayInfo() != null) {
										String res = verifyInfo
												.getCoworkwayInfo().replace("#",
														" ");
										coworkTypeTv.setText(res);
									}
									
									if(verifyInfo.getSuplmentIntro() !=null){
										String res = verifyInfo
												.getSuplmentIntro().replace("#",
														" ");
										supIntroTv.setText(res);
									}
									
									// Each non-empty '#'-separated sample gets its own row: "a##b"
									// splits into "a", "" and "b", so only two rows are added.
									// With no sample value the tip label is hidden instead.
									if (verifyInfo.getSampleInfo() != null) {
										String[] sampleArray = verifyInfo
												.getSampleInfo().split("#");

										for (String coworkSample : sampleArray) {
											if (coworkSample != null
													&& !coworkSample.equals(""))
												createSampleView(coworkSample);
										}
									}else{
										addSampleTv.setVisibility(View.INVISIBLE);
									}
									
									
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});

		}
	}
	
	private void addFriend() {

		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			mMap.put("friendId", friendId);

			HttpUtils.post(NetworkManager.ADD_FRIEND, mMap,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							try {
								String json = new String(responseBody, "UTF-8");
								JSONObject jsonObj = new JSONObject(json);
								String data = jsonObj
										.getString("returnedResult");

								Log.d(TAG, "data =>>>" + data);
								if (data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT)
											.show();
									return;
								}else if(data.equals("true")){
									Toast.makeText(mContext, "添加成功！ ", Toast.LENGTH_SHORT)
									.show();
								}
	
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
			);
		}
	}



	/*
	 * 动态加载添加sample
	 */
	private void createSampleView(String coworkSample) {
		// Inflated without a parent, so the root's XML layout params are not applied; addView then
		// gives it the container's defaults, and each call appends after the earlier samples.
		View view = LayoutInflater.from(this).inflate(R.layout.verify_sample,
				null);
		// 添加样本
		TextView sampleView = (TextView) view
				.findViewById(R.id.add_liuliang_sample_detail_tv);

		sampleView.setText(coworkSample);

		addSample.addView(view);

	}
	


	/**
	 * Local checks come first: the lowercased name is compared with the logged-in IM user and with
	 * the cached contact map, and a match shows the alert screen and stops. Otherwise the IM
	 * contact request runs on a new thread behind a non-cancelable-by-touch progress dialog.
	 */
	public void addContact(String nameText, String reasonText) {

		// The lowercased name is the key used for both checks and for the request: "FP42" becomes
		// "fp42".
		final String chatName = nameText.toLowerCase();

		if (BangApplication.getInstance().getUserName() != null
				&& BangApplication.getInstance().getUserName().equals(chatName)) {
			String s = getResources().getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", s));
			return;
		}

		if (BangApplication.getInstance().getContactList() != null
				&& BangApplication.getInstance().getContactList()
						.containsKey(chatName)) {
			String strin = getResources().getString(
					R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
					strin));

			return;
		}

		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The IM call runs off the main thread; dialog and toast work returns through
		// runOnUiThread because views may only be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					EMContactManager.getInstance().addContact(chatName,
							reasonText);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(
									R.string.send_successful);
							Toast.makeText(getApplicationContext(),
									s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					// The failure toast appends the exception message to the localized failure
					// prefix.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(),
									s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Builds the reason dialog at full width; the confirm tap needs non-empty text, passes it to
	 * addFriend(String), then dismisses the dialog.
	 */
	private void showDialog(){

       View view = getLayoutInflater().inflate(R.layout.activity_dialog_add_friend, null);
       myDialog = new Dialog(this,R.style.MyAlertDialog);
               myDialog.setContentView(view, new ViewGroup.LayoutParams(
                           ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

       Window window = myDialog.getWindow();
       final EditText reason =  (EditText) view.findViewById(R.id.myself_edittext);
       TextView conirmTV = (TextView) view.findViewById(R.id.add_confirm);

       // Width and height are set on the window's attributes and applied through
       // onWindowAttributesChanged before show.
       WindowManager.LayoutParams wl = window.getAttributes();

       wl.width = ViewGroup.LayoutParams.FILL_PARENT;
       wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

       conirmTV.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View view) {

               // Empty input keeps the dialog open with a prompt, and nothing is sent.
               if (TextUtils.isEmpty(reason.getText())) {
                       ToastUtil.showShort(mContext, "请输入验证信息");
                       return;
               }

             String reasonText =  reason.getText().toString();
             addFriend(reasonText);

              myDialog.dismiss();
       }
       });
       myDialog.onWindowAttributesChanged(wl);
       myDialog.setCanceledOnTouchOutside(false);
       myDialog.show();

	}
	

	/**
	 * Sends the stored login id; the local userId shadows the inherited field here. Only a "true"
	 * result continues: the returned friend id gets the "fp" prefix, so 42 becomes contact "fp42",
	 * and the action button is then greyed out and made unclickable.
	 */
	private void addFriend(String reason) {
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {

			String userId = preference.getLoginedUserId();

			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			mMap.put("friendId", friendId);
			
			HttpUtils.post(NetworkManager.ADD_FRIEND, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String json = new String(responseBody, "UTF-8");
								JSONObject jsonObj = new JSONObject(json);
								// Both keys are read before the NO_DATA check, so a NO_DATA reply
								// without returnedFriendId ends in the JSONException branch
								// instead of the toast.
								String data = jsonObj.getString("returnedResult");
								
								String returnedFriendId = jsonObj.getString("returnedFriendId");
								// The IM request goes out only for a request the server took. If
								// returnedFriendId is missing, getString throws and nothing after
								// it runs.
								Log.d(TAG, "data =>>>" + data);
								if (data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
									return;
								} else if(data.equals("true")){
									addContact("fp"+returnedFriendId, reason);
									Toast.makeText(mContext, "添加成功,等待好友验证 ",
											Toast.LENGTH_SHORT).show();
									// Making the button unclickable stops a second request from
									// this screen.
									addUserButton.setClickable(false);
									addUserButton.setBackgroundResource(R.drawable.activi_corner_gray_bg);
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});

		}
	}

}
