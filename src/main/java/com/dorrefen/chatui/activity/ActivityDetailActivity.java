package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * An event's details.
 */
public class ActivityDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
	}
}
