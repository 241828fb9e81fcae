/*
 * Collects a project's region, title, introduction, website and description, and on submit posts
 * them to the server's create-project endpoint. A returned project then opens the team step with
 * that project attached. The form survives trips to other screens. The region picker is sent the
 * typed text and any held project under the same extra keys initPage reads back. The team step
 * sends back only the project, and the fields are refilled from it. When a project is already
 * held, its id goes with the post, and back leaves for the project list.
 */
package com.dorrefen.chatui.activity;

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
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProjectAddFirstActivity
 * 项目信息提交，用户填写项目的名称、简介、地区等信息。
 */
public class ProjectAddFirstActivity extends BaseActivity{
	/**
	 * Step one of adding a project; its submit creates
	 * the project on the server before the next step opens.
	 */
	private static final String TAG = "ProjectAddFirstActivity";
	/**
	 * Used as the toast context inside the response handler, where this would refer to the handler
	 * instead of the activity.
	 */
	private Context mContext;
	private EditText projectRegionEt, projectTitleEt, projectIntroduceEt, projectWebsiteEt, projectDescEt;
	private LinearLayout goback;
	private RelativeLayout projectRegionRL;
	private TextView submit;
	/**
	 * Values read from the intent extras in initPage; they are used only to refill the form.
	 */
	private String selectedRegion, projectTitle, prijectIntro,prijectWebsite,prijectDesc;
    private NetworkManager mNetworkManager;
    private String userId;
    /**
     * Non-null once the project exists on the server; it is carried through every screen change so
     * that a later submit still sends its id.
     */
    private ProjectInfo projectInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedRegion = null;
		mContext = this;
		mNetworkManager = new NetworkManager(this);
		// Read once here and forwarded by back() to the project list.
		userId = preference.getLoginedUserId();
		initPage();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Starts the project list afresh and then finishes. Step two reaches this screen by starting a
	 * new copy and finishing itself, so no earlier copy of the form is left to return to.
	 */
	private void back() {
		Intent i = new Intent(this,ProjectsActivity.class);
		i.putExtra("userId", userId);
		startActivity(i);
		finish();
	}

	private void initPage() {
		// Must come before setContentView, since Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_project_first);
		
		goback = (LinearLayout) findViewById(R.id.add_project_first_back_ll);
		submit = (TextView) findViewById(R.id.add_project_first_submit);
		projectRegionEt = (EditText) findViewById(R.id.add_project_region_et);
		projectTitleEt = (EditText) findViewById(R.id.add_project_name_et);
		projectIntroduceEt = (EditText) findViewById(R.id.add_project_intro_et);
		projectWebsiteEt = (EditText) findViewById(R.id.add_project_website_et);
		projectDescEt = (EditText) findViewById(R.id.add_project_description_et);
		projectRegionRL = (RelativeLayout) findViewById(R.id.add_project_region_rl);
		
		Intent intent = getIntent();
		// Absent on a first open and on a return from step two, because step two's intent carries
		// only the project; the check below relies on that.
		selectedRegion = intent.getStringExtra("projectRegion");
		
		projectTitle = intent.getStringExtra("projectTitle");
		prijectIntro = intent.getStringExtra("prijectIntro");
		prijectWebsite = intent.getStringExtra("prijectWebsite");
		prijectDesc = intent.getStringExtra("prijectDesc");
		// Back from step two: the project already created refills the form, and is rewritten
		// rather than made again on submit. Back from the region picker the form's own extras
		// refill it, and the project still goes along.
		projectInfo = (ProjectInfo) intent.getSerializableExtra("projectInfo");
		if (projectInfo != null && selectedRegion == null) {
			selectedRegion = projectInfo.getProjectDomain();
			projectTitle = projectInfo.getProjectTitle();
			prijectIntro = projectInfo.getProjectIntroduce();
			prijectWebsite = projectInfo.getWebSite();
			prijectDesc = projectInfo.getProjectDesc();
		}
		
		// setText(null) shows an empty field, so a first open with no extras gives a blank form.
		projectTitleEt.setText(projectTitle);
		projectIntroduceEt.setText(prijectIntro);
		projectWebsiteEt.setText(prijectWebsite);
		projectDescEt.setText(prijectDesc);
		
		projectRegionEt.setText(selectedRegion);
		// Each view gets its own listener instance, and the switch on the view id picks the
		// action.
		goback.setOnClickListener(new ProjectsLisenter());
		projectRegionRL.setOnClickListener(new ProjectsLisenter());
		submit.setOnClickListener(new ProjectsLisenter());
	}
	
	class ProjectsLisenter implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_project_first_back_ll:
				back();
				break;
			case R.id.add_project_region_rl:
				// The typed text is read now and sent as extras because this activity finishes,
				// and its views go with it.
				String title = projectTitleEt.getText().toString();
				String intro = projectIntroduceEt.getText().toString();
				String website = projectWebsiteEt.getText().toString();
				String desc = projectDescEt.getText().toString();
				Intent intent = new Intent(ProjectAddFirstActivity.this,ProjectRegionActivity.class);
				intent.putExtra("projectTitle", title);
				intent.putExtra("prijectIntro", intro);
				intent.putExtra("prijectWebsite", website);
				intent.putExtra("prijectDesc", desc);
				// May be null; passing it along keeps the project id for a later submit.
				intent.putExtra("projectInfo", projectInfo);
				startActivity(intent);
				finish();
				break;
			case R.id.add_project_first_submit: //提交数据
				createProject();
			default:
				break;
			}
		}
	}
	
	/**
	 * Reads the five fields, adds projectId when a project is held, then posts. With no network it
	 * only shows a toast and sends nothing. Empty fields are sent as empty strings, since nothing
	 * here checks them.
	 */
	private void createProject() {
		String name = projectTitleEt.getText().toString();
		String intro = projectIntroduceEt.getText().toString();
		String webSite = projectWebsiteEt.getText().toString();
		String region = projectRegionEt.getText().toString();
		String desc = projectDescEt.getText().toString();
		
		// Keys must keep the spellings the server reads, e.g. "prijectIntro".
		RequestParams mMap = new RequestParams();
		mMap.put("userId", preference.getLoginedUserId());
		mMap.put("projectTitle", name);
		mMap.put("prijectIntro",intro);
		mMap.put("prijectWebsite",webSite);
		mMap.put("prijectRegion",region);
		mMap.put("prijectDesc",desc);
		if (projectInfo != null) {
			// The numeric id is sent as its decimal string.
			mMap.put("projectId", String.valueOf(projectInfo.getProjectId()));
		}
		
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		} else {
			HttpUtils.post(NetworkManager.CREATE_PROJECT,mMap, 
					new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decoded with the platform default charset.
					String result = new String(responseBody);
					try {
						JSONObject obj = new JSONObject(result);
						String data = obj.getString("returnedResult");
						Log.d(TAG,"data =>>>" + data);
						// The server's no-data marker means the create failed; any other value is
						// parsed as the project's JSON.
						if (data.equals(Constant.NO_DATA) ) {
							Toast.makeText(mContext, "创建失败！ ", Toast.LENGTH_SHORT).show();
						} else {
							// The server's returned project is held in a local that hides the
							// field, and it is what step two receives; the field itself is not
							// changed.
							ProjectInfo projectInfo = JSONUtils.fromJson(data, ProjectInfo.class);
							if (projectInfo != null) {
								Toast.makeText(mContext, "创成功！ ", Toast.LENGTH_SHORT).show();
								Bundle bundle = new Bundle();
								bundle.putSerializable("projectInfo",projectInfo);
								Intent intent = new Intent(ProjectAddFirstActivity.this,ProjectAddSecondActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
								// This form finishes, so step two's back must rebuild it from the
								// project.
								finish();
							} else {
								Toast.makeText(mContext, "创建失败！ ", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only printed to the log; the user sees no message.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
	
}
