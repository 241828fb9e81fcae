/*
 * Shows the "msg" extra in a dialog-styled screen; ok(), bound to the layout's button by its
 * View-parameter signature, only finishes it.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrefen.chatui.R;

/**
 * A dialog-styled screen showing its "msg" extra, with a button that closes it.
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
	}

	public void ok(View view) {
		finish();
	}
}
