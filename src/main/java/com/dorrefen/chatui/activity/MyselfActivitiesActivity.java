/*
 * Lists the activities the current user created or joined, switches between the two with a pair of
 * title tabs, and opens ActivityDetailActivity for a tapped row. Both loads post the user id to a
 * server endpoint, show a frame animation while the request runs and parse the "returnedResult"
 * field into ActivityInfo objects. The two tabs share allActivities and actAdapter: the first
 * non-empty reply creates the list and adapter, and later replies from either tab replace that
 * list's contents in place. Leaving goes through back(), which returns to MainActivity unless the
 * screen was opened with the home tag. userId, mNetworkManager and mContext are not declared here
 * and come from the superclass.
 */
package com.dorrefen.chatui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.ActivitiesAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfActivitiesActivity extends BaseActivity {
    private static final String TAG = "MyselfActivitiesActivity";
    private LinearLayout goback;
    private TextView myJoined, myCreated;

    /**
     * Read from the "tag" intent extra in onCreate; back() compares it with Constant.HOME.
     */
    private String finishTag;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    Dialog myDialog;
    private TextView createActivity;
    private ActivitiesAdapter actAdapter;
    /**
     * Created by the first non-empty reply and then reused, so actAdapter keeps pointing at the
     * same list object whichever tab loads next.
     */
    private List<ActivityInfo> allActivities;
    private int timeOrLocationClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_activty);
        goback = (LinearLayout) findViewById(R.id.activities_back_ll);
        myJoined = (TextView) findViewById(R.id.act_title_location);
        myCreated = (TextView) findViewById(R.id.act_title_time);
        createActivity = (TextView) findViewById(R.id.my_project_submit);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activties_pullrefresh);

        // Each view gets its own listener instance, and all of them go through the same switch on
        // the view id.
        goback.setOnClickListener(new MyActivityLisner());
        myJoined.setOnClickListener(new MyActivityLisner());
        myCreated.setOnClickListener(new MyActivityLisner());
        createActivity.setOnClickListener(new MyActivityLisner());

        // Starts the created-activities load; the colours below highlight the created tab to match
        // that first load.
        businessMethod();
        myCreated.setTextColor(Color.rgb(78, 188, 211));
        myJoined.setTextColor(Color.rgb(153, 153, 153));
        finishTag = getIntent().getStringExtra("tag");

    }

    private void businessMethod() {
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyselfActivitiesActivity.this,
                        ActivityDetailActivity.class);
                // The id comes from a TextView inside the tapped row, so the adapter's row layout
                // must contain activities_item_projectid_tv, or this lookup returns null and the
                // next line throws.
                TextView projectIdTV = (TextView) view.findViewById(R.id.activities_item_projectid_tv);
                String projectId = projectIdTV.getText().toString();
                intent.putExtra("activityId", projectId);
                // The detail screen receives the id under "activityId" and this screen's source
                // marker under "requestFrom".
                intent.putExtra("requestFrom",  "myselfActivty" );
                startActivity(intent);
            }
        });

        getMyCreatedActivty();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack;
        // Only the first back event is handled here and consumed by returning true. Auto-repeated
        // events, with a repeat count above 0, and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }
    @Override
    public void onBackPressed() {
        // The system back callback also goes through back(), so both paths make the same choice
        // about returning to MainActivity.
        back();
    }

    private void showDialog(){
        final View dialogView = this.getLayoutInflater().inflate( R.layout.activity_add_dialog , null);
        myDialog = new Dialog(this,R.style.MyAlertDialog);
        myDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = myDialog.getWindow();
        TextView conirmTV = (TextView) dialogView.findViewById(R.id.add_confirm);
        // The width is set to fill the screen and applied through onWindowAttributesChanged before
        // show().
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        conirmTV.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.onWindowAttributesChanged(layoutParams);
        // Touches outside the dialog don't close it, and the confirm text only dismisses it.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Loads the joined activities for userId. The request is sent only when NetworkManager reports
     * a connection; otherwise only a toast appears and the list is left as it was.
     */
    private void getMyJoinedActivity() {
        RequestParams mMap = new RequestParams();
        mMap.put("userId", userId);
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
        } else {
            HttpUtils.post(NetworkManager.ACTIVTY_USER_JOINED, mMap, new AsyncHttpResponseHandler() {
                //加载动画
                final View loadingVew = findViewById(R.id.ll_loading_staus);
                //加载动画
                final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);

                @Override
                public void onStart() {
                    fireImg.setVisibility(View.VISIBLE);
                    //通过ImageView对象拿到背景显示的AnimationDrawable
                    AnimationDrawable animationDrawable = (AnimationDrawable) fireImg.getBackground();
                    animationDrawable.start();
                    loadingVew.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Both outcomes hide the loading views. On failure nothing else changes, so
                    // the list keeps what it last showed, possibly the other tab's items.
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);

                    String  returnedStrData = new String(bytes);
                    try {
                        JSONObject obj = new JSONObject(returnedStrData);
                        String data = obj.getString("returnedResult");
                        Log.d(TAG, "data =>>>" + data);
                        // An empty reply clears the shared list, when one exists, so this tab
                        // shows no rows instead of items left over from the other tab.
                        if (data.equals(Constant.NO_DATA)) {//没有活动数据返回
                            if (allActivities != null) {
                                allActivities.clear();
                                actAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(mContext, "没有活动", Toast.LENGTH_SHORT).show();
                        } else {
                            if (allActivities == null) {
                                allActivities = JSONUtils.fromJson(
                                        data.toString(),
                                        new TypeToken<List<ActivityInfo>>() {
                                        }.getType());
                                actAdapter = new ActivitiesAdapter(mContext, 1, allActivities);
                                //更新列表
                                mListView.setAdapter(actAdapter);

                            } else {
                                // For example, if the created tab showed three items and the
                                // joined reply holds two, the same list ends with just those two
                                // and the adapter is notified.
                                allActivities.clear();
                                List<ActivityInfo> activityInfos = JSONUtils.fromJson(
                                        data.toString(),
                                        new TypeToken<List<ActivityInfo>>() {
                                        }.getType());
                                allActivities.addAll(activityInfos);
                                actAdapter.notifyDataSetChanged();
                            }
                            Log.d(TAG, String.valueOf(allActivities.size()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads the created activities. It is called on start and from the act_title_time tab, which
     * is the myCreated view.
     */
    private void getMyCreatedActivty() {
        RequestParams mMap = new RequestParams();
        mMap.put("userId", userId);
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
        } else {
            // Follows the same request and reply flow as getMyJoinedActivity; it differs in the
            // endpoint and in the toast text for an empty reply.
            HttpUtils.post(NetworkManager.ACTIVTY_USER_CREATED, mMap, new AsyncHttpResponseHandler() {
                //加载动画
                final View loadingVew = findViewById(R.id.ll_loading_staus);
                //加载动画
                final ImageView fireImg = (ImageView) loadingVew.findViewById(R.id.customFrameLoadImg);

                @Override
                public void onStart() {
                    fireImg.setVisibility(View.VISIBLE);
                    //通过ImageView对象拿到背景显示的AnimationDrawable
                    AnimationDrawable animationDrawable = (AnimationDrawable) fireImg.getBackground();
                    animationDrawable.start();
                    loadingVew.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);
                    loadingVew.setVisibility(View.GONE);
                    fireImg.setVisibility(View.GONE);

                    String  returnedStrData = new String(bytes);
                    try {
                        JSONObject obj = new JSONObject(returnedStrData);
                        String data = obj.getString("returnedResult");
                        Log.d(TAG, "data =>>>" + data);
                        if (data.equals(Constant.NO_DATA)) {//没有活动数据返回
                            // Here the toast is shown before the list is cleared. Either way the
                            // result is an empty list and a notified adapter.
                            Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                            if (allActivities != null) {
                                allActivities.clear();
                                actAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // The first non-empty reply from either tab creates the list and the
                            // adapter, and a later reply from the other tab lands in this same
                            // list.
                            if (allActivities == null) {
                                allActivities = JSONUtils.fromJson(
                                        data.toString(),
                                        new TypeToken<List<ActivityInfo>>() {
                                        }.getType());
                                actAdapter = new ActivitiesAdapter(mContext, 1, allActivities);
                                //更新列表
                                mListView.setAdapter(actAdapter);

                            } else {
                                allActivities.clear();
                                List<ActivityInfo> activityInfos = JSONUtils.fromJson(
                                        data.toString(),
                                        new TypeToken<List<ActivityInfo>>() {
                                        }.getType());
                                allActivities.addAll(activityInfos);
                                actAdapter.notifyDataSetChanged();
                            }
                            Log.d(TAG, String.valueOf(allActivities.size()));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void back() {
        // A null tag counts as not home, so MainActivity is started before finishing. A tag equal
        // to Constant.HOME skips the new intent, and finish() alone closes the screen.
        if(finishTag == null || !finishTag.equals(Constant.HOME)){
            Intent i = new Intent(MyselfActivitiesActivity.this,MainActivity.class);
            startActivity(i);
        }
        finish();
    }


    /**
     * Shared click handler for the back area, both tabs and the create text; any other id falls
     * through and is ignored.
     */
    class MyActivityLisner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // act_title_time (myCreated) loads created activities and act_title_location
            // (myJoined) loads joined ones; each click highlights its own tab.
            switch (v.getId()) {
                case R.id.activities_back_ll:
                    back();
                    break;
                case R.id.act_title_time:
                    myCreated.setTextColor(Color.rgb(78, 188, 211));
                    myJoined.setTextColor(Color.rgb(153, 153, 153));
                    getMyCreatedActivty();
                    break;
                case R.id.act_title_location:
                    myJoined.setTextColor(Color.rgb(78, 188, 211));
                    myCreated.setTextColor(Color.rgb(153, 153, 153));
                    getMyJoinedActivity();
                    break;
                case R.id.my_project_submit:
                    // The create text opens only a notice dialog; its confirm dismisses it and
                    // nothing is sent to the server.
                    showDialog();
                    break;

                default:
                    break;
            }
        }
    }
}
