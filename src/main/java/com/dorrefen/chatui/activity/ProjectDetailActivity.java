/*
 * Loads one project by "projectId" and fills the text views. projectInfo stays null until a usable
 * reply arrives, and until then the website and team rows do nothing. requestFrom is passed on to
 * both screens opened from here, so the chain can still return to the list that started it.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.applib.utils.StringUtils;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A project's details, loaded by the "projectId" extra. The website row opens WebsiteActivity and
 * finishes, as that screen reopens this one with "projectId" and "requestFrom"; the team row
 * opens TeamMeberInfoActivity over this one, which that screen's back only finishes. Back returns
 * to the list that opened it: MyselfProjectActivity for "myselfProjectActivity", else
 * ProjectsActivity.
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ProjectDetailActivity";
	private String projectId, requestFrom;
	/**
	 * Null until the detail reply has been parsed.
	 */
	private ProjectInfo projectInfo;
	private TextView title, intro, region, desc, website, team, phase, amount, finacingIntro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_project_detail);
		projectId = getIntent().getStringExtra("projectId");
		requestFrom = getIntent().getStringExtra("requestFrom");

		title = (TextView) findViewById(R.id.project_detail_title_tv);
		intro = (TextView) findViewById(R.id.project_detail_intro_tv);
		region = (TextView) findViewById(R.id.project_detail_region_tv);
		desc = (TextView) findViewById(R.id.project_detail_desc_tv);
		website = (TextView) findViewById(R.id.project_detail_website_tv);
		team = (TextView) findViewById(R.id.project_detail_team_tv);
		phase = (TextView) findViewById(R.id.project_detail_phase_tv);
		amount = (TextView) findViewById(R.id.project_detail_amount_tv);
		finacingIntro = (TextView) findViewById(R.id.project_detail_finacing_intro_tv);
		findViewById(R.id.project_detail_back_ll).setOnClickListener(this);
		findViewById(R.id.project_detail_website_rl).setOnClickListener(this);
		findViewById(R.id.project_detail_team_rl).setOnClickListener(this);
		getProjectDetails();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// A null or any other requestFrom goes to ProjectsActivity; back always starts the list
		// anew and then finishes.
		Intent intent = new Intent(this, "myselfProjectActivity".equals(requestFrom)
				? MyselfProjectActivity.class : ProjectsActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_detail_back_ll:
			back();
			break;
		case R.id.project_detail_website_rl:
			// Nothing to open until the project has arrived.
			if (projectInfo != null) {
				Intent intent = new Intent(this, WebsiteActivity.class);
				intent.putExtra("projectWebsite", projectInfo.getWebSite());
				intent.putExtra("projectId", projectId);
				intent.putExtra("requestFrom", requestFrom);
				startActivity(intent);
				// This screen finishes because WebsiteActivity reopens it with the passed extras.
				finish();
			}
			break;
		case R.id.project_detail_team_rl:
			if (projectInfo != null) {
				Intent intent = new Intent(this, TeamMeberInfoActivity.class);
				intent.putExtra("teamInfo", projectInfo.getProjectMember());
				intent.putExtra("projectId", projectId);
				intent.putExtra("requestFrom", requestFrom);
				// No finish here, so this screen stays below the team screen.
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void getProjectDetails() {
		// Offline, the fields stay empty and projectInfo stays null, so both rows stay inert.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams mMap = new RequestParams();
		mMap.put("projectId", projectId);
		HttpUtils.post(NetworkManager.GET_PROJECT_DETAILS, mMap, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as UTF-8 explicitly rather than with the platform
					// default charset.
					JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
					String data = obj.getString("returnedResult");
					Log.d(TAG, "data =>>>" + data);
					if (data.equals(Constant.NO_DATA)) {
						Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
						return;
					}
					projectInfo = JSONUtils.fromJson(data, ProjectInfo.class);
					// A null from fromJson leaves the fields empty and the rows inert.
					if (projectInfo != null) {
						title.setText(projectInfo.getProjectTitle());
						intro.setText(projectInfo.getProjectIntroduce());
						region.setText(codes(projectInfo.getProjectDomain()));
						desc.setText(projectInfo.getProjectDesc());
						website.setText(projectInfo.getWebSite());
						team.setText(StringUtils.getCount(projectInfo.getProjectMember()) + "人");
						phase.setText(codes(projectInfo.getFinacingPhase()));
						amount.setText(projectInfo.getFinacingCount());
						finacingIntro.setText(projectInfo.getFinacingIntroduce());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** A "A#B#" run of picked codes, shown as "A B". */
	private static String codes(String run) {
		// A null code run stays null, which a TextView shows as empty; "A#" becomes "A".
		return run == null ? null : run.replace("#", " ").trim();
	}
}
