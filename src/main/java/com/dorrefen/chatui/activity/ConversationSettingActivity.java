package com.dorrefen.chatui.activity;

import android.os.Bundle;

import com.dorrefen.chatui.R;

/**
 * Conversation settings.
 */
public class ConversationSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_setting);
	}
}
