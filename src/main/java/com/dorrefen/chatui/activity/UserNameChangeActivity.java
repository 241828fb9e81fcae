/*
 * Edits one line of text and hands it back to the launching screen as an activity result. onCreate
 * fills the field from the "inputedData" extra and reads an int "requestFrom" extra. That value
 * picks the title, the back label, the empty-input toast and the result code, and it decides
 * whether back simply finishes or reopens MyselfDetailActivity. One listener class handles the
 * back, clear and save views. Save returns the text under "inputData".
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

public class UserNameChangeActivity extends BaseActivity {

	private static final String TAG = "UserDetailChangeActivity";

	private LinearLayout goback;
	private TextView backText;
	private EditText inputEdit;
	private ImageView clearData;
	private TextView saveData;
	private TextView title;
	private String inputedData;

	/**
	 * -1 means no "requestFrom" extra was passed. Any other value becomes the result code on save,
	 * and it makes back() only finish.
	 */
	private int requestFrom = -1;

	/**
	 * Result code used on save when no request code was passed.
	 */
	final private static int NAME_RESULT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android rejects
		// feature requests once content has been added.
		setContentView(R.layout.activity_userdetail_input);
		
		requestFrom = getIntent().getIntExtra("requestFrom", -1);
		
		goback= (LinearLayout) findViewById(R.id.change_name_back_ll);

		inputEdit = (EditText) findViewById(R.id.myself_edittext);
		saveData = (TextView) findViewById(R.id.myself_data_submit);
		clearData = (ImageView) findViewById(R.id.myself_input_clear);
		inputedData = getIntent().getStringExtra("inputedData");
		inputEdit.setText(inputedData);

		title = (TextView) findViewById(R.id.myself_detai_title);
		backText = (TextView) findViewById(R.id.change_name_back_tv);
		
		
		// Code 18 sets both the title and the back label, and code 17 sets only the title. Any
		// other value except -1 sets both. Without the extra, the layout's own texts stay.
		if (requestFrom != -1) {
			if(requestFrom == 18) {
				title.setText(getResources().getText(R.string.add_liuliang_introduce));
				backText.setText(getResources().getText(R.string.projects_investor));
			} else if (requestFrom == 17) {
				title.setText(getResources().getText(R.string.liuliang_add_sample));
			}else {
				title.setText(getResources().getText(R.string.myself));
				backText.setText(getResources().getText(R.string.liuliang_add_sample));
			}
		}
		
		
		
		goback.setOnClickListener(new UserNameChangeLisenter());
		clearData.setOnClickListener(new UserNameChangeLisenter());
		saveData.setOnClickListener(new UserNameChangeLisenter());
	}

	class UserNameChangeLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_name_back_ll:
				back();
				break;
			case R.id.myself_data_submit:
				// The launching intent is reused, so the result carries all of its extras plus
				// "inputData".
				Intent intent = getIntent();
				// Only the empty string is rejected. Input of just spaces, such as "  ", passes
				// and is returned unchanged.
				if (inputEdit.getText() != null
						&& !"".equals(inputEdit.getText().toString())) {
					intent.putExtra("inputData", inputEdit.getText().toString());
					if(requestFrom != -1){
						// For example, a screen launched with requestFrom 18 saves with result
						// code 18; without the extra the code is 4.
						setResult(requestFrom, intent);
					}else{
						setResult(NAME_RESULT, intent);
					}
					
					finish();
				} else {
					// The toast follows the same 18 / 17 / other split as the title.
					if(requestFrom == 18) {
						Toast.makeText(mContext, "渠道备注不能为空！", Toast.LENGTH_SHORT).show();
					} else if(requestFrom == 17) {
						Toast.makeText(mContext, "合作案例不能为空！", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "用户名不能为空！", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			case R.id.myself_input_clear:
				// setText(null) leaves the field empty, so a following save shows the toast.
				inputEdit.setText(null);
				break;

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event acts, so holding the key doesn't repeat back(). Returning true
		// consumes the event here.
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
		if (requestFrom != -1) {
			// With a request code, this screen just ends; otherwise MyselfDetailActivity is
			// started before finishing.
			finish();
		} else {
			Intent intent = new Intent(this, MyselfDetailActivity.class);
			startActivity(intent);
			finish();
		}

	}
}
