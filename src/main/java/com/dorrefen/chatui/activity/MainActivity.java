/*
 * The app's entry screen, which sends a visitor with no userId to LoginActivity and returns early.
 * Otherwise it builds four fragments and four buttons as parallel arrays indexed 0–3, adds only
 * the home fragment and registers the "change_fragment" receiver. Every tab change, from a click
 * or a broadcast, goes through showTab. showTab hides the current fragment, adds the target on its
 * first visit and shows it. justForFinish holds the running instance so another screen can finish
 * it.
 */
package com.dorrefen.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dorrefen.chatui.R;
import com.dorrefen.chatui.fragment.HomeFragment;

/**
 * The launcher: with nobody logged in it opens LoginActivity, else it shows the four tabs (home,
 * discover, messages, me). A "change_fragment" broadcast with the String extra "index" selects a
 * tab.
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	/** The running main screen, finished by SettingsActivity at log-out. */
	public static MainActivity justForFinish;
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	private Fragment[] fragments;
	private Button[] tabs;
	private int currentTabIndex;

	private BroadcastReceiver changeFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "index" must be a decimal string from 0 to 3; a missing or non-numeric value makes
			// parseInt throw.
			showTab(Integer.parseInt(intent.getStringExtra("index")));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (userId == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		justForFinish = this;
		setContentView(R.layout.activity_main);
		MessageNewFriendsNotificationFragment messageFragment = new MessageNewFriendsNotificationFragment();
		Bundle arguments = new Bundle();
		// The message fragment is told its own tab position, 2.
		arguments.putInt("index", 2);
		messageFragment.setArguments(arguments);
		fragments = new Fragment[] { new HomeFragment(this), new DiscoverFragment(),
				messageFragment, new MeFragment() };
		tabs = new Button[] { (Button) findViewById(R.id.btn_home),
				(Button) findViewById(R.id.btn_find),
				(Button) findViewById(R.id.btn_conversation),
				(Button) findViewById(R.id.btn_setting) };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Matches currentTabIndex's default of 0, the only fragment added here.
		tabs[0].setSelected(true);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragments[0]).commit();
		LocalBroadcastManager.getInstance(this).registerReceiver(changeFragmentReceiver,
				new IntentFilter("change_fragment"));
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Re-selecting the shown tab does nothing.
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(fragments[currentTabIndex]);
		// A fragment is added on its first visit only; later switches hide and show it, so its
		// state is kept.
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fragment_container, fragments[index]);
		}
		trx.show(fragments[index]).commit();
		tabs[currentTabIndex].setSelected(false);
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// fragments is non-null only when onCreate passed the login check, which is also when the
		// receiver was registered.
		if (fragments != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(changeFragmentReceiver);
		}
		// A newer MainActivity may already have replaced the reference, so only this instance's
		// own entry is cleared.
		if (justForFinish == this) {
			justForFinish = null;
		}
	}
}
