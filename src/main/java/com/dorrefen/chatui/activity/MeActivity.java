/*
 * Shows a MeFragment in the fm_me container and passes on the launching intent's requestFrom
 * string as its "requestFrom" argument.
 */
package com.dorrefen.chatui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorrefen.chatui.R;

public class MeActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		// Null when the intent has no such string extra, and forwarded unchanged.
		String requestFromOutside = getIntent().getStringExtra("requestFrom");

		Fragment fragment = new MeFragment();

		getSupportFragmentManager().beginTransaction()
									.replace(R.id.fm_me, fragment,"me")
									.commit();

		//传值
		Bundle bundle = new Bundle();
		bundle.putString("requestFrom",requestFromOutside);
		fragment.setArguments(bundle);
	}
}
