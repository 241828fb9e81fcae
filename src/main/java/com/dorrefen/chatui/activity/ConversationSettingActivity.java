/*
 * A switch shows the stored notification setting and writes it back on every change. Its checked
 * state is set before the listener is attached, so loading the value writes nothing back. Both the
 * back button and system back go through back().
 */
package com.dorrefen.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.dorrefen.chatui.R;

/**
 * Conversation settings: new-message notifications on or off, kept in HXPreferenceUtils. Back
 * reopens SettingsActivity when "requestFrom" is "fromSetting", else only finishes.
 */
public class ConversationSettingActivity extends BaseActivity {

	private String requestFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_setting);
		requestFrom = getIntent().getStringExtra("requestFrom");
		Switch notification = (Switch) findViewById(R.id.conversation_notification_switch);
		notification.setChecked(preference.getSettingMsgNotification());
		notification.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preference.setSettingMsgNotification(isChecked);
			}
		});
	}

	@Override
	public void back(View view) {
		// Comparing from the literal side lets a missing extra (null) simply finish.
		if ("fromSetting".equals(requestFrom)) {
			startActivity(new Intent(this, SettingsActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// System back takes the same route as the back button; the view argument is not used.
		back(null);
	}
}
