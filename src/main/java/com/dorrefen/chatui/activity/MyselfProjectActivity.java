/*
 * Shows the signed-in user's projects in a pull-to-refresh list with two tabs, one for projects
 * the user created and one for projects the user favourited. onCreate wires the title-bar views to
 * a single click listener and then calls businessMethod. businessMethod takes the inner ListView,
 * sets the row click handler, highlights the created tab and loads it. Each tab fetch posts
 * userId, parses the returnedResult string into ProjectInfo objects and replaces the adapter,
 * while the no-data marker empties the list. Tapping a row, creating a project or going back each
 * starts another activity and finishes this one, so the screen is built from scratch each time it
 * is reopened.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ProjectInfoAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我创建的项目/收藏的项目
 */
public class MyselfProjectActivity extends BaseActivity {

    private static final String TAG = "MyselfDetailActivity";
    private LinearLayout content;
    private LayoutInflater inflater;
    private TextView myCreating;
    private TextView myFavoourite;

    private ListView mListView;

    private LinearLayout goback;


    private ListView eduListView;

    /**
     * Holds the most recently parsed list; it is reassigned, not merged, on every successful load
     * of either tab.
     */
    private List<ProjectInfo> allProjectInfo;
    private PullToRefreshListView mPullRefreshListView;
    private ProjectInfoAdapter projectAdpter;
    private TextView createNewProject;
    /**
     * Sent as the requestFrom extra when a project's details are opened.
     */
    private String myselfProjectActivity = "myselfProjectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_project);

        getIntent();

        // Must be looked up before businessMethod runs, because businessMethod takes mListView
        // from it and both fetch methods write to mListView.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activties_pullrefresh);

        //标题栏
        goback = (LinearLayout) findViewById(R.id.my_project_back_ll);
        myCreating = (TextView) findViewById(R.id.act_title_location);
        myFavoourite = (TextView) findViewById(R.id.act_title_time);
        createNewProject = (TextView) findViewById(R.id.my_project_submit);


        //返回上一页面
        goback.setOnClickListener(new MyProjectInfoLisner());
        // One listener class serves all four title-bar views; onClick tells them apart by view id.
        myCreating.setOnClickListener(new MyProjectInfoLisner());
        myFavoourite.setOnClickListener(new MyProjectInfoLisner());
        createNewProject.setOnClickListener(new MyProjectInfoLisner());

        businessMethod();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; repeats from a held key (repeat count above zero)
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyProjectInfoLisner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Favourite tab: its title gets the pressed colour and the created title turns
                // black, then the list is reloaded from the favourites endpoint.
                case R.id.act_title_time:
                    myCreating.setTextColor(getResources().getColor(R.color.black));
                    myFavoourite.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
                    getMyFavoriteProject();
                    break;
                case R.id.act_title_location:
                    myFavoourite.setTextColor(getResources().getColor(R.color.black));
                    myCreating.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
                    getMyCreatedProject();
                    break;
                case R.id.my_project_submit:
                    Intent intent = new Intent(MyselfProjectActivity.this, ProjectAddFirstActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so leaving the creation
                    // flow does not return here.
                    finish();
                    break;
                case R.id.my_project_back_ll:
                    MyselfProjectActivity.this.back();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取我收藏的项目列表
     */
    private void getMyFavoriteProject() {
        RequestParams mMap = new RequestParams();
        mMap.put("userId", userId);
        // The request params are built before the connectivity check; when offline only a toast is
        // shown and the current list is left as it was.
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
            return;
        }
        HttpUtils.post(NetworkManager.GET_FAVORITE_PROJECTS, mMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset; a missing returnedResult
                // key throws JSONException, which is only printed, leaving the list unchanged.
                String json = new String(responseBody);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String data = jsonObj.getString("returnedResult");
                    Log.d(TAG, "data =>>>" + data);
                    // The server's no-data marker is compared as a plain string before any
                    // parsing; setting a null adapter empties the view.
                    if (data.equals(Constant.NO_DATA)) {
                        mListView.setAdapter(null);
                        Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    allProjectInfo = JSONUtils.fromJson(data.toString(), new TypeToken<List<ProjectInfo>>() {
                    }.getType());
                    // A fresh adapter is built for each response rather than updating the previous
                    // one.
                    projectAdpter = new ProjectInfoAdapter(mContext, 1, allProjectInfo);
                    mListView.setAdapter(projectAdpter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * 获取我创建的项目列表
     */
    private void getMyCreatedProject() {
        RequestParams mMap = new RequestParams();
        mMap.put("userId", userId);
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
            return;
        }
        // Same flow as getMyFavoriteProject with a different endpoint, so both tabs share the same
        // parsing and display steps.
        HttpUtils.post(NetworkManager.GET_USER_CRREATE_PROJECTS, mMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String data = jsonObj.getString("returnedResult");
                    Log.d(TAG, "data =>>>" + data);
                    if (data.equals(Constant.NO_DATA)) {
                        mListView.setAdapter(null);
                        Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    allProjectInfo = JSONUtils.fromJson(data.toString(), new TypeToken<List<ProjectInfo>>() {
                    }.getType());
                    projectAdpter = new ProjectInfoAdapter(mContext, 1, allProjectInfo);
                    mListView.setAdapter(projectAdpter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * 初始化列表并请求我创建的项目
     */
    private void businessMethod() {
        // The pull-to-refresh wrapper supplies the actual ListView; every later list update goes
        // through this reference.
        mListView = mPullRefreshListView.getRefreshableView();
        //Item的监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyselfProjectActivity.this, ProjectDetailActivity.class);
                // The project id is read from a TextView inside the tapped row, so rows built by
                // the adapter must contain project_item_projectid_tv holding the id text.
                TextView textView = (TextView) view.findViewById(R.id.project_item_projectid_tv);
                String projectId = textView.getText().toString();
                intent.putExtra("projectId", projectId);
                intent.putExtra("requestFrom", myselfProjectActivity);
                startActivity(intent);
                // This screen is finished, so leaving the details screen does not come back here.
                finish();

            }
        });
        // Highlights the created tab to match the first load, which always shows created projects.
        myCreating.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
        getMyCreatedProject();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the title-bar back view and the back key end here: MainActivity is started explicitly
     * and this activity is finished.
     */
    private void back() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }


}
