/*
 * Shows a user's education or work entries fetched from the server, and opens a screen to add one.
 * The boolean "workInfoFlag" extra chooses work over education. It sets the title, the eduType
 * sent to the server and the add screen that gets opened. onCreate calls getWorkOrEduInfo, which
 * posts eduType and userId to GET_EDU_WORK. On success it either shows the no-data view or fills
 * the list through an EduWorkInfoAdapter. Back opens MyselfDetailActivity and finishes.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWorkInfoChangeActivity extends BaseActivity {

    private static final String TAG = "UserWorkInfoChangeActivity";

    private LinearLayout goback;
    private ImageView addItem;

    private TextView workInfoTitle;
    private TextView noDataInfo;
    private ListView showWorkListInfo;

    private EduWorkInfoAdapter adapter;

    /**
     * Set once in onCreate from the extra; it is false, meaning education, when the extra is
     * missing.
     */
    boolean workInfoFlag = false;
    /**
     * Starts as EDU_INFO and is switched to WORK_INFO only when workInfoFlag is true.
     */
    String eduType = Constant.EDU_INFO;

    /**
     * Null until a successful response with data arrives; each such response replaces it.
     */
    List<EduWorkInfo> eduinfos ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userdetail_change_workedu);

        goback= (LinearLayout)findViewById(R.id.edu_info_change_back_ll);

        addItem = (ImageView)findViewById(R.id.myself_edu_add_item);

        workInfoTitle = (TextView) findViewById(R.id.myself_detai_title);
        noDataInfo = (TextView) findViewById(R.id.no_data_info);
        showWorkListInfo = (ListView) findViewById(R.id.show_edu_work_info);

        // The two listener instances hold no state, so they behave the same as one shared
        // instance.
        goback.setOnClickListener(new UserWorkInfoChangeLisenter());
        addItem.setOnClickListener(new UserWorkInfoChangeLisenter());

        workInfoFlag = getIntent().getBooleanExtra("workInfoFlag",false);
        if(workInfoFlag) {
            String title = getResources().getString(R.string.work_info);
            workInfoTitle.setText(title);
            eduType = Constant.WORK_INFO;
        }

        // The list is loaded only here, once for each creation of this screen.
        getWorkOrEduInfo(eduType);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event acts, and returning true consumes it.
        if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 系统返回按钮事件
     */
    public void onBackPressed() {
        back();
    }

    /**
     * 返回按钮动作
     */
    private void back() {
        /**
         * 返回按钮返回用户信息界面
         */
        Intent intent = new Intent(this, MyselfDetailActivity.class);
        startActivity(intent);
        finish();
    }


    class UserWorkInfoChangeLisenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edu_info_change_back_ll:
                    back();
                    break;
                case R.id.myself_edu_add_item:
                    Intent intent;
                    // The work add screen also receives the flag; the education add screen gets no
                    // extras.
                    if(workInfoFlag) {
                        intent = new Intent(UserWorkInfoChangeActivity.this, WorkInfoAddActivity.class);
                        intent.putExtra("workInfoFlag", workInfoFlag);
                    }else {
                        intent = new Intent(UserWorkInfoChangeActivity.this, EduInfoAddActivity.class);
                    }
                    startActivity(intent);
                    // This screen finishes, so any later visit goes through onCreate and fetches
                    // the list again.
                    finish();
                    break;
                default:
                    break;
            }

        }
    }




    /**
     * GET_EDU_WORK：按 eduWorkType 获取教育信息或职业信息。
     */

    private void getWorkOrEduInfo(String eduWorkType){

        // userId and mNetworkManager are not declared here, so they come from BaseActivity or its
        // ancestors.
        RequestParams  mMap = new RequestParams();
        mMap.put("eduType", eduWorkType);
        mMap.put("userId", userId);

        // When offline, only a toast shows and no request is made, so neither the list nor the
        // no-data view changes.
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！", Toast.LENGTH_LONG).show();
        } else {

            // The handler is created on the UI thread, so loopj delivers its callbacks there and
            // they can update views directly.
            HttpUtils.post(NetworkManager.GET_EDU_WORK,mMap,new AsyncHttpResponseHandler(){

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // new String(byte[]) decodes the body with the platform's default charset.
                    String result = new String(responseBody);
                    try {
                        JSONObject content = new JSONObject(result);
                        // A missing "returnedResult" key or a body that isn't JSON throws
                        // JSONException. It is caught below, which leaves the views as they were.
                        String data = content.getString("returnedResult");
                        Log.d(TAG, "data =>>>" + data);
                        // The server marks "no entries" by returning the NO_DATA constant in place
                        // of a JSON array.
                        if(data.equals(Constant.NO_DATA)){// 没有教育或者工作信息
                            noDataInfo.setVisibility(View.VISIBLE);
                            showWorkListInfo.setVisibility(View.GONE);
                        }else {
                            // The anonymous TypeToken subclass keeps the List<EduWorkInfo> element
                            // type at run time, so the parser can build EduWorkInfo objects rather
                            // than generic maps.
                            eduinfos = JSONUtils.fromJson(
                                    data.toString(), new TypeToken<List<EduWorkInfo>>() {}.getType());

                            // A new adapter is built for each response and set on the list before
                            // the views are swapped.
                            adapter = new EduWorkInfoAdapter(mContext, 0, eduinfos);
                            showWorkListInfo.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Setting visibility both ways leaves exactly one of the no-data view
                            // and the list shown after a successful load.
                            noDataInfo.setVisibility(View.GONE);
                            showWorkListInfo.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });

        }

    }




}
