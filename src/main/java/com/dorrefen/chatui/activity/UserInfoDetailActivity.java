/*
 * Shows a user's profile, fetched from the server by the "friendId" extra, and routes taps to
 * editor screens and to the education and work lists. onCreate binds the views and calls
 * getUserSelf, whose async callback splits the user's entries into the eduinfos and workinfos
 * fields and fills the text views through setDataToView. The list rows later read those fields.
 * Editor screens report back through onActivityResult, where each field needs matching request and
 * result codes 4 to 9. Avatar changes go through gallery or camera, then crop, then back into
 * onActivityResult, which shows the cropped bitmap and writes it to a file.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDetailActivity extends BaseActivity{
	private static final String TAG = "MyselfDetailActivity";
	private RelativeLayout avatarLayout,nameLayout,unitLayout,positionLayout,emailLayout,locationLayout,addressLayout
	               ,workInfoLayout,eduInfoLayout;
	private ImageView avatarView;
	private TextView eduInfoView;
	private TextView workInfoView;
	private LinearLayout goback;
	private TextView nameView,unitView,positionView,emailView,locationView,addressView;

    /**
     * Codes 1 to 3 drive the avatar flow (pick, capture, crop); codes 4 to 9 each serve as both
     * the request code and the result code an editor must return, e.g. UserEmailChangeActivity
     * sets result 7 to match NAME_EMAIL.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int NAME_RESULT = 4;
    private static final int NAME_UNIT = 5;
    private static final int NAME_POSITION = 6;
    private static final int NAME_EMAIL = 7;
    private static final int NAME_REGION = 8;
    private static final int NAME_ADDRESS = 9;
    /**
     * Camera output and crop input share this one file at the root of external storage, so each
     * capture reuses the same path.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    private Bitmap bitmap;
    
    private Dialog myDialog;
    private ImageView animationIV;
	private AnimationDrawable animation;
	private Dialog uploadDialog;
	private List<EduWorkInfo> eduWorkInfos,workinfos,eduinfos;
	private String requestFrom,frinedsId;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userinfo_detail);
        requestFrom=getIntent().getStringExtra("requestFrom");
        frinedsId = getIntent().getStringExtra("friendId");
        goback=(LinearLayout) findViewById(R.id.myself_detail_back_ll);
        userInfo=(UserInfo) getIntent().getSerializableExtra("userInfo");
        //获取控件
        avatarLayout=(RelativeLayout) findViewById(R.id.mDynamicItemAvatar_rl);
        nameLayout=(RelativeLayout) findViewById(R.id.myself_name_rl);
        unitLayout=(RelativeLayout) findViewById(R.id.myself_unit_rl);
        positionLayout=(RelativeLayout) findViewById(R.id.myself_position_rl);
        emailLayout=(RelativeLayout) findViewById(R.id.myself_email_rl);
        locationLayout=(RelativeLayout) findViewById(R.id.myself_location_rl);
        addressLayout=(RelativeLayout) findViewById(R.id.myself_address_rl);
        eduInfoLayout=(RelativeLayout) findViewById(R.id.add_edu_name_rl);
        workInfoLayout=(RelativeLayout) findViewById(R.id.add_work_info_rl);
        avatarView=(ImageView) findViewById(R.id.mDynamicItemAvatar);
        nameView=(TextView) findViewById(R.id.myself_name_tv);
        unitView=(TextView) findViewById(R.id.myself_unit_tv);
        positionView=(TextView) findViewById(R.id.myself_position_tv);
        emailView=(TextView) findViewById(R.id.myself_email_tv);
        locationView=(TextView) findViewById(R.id.myself_location_tv);
        addressView=(TextView) findViewById(R.id.myself_address_tv);
        eduInfoView=( TextView) findViewById(R.id.add_edu_name_tv);
        workInfoView=(TextView) findViewById(R.id.add_work_intro_tv);
        // initViews only starts the request; the text views and the entry lists stay empty until
        // the response arrives.
        initViews();
        //监听点击
        eduInfoLayout.setOnClickListener(new MyselfDetailLisner());
        workInfoLayout.setOnClickListener(new MyselfDetailLisner());
        goback.setOnClickListener(new MyselfDetailLisner());
	}
	
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a held back key goes to back(); repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 回退
	 */
	private void back() {
		
		// Goes to VerifyUserDetailActivity with the same friendId this screen was opened with,
		// then finishes this screen.
		Intent intent = new Intent(this, VerifyUserDetailActivity.class);
		intent.putExtra("friendId", frinedsId);
		startActivity(intent);

		finish();
	}
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void initViews() {
    	getUserSelf(frinedsId);
    }
	
	private void setDataToView(UserInfo myself) {
		// getPhotoUrl() is appended directly to the host address, with no separator added between
		// them.
		initImageView(avatarView, NetworkManager.getHostAddress()+ myself.getPhotoUrl());
		nameView.setText(myself.getUserName());
    	unitView.setText(myself.getCompany());;
    	positionView.setText(myself.getFuPosition());
    	emailView.setText(myself.getEmail());
    	locationView.setText(myself.getUserRegin());
    	addressView.setText(myself.getUserAddress());
    	List<EduWorkInfo> workEdu = myself.getEduWorkInfos();
		if (workEdu != null) {
			String  workInfo = null;
			String eduInfo=null;
			// The loop keeps the last entry of each type and shows its name. A null list returns
			// early and leaves both text views unchanged.
			for (EduWorkInfo edu : workEdu) {
				if (edu.getInfoType().equals(Constant.WORK_INFO))	
				{
					workInfo = edu.getEduWkName();
				}
				if (edu.getInfoType().equals(Constant.EDU_INFO))	
				{
					eduInfo = edu.getEduWkName();
				}
			}
			eduInfoView.setText(eduInfo);
			workInfoView.setText(workInfo);
		}else{
			return ;
		}
	}
	
	/**
	 * 获取自己详细信息
	 */
	private void getUserSelf(String frinedsId) {
			// With no network only a toast is shown; no request is sent and the views keep their
			// layout defaults.
			if (!mNetworkManager.isNetworkConnected()) {
				Toast.makeText(mContext, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			} else {
				RequestParams mMap = new RequestParams();
				mMap.put("userId", frinedsId);
				HttpUtils.post(NetworkManager.GET_SINGLE_USER_WITH_EDU_WORK, mMap,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								try {
									String json = new String(responseBody,"UTF-8");
									JSONObject mjsonobj = new JSONObject(json);
									// The user payload is the string under "returnedResult"; when
									// it equals Constant.NO_DATA nothing is filled, and a missing
									// key throws JSONException, caught below.
									String data = mjsonobj.getString("returnedResult");
									Log.d(TAG, "data =>>>" + data);
									if (!data.equals(Constant.NO_DATA)) {
										UserInfo user = JSONUtils
												.fromJson(data.toString(),
														UserInfo.class);
										if (user != null) {
    										eduWorkInfos=user.getEduWorkInfos();
    										// The full list stays in eduWorkInfos, and workinfos and
    										// eduinfos get the entries split by type. If the list
    										// is null or empty, those two keep their previous
    										// values, which are null on the first load.
    										if(eduWorkInfos!=null&&eduWorkInfos.size()>0){
    											String eduinfo = null;
    											String workinfo = null;
    											workinfos=new ArrayList<EduWorkInfo>();
    											eduinfos=new ArrayList<EduWorkInfo>();
    											// An entry whose type matches neither constant goes
    											// into neither list.
    											for(EduWorkInfo workInfo:eduWorkInfos){
    												if (workInfo.getInfoType().equals(Constant.EDU_INFO))
    												{
    													eduinfos.add(workInfo);
    													if(eduinfo==null){
    														eduinfo=workInfo.getEduWkName();
    													}
    												}
    												if(workInfo.getInfoType().equals(Constant.WORK_INFO)){
    													workinfos.add(workInfo);
    													if(workinfo==null){
    														workinfo=workInfo.getEduWkName();
    													}
    												}
    											}
    										}       
    										// Runs after the lists are built and inside the same
    										// callback, so one response fills both the views and
    										// the lists.
    										setDataToView(user);
    									}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}catch (JSONException e) {
									e.printStackTrace();
								} 
							}

							// A failed request changes nothing on screen and shows no message.
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
							
							}
						});
			}
	}
	

	/* 从相册中取图片 */
    public void gallery(){
    	// The picked image's Uri returns to onActivityResult under PHOTO_REQUEST_GALLERY and goes
    	// straight to crop.
    	Intent intent = new Intent(Intent.ACTION_PICK);
    	intent.setType("image/*");
       startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    
	/* 用户点击了拍照 */
    public void camera(){
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// Without mounted external storage no EXTRA_OUTPUT is given, and the camera branch of
    	// onActivityResult then skips the crop.
    	if(hasSdcard()){
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
    	}
    	startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The three photo branches are chosen by request code alone; the field branches further
    	// down also require the result code to match.
    	if(requestCode == PHOTO_REQUEST_GALLERY){
    		// A cancelled pick comes back with null data, so nothing is cropped.
    		if(data != null){
    			Uri uri = data.getData();
    			crop(uri);
    		}
    	} else if(requestCode == PHOTO_REQUEST_CAMERA){
    		if(hasSdcard()){
    			// Rebuilds the path the camera wrote to and keeps it in tempFile so the file can
    			// be deleted once the crop returns.
    			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
    			crop(Uri.fromFile(tempFile));
    		}else{
    			Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
    		}
    	}else if(requestCode == PHOTO_REQUEST_CUT){
    		// Any exception in this branch is caught and only printed.
    		try {
				Uri dataUri = data.getData();
				 // Because crop sets "return-data", the cropped bitmap comes back inside the
				 // intent under "data" rather than as a file.
				 bitmap = data.getParcelableExtra("data");
				avatarView.setImageBitmap(bitmap);
				// 删除原始的File
				if (tempFile != null) {
					boolean delete = tempFile.delete();
					Log.d(TAG, "delete = " + delete);
				}
				// The name is "tempAvtar" followed by userId, so repeated crops for the same user
				// reuse one file name.
				File newFile = Util.saveBitToFile(bitmap, "tempAvtar"
						+ userId);
				File[] files = { newFile };//此处多余
				Map<String, Object> params = new HashMap<String, Object>();

				params.put("userId", userId);
				
				showRefreshDialog();
				new Thread() {
					
					@Override
					public void run() {
					}
					
				}.start();
            
				// The photo choice dialog stays open through picking and cropping and is closed
				// here, after the upload dialog has been shown.
				myDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// Each field branch runs only when request and result code are the same constant; an
    	// editor left by its back path returns RESULT_CANCELED (0), so no branch runs and the view
    	// keeps its text.
    	if(requestCode == NAME_RESULT && resultCode == NAME_RESULT){
			 String inpustr = data.getStringExtra("inputData");
			 nameView.setText(inpustr);
			 // Only the name branch also passes the new value to preference.setLoginedUserName.
			 preference.setLoginedUserName(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("username", inpustr);
		 }
		 if(requestCode == NAME_UNIT && resultCode == NAME_UNIT){
			 String inpustr = data.getStringExtra("inputData");
			 unitView.setText(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("userunit", inpustr);
		 }
		 if(requestCode == NAME_POSITION && resultCode == NAME_POSITION){
			 String inpustr = data.getStringExtra("inputData");
			 positionView.setText(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("position", inpustr);
		 }
		 // Example: the email editor submits with result 7 for request 7, so only this branch runs
		 // and the email view shows the returned "inputData".
		 if(requestCode == NAME_EMAIL && resultCode == NAME_EMAIL){
			 String inpustr = data.getStringExtra("inputData");
			 emailView.setText(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("email", inpustr);
		 }
		 if(requestCode == NAME_REGION && resultCode == NAME_REGION){
			 String inpustr = data.getStringExtra("inputData");
			 locationView.setText(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("region", inpustr);
		 }
		 if(requestCode == NAME_ADDRESS && resultCode == NAME_ADDRESS){
			 String inpustr = data.getStringExtra("inputData");
			 addressView.setText(inpustr);
			 RequestParams mMap = new RequestParams();
			 mMap.put("userId", userId);
			 mMap.put("userAddress", inpustr);
		 }
    	// The base class is called after the branches, for every request code.
    	super.onActivityResult(requestCode, resultCode, data);
    }

    private void crop(Uri uri){
		// The crop screen's result comes back under PHOTO_REQUEST_CUT, with the bitmap carried in
		// the intent because "return-data" is set below.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置裁剪框的宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data",true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

    private boolean hasSdcard(){
    	// Only the fully mounted state counts; read-only storage (MEDIA_MOUNTED_READ_ONLY) gives
    	// false.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**显示修改头像的对话框
     * 
     */
    private void showDialog() {
    	LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.photo_choose_dialog, null);//获取自定义布局
		myDialog = new Dialog(this,R.style.transparentFrameWindowStyle);	
		myDialog.setContentView(layout, new LayoutParams(
	    					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); 	
		Window window = myDialog.getWindow();  
    	window.setWindowAnimations(R.style.main_menu_animstyle);  
    	WindowManager.LayoutParams wl = window.getAttributes();  
    	// With x at 0 and y at the display height, the dialog sits at the bottom edge; these
    	// attributes take effect through onWindowAttributesChanged just before show.
    	wl.x = 0;  
    	wl.y = this.getWindowManager().getDefaultDisplay().getHeight();  
    	//设置dialog宽度为屏幕宽度  
    	wl.width = LayoutParams.FILL_PARENT;
    	wl.height = LayoutParams.WRAP_CONTENT; 
    	TextView takePicLayout = (TextView) layout.findViewById(R.id.take_pictures_layout);
    	TextView selectCancel = (TextView) layout.findViewById(R.id.select_cancel);
		TextView photoLayout = (TextView) layout.findViewById(R.id.select_photo_layout);
		// Each button gets its own listener instance, and the listener dispatches by view id, so
		// one class serves all three.
		takePicLayout.setOnClickListener(new MyDialogLisener ());
		photoLayout.setOnClickListener(new MyDialogLisener ());
		selectCancel.setOnClickListener(new MyDialogLisener ());
		myDialog.onWindowAttributesChanged(wl);  
    	myDialog.show();
	}
    
    private void showRefreshDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_refresh_layout, null);
		uploadDialog = new Dialog(this, R.style.MyAlertDialog);
		uploadDialog.setContentView(layout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		animationIV = (ImageView) layout.findViewById(R.id.customFrameLoadImg);
		// The loading image's background must be an AnimationDrawable or this cast fails; starting
		// it here plays the frames while the dialog is shown.
		animation = (AnimationDrawable) animationIV.getBackground();
		animation.start();
		Window dialogWindow = uploadDialog.getWindow();
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		uploadDialog.onWindowAttributesChanged(wl);
		// Touches outside do not close the upload dialog, so it closes only when code dismisses
		// it.
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.show();

	}
    

	 /**
	 * 修改头像弹出框事件监听
	 * 
	 *
	 */
	 class MyDialogLisener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 点击从选择头像按钮
				case R.id.select_photo_layout:
				// Choosing gallery or camera leaves the choice dialog open; it is closed after the
				// crop result in onActivityResult.
				gallery();
				break;
				// 点击拍照上传按钮
				case R.id.take_pictures_layout:
				camera();
				break;
				// 点击拍照上传取消按钮
				case R.id.select_cancel:
				myDialog.dismiss();
				break;

				default:

				}

			}
		}
	 
     /**
      * 点击事件监听
     * 
     *
     */
    class MyselfDetailLisner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击返回按钮
			case R.id.myself_detail_back_ll:
				back();
				break;
			// 点击姓名返回修改名称
			case R.id.myself_name_rl:
				// Each editor row passes the row's current text under "inputedData" as a
				// CharSequence and waits for a result under that row's own code.
				Intent intentName = new Intent(UserInfoDetailActivity.this,UserNameChangeActivity.class);
				if(nameView.getText()!=null){
					intentName.putExtra("inputedData",nameView.getText());
				}
				startActivityForResult(intentName, NAME_RESULT);
				break;
			// 点击单位名称
			case R.id.myself_unit_rl:
				Intent intentCom = new Intent(UserInfoDetailActivity.this,UserUnitChangeActivity.class);
				if(unitView.getText()!=null){
					intentCom.putExtra("inputedData",unitView.getText());
				}
				startActivityForResult(intentCom, NAME_UNIT);
				break;
			// 点击职务名称
			case R.id.myself_position_rl:
				Intent intentPos = new Intent(UserInfoDetailActivity.this,UserPositionChangeActivity.class);
				if(positionView.getText()!=null){
					intentPos.putExtra("inputedData",positionView.getText());
				}
				startActivityForResult(intentPos, NAME_POSITION);
				break;
			// 点击Email地址
			case R.id.myself_email_rl:
				Intent intentEmail = new Intent(UserInfoDetailActivity.this,UserEmailChangeActivity.class);
				if(emailView.getText()!=null){
					intentEmail.putExtra("inputedData",emailView.getText());
				}
				startActivityForResult(intentEmail, NAME_EMAIL);
				break;
			// 点击地区
			case R.id.myself_location_rl:
				Intent intentLocation = new Intent(UserInfoDetailActivity.this,UserRegionChangeActivity.class);
				if(locationView.getText()!=null){
					intentLocation.putExtra("inputedData",locationView.getText());
				}
				startActivityForResult(intentLocation, NAME_REGION);
				break;
					
			// 点击地址
			case R.id.myself_address_rl:
			    Intent intentAddress = new Intent(UserInfoDetailActivity.this,UserAddressChangeActivity.class);
			  if(addressView.getText()!=null){
				  intentAddress.putExtra("inputedData",addressView.getText());
				}
			    startActivityForResult(intentAddress, NAME_ADDRESS);
			    break;
			//点击学历信息
			case R.id.add_edu_name_rl:
				// The education and work rows start WorkOrEduInfoActivity without asking for a
				// result and finish this screen, passing requestFrom "userInfoDetail", the
				// friendId and the info type.
				Intent intentedu= new Intent(UserInfoDetailActivity.this,WorkOrEduInfoActivity.class);
				intentedu.putExtra("requestFrom", "userInfoDetail");			
				intentedu.putExtra("friendId", frinedsId);
				intentedu.putExtra("infoType", Constant.EDU_INFO);
				Bundle eduBundle=new Bundle();
				// If the tap comes before the response arrives, eduinfos is still null and the
				// bundle carries null.
				eduBundle.putSerializable("workOrEduInfo", (Serializable)eduinfos);
				intentedu.putExtras(eduBundle);
				startActivity(intentedu);
				finish();
				break;		
			//点击工作信息
			case R.id.add_work_info_rl:
					Intent intentwork= new Intent(UserInfoDetailActivity.this,WorkOrEduInfoActivity.class);
					intentwork.putExtra("requestFrom", "userInfoDetail");				
					intentwork.putExtra("friendId", frinedsId);
					intentwork.putExtra("infoType", Constant.WORK_INFO);
					Bundle workBundle=new Bundle();
					// The work screen receives only workinfos, as the education screen eduinfos.
					workBundle.putSerializable("workOrEduInfo", (Serializable)workinfos);
					intentwork.putExtras(workBundle);
					startActivity(intentwork);
					finish();
				break;
			default:
				break;
			}
		}
	}
}
