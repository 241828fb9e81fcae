/*
 * Edits a position text, prefilled from the "inputedData" extra, and returns it as result code 6
 * under "inputData". A string "requestFrom" extra equal to "myselfDetail" changes the title. One
 * shared listener instance handles the back, clear and save views, and tells them apart by id.
 * Back, whether from the key, the back view or onBackPressed, only finishes without setting a
 * result, so the caller gets the default cancelled result.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.chatui.R;

public class UserPositionChangeActivity extends BaseActivity {

    private static final String TAG = "UserPositionChangeActivity";

    private LinearLayout goback;
    private EditText inputEdit;
    private ImageView clearData;
    private TextView saveData;
    private TextView titleTip;
    /**
     * Null when the extra is absent; the null check before equals covers that case.
     */
    private String requestFrom;

    private String inputedData;

    /**
     * Result code sent with a saved position.
     */
    final private static int NAME_POSITION = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_userdetail_change_position);
        goback = (LinearLayout) findViewById(R.id.user_position_change_back_ll);
        inputEdit = (EditText) findViewById(R.id.myself_edittext);
        saveData = (TextView) findViewById(R.id.myself_data_submit);
        clearData = (ImageView) findViewById(R.id.myself_input_clear);

        titleTip = (TextView)findViewById(R.id.myself_detai_title);
        requestFrom = getIntent().getStringExtra("requestFrom");

        if(requestFrom != null && requestFrom.equals("myselfDetail")){
            titleTip.setText("修改职位");
        }

        inputedData = getIntent().getStringExtra("inputedData");
        // A missing extra gives null, and setText(null) shows an empty field.
        inputEdit.setText(inputedData);

        UserPositionLisenter lisenter = new UserPositionLisenter();
        goback.setOnClickListener(lisenter);
        clearData.setOnClickListener(lisenter);
        saveData.setOnClickListener(lisenter);
    }

    class UserPositionLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_position_change_back_ll:
                    back();
                    break;
                case R.id.myself_data_submit:
                    Intent intent = getIntent();
                    // Only the empty string is rejected; whitespace-only input is returned as
                    // typed.
                    if (inputEdit.getText() != null
                            && !"".equals(inputEdit.getText().toString())) {
                        intent.putExtra("inputData", inputEdit.getText()
                                .toString());
                        // The launching intent is reused, so its extras go back together with
                        // "inputData".
                        setResult(NAME_POSITION, intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, "职位不能为空！", Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                case R.id.myself_input_clear:
                    // Empties the field; saving then shows the toast instead of returning.
                    inputEdit.setText(null);
                    break;

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event calls back(), and the event is then still passed to the
        // superclass.
        if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 返回按钮动作
     */
    private void back() {
        // Only finishes; unlike the sibling edit screens, no activity is started here.
        finish();
    }

    /**
     * 系统返回按钮事件
     */
    public void onBackPressed() {
        back();
    }
}
