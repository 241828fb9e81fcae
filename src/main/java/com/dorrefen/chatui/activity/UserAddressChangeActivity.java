/*
 * Edits an address passed in as the "inputedData" extra and hands it back to the caller. Saving a
 * non-empty value puts it in the "inputData" extra of the launching intent with result code 9,
 * then finishes. Leaving by the back layout, the back key or a back press instead opens
 * MyselfDetailActivity and finishes without setting a result.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.chatui.R;

public class UserAddressChangeActivity extends BaseActivity {

	private EditText inputEdit;
	private String inputedData;
	private TextView saveData;
	private LinearLayout goback;
	private ImageView clearData;
	private static final String TAG = "UserDetailChangeActivity";
	/**
	 * Result code the caller checks to recognise a saved address.
	 */
	private static final int NAME_ADDRESS = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userdetail_change_address);
		goback = (LinearLayout) findViewById(R.id.user_address_change_back_ll);
		inputedData = getIntent().getStringExtra("inputedData");
		inputEdit = (EditText) findViewById(R.id.myself_edittext);
		inputEdit.setText(inputedData);
		saveData = (TextView) findViewById(R.id.myself_data_submit);
		clearData = (ImageView) findViewById(R.id.myself_input_clear);

		goback.setOnClickListener(new UseraddressLisenter());
		clearData.setOnClickListener(new UseraddressLisenter());
		saveData.setOnClickListener(new UseraddressLisenter());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void back() {
		// Starts a new MyselfDetailActivity instead of returning a result, so the caller receives
		// no "inputData".
		Intent intent = new Intent(this, MyselfDetailActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	class UseraddressLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_address_change_back_ll:
				back();
				break;
			case R.id.myself_data_submit:// 提交信息
				Intent intent = getIntent();
				// Empty input shows a toast and breaks before finish, so the screen stays open for
				// another try.
				if (!TextUtils.isEmpty(inputEdit.getText())) {
					intent.putExtra("inputData", inputEdit.getText()
							.toString());
					setResult(NAME_ADDRESS, intent);
				} else {
					Toast.makeText(mContext, "地址不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				finish();
				break;
			case R.id.myself_input_clear:// 清空
				// Clears the field only; nothing is saved until submit is pressed.
				inputEdit.setText(null);
				break;
			default:
				break;
			}
		}
	}
}
