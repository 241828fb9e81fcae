/*
 * Single-line text input screen that hands the typed value back to the activity that started it.
 * The caller's "requestFrom" (10 or 11) and "workInfoFlag" pick the title: company or school name
 * for 10, position or major for 11. Submitting non-empty text returns it with the flag, using
 * requestFrom as the result code, then finishes. Every back path simply finishes.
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

public class AddWorkOrEduInfoActivity extends BaseActivity {
	private static final String TAG = AddWorkOrEduInfoActivity.class
			.getSimpleName();

	private LinearLayout goback;
	private EditText inputEdit;
	private ImageView clearData;
	private TextView saveData;
	private TextView titleView;
	/**
	 * Stays -1 when the extra is absent, in which case the title is left unchanged. It is also
	 * used as the result code on submit.
	 */
	private int requestFrom = -1;
	/**
	 * Echoed back to the caller in the result intent.
	 */
	private boolean workInfoFlag = false;// false学校工作信息，true公司工作信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_work_edu);
		workInfoFlag = getIntent().getBooleanExtra("workInfoFlag", false);

		goback = (LinearLayout) findViewById(R.id.change_name_back_ll);
		inputEdit = (EditText) findViewById(R.id.myself_edittext);
		saveData = (TextView) findViewById(R.id.myself_data_submit);
		titleView = (TextView) findViewById(R.id.myself_detai_title);
		clearData = (ImageView) findViewById(R.id.myself_input_clear);

		goback.setOnClickListener(new UserNameChangeLisenter());
		clearData.setOnClickListener(new UserNameChangeLisenter());
		saveData.setOnClickListener(new UserNameChangeLisenter());

		requestFrom = getIntent().getIntExtra("requestFrom", -1);
		if (requestFrom == 10) {
			if (workInfoFlag)
				titleView.setText(getResources().getString(R.string.company_name));
			else
				titleView.setText(getResources().getString(R.string.school_name));
		}
		if (requestFrom == 11) {
			if (workInfoFlag)
				titleView.setText(getResources().getString(
						R.string.myself_position));
			else
				titleView.setText(getResources().getString(
						R.string.major));
		}

	}

	// 监听物理按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held back key triggers back().
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			back();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		back();
	}

	/**
	 * 返回
	 */
	private void back() {
		finish();
	}

	class UserNameChangeLisenter implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_name_back_ll:
				back();
				break;

			case R.id.myself_input_clear:
				// Setting null empties the field.
				inputEdit.setText(null);
				break;

			case R.id.myself_data_submit:
				// The target class is not launched; setResult only delivers this intent's extras
				// to the caller.
				Intent intent = new Intent(AddWorkOrEduInfoActivity.this,
						 WorkInfoAddActivity.class);
				// Only the empty string is rejected, so whitespace-only input is accepted.
				if(inputEdit.getText()!=null && !"".equals(inputEdit.getText().toString())){
					intent.putExtra("inputData", inputEdit.getText().toString());
					intent.putExtra("workInfoFlag", workInfoFlag);
					// With requestFrom as the result code, the caller can tell a name (10) from a
					// position or major (11) by resultCode.
					setResult(requestFrom, intent);
					finish();
				}else{
					Toast.makeText(mContext, "不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}

	}
}
