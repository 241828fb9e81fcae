/*
 * Form for adding one education entry: school and major are typed in a child activity, join and
 * leave months are picked from two month dialogs, and save posts all four values to the server.
 * Request codes 10 and 11 tie each child launch to the TextView that receives its result, and a
 * child must finish with a result code equal to the request code for the value to be shown. Back,
 * the back row and a successful save all open UserWorkInfoChangeActivity and close this screen.
 */
package com.dorrefen.chatui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.MonPickerDialog;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EduInfoAddActivity extends BaseActivity {
    private static final String TAG = "WorkOrEduInfoAddActivity";
    private LinearLayout goback;
    private RelativeLayout addEduSchoolName, addMajorName , addJoinTime, addLeaveTime;
    private TextView schoolName, majorName, jionTime, leaveTime, saveData;
    private int year;
    private int month;
    private int dateOfMonth;
    /**
     * dialog fills the join month and leaveTimeDialog the leave month.
     */
    private MonPickerDialog dialog , leaveTimeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window feature requests require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userdetail_add_edu);
        goback = (LinearLayout) findViewById(R.id.edu_add_back_ll);
        addEduSchoolName = (RelativeLayout) findViewById(R.id.add_edu_name_rl);
        addMajorName = (RelativeLayout) findViewById(R.id.add_work_info_rl);
        addJoinTime = (RelativeLayout) findViewById(R.id.add_join_time_rl);
        addLeaveTime = (RelativeLayout) findViewById(R.id.add_leave_time_rl);
        saveData = (TextView) findViewById(R.id.myself_edu_save_item);
        schoolName = (TextView) findViewById(R.id.add_edu_name_tv);
        majorName = (TextView) findViewById(R.id.add_work_intro_tv);
        jionTime = (TextView) findViewById(R.id.add_join_time_tv);
        leaveTime = (TextView) findViewById(R.id.add_leave_time_tv);
        // A separate listener instance per view; they hold no state, so any one of them would
        // behave the same.
        goback.setOnClickListener(new AddEduInfoLisenter());
        addEduSchoolName.setOnClickListener(new AddEduInfoLisenter());
        addMajorName.setOnClickListener(new AddEduInfoLisenter());
        addJoinTime.setOnClickListener(new AddEduInfoLisenter());
        addLeaveTime.setOnClickListener(new AddEduInfoLisenter());
        saveData.setOnClickListener(new AddEduInfoLisenter());

        // Both dialogs are built with the date read here, the day the screen was created.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        dateOfMonth = cal.get(Calendar.DAY_OF_MONTH);




        dialog = new MonPickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so +1 gives the calendar month: picking March
                        // gives monthOfYear 2 and the text shows the year, then 3, each followed
                        // by its unit character. The day is not shown.
                        jionTime.setText(new StringBuilder().append(year)
                                .append("年").append(monthOfYear + 1).append("月").toString());


                    }
                }, year, month, dateOfMonth);
        leaveTimeDialog = new MonPickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Same format as the join month, written to leaveTime instead.
                        leaveTime.setText(new StringBuilder().append(year)
                                .append("年").append(monthOfYear + 1).append("月").toString());


                    }
                }, year, month, dateOfMonth);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first Back key event; held-key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child returns no Intent.
        String returnedStr = data == null ? null : data.getStringExtra("inputData");

        // Example: the school row starts the child with code 10; if it finishes with result 10,
        // its "inputData" text becomes the school name. Any other result code, such as a cancel,
        // leaves the field as it was.
        if (requestCode == 10 && requestCode == resultCode) {
                schoolName.setText(returnedStr);
        }

        // Same rule for the major row with code 11.
        if (requestCode == 11 && requestCode == resultCode) {
                majorName.setText(returnedStr);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {

        // Opens the edit screen anew and then finishes this one.
        Intent intent = new Intent(EduInfoAddActivity.this, UserWorkInfoChangeActivity.class);
        startActivity(intent);
        finish();
    }


    class AddEduInfoLisenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edu_add_back_ll:
                    back();
                    break;

                case R.id.add_edu_name_rl:
                    Intent intent = new Intent(EduInfoAddActivity.this, AddWorkOrEduInfoActivity.class);
                    // "requestFrom" tells the shared input screen which field it is editing; 10 is
                    // also the request code checked in onActivityResult.
                    intent.putExtra("requestFrom",10);
                    startActivityForResult(intent, 10);
                    break;
                case R.id.add_work_info_rl:
                    Intent tempIntent = new Intent(EduInfoAddActivity.this, AddWorkOrEduInfoActivity.class);
                    // 11 pairs this launch with the major field in onActivityResult.
                    tempIntent.putExtra("requestFrom",11);
                    startActivityForResult(tempIntent, 11);
                    break;

                case R.id.add_join_time_rl:
                    dialog.show();
                    break;
                case R.id.add_leave_time_rl:
                    leaveTimeDialog.show();
                    break;
                case R.id.myself_edu_save_item:
                    createWorkInfo();
                    break;
            }
        }
    }

    /**
     * Sends the four field texts with Constant.EDU_INFO as the entry type and the inherited
     * userId, then returns to the edit screen when the server reports data.
     */
    private void createWorkInfo(){


        String schoolNameStr = null , majorNameStr = null, joinTimeStr = null , leaveTimeStr = null;
        // Each value is the TextView's current text, so an untouched field sends whatever text the
        // layout set.
        if (schoolName.getText() != null) {
            schoolNameStr = schoolName.getText().toString();
        }
        if (majorName.getText() != null) {
            majorNameStr = majorName.getText().toString();
        }
        if (jionTime.getText() != null) {
            joinTimeStr = jionTime.getText().toString();
        }
        if(leaveTime.getText() != null){
            leaveTimeStr = leaveTime.getText().toString();
        }


        RequestParams mMap = new RequestParams();
        mMap.put("schoolName",schoolNameStr);
        mMap.put("majorName",majorNameStr);
        mMap.put("jionTime",joinTimeStr);
        mMap.put("leaveTime",leaveTimeStr);
        mMap.put("eduType", Constant.EDU_INFO);
        mMap.put("userId",userId);


        // Offline, only a toast is shown and nothing is posted.
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(this, "网络未连接,请连接网络！"
                    , Toast.LENGTH_LONG).show();
        }else{
            HttpUtils.post(NetworkManager.ADD_OR_UPDATE_EDU_WORK, mMap, new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
                    String json = new String(returnedData);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String data = jsonObject.getString("returnedResult");
                        Log.d(TAG, "data =>>>" + data);
                        // A NO_DATA reply keeps the user on the form with a short toast; any other
                        // reply leaves the screen through back().
                        if (data.equals(Constant.NO_DATA)) {

                            Toast.makeText(mContext, " nodata ", Toast.LENGTH_SHORT).show();

                        }else{
                            back();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks "returnedResult" only prints the
                        // trace and keeps the form open.
                        e.printStackTrace();
                    }
                }

                // A failed request keeps the form open with no message.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                       byte[] returnedData, Throwable error) {
                }
            });
        }
    }
}
