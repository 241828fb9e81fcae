/*
 * Lets the user choose a city with a CityPicker and returns the picker's city string as result
 * code 8 under "inputData". Save does no checking of the value. Back, from the key, the back view
 * or onBackPressed, starts MyselfDetailActivity and finishes without setting a result.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.chatui.R;
import com.dorrefen.chatui.widget.view.CityPicker;

public class UserRegionChangeActivity extends BaseActivity {

    private static final String TAG = "UserRegionChangeActivity";

    private LinearLayout goback;
    private CityPicker cityPicker;

    private TextView saveData;

    /**
     * Result code sent with the chosen region.
     */
    final private static int NAME_REGION = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_userdetail_change_region);
        goback = (LinearLayout) findViewById(R.id.user_region_change_back_ll);
        saveData = (TextView) findViewById(R.id.myself_data_submit);

        UserResgionChangeLisenter lisenter = new UserResgionChangeLisenter();
        goback.setOnClickListener(lisenter);
        saveData.setOnClickListener(lisenter);

        // The picker is looked up after the listeners are attached. This works because save reads
        // it only on a click, which comes after onCreate has finished.
        cityPicker = (CityPicker)findViewById(R.id.citypicker);
    }

    class UserResgionChangeLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_region_change_back_ll:
                    back();
                    break;
                case R.id.myself_data_submit: {
                    Intent intent = getIntent();
                    // Whatever getCity_string returns is sent without an empty check. The
                    // launching intent's extras go back too.
                    intent.putExtra("inputData", cityPicker.getCity_string());
                    setResult(NAME_REGION, intent);
                    finish();
                    break;
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event acts, and returning true consumes it here.
        if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 返回按钮动作
     */
    private void back() {
        // Opens MyselfDetailActivity explicitly rather than relying on what lies beneath in the
        // back stack.
        Intent intent = new Intent(this, MyselfDetailActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 系统返回按钮事件
     */
    public void onBackPressed() {
        back();
    }
}
