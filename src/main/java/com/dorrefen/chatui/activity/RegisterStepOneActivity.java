/*
 * Collects a phone number on the first registration screen, prefilled from any "phoneNumber" extra
 * it was started with, and hands the trimmed number to the second step before closing itself.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.R;

/**
 * Registration's first step: the phone number, handed to RegisterStepTwoActivity as "phoneNumber".
 */
public class RegisterStepOneActivity extends BaseActivity {

	private EditText phoneNumberEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_one);
		phoneNumberEt = (EditText) findViewById(R.id.register_phone_et);
		// With no such extra the box simply stays empty.
		phoneNumberEt.setText(getIntent().getStringExtra("phoneNumber"));
	}

	public void next(View view) {
		String phoneNumber = phoneNumberEt.getText().toString().trim();
		// Blank after trimming stops here with a toast; nothing else about the number is checked.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.showShort(mContext, "手机号不能为空");
			return;
		}
		startActivity(new Intent(this, RegisterStepTwoActivity.class).putExtra("phoneNumber",
				phoneNumber));
		finish();
	}
}
