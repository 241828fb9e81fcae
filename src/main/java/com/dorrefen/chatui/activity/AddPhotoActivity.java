package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * Publishes a post.
 */
public class AddPhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_photo);
	}
}
