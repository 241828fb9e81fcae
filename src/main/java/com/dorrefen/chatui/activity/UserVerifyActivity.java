/*
 * Screen where a user builds and submits the verification profile: a name-card picture, a channel
 * type, a cooperation way, a supplementary introduction and any number of sample texts. On
 * creation it loads any existing profile from the server, fills the views and the upload fields,
 * and stores a verification state in the preference. Editing rows open picker or input activities
 * whose results return through onActivityResult under request codes 15 to 18. The submit button
 * checks that stored state and may start a background upload, which reports back through mHandler
 * to lock the form.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.applib.utils.UploadUtils;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.ImageUtils;
import com.dorrefen.chatui.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifyActivity extends BaseActivity {

	private static final String TAG = "UserVerifyActivity";
	/**
	 * Request codes for the photo picker; 3 has no use in the code shown, while 15 to 18 are
	 * written as literals further down.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private ImageView nameCard;
	/**
	 * Camera output file in the external storage root; camera() writes it and onActivityResult
	 * reads the same path back.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private RelativeLayout nameCardLayout, liuliangIntroduceLyout;
	private LinearLayout goback;
	/**
	 * Photo source dialog built by showDialog; onActivityResult dismisses it after a picture
	 * result, so it must exist before those results arrive.
	 */
	private Dialog myDialog;
	private Context mContext;
	private String fromMyDetail;
	private TextView backTip, coworkChanelTV, liuliangIntroText,
			liuliangSizeTV, verifyStatus, submitData;
	private File tempFile;
	private RelativeLayout coworkChanel, liuliangSize;
	/**
	 * Raw values with '#' as separator, kept separate from their display text, which swaps '#' for
	 * spaces; createUserVerifyInfo refuses to submit while channelType, coworkWay or supIntroduce
	 * is null.
	 */
	private String channelType, coworkWay, addSampleText, supIntroduce,finishTag;
	private LinearLayout addSample, sampleDetail;
	private Dialog verifyInfoDialog;
	/**
	 * Picture chosen for upload; it stays null until a gallery or camera result has been decoded,
	 * and submitting is blocked until then.
	 */
	Bitmap uploadImage;

	private Dialog dataSubmitedDialog;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * messages from the upload thread are handled there, where views can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 is sent only after UploadUtils.post returned without an IOException.
			case 0:
				verifyStatus.setText("资料已经上传，正在审核中...");
				verifyStatus.setTextColor(mContext.getResources().getColor(
						R.color.blue_text));
				// Stored before the lock so that the submit button's next click shows the "no
				// repeat submission" toast.
				preference.setVerifiedInfoSubmited(Constant.VERFIEED_SUBBMITED);
				// The upload can finish after the user has left, and a dialog must not be shown on
				// a finishing activity.
				if (!isFinishing()) {
					dataSubmitDialog();
				}
				disableCilickLayout();
				break;
			}
		};
	};

	/**
	 * Full lock used while a submission is pending: the picture, channel, cooperation-way and
	 * introduction rows stop responding.
	 */
	private void disableCilickLayout() {
		nameCardLayout.setClickable(false);
		liuliangSize.setClickable(false);
		liuliangIntroduceLyout.setClickable(false);
		coworkChanel.setClickable(false);

	}

	/**
	 * Partial lock for a verified profile: the channel and cooperation-way rows stay clickable,
	 * and the click handler then opens the verified-only editors for them.
	 */
	private void disableCilickPartLayout() {
		nameCardLayout.setClickable(false);
		liuliangIntroduceLyout.setClickable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_user);
		mContext = this;

		// When this extra equals "fromMyFragment" it changes the back label and makes back()
		// return to MainActivity.
		fromMyDetail = getIntent().getStringExtra("requestFrom");

		backTip = (TextView) findViewById(R.id.back_info_tip);
		submitData = (TextView) findViewById(R.id.verify_submit_data);
		if (fromMyDetail != null && fromMyDetail.equals("fromMyFragment")) {
			backTip.setText(getResources().getString(R.string.myself));
		}

		Log.d(TAG, " fromMyDetail-->> " + fromMyDetail);

		goback = (LinearLayout) findViewById(R.id.verify_user_back_ll);
		sampleDetail = (LinearLayout) findViewById(R.id.add_liuliang_sample_detail_ll);
		addSample = (LinearLayout) findViewById(R.id.add_liuliang_sample_rl);
		coworkChanel = (RelativeLayout) findViewById(R.id.verify_liuliang_region_rl);
		nameCardLayout = (RelativeLayout) findViewById(R.id.verify_user_rl);
		liuliangSize = (RelativeLayout) findViewById(R.id.verify_liuliang_size_rl);
		liuliangIntroduceLyout = (RelativeLayout) findViewById(R.id.verify_liuliang_intro_rl);
		nameCard = (ImageView) findViewById(R.id.verify_user_pic);
		verifyStatus = (TextView) findViewById(R.id.verify_status);
		coworkChanelTV = (TextView) findViewById(R.id.add_user_location_tv);
		liuliangIntroText = (TextView) findViewById(R.id.liuliang_intro_tv);
		liuliangSizeTV = (TextView) findViewById(R.id.add_project_name_tv);

		// Each view gets its own listener instance, and that listener dispatches on the clicked
		// view's id.
		goback.setOnClickListener(new UserVerifyLisenter());
		addSample.setOnClickListener(new UserVerifyLisenter());
		coworkChanel.setOnClickListener(new UserVerifyLisenter());
		liuliangSize.setOnClickListener(new UserVerifyLisenter());
		nameCardLayout.setOnClickListener(new UserVerifyLisenter());
		liuliangIntroduceLyout.setOnClickListener(new UserVerifyLisenter());
		submitData.setOnClickListener(new UserVerifyLisenter());
		// Runs asynchronously, so the form fills in after onCreate has returned.
		initUserVerifyInfo();
		
		// Read after the fetch has started, but back() only uses it on a later user action.
		finishTag = getIntent().getStringExtra("tag");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so holding the key does not call back()
		// repeatedly; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				back();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	private void back() {
		
		// Constant.HOME.equals is safe when finishTag is null, and in that case a parent screen is
		// started; only the HOME tag finishes without starting anything.
		if(!Constant.HOME.equals(finishTag)) {
			Intent intent ;
			if (fromMyDetail != null && fromMyDetail.equals("fromMyFragment")) {
				intent	= new Intent(UserVerifyActivity.this, MainActivity.class);
			} else {
				intent = new Intent(UserVerifyActivity.this,LiuLiangActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		// Runs on both branches, so this screen always closes.
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Used only for the sample-add request; adds userId to the given params (or to fresh ones if
	 * null) and posts them.
	 */
	private void updateUserVerifyInfo(String Url, RequestParams mMap) {
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(UserVerifyActivity.this, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {
			if (mMap == null) {
				mMap = new RequestParams();
			}
			mMap.put("userId", userId);
			HttpUtils.post(Url, mMap, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						// Body is decoded as UTF-8 JSON; a returnedResult other than NO_DATA or
						// SUCCESS gives no feedback, and parse errors are only logged.
						String json = new String(arg2, "UTF-8");
						JSONObject result = new JSONObject(json);
						String data = result.getString("returnedResult");
						Log.d(TAG, "data =>>>" + data);
						if (data.equals(Constant.NO_DATA)) {
							Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT)
									.show();
						} else if (data.equals(Constant.SUCCESS)) {
							Toast.makeText(mContext, "成功！", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Failures are ignored, so a failed sample upload leaves the sample view added
				// without any notice.
				@Override
				public void onFailure(int arg0, Header[] arg1,
						byte[] response, Throwable arg3) {

				}
			});

		}

	}

	/**
	 * 创建认证数据;
	 */

	private void createUserVerifyInfo() {
		// Checks run in a fixed order and only the first failure is reported, e.g. with no picture
		// and no channel only the picture toast shows.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(UserVerifyActivity.this, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} 
		else if (uploadImage == null) {
			ToastUtil.showShort(mContext, "头像不能为空！");
		} else if (channelType == null
				) {
			ToastUtil.showShort(mContext, "请选择渠道类型！");
		} else if (coworkWay == null
				) {
			ToastUtil.showShort(mContext, "请选择合作方式！");
		} else if (supIntroduce == null) {
			ToastUtil.showShort(mContext, "请选择补充介绍！");
		} else {
			// One-element final array so that the anonymous thread can read the file saved here.
			final File[] files = new File[1];
			try {
				// The file name includes userId; an IOException is only logged, and the upload
				// below still starts with the empty slot.
				files[0] = Util.saveBitToFile(uploadImage, "tempAvtar" + userId);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			final Map<String, Object> mMap = new HashMap<String, Object>();
			mMap.put("userId", userId);
			mMap.put("channelType", channelType);
			mMap.put("coworkWay", coworkWay);
			mMap.put("supIntroduce", supIntroduce);
			// The multipart upload runs off the main thread; its result reaches the UI only
			// through message 0 on mHandler.
			new Thread() {
				public void run() {
					super.run();
					try {
						UploadUtils.post(NetworkManager.UPLOAD_NAME_CARD, mMap,
								files);
						// An IOException skips this message, so the form stays editable and shows
						// no error.
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	/**
	 * Builds a fresh photo source dialog on each call and stores it in myDialog for
	 * onActivityResult to dismiss.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		myDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		myDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = myDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Full width, with a y offset equal to the display height, combined with the slide
		// animation style.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		TextView takePic = (TextView) view
				.findViewById(R.id.take_pictures_layout);
		TextView cancelTxt = (TextView) view.findViewById(R.id.select_cancel);
		TextView selectAlbum = (TextView) view
				.findViewById(R.id.select_photo_layout);
		takePic.setOnClickListener(new MyDialogLisener());
		selectAlbum.setOnClickListener(new MyDialogLisener());
		cancelTxt.setOnClickListener(new MyDialogLisener());
		// The changed attributes are applied to the window before it is shown.
		myDialog.onWindowAttributesChanged(wl);
		myDialog.show();
	}
	
	/**
	 * 显示修改审核资料信息不能修改信息，只能增加
	 */
	
	private void showVerifiedDialog() {
		// Shown when an already verified user presses submit; its confirm button only dismisses
		// it.
		View view = getLayoutInflater().inflate(R.layout.activity_dialog_verify_info, null);
		verifyInfoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		verifyInfoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = verifyInfoDialog.getWindow();
		final View submit = view.findViewById(R.id.add_confirm);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whichever dialog the field holds at click time, which is the newest
				// one created.
				verifyInfoDialog.dismiss();
			}
		});
		verifyInfoDialog.onWindowAttributesChanged(wl);
		verifyInfoDialog.setCanceledOnTouchOutside(true);
		verifyInfoDialog.show();
	}
	
	/**
	 * Confirmation shown by mHandler after a successful upload; each call replaces the field with
	 * a new dialog.
	 */
	private void dataSubmitDialog() {
		View view = getLayoutInflater().inflate(R.layout.activity_diaglog_submit_data_info, null);
		dataSubmitedDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dataSubmitedDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dataSubmitedDialog.getWindow();
		final View submit = view.findViewById(R.id.add_confirm);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataSubmitedDialog.dismiss();
			}
		});
		dataSubmitedDialog.onWindowAttributesChanged(wl);
		dataSubmitedDialog.setCanceledOnTouchOutside(true);
		dataSubmitedDialog.show();
	}

	/**
	 * Gallery and camera leave the dialog open; it is dismissed when the picture result comes
	 * back.
	 */
	class MyDialogLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_photo_layout:
				gallery();
				break;
			case R.id.take_pictures_layout:
				camera();
				break;
			case R.id.select_cancel:

				myDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 从相册获取
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Result arrives under PHOTO_REQUEST_GALLERY with the picked image's Uri in the data.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 从相机获取
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// Without mounted storage no output file is set, and onActivityResult then shows a
			// toast instead of reading a file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		// Result arrives under PHOTO_REQUEST_CAMERA.
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are used only when data is non-null, which leaves the dialog open and
		// the old picture in place on cancel.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				try {

					// Same thumbnail call as the camera branch; the decoded bitmap is both
					// displayed and kept as the upload source.
					Bitmap images = ImageUtils.getThumbnail(this, uri, 100);
					uploadImage = images;
					nameCard.setImageBitmap(images);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				myDialog.dismiss();
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// resultCode is not checked here, so the file at PHOTO_FILE_NAME is read whenever
			// storage is mounted.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				Uri uri = Uri.fromFile(tempFile);

				try {
					Bitmap imageC = ImageUtils.getThumbnail(this, uri, 100);
					uploadImage = imageC;
					nameCard.setImageBitmap(imageC);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed even if decoding threw and uploadImage was not updated.
				myDialog.dismiss();
			} else {
				Toast.makeText(mContext, "没有存储卡，或者检查权限", Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Codes 15, 17 and 18 are accepted only when the child activity sets a result code equal
		// to the request code, e.g. 15 for the cooperation-way picker.
		if (requestCode == 15 && requestCode == resultCode) {
			String financingPhase = data.getStringExtra("financingPhase");
			coworkWay = financingPhase;
			RequestParams mMap = new RequestParams();
			mMap.put("verifyPhase", financingPhase);
			if (financingPhase != null) {
				// The raw '#'-joined value is kept for upload while a spaced version is shown,
				// e.g. "A#B" is shown as "A B".
				String output = financingPhase.replaceAll("#", " ");
				liuliangSizeTV.setText(output);
			}
		}
		// Channel results check only for non-null data, not the result code, so either channel
		// editor's result is taken.
		if (requestCode == 16 && data != null) {
			String projectRegion = data.getStringExtra("projectRegion");
			channelType = projectRegion;
			if (projectRegion != null) {
				String output = projectRegion.replaceAll("#", " ");
				coworkChanelTV.setText(output);
			}

			RequestParams mMap = new RequestParams();
			mMap.put("region", projectRegion);
		}
		if (requestCode == 17 && requestCode == resultCode) {
			String coworkSample = data.getStringExtra("inputData");
			// Appends the new sample to the accumulated text; the first sample just sets it.
			if (addSampleText != null) {
				addSampleText = addSampleText + coworkSample;
			} else {
				addSampleText = coworkSample;
			}
			RequestParams mMap = new RequestParams();
			mMap.put("verifySample", coworkSample);
			createSampleView(coworkSample);
			// Unlike the other fields, a sample is shown and sent to the server at once, not on
			// submit.
			updateUserVerifyInfo(NetworkManager.VERIFY_SAMPLE_ADD, mMap);
		}
		// The introduction result updates both supIntroduce and the displayed text.
		if (requestCode == 18 && requestCode == resultCode) {
			String liulianIntr = data.getStringExtra("inputData");
			supIntroduce = liulianIntr;
			RequestParams mMap = new RequestParams();
			mMap.put("liulianIntro", liulianIntr);
			
			if(liulianIntr!=null) {
				String output = liulianIntr.replaceAll("#", " ");
				liuliangIntroText.setText(output);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaced with the parsed server profile, including null when parsing gives nothing.
	 */
	AssetInfo assetInfoInit = new AssetInfo();

	/******
	 * 获取认证信息
	 */
	private void initUserVerifyInfo() {
		// Fetches the saved profile and derives the preference state that the submit and row click
		// handlers read.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(UserVerifyActivity.this, "网络未连接,请连接网络！",
					Toast.LENGTH_LONG).show();
		} else {

			final RequestParams mMap = new RequestParams();
			mMap.put("userId", userId);
			HttpUtils.post(NetworkManager.GET_VERIFY_INFO, mMap,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								String json = new String(arg2, "UTF-8");
								JSONObject result = new JSONObject(json);
								String data = result.getString("returnedResult");
								Log.d(TAG, "data =>>>" + data);
								// NO_DATA clears the stored state, so submit then starts a first
								// upload.
								if (data.equals(Constant.NO_DATA)) {
									preference.setVerifiedInfoSubmited(null);
								} else {
									// The returnedResult string is itself parsed as an AssetInfo.
									AssetInfo assetInfo = JSONUtils.fromJson(
											data.toString(), AssetInfo.class);
									assetInfoInit = assetInfo;
									if (assetInfo != null) {

										// Picture loaded from the host address plus the image key;
										// uploadImage is not set, so a resubmission needs a new
										// picture.
										imageLoader.displayImage(NetworkManager
												.getHostAddress()
												+ assetInfo.getImagesKey(),
												nameCard);
										// Server values are copied into the upload fields as well
										// as the views, so a resubmission after rejection sends
										// them unchanged.
										if (assetInfo.getAssetDomain() != null) {
											channelType = assetInfo.getAssetDomain();
											
											String domain = assetInfo.getAssetDomain().replaceAll("#",  " ");
											coworkChanelTV.setText(domain);
										}
										if (assetInfo.getAssetPhase() != null) {
											coworkWay = assetInfo.getAssetPhase();
											String liuSize = assetInfo.getAssetPhase().replaceAll("#", " ");
											liuliangSizeTV.setText(liuSize);
										}
										supIntroduce = assetInfo.getVerifyComment();
										liuliangIntroText.setText(assetInfo
												.getVerifyComment());
										final String sample = assetInfo
												.getVerrifyMaterial();
										if (sample != null) {
											addSampleText = sample;
											// Samples are stored '#'-joined; empty pieces are
											// skipped, e.g. "#a#b" gives views for "a" and "b"
											// only.
											String[] samples = sample.split("#");
											for (String str : samples) {
												if (str != null && !str.equals(""))
													createSampleView(str);
											}

										}
										// Status codes: "P" is pending and locks the whole form,
										// "N" is rejected and leaves it editable, "VERIFIED" or
										// "Y" is verified with a partial lock; any other value
										// leaves the stored state as it was.
										if (assetInfo.getVerifyStaus() != null
												&& !assetInfo.getVerifyStaus()
														.equals("")) {
											if (assetInfo.getVerifyStaus().equals(
													"P")) {
												preference.setVerifiedInfoSubmited(
														Constant.VERFIEED_SUBBMITED);
												verifyStatus
														.setText("资料已经上传，正在审核中...");
												verifyStatus.setTextColor(mContext
														.getResources()
														.getColor(
																R.color.blue_text));
												disableCilickLayout();
											}
											if (assetInfo.getVerifyStaus().equals(
													"N")) {
												preference.setVerifiedInfoSubmited(
														Constant.VERIFIED_FAILED);
												verifyStatus
														.setText("很遗憾，您的资料没有被通过！,请修改资料重新认证");
												verifyStatus.setTextColor(mContext
														.getResources()
														.getColor(R.color.red));
											}
											if (assetInfo.getVerifyStaus().equals(
													"VERIFIED")
													|| assetInfo.getVerifyStaus()
															.equals("Y")) {
												disableCilickPartLayout();
												preference.setVerifiedInfoSubmited(
														Constant.VERIFIED_VERIFED);
												verifyStatus
														.setText("恭喜您，您已经成为我们的认证经纪人了");
											}
										}
									}
									// 未提交审核时
									else {
										// A null parsed profile counts as not yet submitted.
										preference.setVerifiedInfoSubmited(null);
									}

								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// Failures leave the form empty and the stored state unchanged.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] responseMap, Throwable arg3) {

						}
					});
		}

	}

	/**
	 * Inflates one sample row and appends it below earlier rows; rows are never removed.
	 */
	private void createSampleView(String sampleA) {

		/* 加载布局文件 */
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.verify_sample, null);
		/* 从布局中取出控件 */

		TextView sample = (TextView) view
				.findViewById(R.id.add_liuliang_sample_detail_tv);
		sample.setText(sampleA);

		sampleDetail.addView(view);
	}

	/**
	 * Click dispatch for the page rows; the branches depend on the verification state stored in
	 * the preference.
	 */
	class UserVerifyLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verify_user_back_ll:
				back();
				
				
				break;
			case R.id.verify_user_rl:
				showDialog();

				break;
			case R.id.verify_submit_data:
				// Null state starts a submission; submitted gives a toast, verified shows the info
				// dialog, failed resubmits, and any other stored value does nothing.
				if(preference.getVerifiedInfoSubmited()!=null) {
					if (preference.getVerifiedInfoSubmited().equals(
							Constant.VERFIEED_SUBBMITED)) {
						ToastUtil.showShort(mContext, "不能重复提交申请");
					} else if (preference
							.getVerifiedInfoSubmited()
							.equals(Constant.VERIFIED_VERIFED)) {

						showVerifiedDialog();
					} else if (preference
							.getVerifiedInfoSubmited()
							.equals(Constant.VERIFIED_FAILED)) {

						createUserVerifyInfo();
					}
				}
				
				else {
					createUserVerifyInfo();
				}
				

				break;
			case R.id.verify_liuliang_region_rl:
				// Verified users get the channel editor fed with the current value; others get the
				// region picker. Both reply under code 16.
				if (preference.getVerifiedInfoSubmited() != null
						&& preference.getVerifiedInfoSubmited().equals(
								Constant.VERIFIED_VERIFED)) {
					Intent intent = new Intent(UserVerifyActivity.this,
							LiuliangChannelActivity.class);
					intent.putExtra("requestFromUserVerify",
							"requestFromUserVerify");
					// Falls back to the displayed text, which has spaces rather than '#'.
					if (channelType == null)
						channelType = coworkChanelTV.getText().toString();
					intent.putExtra("channelInfo", channelType);
					intent.putExtra("requestFrom", 16);
					startActivityForResult(intent, 16);
				} else {
					Intent intent = new Intent(UserVerifyActivity.this,
							ProjectRegionActivity.class);
					intent.putExtra("requestFrom", 16);
					intent.putExtra("channelInfo", channelType);
					startActivityForResult(intent, 16);
				}

				break;
			case R.id.verify_liuliang_size_rl:
				// Verified users open the cooperation-way editor without asking for a result, so
				// its changes do not return here; others use the phase picker under code 15.
				if (preference.getVerifiedInfoSubmited() != null
						&& preference.getVerifiedInfoSubmited().equals(
								Constant.VERIFIED_VERIFED)) {
					Intent intent = new Intent(UserVerifyActivity.this,
							CowarkWayActivity.class);
					intent.putExtra("requestFromUserVerify",
							"requestFromUserVerify");
					if (coworkWay == null)
						coworkWay = liuliangSizeTV.getText().toString();
					intent.putExtra("coworkWay", coworkWay);
					startActivity(intent);

				} else {
					Intent intent = new Intent(UserVerifyActivity.this,
							ProjectFinancingPhaseActivity.class);
					intent.putExtra("coworkWay", coworkWay);
					intent.putExtra("requestFrom", 15);
					startActivityForResult(intent, 15);
				}
				
				break;
			case R.id.verify_liuliang_intro_rl:
				Intent intent2 = new Intent(UserVerifyActivity.this,
						UserNameChangeActivity.class);
				// The current displayed introduction is passed in to prefill the input screen,
				// whose reply comes back as "inputData" under code 18.
				intent2.putExtra("inputedData", liuliangIntroText.getText());
				intent2.putExtra("requestFrom", 18);
				startActivityForResult(intent2, 18);
				break;
			case R.id.add_liuliang_sample_rl:
				Intent intent5 = new Intent(UserVerifyActivity.this,
						UserNameChangeActivity.class);
				// Same input screen with no prefill; its reply under code 17 is added as a new
				// sample.
				intent5.putExtra("requestFrom", 17);
				startActivityForResult(intent5, 17);
				break;
			default:
				break;
			}
		}
	}
}
