package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
