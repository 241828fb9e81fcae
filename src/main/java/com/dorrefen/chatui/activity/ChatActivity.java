package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * The conversation with one user.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
	}
}
