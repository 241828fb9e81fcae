/*
 * Edits a unit text, prefilled from the "inputedData" extra, and returns it as result code 5 under
 * "inputData". Empty input is refused with a toast, and the clear view empties the field. One
 * listener instance serves the back, clear and save views by id. Every back path opens
 * MyselfDetailActivity and finishes without a result.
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

public class UserUnitChangeActivity extends BaseActivity {

    private static final String TAG = "UserDetailChangeActivity";

    private LinearLayout goback;
    private EditText inputEdit;
    private ImageView clearData;
    private TextView saveData;

    private String inputedData;

    /**
     * Result code sent with a saved unit.
     */
    final private static int NAME_UNIT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_userdetail_change_unit);
        goback = (LinearLayout) findViewById(R.id.myself_unit_change_back_ll);
        inputEdit = (EditText) findViewById(R.id.myself_edittext);
        saveData = (TextView) findViewById(R.id.myself_data_submit);
        clearData = (ImageView) findViewById(R.id.myself_input_clear);

        UserUnitLisenter lisenter = new UserUnitLisenter();
        goback.setOnClickListener(lisenter);
        clearData.setOnClickListener(lisenter);
        saveData.setOnClickListener(lisenter);


        // A missing extra gives null, and setText(null) shows an empty field.
        inputedData = getIntent().getStringExtra("inputedData");
        inputEdit.setText(inputedData);
    }

    /**
     * Runs the same way whether reached from the back key, onBackPressed or the back view: it
     * opens MyselfDetailActivity, then finishes.
     */
    private void back(){

        /**
         * 返回按钮返回用户信息界面
         */
        Intent intent = new Intent(this, MyselfDetailActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event acts, and returning true consumes it so the superclass doesn't
        // handle it too.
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

    class UserUnitLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.myself_unit_change_back_ll:
                    back();
                    break;
                case R.id.myself_data_submit:
                    Intent intent = getIntent();
                    // Only the empty string is rejected, so input such as " " is accepted and
                    // returned.
                    if (inputEdit.getText() != null
                            && !"".equals(inputEdit.getText().toString())) {
                        intent.putExtra("inputData", inputEdit.getText()
                                .toString());
                        // The launching intent is reused, so its extras go back with "inputData".
                        setResult(NAME_UNIT, intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, " 单位不能为空！", Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                case R.id.myself_input_clear:
                    inputEdit.setText(null);
                    break;

            }

        }
    }
}
