/*
 * Shows another user's profile, chosen by the "friendId" extra. onCreate fetches the profile once
 * and fills in the name, company and position, avatar, region, and the first education and work
 * entries. The response's entry list is split into eduinfos and workinfos, which the click
 * listener later passes to WorkOrEduInfoActivity; a tap before the response arrives passes null
 * lists. The relationship in the response decides what the add button does. Adding a friend goes
 * through a reason dialog, then a server request, and only then a chat-side contact request on a
 * background thread, while requestFrom controls the back label and back navigation.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.UserInfo;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {

	private final static String TAG = "UserDetailActivity";
	private String friendId;
	private RelativeLayout latestDynamic;
	private RelativeLayout workInfo;
	private RelativeLayout eduInfo;
	private TextView dynamicInfo;
	private TextView whatIhave;
	private TextView workInfoTv;
	private TextView eduInfoTv;
	private TextView userLocation;
	/**
	 * Holds the avatar's relative photo URL as plain text so it can be read back and forwarded
	 * when the latest-dynamic row is opened.
	 */
	private TextView mDynamicAvtartUrl;
	private TextView mDynamicItemName;
	private TextView mDynamicItemUnitAndPosition;
	private ImageView mDynamicItemAvatar;
	private TextView addUserTv;
	private LinearLayout goback;
	private TextView backTip;
	private String requestFrom;
	private ProgressDialog progressDialog;
	Dialog myDialog;
	DisplayImageOptions options;
	private String projectId;
	private String teamInfo;
	/**
	 * Full entry list from the last profile response; workinfos and eduinfos hold its entries
	 * split by infoType and stay null until a response with a non-empty list arrives.
	 */
	private List<EduWorkInfo> eduWorkInfos;
	private List<EduWorkInfo> workinfos;
	private List<EduWorkInfo> eduinfos;
	private String postId;
	private RelativeLayout liuliangfang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_detail);
		// postId is only carried through and forwarded to the screens opened from here.
		postId = getIntent().getStringExtra("postId");
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_small)
		.showImageForEmptyUri(R.drawable.user_small)
		.showImageOnFail(R.drawable.user_small).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		getIntent();
		addUserTv = (TextView) findViewById(R.id.user_detail_add_user);
		backTip = (TextView) findViewById(R.id.project_user_detail_back_tv);
		goback = (LinearLayout) findViewById(R.id.project_user_detail_back_ll);
		goback.setOnClickListener(new UserDetailLisenter());
		liuliangfang = (RelativeLayout) findViewById(R.id.user_detail_liuliang_rl);
		liuliangfang.setVisibility(View.GONE);
		friendId = getIntent().getStringExtra("friendId");
		requestFrom = getIntent().getStringExtra("requestFrom");//指定返回某个页面
		Log.d(TAG, "friendsId --->>  " + friendId);
		// Only DYNAMIC_ADAPTER and LIU_LIANG change the back label; any other value, including
		// null, keeps the text from the layout.
		if (requestFrom != null&&requestFrom.equals(Constant.DYNAMIC_ADAPTER)) {
			String tip = getResources().getString(R.string.dynaic);
			backTip.setText(tip);
		}
		if (requestFrom != null&&requestFrom.equals(Constant.LIU_LIANG)) {
			String tip = getResources().getString(R.string.back);
			backTip.setText(tip);
		}
		mDynamicAvtartUrl = (TextView) findViewById(R.id.mDynamicAvtartUrl);
		mDynamicItemName = (TextView) findViewById(R.id.mDynamicItemName);
		mDynamicItemUnitAndPosition = (TextView) findViewById(R.id.mDynamicItemUnitAndPosition);
		mDynamicItemAvatar = (ImageView) findViewById(R.id.mDynamicItemAvatar);
		userLocation = (TextView) findViewById(R.id.add_user_location_tv);
		dynamicInfo = (TextView) findViewById(R.id.add_project_name_tv);
		whatIhave = (TextView) findViewById(R.id.add_what_ihave_tv);
		workInfoTv = (TextView) findViewById(R.id.add_work_intro_tv);
		eduInfoTv = (TextView) findViewById(R.id.add_edu_name_tv);
		latestDynamic = (RelativeLayout) findViewById(R.id.add_latest_dynamic_rl);
		eduInfo = (RelativeLayout) findViewById(R.id.add_edu_name_rl);
		workInfo = (RelativeLayout) findViewById(R.id.add_work_info_rl);
		latestDynamic.setOnClickListener(new UserDetailLisenter());
		eduInfo.setOnClickListener(new UserDetailLisenter());
		addUserTv.setOnClickListener(new UserDetailLisenter());
		workInfo.setOnClickListener(new UserDetailLisenter());
		// Called last because the response callback writes into the views found above.
		getUserSelf();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking a repeat count of 0 means a held-down back key runs back() once, not once per
		// repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses its branch from requestFrom, and a null value falls to the last branch; whichever
	 * branch runs, the activity is finished at the end.
	 */
	private void back() {
		if (requestFrom != null&&requestFrom.equals(Constant.HOME)) {
			finish();
		}else if (requestFrom != null&&requestFrom.equals(Constant.DYNAMIC_ADAPTER)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("requestFrom", requestFrom);
			intent.putExtra("postId", postId);
		}else if (requestFrom != null&&requestFrom.equals(Constant.LIU_LIANG)) {
			Intent intent = new Intent(this, LiuLiangActivity.class);
			intent.putExtra("requestFrom", requestFrom);
		}else if(requestFrom!=null&&requestFrom.equals(Constant.LIU_LIANG_SEARCH)){
			Intent intent = new Intent(this, LiuLiangSearchActivity.class);
			intent.putExtra("requestFrom", requestFrom);
		}
		else {
			Intent intent = new Intent(this, MessageDetailsActivity.class);
			intent.putExtra("requestFrom", requestFrom);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * A single listener type serves every clickable row and dispatches on the clicked view's id.
	 */
	class UserDetailLisenter implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.project_user_detail_back_ll:
				back();
				break;
			case R.id.user_detail_add_user:
				showDialog();
				break;
			// Forwards the profile shown on screen (name, avatar URL, company and position text)
			// so the next screen can show it without fetching it again; this activity stays on the
			// stack.
			case R.id.add_latest_dynamic_rl:
				Intent intent = new Intent(UserDetailActivity.this,
						MyselfDynamicActivity.class);
				intent.putExtra("friendId", friendId);
				intent.putExtra("postId", postId);
				if (requestFrom != null) {
					intent.putExtra("requestFrom", requestFrom);
				}
				if (mDynamicItemName.getText() != null) {
					intent.putExtra("username", mDynamicItemName.getText()
							.toString());
				}
				if (mDynamicAvtartUrl.getText() != null) {
					intent.putExtra("avatarUrl", mDynamicAvtartUrl.getText()
							.toString());
				}
				if (mDynamicItemUnitAndPosition.getText() != null) {
					intent.putExtra("unitInfo", mDynamicItemUnitAndPosition
							.getText().toString());
				}

				startActivity(intent);
				break;
			case R.id.add_edu_name_rl:
				Intent intent2 = new Intent(UserDetailActivity.this,
						WorkOrEduInfoActivity.class);
				if (requestFrom != null) {
					intent2.putExtra("requestFrom", requestFrom);
				}
				intent2.putExtra("teamInfo", teamInfo);
				intent2.putExtra("projectId", projectId);
				intent2.putExtra("friendId", friendId);
				intent2.putExtra("postId", postId);
				intent2.putExtra("infoType", Constant.EDU_INFO);
				Bundle be = new Bundle();
				// The cast works because the list is built as an ArrayList; the education and work
				// branches finish this activity after starting the next one, unlike the dynamic
				// branch.
				be.putSerializable("workOrEduInfo",
						(Serializable) eduinfos);
				intent2.putExtras(be);
				startActivity(intent2);
				finish();
				break;
			case R.id.add_work_info_rl:
				Intent intent3 = new Intent(UserDetailActivity.this,
						WorkOrEduInfoActivity.class);
				if (requestFrom != null) {
					intent3.putExtra("requestFrom", requestFrom);
				}
				intent3.putExtra("teamInfo", teamInfo);
				intent3.putExtra("projectId", projectId);
				intent3.putExtra("friendId", friendId);
				intent3.putExtra("postId", postId);
				intent3.putExtra("infoType", Constant.WORK_INFO);
				Bundle bw = new Bundle();
				bw.putSerializable("workOrEduInfo",
						(Serializable) workinfos);
				intent3.putExtras(bw);
				startActivity(intent3);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void getUserSelf() {
		// Without a network connection no request is made and the profile views keep their layout
		// defaults.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(UserDetailActivity.this, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {
			RequestParams mMap = new RequestParams();
			mMap.put("friendId", friendId);
			// Both ids are sent so the response can report how the viewed user relates to the
			// current one.
			mMap.put("userId", userId);
			HttpUtils.post(NetworkManager.GET_SINGLE_USER_WITH_EDU_WORK, mMap,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String json;
							try {
								// Decoding or JSON parse errors are only printed, so the screen
								// stays unfilled without any message.
								json = new String(arg2, "UTF-8");
								JSONObject jsonObj = new JSONObject(json);
								String data = jsonObj.getString("returnedResult");
								Log.d(TAG, "data =>>>" + data);
								if (data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext, " nodata ",
											Toast.LENGTH_SHORT).show();
								} else {
									UserInfo userInfo = JSONUtils
											.fromJson(data.toString(), UserInfo.class);
									if (userInfo != null) {
										// Comparing through String.valueOf works whether either id
										// is numeric or text; on a match, or a relationship of
										// "self", the button is hidden but keeps its layout space
										// because it is INVISIBLE, not GONE.
										if (String.valueOf(userInfo.getUserId())
												.equals(String.valueOf(userId))
												|| (userInfo.getRelationShip() != null && userInfo
														.getRelationShip().equals("self"))) {
											addUserTv.setVisibility(View.INVISIBLE);
										} else if (userInfo.getRelationShip() != null
												&& userInfo.getRelationShip().equals("F")) {// 已经是好友
											addUserTv.setText("发送消息");
											// Replaces the showDialog listener set in onCreate, so
											// for a friend the button opens chat with the
											// "fp"-prefixed id, the same form addFriend uses for
											// the chat contact.
											addUserTv.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													startActivity(new Intent(mContext,
															ChatActivity.class).putExtra(
																	"userId", "fp" + friendId));
												}
											});
										}else if (userInfo != null
												&& userInfo.getRelationShip() != null
												&& userInfo.getRelationShip().equals(
														"P")) {
											// A pending request disables the button and greys it
											// out; any other relationship value leaves the
											// add-friend listener in place.
											addUserTv.setText("等待好友认证");
											addUserTv.setClickable(false);
											addUserTv.setBackgroundResource(R.drawable.activi_corner_gray_bg);
										}
										mDynamicItemName
												.setText(userInfo.getUserName());
										mDynamicItemUnitAndPosition.setText(userInfo.getCompany()+" "+userInfo.getFuPosition());
										mDynamicAvtartUrl.setText(userInfo.getPhotoUrl());
										// The avatar URL is built from the host address plus the
										// relative path, and the image loader is given no options
										// here.
										ImageLoader.getInstance().displayImage(
												NetworkManager.getHostAddress()
												+ userInfo.getPhotoUrl(),
												mDynamicItemAvatar);
										userLocation.setText(userInfo.getUserRegin());
										UserDetailActivity.this.eduWorkInfos = userInfo.getEduWorkInfos();
										// Example: entries [edu A, work B, edu C] give eduinfos
										// [A, C], workinfos [B], and the text views show "A" and
										// "B"; an entry whose type is neither is dropped. A null
										// or empty list leaves both lists and both text views
										// unchanged.
										if (eduWorkInfos!=null&&eduWorkInfos.size()>0) {
											String eduName = null;
											String workName = null;
											workinfos = new ArrayList<EduWorkInfo>();
											eduinfos = new ArrayList<EduWorkInfo>();
											for (EduWorkInfo info : eduWorkInfos) {
												if (info.getInfoType().equals(Constant.EDU_INFO)) {
													eduinfos.add(info);
													if (eduName==null) {
														eduName = info.getEduWkName();
													}
												}
												if (info.getInfoType().equals(Constant.WORK_INFO)) {
													workinfos.add(info);
													if (workName==null) {
														workName = info.getEduWkName();
													}
												}
											}
											
											// With no work or no education entries the name stays
											// null, and TextView shows null as empty text.
											workInfoTv.setText(workName);
											eduInfoTv.setText(eduName);
										}
									}
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {

						}
					});
		}
	}
	/**
	 * Lowercases the chat name first, so "FP12" is compared and sent as "fp12". If that name is
	 * the current user or is already in the contact list, the method shows a message through
	 * AlertDialog and returns. Otherwise the blocking contact request runs on a new thread, and
	 * both outcomes return to the UI thread to dismiss the progress dialog and show a toast.
	 */
	public void addContact(final String name,final String reasonText) {
		final String chatName =name.toLowerCase();
		if (BangApplication.getInstance().getUserName() != null
				&& BangApplication.getInstance().getUserName()
				.equals(chatName)) {
			String str = getResources().getString(
					R.string.not_add_myself);
			startActivity(new Intent(UserDetailActivity.this,
					AlertDialog.class).putExtra("msg", str));
			return;
		}

		if (BangApplication.getInstance().getContactList() != null
				&& BangApplication
				.getInstance()
				.getContactList()
				.containsKey(chatName)) {
			String strin = getResources().getString(
					R.string.This_user_is_already_your_friend);
			startActivity(new Intent(UserDetailActivity.this,
					AlertDialog.class).putExtra("msg", strin));
			return;
		}

		// The progress dialog blocks outside taps until one of the two runnables below dismisses
		// it.
		progressDialog = new ProgressDialog(UserDetailActivity.this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							EMContactManager.getInstance().addContact(chatName, reasonText);
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s1 = getResources().getString(
											R.string.send_successful);
									Toast.makeText(getApplicationContext(), s1,
											Toast.LENGTH_LONG).show();
								}
							});
						} catch (final Exception e) {
							// The failure toast appends the exception's message to the generic
							// failure text.
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s2 = getResources().getString(
											R.string.Request_add_buddy_failure);
									Toast.makeText(getApplicationContext(),
											s2 + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();

	}

	/**
	 * Builds a full-width dialog that asks for a verification reason. An empty reason only shows a
	 * toast and keeps the dialog open; a non-empty one starts addFriend and closes the dialog.
	 */
	private void showDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.activity_dialog_add_friend,
				null);

		myDialog = new Dialog(UserDetailActivity.this,
				R.style.MyAlertDialog);
		myDialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = myDialog.getWindow();
		final EditText reason = (EditText) layout
				.findViewById(R.id.myself_edittext);
		TextView conirmTV = (TextView) layout
				.findViewById(R.id.add_confirm);
		// The width and height set here take effect only through onWindowAttributesChanged below.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		conirmTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(reason.getText())) {
					ToastUtil.showShort(mContext,
							"请输入验证信息");
				} else {
					String reasonText = reason.getText().toString();
					addFriend(reasonText);
					myDialog.dismiss();
				}
			}
		});
		myDialog.onWindowAttributesChanged(wl);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	private void addFriend(final String reason) {
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(mContext, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {
			// This request uses the logged-in id from preference, read fresh on each call.
			String userId = preference.getLoginedUserId();
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			mMap.put("friendId", friendId);
			HttpUtils.post(NetworkManager.ADD_FRIEND, mMap,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String json;
							try {
								json = new String(arg2, "UTF-8");
								JSONObject jsonObj = new JSONObject(json);
								String data = jsonObj.getString("returnedResult");
								// The chat contact id is built from the id the server returns, not
								// from friendId.
								String returnedFriendId =jsonObj.getString("returnedFriendId");
								Log.d(TAG, "data =>>>" + data);
								if (data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext, " nodata ",
											Toast.LENGTH_SHORT).show();
								} else if (data.equals("true")) {
									// Only a request the server took goes out on the chat side.
									addContact("fp" + returnedFriendId,reason);
									Toast.makeText(mContext,
											"添加成功,等待好友验证 ",
											Toast.LENGTH_SHORT).show();
									// The button is disabled only after the server accepts, so a
									// failed or refused request leaves it usable for another try.
									addUserTv.setClickable(false);
									addUserTv.setBackgroundResource(R.drawable.activi_corner_gray_bg);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {

						}
					});
		}
	}
}
