/*
 * Drives the app's start path under Robolectric: a launch with no session goes to the log-in
 * screen, a wrong password keeps the user there with an error toast, the right password opens the
 * main screen, and the main screen then shows the home counts. Each screen is built from the
 * intent that the previous one started, so the steps must run in this order.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrefen.chatui.activity.LoginActivity;
import com.dorrefen.chatui.activity.MainActivity;

public class StartTest extends AppTest {

	@Test
	public void theLauncherLogsInAndShowsTheHomeCounts() {
		MainActivity launched = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent toLogin = shadowOf(launched).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(launched.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password_et)).setText("wrong01");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed log-in must start nothing; getNextStartedActivity also removes the intent it
		// returns, so the queue is empty before the second attempt.
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.login_password_et)).setText("secret01");
		login.findViewById(R.id.login_btn).performClick();
		// Peek rather than get, so the intent stays queued for the next line to take.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("fp1", BangApplication.getInstance().getUserName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		TextView flowCount = (TextView) main.findViewById(R.id.tv_flow_num);
		// The flow count is waited for rather than read at once, and the headline count is read
		// only after it, so both checks see the loaded values.
		waitFor(() -> "1".equals(flowCount.getText().toString()));
		// the seed's three events are posted by their creators
		assertEquals("3", ((TextView) main.findViewById(R.id.tv_headlines_num)).getText().toString());
	}
}
