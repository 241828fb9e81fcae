/*
 * Base class for the app tests. Before each test it starts a fresh Backend from the seed file;
 * after each test it stops it and clears the address property, so no data carries over between
 * tests. The helpers set up app state directly by writing login preferences, chat log-ins and
 * posts. They also send touch and key input. waitFor is how tests let asynchronous work finish, by
 * idling the main looper between checks.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.SettingsActivity;
import com.easemob.chat.EMChatManager;

import backend.Backend;

/**
 * Runs a job's test against the backend stand-in, started in-process with the test seed and
 * pointed at by host.address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced for every test by startBackend; subclasses read and write its store directly.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The seed path is relative, so it resolves against the working directory the tests run
		// from.
		backend = Backend.start(0, "src/test/resources/seed.json");
		// Set only after start returns, because address() comes from the running backend.
		System.setProperty("host.address", backend.address());
	}

	@After
	public void stopBackend() {
		backend.stop();
		// Cleared so a later test never sees a stopped backend's address.
		System.clearProperty("host.address");
	}

	/** Leaves the app as LoginActivity does after the seed user logs in. */
	protected UserInfo logIn(int userId) {
		// userId is a key into the store's user map. An id missing from the seed gives null, which
		// fails at getUserName.
		UserInfo user = backend.store.users.get(userId);
		HXPreferenceUtils preference = HXPreferenceUtils.getInstance();
		preference.setLoginedUserId(String.valueOf(userId));
		preference.setLoginedUserName(user.getUserName());
		preference.setPhoneNumber(user.getPhone());
		// Chat account names are fp followed by the numeric id, the same form the tests check
		// after a real login.
		BangApplication.getInstance().setUserName("fp" + userId);
		// Calling this again with another id switches the chat client's current user. Tests use
		// that to act as several accounts in turn.
		EMChatManager.getInstance().login("fp" + userId, null, null);
		return user;
	}

	/** Me tab, then its settings row. */
	protected static SettingsActivity openSettings(MainActivity main) {
		main.findViewById(R.id.btn_setting).performClick();
		// The me tab's views appear after the click, so the row is waited for before it is
		// clicked.
		waitFor(() -> main.findViewById(R.id.add_project_setting_rl) != null);
		main.findViewById(R.id.add_project_setting_rl).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** A post of the user, as the stand-in keeps a published one. */
	protected DynamicPost addPost(int userId, String content) {
		UserInfo user = backend.store.users.get(userId);
		// Created with the current time, the 'Y' flag and an empty comment list; the other
		// optional fields are null.
		DynamicPost post = new DynamicPost(content, userId, user.getUserName(), new Date(), null, null,
				null, 'Y', null, null, null, new ArrayList<DyComment>(), null);
		// Ids follow the list size. With 4 posts stored, the new one gets id 5.
		post.setPostId(backend.store.posts.size() + 1);
		post.setUser(user);
		backend.store.posts.add(post);
		return post;
	}

	/** Drags down on the list at its top. */
	protected static void pullDown(View view) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// All at x 10, 100 ms apart: down at y 10, move to 210, up at 410. That makes a
			// 400-pixel downward drag.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], 10, 10 + i * 200, 0));
		}
	}

	/** Drags up on the list once it has scrolled to its end. */
	protected static void pullUp(View view) {
		// Lets pending work run for 100 ms so the list has settled at its end before the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// y goes 300, 200, 100 at x 10: an upward drag of 200 pixels.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], 10, 300 - i * 100, 0));
		}
	}

	/** Presses the hardware back key once: down, then up, as the window hands them on. */
	protected static void pressBack(Activity activity) {
		// Both events pass through the activity, so its key handling, including onBackPressed,
		// runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock, which looper idling does not move.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything queued on the main looper, so callbacks posted there get to run
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds at the deadline still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// A short real sleep lets work on other threads hand results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that an interrupt ends the test instead of looping on.
				throw new RuntimeException(e);
			}
		}
	}
}
