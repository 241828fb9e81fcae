/*
 * Shows the app name with the installed version, and decides where back leads.
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrefen.chatui.R;

/**
 * The app's name and version. SettingsActivity finishes when it opens this screen, so back
 * reopens it when "requestFrom" is "fromSetting", else only finishes.
 */
public class AboutUsActivity extends BaseActivity {

	private String requestFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		requestFrom = getIntent().getStringExtra("requestFrom");
		TextView version = (TextView) findViewById(R.id.about_us_version_tv);
		// Looks up this app's own package; if that fails, the version text keeps its layout
		// default.
		try {
			version.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void back(View view) {
		// The constant comes first, so a missing extra (null) skips the restart instead of
		// throwing.
		if ("fromSetting".equals(requestFrom)) {
			startActivity(new Intent(this, SettingsActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same route as the on-screen back button, so both reopen
		// the settings screen when needed.
		back(null);
	}
}
