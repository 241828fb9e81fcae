/*
 * Collects a cooperation request from four text fields: budget, introduction, platform name and
 * web address. submitdata checks the fields and submitAsses posts them to the server. While the
 * post runs, a frame-animated loading view is shown, and the server's "returnedResult" string
 * decides what happens next. On success, a sized dialog dims the screen, and a button tap or a
 * three-second timer makes enterActivity open AssetsDetails for the new asset id. The preference
 * instance is set in onCreate, so submitdata can only read the logged-in user id after that.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsActivity extends BaseActivity {
	private EditText et_budget,et_introduction;
	private EditText et_platform_name,et_platform_web;
	/**
	 * Snapshots of the text fields taken at each submitdata call; submitAsses sends these values,
	 * not the live views.
	 */
	private String budget,introduction;
	private String platform_name,platform_web;
	private RequestParams params;
	private String userId;
	/**
	 * Hides the inherited field of the same name; it is assigned in onCreate, after initView.
	 */
	private HXPreferenceUtils preference;
	/** 按需求来*/
	private String friendId;
	/** 按流量方*/
	private String toLiuliangFangId;
	/**
	 * Collects the labels of empty fields for the error toast; it is rebuilt on every submit, so
	 * earlier errors do not carry over.
	 */
	private StringBuilder builder;
	/**
	 * Whether the web address passed the prefix check. When the address is empty this is not
	 * reassigned and keeps the value from the previous submit, starting at true.
	 */
	private boolean webIsTrue = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets);
		initView();
		inintListenner();
		HXPreferenceUtils.init(this);
		preference = HXPreferenceUtils.getInstance();
		toLiuliangFangId = getIntent().getStringExtra("toLiuliangFangId");
	}
	private void inintListenner() {
	}
	
	@Override
	public void back(View v) {
		finish();
	}
	private void initView() {
		// A null friendId means the request is not tied to another user; enterActivity then tags
		// the details screen as the user's own.
		friendId = getIntent().getStringExtra("friendId");
		et_budget = (EditText) findViewById(R.id.et_budget);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		et_platform_name = (EditText) findViewById(R.id.et_platform_name);
		et_platform_web = (EditText) findViewById(R.id.et_platform_web);
	}
	public void submitdata(View v){
		budget =et_budget.getText().toString();
		introduction=et_introduction.getText().toString();
		platform_name=et_platform_name.getText().toString();
		platform_web=et_platform_web.getText().toString();
		userId = preference.getLoginedUserId();
		builder=  new StringBuilder();
		// Each empty field appends its label, so builder stays empty only when all four fields
		// have text.
		if(isEmpty(platform_name)){
			builder.append("平台名称");
		}
		if(isEmpty(budget)){
			builder.append(" 推广预期 ");
		}
		if(isEmpty(platform_web)){
			builder.append(" 平台网址 ");
		}else if(platform_web.length() >= 7 && platform_web.startsWith("http://") 
				|| platform_web.startsWith("www.") && platform_web.length() >= 4){
			webIsTrue = true;
		}else{
			webIsTrue = false;
		}
		if(isEmpty(introduction)){
			builder.append(" 补充介绍 ");
		}
		// Submits only with no empty field and an accepted address. Otherwise one toast lists the
		// missing labels, followed by either the empty-field notice or the address-format notice.
		if(builder.length()<1 && webIsTrue){
			 submitAsses();
		}else{
			if(!webIsTrue){
				builder.append(" 不能为空\n平台网址必须以’http:‘//或‘www’开头");
			}else{
				builder.append("不能为空");
			}
			ToastUtil.showShort(this, builder.toString());
		}
	}
	private boolean isEmpty(String value){
		// Treats null and "" as empty; text made only of spaces counts as filled.
		return (value == null || "".equals(value));
	}
	/**
	 * Builds a fresh parameter set on each call, so nothing from an earlier attempt is resent.
	 */
	private void submitAsses() {
		RequestParams mMap = new RequestParams();
		mMap.put("submitterId", userId);
		mMap.put("marketBudget", budget);
		mMap.put("unitName", platform_name);
		mMap.put("website", platform_web);
		mMap.put("liuliangId", friendId);
		mMap.put("assAppSupIntro", introduction);
		// Checks connectivity first; with no network it only shows a long toast and sends nothing.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(AssetsActivity.this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		}else{
			HttpUtils.post(NetworkManager.APPLY_LIULIANG_COWORK, mMap,
					new AsyncHttpResponseHandler() {
						private Dialog dialog;
						private TextView add_confirm;
						private WindowManager.LayoutParams attributes;
						private WindowManager.LayoutParams dialogAt;
						private WindowManager.LayoutParams dialogWindow;
						private Timer timer;
		                // Resolved when the handler is created, so the loading layout must exist
		                // in activity_assets before the request starts.
		                final View loadingVew = findViewById(R.id.ll_loading_staus);
		                final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);
						private String TAG="AssetsActivity-------------------------------->";
						public void onStart() {
							super.onStart();
		                    // 播放逐帧动画
			                fireImg.setVisibility(View.VISIBLE);
		                    // The image background must be an AnimationDrawable, or this cast
		                    // throws ClassCastException.
		                    AnimationDrawable animDrawable = (AnimationDrawable) fireImg.getBackground();
		                    animDrawable.start();
		                    loadingVew.setVisibility(View.VISIBLE);
							Log.d(TAG, "data s=>>>------------------------start");
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] returnedData,
								Throwable error) {
							// A failed request only hides the loading views; no message is shown
							// and the form keeps its text.
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							Log.d(TAG, "data s=>>>------------------------faile");
						}

						@Override
						public void onSuccess(final int statusCode,
								Header[] headers, byte[] returnedData) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							// Decodes the whole body with the platform default charset and parses
							// it as a JSON object. A body without "returnedResult" throws
							// JSONException, which is only printed.
							String json = new String(returnedData);
							try {
								JSONObject jsonObj = new JSONObject(json);
								final String data= jsonObj.getString("returnedResult");
								Log.d(TAG, "data s=>>>"+data);
								// NO_DATA and any other unhandled result give no feedback; only
								// the already-existed and success values lead to a toast or a
								// dialog.
								if(!data.equals(Constant.NO_DATA)){
									if(data.equals(Constant.ALREDY_EXISTED)){
										Toast.makeText(AssetsActivity.this,"您已经提交过需求了。" , Toast.LENGTH_SHORT).show();
										return;
									}else if (data.equals(Constant.SUCCESS)) {
										// On success the response also carries an integer
										// "returnedAssetId", which is converted to text for the
										// next screen.
										final String assetId=String.valueOf(jsonObj.getInt("returnedAssetId"));
										dialog = new Dialog(AssetsActivity.this, R.style.load_dialog);
										//创建定时器，实现自动关闭
										timer = new Timer();
										// The timer task and the button do the same three things:
										// dismiss the dialog, open the details screen and cancel
										// the timer. Cancelling after a tap keeps the task from
										// running as well.
										TimerTask task = new TimerTask() {
											@Override
											public void run() {
												if(dialog != null)
													dialog.dismiss();
												enterActivity(assetId);
												timer.cancel();
											}
										};

										// The automatic close runs 3000 ms after scheduling.
										timer.schedule(task, 3000);
										View view = View.inflate(AssetsActivity.this, R.layout.dialog_submit_neader, null);
										Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
										btn_submit.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												enterActivity(assetId);
												timer.cancel();
											}
										});
										// Lowers the activity window's alpha to 0.7 while the
										// dialog is up; the dismiss listener sets it back to 1.
										attributes = getWindow().getAttributes();
										attributes.alpha = 0.7f;
										getWindow().setAttributes(attributes);
										dialog.setContentView(view);
										dialog.show();
										WindowManager mWindowManager = getWindowManager();
										dialogAt = dialog.getWindow().getAttributes();
										Display d = mWindowManager.getDefaultDisplay(); //为获取屏幕宽、高 
										// Sizes the dialog against the display: on a 1080 by 1920
										// screen it becomes 864 wide and 576 high.
										dialogAt.height =(int) (d.getHeight() * 0.3); //高度设置为屏幕的0.3
										dialogAt.width = (int) (d.getWidth() * 0.8); //宽度设为屏幕的0.8
										dialog.getWindow().setAttributes(dialogAt);

										// Registered before either the button or the timer can
										// dismiss the dialog, so both paths restore the window
										// alpha.
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												attributes.alpha = 1f;
												dialog.dismiss();
												getWindow().setAttributes(attributes);
											}
										});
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
	 * Starts AssetsDetails with the asset id under "assAppId". The "MySelf" tag is added only when
	 * no friendId came in; it makes the details screen hide its confirm button and return to
	 * LiuLiangActivity on back. This activity is not finished, so it stays below the details
	 * screen.
	 */
	private void enterActivity(String assetId) {
		Intent intent = new Intent(AssetsActivity.this,AssetsDetails.class);
		if(friendId==null){
			intent.putExtra("tag", "MySelf");
		}
		intent.putExtra("assAppId", assetId);
 		startActivity(intent);
	}
}
