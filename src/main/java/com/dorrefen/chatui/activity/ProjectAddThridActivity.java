/*
 * Last step of adding a project: the user sets the financing phase, amount and description. Submit
 * writes them into the project passed from step two and posts the whole project as JSON to the
 * server's update endpoint. The phase sent is the one received in the financingPhase extra, not
 * the text of its edit box. Tapping the phase row opens the phase picker with the project and
 * finishes this screen. On any reply other than "failed" the project list opens, and back returns
 * the project to step two.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JsonUtil;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProjectAddThridActivity
 * 项目信息提交,最终项目数据发送到后端
 */
public class ProjectAddThridActivity extends Activity{
	private static final String TAG = "ProjectAddFirstActivity";
	private Context mContext;
	private EditText financialPhaseEditt, financialAmount, financialDesc;
	private LinearLayout goback;
	private TextView submitData;
    private String userId;
	private String selectedFinacialPhase;
	private NetworkManager mNetworkManager;
	private RelativeLayout finacialPhase;
	private ProjectInfo projectInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedFinacialPhase = null;
		mContext = this;
		mNetworkManager = new NetworkManager(this);
		initPage();
	}
	
	/**
	 * Hands the project back so step two can rebuild around it; the financing values typed here
	 * are not written into it on this path.
	 */
	private void back() {
		Intent intent = new Intent(this,ProjectAddSecondActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("projectInfo",projectInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	private void initPage() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_project_third);
		
		goback = (LinearLayout) findViewById(R.id.add_project_third_back_ll);
		
		financialPhaseEditt = (EditText) findViewById(R.id.add_project_third_finacial_phase_et);
		submitData = (TextView) findViewById(R.id.add_project_third_submit);
		financialAmount = (EditText) findViewById(R.id.add_project_finacing_amount_et);
		financialDesc = (EditText) findViewById(R.id.add_project_third_description_et);
		
		Intent intent = getIntent();
		// Null when the extra is absent, as when step two opens this screen with only the project.
		// This value, not later edits of the box, is what submit sends.
		selectedFinacialPhase = intent.getStringExtra("financingPhase");
		financialPhaseEditt.setText(selectedFinacialPhase);
		
		finacialPhase = (RelativeLayout) findViewById(R.id.add_project_third_finacial_phase);
		finacialPhase.setOnClickListener(new ProjectsThirdLisenter());//实例化监听器
		submitData.setOnClickListener(new ProjectsThirdLisenter());//实例化监听器
		goback.setOnClickListener(new ProjectsThirdLisenter());//实例化监听器
		
		// updateProjectInfo writes into this object, so it must arrive in the intent.
		projectInfo = (ProjectInfo) intent.getSerializableExtra("projectInfo");
		Log.d(TAG,"Project info is ->> " + projectInfo);
		
	}
	
	class ProjectsThirdLisenter implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_project_third_back_ll:
				back();
				break;
			case R.id.add_project_third_finacial_phase:
				// Only the project goes to the picker; the amount and description typed so far are
				// not carried over, and this screen finishes.
				Intent intent = new Intent(ProjectAddThridActivity.this, ProjectFinancingPhaseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("projectInfo",projectInfo);
		        intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case R.id.add_project_third_submit:
				updateProjectInfo();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The financing values are set on the project before the network check. An offline tap
	 * therefore still changes the project, and a later tap sends the latest values. The whole
	 * project, including step two's member string, is sent as one JSON parameter.
	 */
	private void updateProjectInfo() {
		String amount = financialAmount.getText().toString();
		String desc = financialDesc.getText().toString();
		projectInfo.setFinacingCount(amount);
		projectInfo.setFinacingIntroduce(desc);
		projectInfo.setFinacingPhase(selectedFinacialPhase);
		
		RequestParams mMap = new RequestParams();
		mMap.put("projectInfo",JsonUtil.toJson(projectInfo));
		
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		} else {
			HttpUtils.post(NetworkManager.UPDATE_PROJECT,mMap,
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// Decoded with the platform default charset.
					String result = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(result);
						String data = obj.getString("returnedResult");
						Log.d(TAG,"data =>>>" + data);
						// Only the exact result "failed" counts as a failure; any other
						// returnedResult is treated as success.
						if (data.equals("failed")) {
							Toast.makeText(mContext, "创建失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ProjectAddThridActivity.this, ProjectsActivity.class);
							// This screen is not finished after the list opens.
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply also shows the failure toast, as does a transport
						// failure below.
						Toast.makeText(mContext, "创建失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "创建失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
