/*
 * Shows and edits the signed-in user's profile: avatar, name, company, position, email, region,
 * address and the latest education and work entries. The data comes from a UserInfo passed in the
 * launching intent or, if there is none, from a server request. Tapping a text row opens an editor
 * with startActivityForResult. onActivityResult checks that the request code and result code
 * match, updates the label, then posts the new value to an endpoint for that field. The avatar
 * path runs from the choice dialog to the gallery or camera, then the cropper, then an upload on a
 * background thread that reports back through mHandler. Every exit goes through back(), which may
 * relaunch a parent screen before finishing.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.UploadUtils;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfDetailActivity extends BaseActivity {

	private static final String TAG = "MyselfDetailActivity";
	// 拍照
	private static final int PHOTO_REQUEST_CAMERA = 1;
	// 相册
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 裁切
	private static final int PHOTO_REQUEST_CUT = 3;
	// 姓名
	private final static int NAME_RESULT = 4;
	// 单位
	private final static int NAME_UNIT = 5;
	// 职务
	private final static int NAME_POSITION = 6;
	// Email
	private final static int NAME_EMAIL = 7;
	// 所在地区
	private final static int NAME_REGION = 8;
	// 联系地址
	private final static int NAME_ADDRESS = 9;
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only when a camera photo comes back and storage is mounted. A gallery pick leaves it
	 * null, so the crop branch skips the delete.
	 */
	private File tempFile;

	/**
	 * A new dialog is built on each showDialog call. The Cancel row dismisses it, and the crop
	 * branch dismisses it once the upload has started.
	 */
	private Dialog myDialog;
	// 个人资料栏
	private RelativeLayout avatarLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout unitLayout;
	private RelativeLayout positionLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout eduInfoLayout;
	private RelativeLayout workInfoLayout;
	// 个人资料内容
	private ImageView avatarView;
	private TextView nameView;
	private TextView unitView;
	private TextView positionView;
	private TextView emailView;
	private TextView locationView;
	private TextView addressView;
	private TextView eduInfoView;
	private TextView workInfoView;
	// 返回按钮
	private LinearLayout goback;

	/**
	 * Holds the cropped image read from the cropper's "data" extra. It is shown at once and saved
	 * to a file for upload.
	 */
	private Bitmap bitmap;
	// 动画
	private Dialog uploadDialog;
	private AnimationDrawable animation;
	private ImageView animationIV;

	/**
	 * Read from the "tag" extra. back() compares it with Constant.HOME to decide whether to
	 * relaunch a parent screen.
	 */
	private String finishTag;
	private Intent finishIntent;
	
	/**
	 * When the intent has no "userInfo" extra, this is null and initViews fetches the profile from
	 * the server.
	 */
	private UserInfo userInfo;
	/**
	 * Only null or not null matters: any non-null value makes back() open SettingsActivity instead
	 * of MainActivity.
	 */
	private String requestFrom;

	/**
	 * 初始化View
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before this call, because the framework rejects
		// window features requested after content is set.
		setContentView(R.layout.activity_myself_detail);
		
		requestFrom = getIntent().getStringExtra("requestFrom");
		
		// 返回
		goback = (LinearLayout) findViewById(R.id.myself_detail_back_ll);
		
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		
		// 个人资料项
		avatarLayout = (RelativeLayout) findViewById(R.id.mDynamicItemAvatar_rl);
		nameLayout = (RelativeLayout) findViewById(R.id.myself_name_rl);
		unitLayout = (RelativeLayout) findViewById(R.id.myself_unit_rl);
		positionLayout = (RelativeLayout) findViewById(R.id.myself_position_rl);
		emailLayout = (RelativeLayout) findViewById(R.id.myself_email_rl);
		locationLayout = (RelativeLayout) findViewById(R.id.myself_location_rl);
		addressLayout = (RelativeLayout) findViewById(R.id.myself_address_rl);
		eduInfoLayout = (RelativeLayout) findViewById(R.id.add_edu_name_rl);
		workInfoLayout = (RelativeLayout) findViewById(R.id.add_work_info_rl);

		// 个人资料内容
		avatarView = (ImageView) findViewById(R.id.mDynamicItemAvatar);
		nameView = (TextView) findViewById(R.id.myself_name_tv);
		unitView = (TextView) findViewById(R.id.myself_unit_tv);
		positionView = (TextView) findViewById(R.id.myself_position_tv);
		emailView = (TextView) findViewById(R.id.myself_email_tv);
		locationView = (TextView) findViewById(R.id.myself_location_tv);
		addressView = (TextView) findViewById(R.id.myself_address_tv);
		eduInfoView = (TextView) findViewById(R.id.add_edu_name_tv);
		workInfoView = (TextView) findViewById(R.id.add_work_intro_tv);
		
		// 设置控件
		initViews(userInfo);
		// 设置监听器
		avatarLayout.setOnClickListener(new MyselfDetailLisner());
		// The listener has no fields, so a separate instance per row behaves the same as one
		// shared instance.
		nameLayout.setOnClickListener(new MyselfDetailLisner());
		unitLayout.setOnClickListener(new MyselfDetailLisner());
		positionLayout.setOnClickListener(new MyselfDetailLisner());
		emailLayout.setOnClickListener(new MyselfDetailLisner());
		locationLayout.setOnClickListener(new MyselfDetailLisner());
		addressLayout.setOnClickListener(new MyselfDetailLisner());
		eduInfoLayout.setOnClickListener(new MyselfDetailLisner());
		workInfoLayout.setOnClickListener(new MyselfDetailLisner());
		goback.setOnClickListener(new MyselfDetailLisner());
		
		// Kept only so the "tag" extra can be read. back() uses finishTag, not the intent.
		finishIntent = getIntent();
		finishTag = finishIntent.getStringExtra("tag");
	}

	// 按钮监听器
	class MyDialogLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Gallery and camera start a picker without closing the dialog. It stays up until the
			// crop result arrives or the user taps Cancel.
			switch (v.getId()) {
			case R.id.select_photo_layout: // 相册
				gallery();
				break;
			case R.id.take_pictures_layout: // 拍照
				camera();
				break;
			case R.id.select_cancel: // 取消（选择图片对话框）
				myDialog.dismiss();
				break;
			}

		}
	}

	/**
	 * Routes taps on the profile rows. Each text row's request code is also the result code that
	 * onActivityResult expects back from that editor.
	 */
	class MyselfDetailLisner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.myself_detail_back_ll:
				back();
				break;
			case R.id.mDynamicItemAvatar_rl:
				showDialog();
				break;
			case R.id.myself_name_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserNameChangeActivity.class);
				// The current text goes out as a CharSequence under "inputedData", but the edited
				// value is read back under "inputData".
				if (nameView.getText() != null) {
					intent.putExtra("inputedData", nameView.getText());
				}
				startActivityForResult(intent, NAME_RESULT);
				break;
			case R.id.myself_unit_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserUnitChangeActivity.class);
				if (unitView.getText() != null) {
					intent.putExtra("inputedData", unitView.getText());
				}
				startActivityForResult(intent, NAME_UNIT);
				break;
			case R.id.myself_position_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserPositionChangeActivity.class);
				// Only the position editor is told the caller is "myselfDetail".
				intent.putExtra("requestFrom", "myselfDetail");
				if (positionView.getText() != null) {
					intent.putExtra("inputedData", positionView.getText());
				}
				startActivityForResult(intent, NAME_POSITION);
				break;
			case R.id.myself_email_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserEmailChangeActivity.class);
				if (emailView.getText() != null) {
					intent.putExtra("inputedData", emailView.getText());
				}
				startActivityForResult(intent, NAME_EMAIL);
				break;
			case R.id.myself_location_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserRegionChangeActivity.class);
				if (locationView.getText() != null) {
					intent.putExtra("inputedData", locationView.getText());
				}
				startActivityForResult(intent, NAME_REGION);
				break;
			case R.id.myself_address_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserAddressChangeActivity.class);
				if (addressView.getText() != null) {
					intent.putExtra("inputedData", addressView.getText());
				}
				startActivityForResult(intent, NAME_ADDRESS);
				break;
			// The education and work rows open the same editor, and only the work row sets
			// "workInfoFlag". Both use startActivity, so no result returns here and these labels
			// are not refreshed.
			case R.id.add_edu_name_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserWorkInfoChangeActivity.class);
				startActivity(intent);
				break;
			case R.id.add_work_info_rl:
				intent = new Intent(MyselfDetailActivity.this,
						UserWorkInfoChangeActivity.class);
				intent.putExtra("workInfoFlag", true);
				startActivity(intent);
				break;
			}
		}

	}

	
	/**
	 * 返回键事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returned;
		//按下返回
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
			returned = true;
		}else{
			returned = super.onKeyDown(keyCode, event);
		}
		return returned;
	}
	
	/**
	 * 按返回 关闭当前Activity
	 */
	private void back(){
		// HOME.equals is null-tolerant, so a missing "tag" extra also leads to a relaunch. The
		// activity finishes in every case.
		if(!Constant.HOME.equals(finishTag)){
			Intent intent;
			if(null != requestFrom){
				intent = new Intent(MyselfDetailActivity.this,SettingsActivity.class);
			}else{
				intent = new Intent(MyselfDetailActivity.this,MainActivity.class);
			}
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * 退出事件监听器
	 */
	@Override
	public void onBackPressed() {
		// Sends the framework back path to the same navigation as the back key and the on-screen
		// back row.
		back();
	}

	/**
	 * 如果userInfo为空，则从服务器获取用户数据; 否则直接设置控件
	 * 
	 * @param userInfo
	 */
	private void initViews(UserInfo userInfo) {
		// A null argument means nothing was passed in. The views fill in later, asynchronously, if
		// the fetch succeeds.
		if (userInfo == null) {
			getUserSelf();
		} else {
			setDataToView(userInfo);
		}
	}

	/**
	 * 设置控件
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	private void setDataToView(UserInfo userInfo) {
		//設置頭像圖片路徑
		initImageView(avatarView, NetworkManager.getHostAddress()+userInfo.getPhotoUrl());
		//设置用户名
		nameView.setText(userInfo.getUserName());
		//设置单位
		unitView.setText(userInfo.getCompany());
		//设置职位
		positionView.setText(userInfo.getFuPosition());
		//设置邮箱
		emailView.setText(userInfo.getEmail());
		//设置地区和地址
		locationView.setText(userInfo.getUserRegin());
		addressView.setText(userInfo.getUserAddress());

		// Each entry is tested against both types. A later entry of the same type overwrites an
		// earlier one, so the last work entry and the last education entry in the list are shown.
		List<EduWorkInfo> workEdu = userInfo.getEduWorkInfos();
		if (workEdu != null) {
			// A type with no entry leaves its string null, and setText(null) shows an empty label.
			// If the whole list is null, both labels keep their layout text.
			String workInfo = null,eduInfo = null;
			for(EduWorkInfo edu : workEdu){
				if(edu.getInfoType().equals(Constant.WORK_INFO)){
					workInfo = edu.getEduWkName();
				}
				if(edu.getInfoType().equals(Constant.EDU_INFO)){
					eduInfo = edu.getEduWkName();
				}
			}
			eduInfoView.setText(eduInfo);
			workInfoView.setText(workInfo);
		}
	}

	/**
	 * 获取用户信息，并设置控件
	 */
	private void getUserSelf() {
		// When offline, a toast is the only result and the fields stay as laid out.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			RequestParams mMap = new RequestParams();
			// The logged-in user id comes from the stored preferences, not from the passed
			// UserInfo.
			mMap.put("userId", preference.getLoginedUserId());
			HttpUtils.post(NetworkManager.GET_SINGLE_USER_WITH_EDU_WORK, mMap,
					new AsyncHttpResponseHandler() {

						// A failed request does nothing, so the screen keeps its layout defaults.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								// The body is decoded as UTF-8 and parsed as JSON, and
								// "returnedResult" is taken as a string. The Constant.NO_DATA
								// sentinel skips the update, and any other value is mapped to
								// UserInfo. Encoding and JSON errors are only printed.
								String jsonStr = new String(arg2, "UTF-8");
								JSONObject json = new JSONObject(jsonStr);
								String data = json
										.getString("returnedResult");
								Log.d(TAG, "data =>>>" + data);
								if (!data.equals(Constant.NO_DATA)) {
									UserInfo userInfo = JSONUtils.fromJson(
											data.toString(), UserInfo.class);
									if (userInfo != null) {
										setDataToView(userInfo);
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

	/**
	 * 从相册获取头像
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks any image type. The choice arrives in onActivityResult under
		// PHOTO_REQUEST_GALLERY.
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 拍照获取头像
	 */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// The output file is given only when storage is mounted. The camera writes the
			// full-size photo to temp_photo.jpg, and the camera branch of onActivityResult
			// rebuilds that same path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAMERA
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 获取回调数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是直接从相册获取
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A gallery result is accepted whenever an Intent comes back; resultCode is not
			// checked.
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}
			// 如果是调用相机拍照时
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// The same mount check as in camera() ensures the path read here matches the file the
			// camera was told to write.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
			// 取得裁剪后的图片
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The cropper returns the bitmap inline because crop() sets return-data. If the crop
			// is cancelled and data is null, the resulting NullPointerException falls to the outer
			// catch and nothing is uploaded.
			try {
				data.getData();
				bitmap = data.getParcelableExtra("data");
				avatarView.setImageBitmap(bitmap);
				boolean delete;
				if (tempFile != null) {
					delete = tempFile.delete();
					Log.d(TAG, "delete = " + delete);
				}
				//上传到服务器的文件
				File file = Util.saveBitToFile(bitmap,"tempAvtar"+userId);

				// Final locals let the anonymous thread capture the single-file array and the
				// userId parameter.
				final File[] fileList = new File[] { file };
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				// The progress dialog opens on the main thread before the upload starts. Only
				// mHandler closes it, on message 1 or 2.
				showRefreshDialog();
				new Thread() {

					public void run() {
						super.run();
						try {
							String result = UploadUtils.post(
									NetworkManager.CHANGE_AVATAR, params,
									fileList);
							Message msg;
							// Only the exact reply "success" counts as success (what = 1). Any
							// other reply, or an IOException, sends 2.
							if (result.equals("success")) {
								msg = new Message();
								msg.what = 1;
							} else {
								msg = new Message();
								msg.what = 2;
							}
							// mHandler was created on the main thread with the activity, so
							// handleMessage can safely touch the dialog, which the worker thread
							// cannot.
							mHandler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						}
					};
				}.start();
				// Reached only through the avatar dialog, so myDialog is already set here.
				myDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Accepted only when the editor returns a result code equal to the request code, for
		// example 4 for the name. The label changes before the request is sent. The name is also
		// saved to preferences.
		if (requestCode == NAME_RESULT && resultCode == NAME_RESULT) {
			String inpustr = data.getStringExtra("inputData");
			nameView.setText(inpustr);
			preference.setLoginedUserName(inpustr);
			RequestParams mMap = new RequestParams();
			// userId is inherited. Each field is posted with the same id, but with its own
			// parameter key and endpoint.
			mMap.put("userId", userId);
			mMap.put("username", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_NAME);
		}
		if (requestCode == NAME_UNIT && resultCode == NAME_UNIT) {
			String inpustr = data.getStringExtra("inputData");
			unitView.setText(inpustr);
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			// The company is sent under the key "userunit".
			mMap.put("userunit", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_UNIT);
		}
		if (requestCode == NAME_POSITION && resultCode == NAME_POSITION) {
			String inpustr = data.getStringExtra("inputData");
			positionView.setText(inpustr);
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			// The position is sent under the key "position".
			mMap.put("position", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_POSITION);
		}
		if (requestCode == NAME_EMAIL && resultCode == NAME_EMAIL) {
			String inpustr = data.getStringExtra("inputData");
			emailView.setText(inpustr);
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			// The email is sent under the key "email".
			mMap.put("email", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_EMAIL);
		}
		if (requestCode == NAME_REGION && resultCode == NAME_REGION) {
			String inpustr = data.getStringExtra("inputData");
			locationView.setText(inpustr);
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			// The region is sent under the key "region".
			mMap.put("region", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_REGION);
		}
		if (requestCode == NAME_ADDRESS && resultCode == NAME_ADDRESS) {
			String inpustr = data.getStringExtra("inputData");
			addressView.setText(inpustr);
			RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			// The address is sent under the key "userAddress".
			mMap.put("userAddress", inpustr);
			updateUserInfo(mMap, NetworkManager.CHANGE_USER_ADDRESS);
		}
		// The base class is called for every request code, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 剪裁图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置Uri及类型
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio keeps the avatar square.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		// The output is scaled to 250 by 250 pixels, which keeps the inline bitmap small enough to
		// return in an Intent extra.
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// The bitmap comes back in the "data" extra instead of a file. The PHOTO_REQUEST_CUT
		// branch relies on this.
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 判断sdcard是否已装载
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Only a MEDIA_MOUNTED state counts. A read-only mount or a missing card returns false.
		String state = Environment.getExternalStorageState();
		// 判断SDCard是否已经装载
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 头像选择界面
	 */
	private void showDialog() {
		// A new dialog and view are inflated on each tap, replacing the earlier myDialog
		// reference.
		View view = getLayoutInflater()
				.inflate(R.layout.photo_choose_dialog, null);
		myDialog = new Dialog(MyselfDetailActivity.this,
				R.style.transparentFrameWindowStyle);
		myDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = myDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// An offset of the full display height pushes the sheet to the bottom edge. Together with
		// full width, it shows as a bottom sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		TextView takePictures = (TextView) view
				.findViewById(R.id.take_pictures_layout);
		TextView cancel = (TextView) view.findViewById(R.id.select_cancel);
		TextView selectPhoto = (TextView) view
				.findViewById(R.id.select_photo_layout);
		takePictures.setOnClickListener(new MyDialogLisener());
		selectPhoto.setOnClickListener(new MyDialogLisener());
		cancel.setOnClickListener(new MyDialogLisener());
		// The edited attributes take effect only through this call, made before show.
		myDialog.onWindowAttributesChanged(wl);
		myDialog.show();
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(final RequestParams mMap, final String urlString) {
		// The request is fire-and-forget: both callbacks are empty, so the label keeps the new
		// text whatever the server replies. When offline, only a toast appears, even though the
		// label has already changed.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(urlString, mMap, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
				}

			});
		}

	}

	/**
	 * 显示动画
	 */
	private void showRefreshDialog() {
		// A new dialog is built for each upload. Its frame animation is the ImageView background,
		// started before showing.
		View animView = getLayoutInflater().inflate(
				R.layout.dialog_refresh_layout, null);
		uploadDialog = new Dialog(MyselfDetailActivity.this,
				R.style.MyAlertDialog);
		uploadDialog.setContentView(animView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		animationIV = (ImageView) animView
				.findViewById(R.id.customFrameLoadImg);
		animation = (AnimationDrawable) animationIV.getBackground();
		animation.start();
		Window window = uploadDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		uploadDialog.onWindowAttributesChanged(lp);
		// Outside touches cannot close it, so the upload result normally ends it through mHandler.
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.show();
	}

	/**
	 * Runs on the main thread. what = 1 reports success and what = 2 reports failure; both close
	 * the upload dialog, and other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToastCS("上传成功！");
				uploadDialog.dismiss();
				break;
			case 2:
				showToastCS("上传失败，请重试！");
				uploadDialog.dismiss();
				break;
			}
		}
	};
};
