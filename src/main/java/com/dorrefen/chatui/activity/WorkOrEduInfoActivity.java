/*
 * Displays a list of education or work entries handed over in the launch intent as an ArrayList
 * under "workOrEduInfo", or an empty-content layout when that list is absent or empty. The title
 * switches to the work-info string only when infoType equals Constant.WORK_INFO. Leaving by the
 * back key or the back row starts a detail screen chosen by requestFrom, passes along the context
 * extras received at launch, and finishes. getWorkOrEduInfo posts eduType and userId and, on a
 * reply other than NO_DATA, parses returnedResult into eduinfos.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.EduWorkInfoAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrEduInfoActivity extends BaseActivity {
	private TextView title;
	private LinearLayout goback;
	private LinearLayout content;
	/**
	 * Compared only against Constant.WORK_INFO; any other value, or null, keeps the title from the
	 * layout.
	 */
	private String infoType = null;
	private LayoutInflater inflater;
	private ListView eduListView;
	private EduWorkInfoAdapter adapter;
	private static final String TAG = "WorkOrEduInfoActivity";
	/**
	 * Cast from the Serializable extra, so the sender must put an ArrayList of EduWorkInfo or the
	 * cast throws ClassCastException.
	 */
	List<EduWorkInfo> eduinfos;
	private String projectId;
	/**
	 * requestFrom, teamInfo, friendId and postId come from the launch intent and are written back
	 * unchanged by back(), so the previous screen can be rebuilt with the same context.
	 */
	private String requestFrom;
	private String teamInfo;
	private String friendId;
	private String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edu_work);
		requestFrom = getIntent().getStringExtra("requestFrom");
		teamInfo = getIntent().getStringExtra("teamInfo");
		inflater = LayoutInflater.from(this);
		title = (TextView) findViewById(R.id.title);
		goback = (LinearLayout) findViewById(R.id.edu_detai_back_ll);
		content = (LinearLayout) findViewById(R.id.edu_detail_content_ll);

		goback.setOnClickListener(new WorkOrEduInfoLisenter());
		eduinfos = (ArrayList<EduWorkInfo>) getIntent().getSerializableExtra(
				"workOrEduInfo");
		infoType = getIntent().getStringExtra("infoType");
		friendId = getIntent().getStringExtra("friendId");
		postId = getIntent().getStringExtra("postId");
		if (infoType != null && infoType.equals(Constant.WORK_INFO)) {
			title.setText(getResources().getString(R.string.work_info));
		}

		// The container is cleared before each addView, so it holds exactly one child: either the
		// list layout or the empty layout.
		if (eduinfos != null && eduinfos.size() > 0) {
			View view = inflater.inflate(R.layout.include_edu_work, null);
			content.removeAllViews();
			content.addView(view);
			eduListView = (ListView) view
					.findViewById(R.id.edu_work_info_lv);
			adapter = new EduWorkInfoAdapter(mContext, 1, eduinfos);
			eduListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			View view = inflater.inflate(R.layout.fragment_content_empty, null);
			content.removeAllViews();
			content.addView(view);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	class WorkOrEduInfoLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edu_detai_back_ll:
				back();
				break;
			}
		}
	}
	
	private void back() {
		// Default target. It is replaced only when requestFrom is non-null, and then only
		// "userInfoDetail" changes the class.
		Intent intent = new Intent(this, UserDetailActivity.class);
		// "userInfoDetail" leads to UserInfoDetailActivity; any other value, or none, leads to
		// UserDetailActivity.
		if (requestFrom != null) {
			if (requestFrom.equals("userInfoDetail")) {
				intent = new Intent(this, UserInfoDetailActivity.class);
			} else {
				intent = new Intent(this, UserDetailActivity.class);
			}
			intent.putExtra("requestFrom", requestFrom);
		}
		// All five extras are put even when null, so the receiver sees the same keys in every
		// case.
		intent.putExtra("projectId", projectId);
		intent.putExtra("requestFrom", requestFrom);
		intent.putExtra("teamInfo", teamInfo);
		intent.putExtra("friendId", friendId);
		intent.putExtra("postId", postId);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The parameter shadows the infoType field. A NO_DATA reply leaves eduinfos untouched, and any
	 * other reply replaces the list object held in the field.
	 */
	private void getWorkOrEduInfo(String infoType) {
		RequestParams mMap = new RequestParams();
		mMap.put("eduType", infoType);
		mMap.put("userId", userId);
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			HttpUtils.post(NetworkManager.GET_EDU_WORK, mMap, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String json = new String(responseBody);
					try {
						JSONObject jsonObj = new JSONObject(json);
						String data = jsonObj.getString("returnedResult");
						Log.d(TAG, "data =>>>" + data);
						if (data.equals(Constant.NO_DATA)) {
						} else {
							// The anonymous TypeToken subclass keeps the generic type
							// List<EduWorkInfo> available at runtime, so the parser is told to
							// build EduWorkInfo elements.
							Type listType = new TypeToken<List<EduWorkInfo>>() {
							}.getType();
							eduinfos = JSONUtils.fromJson(data.toString(),
									listType);
						}
					} catch (JSONException e) {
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
