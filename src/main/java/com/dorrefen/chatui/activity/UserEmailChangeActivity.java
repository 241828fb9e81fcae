/*
 * Lets the user edit one email value and hand it back to the screen that opened it. onCreate fills
 * the text box from the "inputedData" extra and gives the back row, the clear icon and the submit
 * button each their own UserEmailLisenter. Submit returns the text under "inputData" with result
 * code 7. Every back path instead opens MyselfDetailActivity and finishes, so the caller gets no
 * email from it.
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

public class UserEmailChangeActivity extends BaseActivity{
	private static final String TAG = "UserDetailChangeActivity";
	/**
	 * Sent as the result code on submit; UserInfoDetailActivity accepts the returned value only
	 * when both its request code and this result code are 7.
	 */
	private static final int NAME_EMAIL = 7;
	private EditText inputEdit;
    private TextView saveData;
    private ImageView clearData;
	private LinearLayout goback;
	private String inputedData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userdetail_change_email);
        goback=(LinearLayout) findViewById(R.id.change_email_back_ll);
        inputEdit = ((EditText) findViewById(R.id.myself_edittext));
        saveData = ((TextView) findViewById(R.id.myself_data_submit));
        clearData = ((ImageView) findViewById(R.id.myself_input_clear));
        inputedData = getIntent().getStringExtra("inputedData");
        inputEdit.setText(inputedData);
        goback.setOnClickListener(new UserEmailLisenter());
        clearData.setOnClickListener(new UserEmailLisenter());
        saveData.setOnClickListener(new UserEmailLisenter());
	}
	
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first event of a held back key goes to back(); repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 回退
	 */
	private void back() {
		// No setResult is called on this path, so a caller that used startActivityForResult gets
		// RESULT_CANCELED and keeps its old value.
		Intent intent = new Intent(this, MyselfDetailActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	 class UserEmailLisenter implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.change_email_back_ll:
					back();
					break;
				//点击清空按钮
				case R.id.myself_input_clear:
					inputEdit.setText(null);
					break;
				// 点击提交按钮
				case R.id.myself_data_submit:
					// The launching intent is reused as the result, so it carries the original
					// "inputedData" extra alongside "inputData".
					Intent intent = getIntent();
				    // Only an empty string is rejected; whitespace such as " " passes and is
				    // returned as typed.
				    if((inputEdit.getText()!=null)&&!"".equals(inputEdit.getText().toString())){
				    	intent.putExtra("inputData", inputEdit.getText().toString());
				    	setResult(NAME_EMAIL, intent);
						finish(); 
				    }else{
				    	Toast.makeText(mContext,"Email不能为空！", Toast.LENGTH_SHORT).show();
				    }
				    break;
				default:
					break;
				}
				
			}
		}

}
