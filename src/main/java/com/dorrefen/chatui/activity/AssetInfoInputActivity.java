/*
 * Single-field text editor whose label, hint and input type depend on the integer "requestFrom"
 * extra, which can be 22, 24, 25, 26 or 27. The field starts with the "inputedData" extra. Submit,
 * the header back row and the hardware back key all go through back(). back() returns non-empty
 * text as "inputData" with requestFrom as the result code, or shows a "cannot be empty" toast and
 * keeps the screen open.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.utils.ToastUtil;
import com.dorrefen.chatui.R;

public class AssetInfoInputActivity extends BaseActivity {
	private static final String TAG = "AssetInfoInputActivity";

	private LinearLayout goback;
	private EditText inputEdit;
	private String inputedData;
	private TextView saveData;
	private ImageView clearData;
	private TextView title;
	private TextView backText;
	private int requestFrom = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userdetail_input);
		// -1 when the extra is absent. Any other value skips all setup below and leaves the
		// default title and input type.
		requestFrom = getIntent().getIntExtra("requestFrom", -1);
		goback = (LinearLayout) this.findViewById(R.id.change_name_back_ll);
		inputEdit = (EditText) this.findViewById(R.id.myself_edittext);
		saveData = (TextView) this.findViewById(R.id.myself_data_submit);
		clearData = (ImageView) this.findViewById(R.id.myself_input_clear);
		inputedData = getIntent().getStringExtra("inputedData");
		title = (TextView) findViewById(R.id.myself_detai_title);
		backText = (TextView) findViewById(R.id.change_name_back_tv);
		if (requestFrom != -1) {
			if (requestFrom == 22) { //市场预算
				// The passed value is copied in unless it equals the label text, in which case the
				// field stays empty and shows its hint.
				if(!"市场预算".equals(inputedData)){
					inputEdit.setText(inputedData);
				}
				// Only the market-budget case limits the keyboard to digits. The hint gives the
				// unit as ten-thousands of yuan.
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputEdit.setHint("单位（万元）");
				title.setText(getResources().getString(R.string.market_budget));
			}
			if (requestFrom == 24) { //预期结果
				if(!"预期结果".equals(inputedData)){
					inputEdit.setText(inputedData);
				}
				title.setText(getResources().getString(R.string.expect_result));
			}
			if (requestFrom == 25) { //流量规模
				if(!"合作方式".equals(inputedData)){
					inputEdit.setText(inputedData);
				}
				title.setText(getResources().getString(R.string.liuliang_size));
			}
			if (requestFrom == 26) { //平台名称
				if(!"平台名称".equals(inputedData)){
					inputEdit.setText(inputedData);
				}
				title.setText(getResources().getString(R.string.myself_unit_name));
			}
			if (requestFrom == 27) { //平台网址
				if(!"平台网址".equals(inputedData)){
					inputEdit.setText(inputedData);
				}
				inputEdit.setHint("http://www.example.com");
				title.setText(getResources().getString(
						R.string.myself_unit_website));
			}
		}
		goback.setOnClickListener(new UserNameChangeLisenter());
		clearData.setOnClickListener(new UserNameChangeLisenter());
		saveData.setOnClickListener(new UserNameChangeLisenter());
	}

	class UserNameChangeLisenter implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_name_back_ll:
				back();
				break;
			case R.id.myself_input_clear:
				// Only clears the text. Nothing is returned until submit or back.
				inputEdit.setText(null);
				break;
			case R.id.myself_data_submit:
				back();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击硬件返回按钮是，返回到之前页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;
		// Handles only the first back event of a press, so a held key does not call back()
		// repeatedly, and returns true so the default back handling never runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	};

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Reuses the launching intent, so the returned data also carries the extras it arrived
		// with.
		Intent intent = getIntent();
		// Text is checked as given, so whitespace counts as valid input. For example, with
		// requestFrom 22 and text "50", the result code is 22 and inputData is "50".
		if (inputEdit.getText() != null && !"".equals(inputEdit.getText().toString())) {
			intent.putExtra("inputData", inputEdit.getText().toString());
			setResult(requestFrom, intent);
			finish();
		} else {
			// Empty input finishes nothing. The user stays here until text is entered, and codes
			// outside 22–27 show no message at all.
			if (requestFrom == 22) {
				ToastUtil.show(mContext, getResources().getString(
						R.string.market_budget)
						+ "不能为空");
			}
			if (requestFrom == 24) {
				ToastUtil.show(mContext, getResources().getString(
						R.string.expect_result)
						+ "不能为空");
			}
			if (requestFrom == 25) {
				ToastUtil.show(mContext, getResources().getString(
						R.string.liuliang_size)
						+ "不能为空");
			}
			if (requestFrom == 26) {
				ToastUtil.show(mContext, getResources().getString(
						R.string.myself_unit_name)
						+ "不能为空");
			}
			if (requestFrom == 27) {
				ToastUtil.show(mContext, getResources().getString(
						R.string.myself_unit_website)
						+ "不能为空");
			}
		}
	}
}
