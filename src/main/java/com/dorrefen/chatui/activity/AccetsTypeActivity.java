/*
 * Shows a screen built only from the activity_access_type layout, with no further setup or state.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * 接入方式
 *
 */
public class AccetsTypeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_type);
	}
	

}
