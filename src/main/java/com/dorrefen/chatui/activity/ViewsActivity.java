/*
 * Shows the views screen by inflating its layout; everything on screen comes from activity_views.
 */
package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * The discover tab's views screen: its title and a back button.
 */
public class ViewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_views);
	}
}
