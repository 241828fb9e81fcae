/*
 * Shows the logged-in user's projects in a pull-to-refresh list and routes taps to other screens.
 * onCreate builds the views, wires the listeners, then runs businessMethod, which posts one
 * request for the project list and fills the list from the JSON reply. A pull gesture runs
 * GetDataTask, which only redraws the adapter that is already there and ends the pull; it does not
 * fetch again. Every way out (back, create project, tapping a project) starts the next activity
 * and finishes this one, and userId is passed along where the next screen needs it.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.BangApplication;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ProjectInfoAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * project list activity
 *
 */
public class ProjectsActivity extends Activity {
	private static final String TAG = "ProjectsActivity";
	private NetworkManager mNetworkManager;
	private LinearLayout goback;
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private TextView createProject;
	private ProjectInfoAdapter projectAdpter;
	private String userId;
	private ListView mListView;
	private List<ProjectInfo> allProjectInfo;
	/**
	 * Each pull builds a new GetDataTask with the widget's current refresh type; AsyncTask
	 * instances can run only once, so one cannot be reused.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
        	
            new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mNetworkManager = new NetworkManager(this);
		userId = BangApplication.getInstance().getLoginedUserId();
		
		// initPage must run before setClickListener and businessMethod, because both use the views
		// that initPage looks up after setContentView.
		initPage();
		
		setClickListener();
		businessMethod();

	}
	/**
	 * Starts MainActivity explicitly, with userId as an extra, and finishes this screen, instead
	 * of relying on the back stack.
	 */
	private void back() {
		Intent intent = new Intent(ProjectsActivity.this, MainActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
		finish();
	}
    @Override  
    public void onBackPressed() {  
         back();
    } 
	private void initPage() {
		// Android only accepts window features that are requested before content is added, so this
		// call must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_projects);

		goback = (LinearLayout) findViewById(R.id.projects_back_ll);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.projects_pullrefresh);
		createProject = (TextView) findViewById(R.id.ac_create_project);
	}

	// 添加事件监听
	private void setClickListener() {
		// One ProjectsLisenter instance per view is harmless, because the class holds no state and
		// chooses what to do from the clicked view's id.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		goback.setOnClickListener(new ProjectsLisenter());
		createProject.setOnClickListener(new ProjectsLisenter());
	}
	

	private String[] mStrings = { "Abbaye de Belloc" };

	private void businessMethod() {
		
		// The item listener goes on the inner ListView that the pull-to-refresh wrapper holds, not
		// on the wrapper itself.
		mListView = mPullRefreshListView.getRefreshableView();
		//设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paretnt, View view,
					int position, long id) {
				// position 是AdapterView中的子view的位置索引。从0开始
				TextView idView = (TextView) view.
						findViewById(R.id.project_item_projectid_tv);
			
				// The project id comes from the text of the tapped row's own view, not from
				// allProjectInfo by position, so it is whatever the adapter wrote into that view.
				Intent intent = new Intent(ProjectsActivity.this,
						ProjectDetailActivity.class);
				intent.putExtra("projectId", idView.getText().toString());
				startActivity(intent);
				finish();
			}
		});
		
		// With no network a toast is shown and no request is made, so the list stays empty until
		// the activity is recreated.
		if (!mNetworkManager.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
		} else {
			// The request is posted with no parameters; the reply is expected to be a JSON object
			// whose "returnedResult" field holds either Constant.NO_DATA or a JSON array of
			// projects.
			HttpUtils.post(NetworkManager.GET_ALL_PROJECT, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg1, Header[] arg2,
								byte[] returnedData) {
							String json = new String(returnedData);
							
							try {
								JSONObject jsonObject = new JSONObject(json); 
					            String data = jsonObject.getString("returnedResult");
					            Log.d(TAG, "data =>>>"+data);
					            if(data.equals(Constant.NO_DATA)) {
									Toast.makeText(mContext , " nodata " , Toast.LENGTH_SHORT).show();
								}else {
									// Gson needs the TypeToken subclass to keep the generic
									// List<ProjectInfo> type at runtime; a malformed body ends in
									// the JSONException branch and leaves the list unchanged.
									allProjectInfo = JSONUtils.
										fromJson(data.toString(),
										new TypeToken<List<ProjectInfo>>(){}.getType());
									projectAdpter = new ProjectInfoAdapter(mContext, 1,
											allProjectInfo);
				
									// The adapter is created only here, so before a successful
									// load projectAdpter stays null and a refresh has nothing to
									// notify.
									mListView.setAdapter(projectAdpter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg1, Header[] arg2,
								byte[] arg3, Throwable arg4) {

						}
					});
		}
		
	}

	/**
	 * Chooses an action from the clicked view's id; creating a project passes userId on to
	 * ProjectAddFirstActivity and closes this screen.
	 */
	class ProjectsLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.projects_back_ll:
				back();
				break;

			case R.id.ac_create_project:
				// 创建项目
				Intent intent = new Intent(ProjectsActivity.this,
						ProjectAddFirstActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}

	}
	/**
	 * pullState stores the refresh type passed in, but the background work and the result do not
	 * depend on it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		int pullState;
		
		public GetDataTask(int pullType) {
			pullState = pullType;
		}
		
        @Override
        protected String[] doInBackground(Void... params) {
        	
        	try {
        		// The one-second sleep runs on the background thread; an interrupt just ends the
        		// wait early.
        		Thread.sleep(1000);
        	} catch (InterruptedException e){
        	}
            // onPostExecute never reads the returned array.
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	
        	// the adapter exists only after the project list has been loaded
        	if (projectAdpter != null) {
        		projectAdpter.notifyDataSetChanged();
        	}
			mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
