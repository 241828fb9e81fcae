/*
 * Collects eight fields of an asset cooperation application and posts them to the server, with
 * each field chosen or typed on its own child screen. initView gives every row a click listener,
 * and the listener opens a child activity with request code 20–27, passing the field's current
 * value. onActivityResult writes each returned string into the matching TextView. For asset type,
 * product type and cowork way it also keeps the raw string with its '#' separators in a field.
 * submitData checks the TextViews in order and calls applyCowork only when none is empty;
 * applyCowork sends those three raw fields and the displayed text for the other five.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAssetActivity extends BaseActivity {
	/**
	 * Tag for the debug log of the server's returnedResult in onSuccess.
	 */
	private static String TAG = AddAssetActivity.class.getSimpleName();
	private LinearLayout back;
	private RelativeLayout assetTypeRl;
	private RelativeLayout productTypeRl;
	private RelativeLayout marketBudgetRl;
	private RelativeLayout promoteCycleRl;
	private RelativeLayout expectResultRl;
	private RelativeLayout coworkWayRl;
	private RelativeLayout platFormeNameRl;
	private RelativeLayout platWebsiteRl;

	private TextView assetTypeTv;
	private TextView productTypeTv;
	private TextView marketBudgetTv;
	private TextView promoteCycleTv;
	private TextView expectResultTv;
	private TextView coworkWayTv;
	private TextView platFormeNameTv;
	private TextView platWebsiteTv;
	/**
	 * Raw asset type as the picker returned it, '#' separators kept; sent as assetType and handed
	 * back to the picker under "channelInfo" when it is reopened.
	 */
	private String assetsType;
	/**
	 * Raw product type with '#' kept; sent as productType and passed back to the picker under
	 * "productType".
	 */
	private String productTypeStr;
	/**
	 * Raw value from ProjectFinancingPhaseActivity with '#' kept; sent to the server as coworkWay.
	 */
	private String financingPhase;// 合作方式
	/**
	 * Taken from the launching intent; sent as liuliangId and forwarded when navigating back. It
	 * is null if the extra is absent.
	 */
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_asset_apply);
		initView();
	}

	/**
	 * Starts VerifyUserDetailActivity with friendId rather than calling finish, so this screen is
	 * not finished here.
	 */
	private void back() {
		Intent intent = new Intent(AddAssetActivity.this,
				VerifyUserDetailActivity.class);
		intent.putExtra("friendId", friendId);
		startActivity(intent);
	}

	/**
	 * Replaces the default back behaviour so the system back key also goes through back().
	 */
	public void onBackPressed() {
		back();
	}

	/**
	 * initView
	 */
	private void initView() {

		back = (LinearLayout) findViewById(R.id.add_asset_back_ll);
		// Read during setup so back() and applyCowork can use it later.
		friendId = getIntent().getStringExtra("friendId");
		assetTypeRl = (RelativeLayout) findViewById(R.id.asset_type_rl);
		productTypeRl = (RelativeLayout) findViewById(R.id.product_type_rl);
		marketBudgetRl = (RelativeLayout) findViewById(R.id.market_budget_rl);
		promoteCycleRl = (RelativeLayout) findViewById(R.id.promot_cycle_rl);
		expectResultRl = (RelativeLayout) findViewById(R.id.expect_result_rl);
		coworkWayRl = (RelativeLayout) findViewById(R.id.coworkway_rl);
		platFormeNameRl = (RelativeLayout) findViewById(R.id.plarform_name_rl);
		platWebsiteRl = (RelativeLayout) findViewById(R.id.platform_website_rl);

		assetTypeTv = (TextView) findViewById(R.id.asset_type_tv);
		productTypeTv = (TextView) findViewById(R.id.product_type_tv);
		marketBudgetTv = (TextView) findViewById(R.id.market_budget_tv);
		promoteCycleTv = (TextView) findViewById(R.id.promot_cycle_tv);
		expectResultTv = (TextView) findViewById(R.id.expect_result_tv);
		coworkWayTv = (TextView) findViewById(R.id.coworkway_tv);
		platFormeNameTv = (TextView) findViewById(R.id.plarform_name_tv);
		platWebsiteTv = (TextView) findViewById(R.id.platform_website_tv);
		// Each row gets its own listener instance, and all of them dispatch on the clicked view's
		// id.
		back.setOnClickListener(new AddAssetLiener());
		assetTypeRl.setOnClickListener(new AddAssetLiener());
		productTypeRl.setOnClickListener(new AddAssetLiener());
		marketBudgetRl.setOnClickListener(new AddAssetLiener());
		promoteCycleRl.setOnClickListener(new AddAssetLiener());
		expectResultRl.setOnClickListener(new AddAssetLiener());
		coworkWayRl.setOnClickListener(new AddAssetLiener());
		platFormeNameRl.setOnClickListener(new AddAssetLiener());
		platWebsiteRl.setOnClickListener(new AddAssetLiener());

	}

	// 提交资产信息
	public void submitData(View v) {
		// Checks run in this order and only the first empty field is reported. For example, with
		// both asset type and budget empty, only the asset type message shows. Checks read the
		// displayed text, not the raw fields.
		if (TextUtils.isEmpty(assetTypeTv.getText())) {
			ToastUtil.showShort(mContext, "请选择资产类型");
		} else if (TextUtils.isEmpty(productTypeTv.getText())) {
			ToastUtil.showShort(mContext, "请选择产品类型");
		} else if (TextUtils.isEmpty(marketBudgetTv.getText())) {
			ToastUtil.showShort(mContext, "请填写市场预算");
		} else if (TextUtils.isEmpty(promoteCycleTv.getText())) {
			ToastUtil.showShort(mContext, "请选择推广周期");
		} else if (TextUtils.isEmpty(expectResultTv.getText())) {
			ToastUtil.showShort(mContext, "请填写期望结果");
		} else if (TextUtils.isEmpty(coworkWayTv.getText())) {
			ToastUtil.showShort(mContext, "请填写合作方式");
		} else if (TextUtils.isEmpty(platFormeNameTv.getText())) {
			ToastUtil.showShort(mContext, "请填平台名称");
		} else if (TextUtils.isEmpty(platWebsiteTv.getText())) {
			ToastUtil.showShort(mContext, "请填平台网址");
		} else {
			applyCowork();
		}

	}

	class AddAssetLiener implements View.OnClickListener {
		private String productType;

		public void onClick(View v) {
			// Each case passes the row's current value and a request code from 20 to 27. The four
			// AssetInfoInputActivity launches also pass that code as "requestFrom", so one input
			// screen serves budget (22), expected result (24), platform name (26) and website
			// (27).
			switch (v.getId()) {
			case R.id.add_asset_back_ll:
				back();
				break;
			case R.id.asset_type_rl:
				Intent inputAssetType = new Intent(AddAssetActivity.this,
						AssetAssetypeActivity.class);
				inputAssetType.putExtra("channelInfo", assetsType);
				// Code 20 is matched in onActivityResult against both requestCode and resultCode.
				startActivityForResult(inputAssetType, 20);
				break;
			case R.id.product_type_rl:
				Intent inputProductType = new Intent(AddAssetActivity.this,
						AssetProducttypeActivity.class);
				inputProductType.putExtra("productType", productTypeStr);
				startActivityForResult(inputProductType, 21);
				break;
			case R.id.market_budget_rl:
				Intent inputMarketBudget = new Intent(AddAssetActivity.this,
						AssetInfoInputActivity.class);
				inputMarketBudget.putExtra("inputedData",
						marketBudgetTv.getText().toString());
				inputMarketBudget.putExtra("requestFrom", 22);
				startActivityForResult(inputMarketBudget, 22);
				break;
			case R.id.promot_cycle_rl:
				Intent inputPromoteCycle = new Intent(AddAssetActivity.this,
						AssetPromoteCycleActivity.class);
				inputPromoteCycle.putExtra("inputedData",
						promoteCycleTv.getText().toString());
				startActivityForResult(inputPromoteCycle, 23);
				break;
			case R.id.expect_result_rl:
				Intent inputExpectResult = new Intent(AddAssetActivity.this,
						AssetInfoInputActivity.class);
				inputExpectResult.putExtra("inputedData",
						expectResultTv.getText().toString());
				inputExpectResult.putExtra("requestFrom", 24);
				startActivityForResult(inputExpectResult, 24);
				break;
			case R.id.coworkway_rl:
				Intent inputCoWorkWay = new Intent(AddAssetActivity.this,
						ProjectFinancingPhaseActivity.class);
				inputCoWorkWay.putExtra("coworkWay", coworkWayTv.getText()
						.toString());
				inputCoWorkWay.putExtra("requestFrom", 25);
				startActivityForResult(inputCoWorkWay, 25);
				break;
			case R.id.plarform_name_rl:
				Intent inputPlatFormName = new Intent(AddAssetActivity.this,
						AssetInfoInputActivity.class);
				inputPlatFormName.putExtra("inputedData", platFormeNameTv
						.getText().toString());
				inputPlatFormName.putExtra("requestFrom", 26);
				startActivityForResult(inputPlatFormName, 26);
				break;
			case R.id.platform_website_rl:
				Intent inputPlatWebsite = new Intent(AddAssetActivity.this,
						AssetInfoInputActivity.class);
				inputPlatWebsite.putExtra("inputedData", platWebsiteTv
						.getText().toString());
				inputPlatWebsite.putExtra("requestFrom", 27);
				startActivityForResult(inputPlatWebsite, 27);
				break;
			}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent inputData) {
		super.onActivityResult(requestCode, resultCode, inputData);
		// Only this branch checks requestCode. Every later branch matches on resultCode alone, so
		// each child must return its field's code as the result code, for example 22 for the
		// budget.
		if (requestCode == 20 && resultCode == 20) {
			String inpustr = inputData.getStringExtra("inputData");
			// The raw string is saved before replacement, so "A#B" is stored as "A#B" but
			// displayed as "A B".
			assetsType = inpustr;
			if (inpustr != null)
				inpustr = inpustr.replaceAll("#", " ");
			assetTypeTv.setText(inpustr);
		}
		if (resultCode == 21) {
			String inpustr = inputData.getStringExtra("inputData");
			// Stored raw before the '#' to space replacement used for display.
			productTypeStr = inpustr;
			if (inpustr != null)
				inpustr = inpustr.replaceAll("#", " ");
			productTypeTv.setText(inpustr);
		}
		if (resultCode == 22) {
			String inpustr = inputData.getStringExtra("inputData");
			marketBudgetTv.setText(inpustr);
		}
		if (resultCode == 23) {
			// The promote cycle screen returns its value under "assetPromoteCycle", not
			// "inputData".
			String inpustr = inputData.getStringExtra("assetPromoteCycle");
			promoteCycleTv.setText(inpustr);
		}
		if (resultCode == 24) {
			String inpustr = inputData.getStringExtra("inputData");
			expectResultTv.setText(inpustr);
		}
		if (resultCode == 25) {
			// The cowork screen returns its value under "financingPhase"; the raw value is kept
			// and the display gets spaces for '#'.
			String inpustr = inputData.getStringExtra("financingPhase");
			financingPhase = inpustr;
			if (inpustr != null) {
				inpustr = inpustr.replaceAll("#", " ");

			}
			coworkWayTv.setText(inpustr);
		}
		if (resultCode == 26) {
			String inpustr = inputData.getStringExtra("inputData");
			platFormeNameTv.setText(inpustr);
		}
		if (resultCode == 27) {
			String inpustr = inputData.getStringExtra("inputData");
			platWebsiteTv.setText(inpustr);
		}

	}

	private void applyCowork() {
		// Looks up again the same views that initView already bound.
		assetTypeTv = (TextView) findViewById(R.id.asset_type_tv);
		productTypeTv = (TextView) findViewById(R.id.product_type_tv);
		marketBudgetTv = (TextView) findViewById(R.id.market_budget_tv);
		promoteCycleTv = (TextView) findViewById(R.id.promot_cycle_tv);
		expectResultTv = (TextView) findViewById(R.id.expect_result_tv);
		coworkWayTv = (TextView) findViewById(R.id.coworkway_tv);
		platFormeNameTv = (TextView) findViewById(R.id.plarform_name_tv);
		platWebsiteTv = (TextView) findViewById(R.id.platform_website_tv);

		// Asset type, product type and coworkWay come from the raw '#'-separated fields. The other
		// values come from the displayed text.
		RequestParams mMap = new RequestParams();
		mMap.put("liuliangId", friendId);
		mMap.put("submitterId", userId);
		mMap.put("assetType", assetsType);
		mMap.put("promoteCycle", promoteCycleTv.getText().toString());
		mMap.put("productType", productTypeStr);
		mMap.put("marketBudget", marketBudgetTv.getText().toString());
		mMap.put("expectResult", expectResultTv.getText().toString());
		mMap.put("coworkWay", financingPhase);
		mMap.put("unitName", platFormeNameTv.getText().toString());
		mMap.put("website", platWebsiteTv.getText().toString());
		Log.e("------------------------------>", assetsType);
		Log.e("------------------------------>", productTypeStr);
		Log.e("------------------------------>", financingPhase);

		// When offline, nothing is sent and only a toast is shown.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.APPLY_LIULIANG_COWORK, mMap,
					new AsyncHttpResponseHandler() {
						// The loading overlay is looked up when the handler is created. onStart
						// shows it and starts the frame animation, which requires the image's
						// background to be an AnimationDrawable for the cast to succeed. onFailure
						// and onSuccess hide the overlay again.
						final View loadingVew = findViewById(R.id.ll_loading_staus);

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
								byte[] responseBody) {
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							loadingVew.setVisibility(View.GONE);
							fireImg.setVisibility(View.GONE);
							// The response bytes are decoded with the platform default charset.
							String json = new String(responseBody);
							try {
								JSONObject jsonObj = new JSONObject(json);
								// getString throws JSONException if returnedResult is missing; the
								// catch below logs it and leaves the form as it was.
								String data = jsonObj.getString("returnedResult");
								Log.d(TAG, "data =>>>" + data);
								// NO_DATA does nothing, ALREDY_EXISTED shows a dialog, and SUCCESS
								// shows a toast and calls clear(). Any other value is ignored.
								if (!data.equals(Constant.NO_DATA)) {
									if (data.equals(Constant.ALREDY_EXISTED)) {
										final Dialog dialog = new Dialog(
												AddAssetActivity.this,
												R.style.load_dialog);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										View view = View
												.inflate(AddAssetActivity.this,
														R.layout.add_assect_dialog,
														null);
										// The same LayoutParams object dims this activity's window
										// to alpha 0.7 while the dialog shows, and the dismiss
										// listener sets it back to 1.0.
										final WindowManager.LayoutParams attributes = getWindow()
												.getAttributes();
										dialog.setContentView(view);
										dialog.show();
										attributes.alpha = 0.7f;
										getWindow().setAttributes(attributes);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

											public void onDismiss(
													DialogInterface dialogInterface) {
												attributes.alpha = 1.0f;
												dialogInterface.dismiss();
												getWindow().setAttributes(
														attributes);
											}
										});

									} else if (data.equals(Constant.SUCCESS)) {
										ToastUtil.show(mContext, "提交成功");
										clear();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}

	}

	private void clear() {
	}

}
