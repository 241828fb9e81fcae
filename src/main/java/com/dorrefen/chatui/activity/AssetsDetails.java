/*
 * Shows one submitted asset request, fetched by its id, and lets the viewer open the submitter's
 * profile. onCreate reads the intent extras before initView, because initView uses the tag and the
 * submitter id to decide whether the confirm button shows. initData then posts "assetId" and fills
 * the text views and friendId from the reply. back routes through LiuLiangActivity when the screen
 * was opened with the "MySelf" tag.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.AssetApply;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JsonUtil;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsDetails extends BaseActivity implements View.OnClickListener{
	private LinearLayout activity_assets_back_ll;
	private TextView tv_platform_web,tv_budget,tv_introduction;
	private TextView tv_platform_name;
	private Button btn_confirm;
	private String assAppId,submiterId;
	/**
	 * Filled only when the details reply arrives; until then it is null.
	 */
	private Integer friendId;
	private String toLiuliangfang;
	private String requestTag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_details);
		Intent intent = getIntent();
		assAppId = intent.getStringExtra("assAppId");
		submiterId = intent.getStringExtra("submiterId");
		toLiuliangfang=intent.getStringExtra("toLiuliangfang");
		requestTag = intent.getStringExtra("tag");
		initView();
		initData();
	}
	
	
	private void initData() {
		final RequestParams params = new RequestParams();
		params.put("assetId", assAppId);
		HttpUtils.post(NetworkManager.Activity_GET_APPLYASSET_DETAILS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] returnedData) {
				// Decodes the body with the default charset; parse failures are printed and leave
				// the views unchanged.
				String json=new String(returnedData);
				try {
					JSONObject obj=new JSONObject(json);
					String data=obj.getString("returnedResult");
					if(!data.equals(Constant.NO_DATA)){
						// "returnedResult" holds the asset as JSON text, which is mapped onto
						// AssetApply.
						AssetApply assetApply=JsonUtil.fromJson(data, AssetApply.class);
						if(assetApply!=null){
							//享用流量平台的id
							friendId=assetApply.getSubmiterId();
							tv_platform_name.setText(assetApply.getAssAppComName());
							// Shows the budget with a unit suffix appended, so 5 becomes "5万元".
							tv_budget.setText(assetApply.getAssAppBudget()+"万元");
							tv_platform_web.setText(assetApply.getWebsite());
							tv_introduction.setText(assetApply.getAssAppSupIntro());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure the views keep their layout defaults.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}


	private void initView() {
		activity_assets_back_ll=(LinearLayout) findViewById(R.id.activity_assets_back_ll);
		tv_budget=(TextView) findViewById(R.id.tv_budget);
		tv_introduction=(TextView) findViewById(R.id.tv_introduction);
		tv_platform_name=(TextView) findViewById(R.id.tv_platform_name);
		tv_platform_web=(TextView) findViewById(R.id.tv_platform_web);
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		
		activity_assets_back_ll.setOnClickListener(this);
		// userId comes from BaseActivity and is null when nobody is logged in; String.valueOf then
		// yields "null", which only matches a submiterId of "null". A match, or the "MySelf" tag,
		// hides the button for the viewer's own request.
		if(("MySelf".equals(requestTag))||String.valueOf(userId).equals(submiterId)){
			//是自己的隐藏
			btn_confirm.setVisibility(View.GONE);
		}
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到明细页
				Intent activityIntent = new Intent(getApplicationContext(), UserDetailActivity.class);
				// If the details have not loaded yet, this sends the text "null".
				activityIntent.putExtra("friendId",String.valueOf(friendId));
				activityIntent.putExtra("requestFrom",Constant.HOME);
				startActivity(activityIntent);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_assets_back_ll:
			back();
			break;

		default:
			break;
		}
	}

	private void back() {
		if("MySelf".equals(requestTag)){
			startActivity(new Intent(AssetsDetails.this,LiuLiangActivity.class));
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		// The default handling finishes the activity first; back then may start LiuLiangActivity
		// and calls finish again.
		super.onBackPressed();
		back();
	}
}
