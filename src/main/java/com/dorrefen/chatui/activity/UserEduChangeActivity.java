/*
 * Shows an input screen whose only wired control is a back row. That row and the hardware back key
 * both open MyselfDetailActivity and finish this screen, while onBackPressed opens
 * ProjectDetailActivity instead.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorrefen.chatui.R;

public class UserEduChangeActivity extends BaseActivity {

	private final static String TAG = "UserDetailChangeActivity";

	private LinearLayout goback;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userdetail_input);
		goback = (LinearLayout) findViewById(R.id.change_name_back_ll);
		goback.setOnClickListener(new UserDetailLisenter());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			// Returning true consumes the first back press here, after back() has already started
			// MyselfDetailActivity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
			Intent intent = new Intent(this, MyselfDetailActivity.class);
			startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ProjectDetailActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Only the back row is registered, so any other id falls to the empty default.
	 */
	class UserDetailLisenter implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.change_name_back_ll:
				back();
				break;
			default:
				break;
			}

		}
	}

}
