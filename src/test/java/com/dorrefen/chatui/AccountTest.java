/*
 * Drives the account screens under Robolectric. Each test builds an activity, clicks or types into
 * it, then takes the next started intent to build the following screen, so screens are chained by
 * hand. The backend from AppTest answers the app's requests, and its store is read afterwards to
 * check what registration saved. Replies arrive asynchronously, so waitFor idles the main looper
 * until a toast or a started intent shows that a step has finished.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.chatui.activity.AboutUsActivity;
import com.dorrefen.chatui.activity.ConversationSettingActivity;
import com.dorrefen.chatui.activity.LoginActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MyselfDetailActivity;
import com.dorrefen.chatui.activity.RegisterActivity;
import com.dorrefen.chatui.activity.RegisterStepOneActivity;
import com.dorrefen.chatui.activity.RegisterStepTwoActivity;
import com.dorrefen.chatui.activity.SettingsActivity;
import com.easemob.chat.EMChatManager;

/** Registration, log-out and the settings entries. */
public class AccountTest extends AppTest {

	/**
	 * Pops the next started intent, so each call uses up one. It asserts the intent targets
	 * expected and returns it for buildActivity. If nothing was started, the intent is null and
	 * getComponent throws.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The cast is unchecked, so the id must name an EditText in this activity's layout.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The code that the SMS stand-in logged last. */
	private static String smsCode() {
		// Takes the last entry logged under the SMSSDK tag and keeps its final four characters. At
		// least one entry must exist, and it must end with the code.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that was followed by another does
		// not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewUserRegistersAndLogsIn() {
		// With nobody logged in, the main screen starts the login screen, which next picks up.
		Activity launched = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				next(launched, LoginActivity.class)).setup().get();
		login.findViewById(R.id.login_register_tv).performClick();
		RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class,
				next(login, RegisterStepOneActivity.class)).setup().get();
		type(one, R.id.register_phone_et, "13900000009");
		one.findViewById(R.id.register_next_btn).performClick();

		RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
				next(one, RegisterStepTwoActivity.class)).setup().get();
		// The code is requested when step two opens. Its toast confirms the request ran before
		// smsCode reads the log.
		waitForToast("验证码已经发送");
		type(two, R.id.verify_code, smsCode());
		type(two, R.id.pass_word_et, "secret09");
		two.findViewById(R.id.next).performClick();
		// peek leaves the intent queued so that next can still take and check it.
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);

		RegisterActivity three = Robolectric.buildActivity(RegisterActivity.class,
				next(two, RegisterActivity.class)).setup().get();
		type(three, R.id.username, "赵六");
		type(three, R.id.unit_name_et, "东方公司");
		type(three, R.id.user_position_et, "工程师");
		three.findViewById(R.id.register_btn).performClick();
		waitFor(() -> shadowOf(three).peekNextStartedActivity() != null);
		// Reads the store directly to see what the register request saved.
		UserInfo user = backend.store.userByPhone("13900000009");
		assertEquals("东方公司", user.getCompany());
		assertEquals("工程师", user.getFuPosition());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class,
				next(three, LoginActivity.class)).setup().get();
		// The login screen comes back with the registered phone number already filled in.
		assertEquals("13900000009", ((EditText) again.findViewById(R.id.login_phone_et)).getText().toString());
		type(again, R.id.login_password_et, "secret09");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, MainActivity.class);
		// The stored user has the name typed at step three, and the app's chat name is fp followed
		// by the user id.
		assertEquals("赵六", user.getUserName());
		assertEquals("fp" + user.getUserId(), BangApplication.getInstance().getUserName());
	}

	@Test
	public void registrationSaysWhatIsWrong() {
		// Opened directly on a phone number that already belongs to a user, as the last check of
		// this step expects.
		RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
				new Intent().putExtra("phoneNumber", "13800000001")).setup().get();
		waitForToast("验证码已经发送");
		type(two, R.id.verify_code, smsCode());
		// An all-digit password is refused with the password rule before the code matters.
		type(two, R.id.pass_word_et, "12345678");
		two.findViewById(R.id.next).performClick();
		waitForToast("6~18个字符，可使用字母、数字、下划线，需以字母开头");
		type(two, R.id.pass_word_et, "secret01");
		// A five-digit code cannot match the four-character code that was sent.
		type(two, R.id.verify_code, "12345");
		two.findViewById(R.id.next).performClick();
		waitForToast("验证码错误");
		// With a valid password and the right code, the backend refuses the number as taken, and
		// no next screen starts.
		type(two, R.id.verify_code, smsCode());
		two.findViewById(R.id.next).performClick();
		waitForToast("用户名已经存在");
		assertNull(shadowOf(two).getNextStartedActivity());
		// Back starts step one again rather than just finishing, and the phone number returns to
		// its field.
		two.onBackPressed();
		RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class,
				next(two, RegisterStepOneActivity.class)).setup().get();
		assertEquals("13800000001", ((EditText) one.findViewById(R.id.register_phone_et)).getText().toString());

		// Built directly with the extras step two would pass: the phone number and the password.
		RegisterActivity three = Robolectric.buildActivity(RegisterActivity.class, new Intent()
				.putExtra("phoneNumber", "13800000001").putExtra("password", "secret01")).setup().get();
		type(three, R.id.unit_name_et, "东方公司");
		type(three, R.id.user_position_et, "工程师");
		three.findViewById(R.id.register_btn).performClick();
		// An empty name is refused with a toast.
		waitForToast("姓名不能为空");
		type(three, R.id.username, "赵六");
		three.findViewById(R.id.register_btn).performClick();
		waitForToast("用户名已经存在");
		assertNull(shadowOf(three).getNextStartedActivity());
		// After both refused attempts, the store holds three users.
		assertEquals(3, backend.store.users.size());
	}

	@Test
	public void logOutLeavesTheLogInScreen() throws Exception {
		// Marks seed user 1 as logged in without going through the login screen.
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = openSettings(main);
		settings.findViewById(R.id.btn_logout).performClick();
		// Log-out completes asynchronously; the sign that it is done is the login screen being
		// started.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		next(settings, LoginActivity.class);
		// The main screen below the settings is finished too, so it does not stay behind the login
		// screen.
		assertTrue(main.isFinishing());
		HXPreferenceUtils preference = HXPreferenceUtils.getInstance();
		// The stored login id, name and phone are cleared, and the chat client has no current
		// user.
		assertNull(preference.getLoginedUserId());
		assertNull(preference.getLoginedUserName());
		assertNull(preference.getPhoneNumber());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// A fresh main screen now sends the user straight to login again.
		next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
		// the screens that return by starting the main screen bring the one there forward
		ComponentName component = new ComponentName(main, MainActivity.class);
		// Read through the package manager, so this asserts the manifest's launch mode for the
		// main screen.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(component, 0).launchMode);
	}

	@Test
	public void settingsOpenTheirScreensAndTheseComeBack() {
		logIn(1);
		SettingsActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
		// The profile screen only has to start; nothing in it is checked.
		settings.findViewById(R.id.setting_change_user_info).performClick();
		Robolectric.buildActivity(MyselfDetailActivity.class, next(settings, MyselfDetailActivity.class)).setup();
		settings.findViewById(R.id.setting_mail_us).performClick();
		// Mail opens as an ACTION_SENDTO intent carrying a mailto address.
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@mailhost.example", mail.getDataString());

		settings.findViewById(R.id.setting_about_us_rl).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				next(settings, AboutUsActivity.class)).setup().get();
		// The about screen shows the app's label and version as one text.
		assertEquals("金融猪 1.0", ((TextView) about.findViewById(R.id.about_us_version_tv)).getText().toString());
		// Back on the about screen starts the settings screen again rather than only finishing.
		about.onBackPressed();
		next(about, SettingsActivity.class);

		settings.findViewById(R.id.setting_conversation_setting).performClick();
		ConversationSettingActivity conversation = Robolectric.buildActivity(
				ConversationSettingActivity.class, next(settings, ConversationSettingActivity.class)).setup().get();
		Switch notification = (Switch) conversation.findViewById(R.id.conversation_notification_switch);
		// Notifications start switched on. One click turns the stored preference off at once, with
		// no save step.
		assertTrue(notification.isChecked());
		notification.performClick();
		assertFalse(HXPreferenceUtils.getInstance().getSettingMsgNotification());
		conversation.onBackPressed();
		next(conversation, SettingsActivity.class);

		// Built with no intent extras: the switch shows the stored off state, and back just
		// finishes without starting settings.
		ConversationSettingActivity alone = Robolectric.buildActivity(ConversationSettingActivity.class).setup().get();
		assertFalse(((Switch) alone.findViewById(R.id.conversation_notification_switch)).isChecked());
		alone.onBackPressed();
		assertTrue(alone.isFinishing());
		assertNull(shadowOf(alone).getNextStartedActivity());
	}
}
