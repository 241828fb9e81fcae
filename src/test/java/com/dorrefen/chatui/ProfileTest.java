/*
 * Drives the profile screens under Robolectric against `backend`, whose `store` the tests seed and
 * read. Each test logs a user in, builds an activity, clicks a view, and takes the Intent that the
 * activity started. It then either inspects that Intent or builds the next activity from it.
 * Activities built separately do not pass results to each other, so an editor's result is handed
 * back to its caller with `receiveResult`. Loads and saves finish off the main thread, so tests
 * poll with `waitFor` before reading views or `backend.store`.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.chatui.activity.ChatActivity;
import com.dorrefen.chatui.activity.EduInfoAddActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MeActivity;
import com.dorrefen.chatui.activity.MyselfActivitiesActivity;
import com.dorrefen.chatui.activity.MyselfDetailActivity;
import com.dorrefen.chatui.activity.MyselfDynamicActivity;
import com.dorrefen.chatui.activity.PhoneContactListActivity;
import com.dorrefen.chatui.activity.SettingsActivity;
import com.dorrefen.chatui.activity.UserDetailActivity;
import com.dorrefen.chatui.activity.UserEduChangeActivity;
import com.dorrefen.chatui.activity.UserInfoDetailActivity;
import com.dorrefen.chatui.activity.UserVerifyActivity;
import com.dorrefen.chatui.activity.UserWorkInfoChangeActivity;
import com.dorrefen.chatui.activity.VerifyUserDetailActivity;
import com.dorrefen.chatui.activity.WorkInfoAddActivity;
import com.dorrefen.chatui.activity.WorkOrEduInfoActivity;

/** The Me tab, my details and their editors, education and work, other users' profiles. */
public class ProfileTest extends AppTest {

	/**
	 * Logs in as user 1, checks the name and unit-and-position line shown after `btn_setting`,
	 * then follows the home tile into MeActivity and checks the screen and tag that every row
	 * starts.
	 */
	@Test
	public void theMeTabAndTheHomeTileShowMeAndOpenTheRows() {
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		// The profile fills in after a load, so the test polls for the name; asserting at once
		// could read the view before the load ends.
		waitFor(() -> "王明".equals(text(main, R.id.mDynamicItemName)));
		assertEquals("星河科技 产品经理", text(main, R.id.mDynamicItemUnitAndPosition));

		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.rv_personnal_info).performClick();
		// MeActivity is built from the Intent the home tile started, so it gets exactly the extras
		// the tile put there.
		Activity me = Robolectric.buildActivity(MeActivity.class, next(main)).setup().get();
		waitFor(() -> "星河科技 产品经理".equals(text(me, R.id.mDynamicItemUnitAndPosition)));
		// `rows` and `targets` are parallel: `rows[i]` must start `targets[i]`. For example, the
		// third row, `add_project_liuliang_rl`, must open UserVerifyActivity.
		int[] rows = { R.id.add_latest_dynamic_rl, R.id.add_latest_activity_rl, R.id.add_project_liuliang_rl,
				R.id.add_project_contact_rl, R.id.add_project_setting_rl, R.id.add_myself_detail_rl };
		Class<?>[] targets = { MyselfDynamicActivity.class, MyselfActivitiesActivity.class, UserVerifyActivity.class,
				PhoneContactListActivity.class, SettingsActivity.class, MyselfDetailActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			// `next` removes the Intent it returns, so each pass sees only the Intent its own
			// click produced.
			Intent intent = next(me);
			assertEquals(targets[i].getName(), intent.getComponent().getClassName());
			assertEquals(Constant.HOME, intent.getStringExtra("tag"));
		}
		me.findViewById(R.id.me_back).performClick();
		// The back row only finishes MeActivity.
		assertTrue(me.isFinishing());
	}

	/**
	 * Edits six fields through their editors, waits until the backend holds all six, then uploads
	 * an avatar through the two-step photo flow.
	 */
	@Test
	public void myDetailsAreEditedAndTheAvatarUploaded() {
		logIn(1);
		Activity detail = myDetails();
		waitFor(() -> "星河科技".equals(text(detail, R.id.myself_unit_tv)));
		edit(detail, R.id.myself_name_rl, "王小明");
		edit(detail, R.id.myself_unit_rl, "晨光科技");
		edit(detail, R.id.myself_position_rl, "总经理");
		edit(detail, R.id.myself_email_rl, "wang@example.com");
		// A null value leaves the location picker's own choice, so the expected region is read
		// back from the view below rather than written out.
		edit(detail, R.id.myself_location_rl, null);
		edit(detail, R.id.myself_address_rl, "北京市海淀区");
		String region = text(detail, R.id.myself_location_tv);
		// the six edits are posted at once and may be stored in any order
		waitFor(() -> {
			// The six fields are joined with single spaces into one string, so one comparison
			// checks them all, whatever order the saves land in.
			UserInfo me = backend.store.users.get(1);
			return ("王小明 晨光科技 总经理 wang@example.com " + region + " 北京市海淀区").equals(me.getUserName() + " "
					+ me.getCompany() + " " + me.getFuPosition() + " " + me.getEmail() + " " + me.getUserRegin() + " "
					+ me.getUserAddress());
		});
		// The details screen shows the new name as well as storing it.
		assertEquals("王小明", text(detail, R.id.myself_name_tv));

		// The avatar takes two round trips. The photo option starts a pick whose result carries an
		// image Uri. The screen then starts a second activity whose result carries a 250 x 250
		// Bitmap under `data`, and the upload toast only appears after that.
		detail.findViewById(R.id.mDynamicItemAvatar_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_layout).performClick();
		shadowOf(detail).receiveResult(next(detail), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(detail).receiveResult(next(detail), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The stored photo URL must be a key in `files`, meaning the backend received the uploaded
		// file under that name.
		String photoUrl = backend.store.users.get(1).getPhotoUrl();
		assertTrue(backend.store.files.containsKey(photoUrl));
	}

	@Test
	public void aFailedAvatarUploadIsReported() {
		logIn(1);
		Activity detail = myDetails();
		detail.findViewById(R.id.mDynamicItemAvatar_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_layout).performClick();
		shadowOf(detail).receiveResult(next(detail), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The backend is stopped after the image pick and before the Bitmap result, so the upload
		// request is the call that fails.
		backend.stop();
		shadowOf(detail).receiveResult(next(detail), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// Whatever dialog was shown last must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Every screen listed must start exactly one activity on back. The first `next` takes it, and
	 * the second must find nothing; the screen's class name is the failure message.
	 */
	@Test
	public void theBackKeyGoesBackOnce() {
		logIn(1);
		Activity detail = myDetails();
		List<Intent> screens = new ArrayList<>();
		// These six Intents come from real row clicks, so they carry the extras the details screen
		// adds. The later ones are built by hand with extras such as `requestFrom` and `friendId`.
		for (int row : new int[] { R.id.myself_name_rl, R.id.myself_unit_rl, R.id.myself_email_rl,
				R.id.myself_location_rl, R.id.myself_address_rl, R.id.add_edu_name_rl }) {
			detail.findViewById(row).performClick();
			screens.add(next(detail));
		}
		screens.add(new Intent(detail, MyselfDetailActivity.class).putExtra("requestFrom", "fromSetting"));
		screens.add(new Intent(detail, EduInfoAddActivity.class));
		screens.add(new Intent(detail, WorkInfoAddActivity.class).putExtra("workInfoFlag", true));
		screens.add(new Intent(detail, UserInfoDetailActivity.class).putExtra("friendId", "2"));
		screens.add(new Intent(detail, WorkOrEduInfoActivity.class).putExtra("requestFrom", "userInfoDetail")
				.putExtra("friendId", "2"));
		screens.add(new Intent(detail, UserEduChangeActivity.class));
		for (Intent screen : screens) {
			Activity activity = Robolectric.buildActivity(activityClass(detail, screen), screen).setup().get();
			pressBack(activity);
			assertNotNull(next(activity));
			assertNull(screen.getComponent().getClassName(), next(activity));
		}
		// Built with no extras, the education editor's back row leads to MyselfDetailActivity.
		Activity education = Robolectric.buildActivity(UserEduChangeActivity.class).setup().get();
		education.findViewById(R.id.change_name_back_ll).performClick();
		assertEquals(MyselfDetailActivity.class.getName(), next(education).getComponent().getClassName());
	}

	/**
	 * Clears each editor's text and submits: the editor must refuse with its own toast and stay
	 * open.
	 */
	@Test
	public void anEmptyInputIsRefusedWithItsOwnMessage() {
		logIn(1);
		Activity detail = myDetails();
		int[] rows = { R.id.myself_name_rl, R.id.myself_unit_rl, R.id.myself_position_rl, R.id.myself_email_rl,
				R.id.myself_address_rl };
		// `messages[i]` is the toast for `rows[i]`. `assertEquals` compares exactly, so the
		// leading space in the unit message is part of what is checked.
		String[] messages = { "用户名不能为空！", " 单位不能为空！", "职位不能为空！", "Email不能为空！", "地址不能为空！" };
		for (int i = 0; i < rows.length; i++) {
			detail.findViewById(rows[i]).performClick();
			Intent request = next(detail);
			Activity editor = Robolectric.buildActivity(activityClass(detail, request), request).setup().get();
			((EditText) editor.findViewById(R.id.myself_edittext)).setText("");
			editor.findViewById(R.id.myself_data_submit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertFalse(editor.isFinishing());
		}
	}

	/**
	 * Starts from an empty education list, adds one education and one work entry through the add
	 * form, and checks both lists and the profile summary.
	 */
	@Test
	public void educationAndWorkAreListedAddedAndShownOnTheProfile() {
		logIn(1);
		Activity detail = myDetails();
		detail.findViewById(R.id.add_edu_name_rl).performClick();
		Activity list = Robolectric.buildActivity(UserWorkInfoChangeActivity.class, next(detail)).setup().get();
		// `no_data_info` showing proves that the list has loaded and is empty before anything is
		// added.
		waitFor(() -> list.findViewById(R.id.no_data_info).getVisibility() == View.VISIBLE);

		Activity eduList = addEntry(list, "北京大学", "经济学", 2010, 2014);
		// `getView(0, null, null)` builds row 0 straight from the adapter, with no layout pass on
		// the ListView.
		TextView row = (TextView) ((ListView) eduList.findViewById(R.id.show_edu_work_info)).getAdapter()
				.getView(0, null, null).findViewById(R.id.mWorkingDate);
		// `pick` sets September, so entry 2010 and leave 2014 show as `2010年9月 -- 2014年9月`.
		assertEquals("2010年9月 -- 2014年9月", row.getText().toString());

		detail.findViewById(R.id.add_work_info_rl).performClick();
		Activity workList = addEntry(
				Robolectric.buildActivity(UserWorkInfoChangeActivity.class, next(detail)).setup().get(), "晨光科技",
				"总经理", 2015, 2020);
		// The work list shows one row while the store holds two entries, so each list shows only
		// its own type.
		assertEquals(1, ((ListView) workList.findViewById(R.id.show_edu_work_info)).getAdapter().getCount());
		// Index 1 is the second stored record, the work entry added after the education one at
		// index 0.
		assertEquals("WORK", backend.store.eduWorks.get(1).getInfoType());

		workList.findViewById(R.id.edu_info_change_back_ll).performClick();
		// The work list's back row starts the details again, and the rebuilt screen shows the
		// newest work and education names.
		Activity profile = Robolectric.buildActivity(MyselfDetailActivity.class, next(workList)).setup().get();
		waitFor(() -> "晨光科技".equals(text(profile, R.id.add_work_intro_tv)));
		assertEquals("北京大学", text(profile, R.id.add_edu_name_tv));
	}

	/**
	 * Backing out of a text input must not start a screen and must leave the add form's earlier
	 * input in place.
	 */
	@Test
	public void backFromATextInputReturnsToTheFormAsItWas() {
		logIn(1);
		Activity form = Robolectric.buildActivity(EduInfoAddActivity.class).setup().get();
		type(form, R.id.add_edu_name_rl, "北京大学");
		form.findViewById(R.id.add_work_info_rl).performClick();
		Intent input = next(form);
		Activity child = Robolectric.buildActivity(activityClass(form, input), input).setup().get();
		// `onBackPressed` is called directly: the input must finish and start nothing.
		child.onBackPressed();
		assertTrue(child.isFinishing());
		assertNull(shadowOf(child).getNextStartedActivity());
		// A cancelled result with null data is what the form gets after such a back; the name
		// typed before must survive it.
		shadowOf(form).receiveResult(input, Activity.RESULT_CANCELED, null);
		assertEquals("北京大学", text(form, R.id.add_edu_name_tv));
	}

	/**
	 * Checks another user's profile: their entries and rows, a friend request with its
	 * empty-message check, the friend's chat button, and an add to an id the backend refuses.
	 */
	@Test
	public void anotherUsersProfileAddsAFriendAndChatsWithAFriend() {
		logIn(1);
		// User 3 gets one EDU and one WORK record. The profile shows each under its own row.
		backend.store.eduWorks.add(new EduWorkInfo(3, "复旦大学", "金融", null, null, "EDU", null, null, null, null, null));
		backend.store.eduWorks.add(new EduWorkInfo(3, "青木资本", "投资经理", null, null, "WORK", null, null, null, null, null));
		Activity profile = profileOf3();
		assertEquals("复旦大学", text(profile, R.id.add_edu_name_tv));
		assertEquals("青木资本", text(profile, R.id.add_work_intro_tv));
		profile.findViewById(R.id.add_latest_dynamic_rl).performClick();
		// The posts row passes the profile's id on as `friendId`.
		assertEquals("3", next(profile).getStringExtra("friendId"));

		profile.findViewById(R.id.user_detail_add_user).performClick();
		// Confirming with no message is refused with a toast and the dialog stays open, so the
		// same dialog then takes the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.add_confirm).performClick();
		assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.myself_edittext)).setText("我是王明");
		ShadowDialog.getLatestDialog().findViewById(R.id.add_confirm).performClick();
		String sent = profile.getString(R.string.send_successful);
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		// `requests` holds pairs, and `List.of(1, 3)` is the request from user 1 to user 3 made
		// above.
		assertTrue(backend.store.requests.contains(List.of(1, 3)));
		// A freshly loaded profile of user 3 shows the pending state on the same button.
		assertEquals("等待好友认证", text(profileOf3(), R.id.user_detail_add_user));

		// The pending request is cleared and friendship is stored in both directions, so the next
		// load treats user 3 as a friend.
		backend.store.requests.clear();
		backend.store.friends.add(List.of(1, 3));
		backend.store.friends.add(List.of(3, 1));
		Activity friend = profileOf3();
		assertEquals("发送消息", text(friend, R.id.user_detail_add_user));
		friend.findViewById(R.id.user_detail_add_user).performClick();
		Intent chat = next(friend);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat Intent's `userId` is `fp3`, not the plain id `3`.
		assertEquals("fp3", chat.getStringExtra("userId"));

		friend.findViewById(R.id.add_work_info_rl).performClick();
		assertOnlyWork(next(friend));

		// an add that the server refuses sends no chat request
		Activity unknown = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("friendId", "9").putExtra("requestFrom", Constant.DYNAMIC_ADAPTER)).setup().get();
		// Loading an id the backend does not know ends with the ` nodata ` toast. `reset` clears
		// it, so the wait below only counts toasts raised by the add.
		waitFor(() -> " nodata ".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		unknown.findViewById(R.id.user_detail_add_user).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.myself_edittext)).setText("我是王明");
		ShadowDialog.getLatestDialog().findViewById(R.id.add_confirm).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(" nodata ", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/**
	 * A verified user's avatar opens a read-only profile showing their entries. Its work row again
	 * passes only the work entry.
	 */
	@Test
	public void aVerifiedUsersAvatarOpensTheirReadOnlyProfile() {
		logIn(1);
		backend.store.eduWorks.add(new EduWorkInfo(2, "南开大学", "新闻", null, null, "EDU", null, null, null, null, null));
		backend.store.eduWorks.add(new EduWorkInfo(2, "远山传媒", "市场总监", null, null, "WORK", null, null, null, null, null));
		Activity verified = Robolectric.buildActivity(VerifyUserDetailActivity.class,
				new Intent().putExtra("friendId", "2").putExtra("requestFrom", Constant.HOME)).setup().get();
		verified.findViewById(R.id.mDynamicItemAvatarLayout).performClick();
		Activity profile = Robolectric.buildActivity(UserInfoDetailActivity.class, next(verified)).setup().get();
		waitFor(() -> "李娜".equals(text(profile, R.id.myself_name_tv)));
		assertEquals("南开大学", text(profile, R.id.add_edu_name_tv));
		assertEquals("远山传媒", text(profile, R.id.add_work_intro_tv));
		profile.findViewById(R.id.add_work_info_rl).performClick();
		assertOnlyWork(next(profile));
	}

	/**
	 * Builds my details with the HOME tag that the home screen passes.
	 */
	private Activity myDetails() {
		return Robolectric.buildActivity(MyselfDetailActivity.class, new Intent().putExtra("tag", Constant.HOME))
				.setup().get();
	}

	/**
	 * Opens user 3's profile as the dynamic list would, and returns only once the name has loaded,
	 * so callers can read it at once.
	 */
	private Activity profileOf3() {
		Activity profile = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("friendId", "3").putExtra("requestFrom", Constant.DYNAMIC_ADAPTER)).setup().get();
		waitFor(() -> "张伟".equals(text(profile, R.id.mDynamicItemName)));
		return profile;
	}

	/** Opens a row's editor, enters the value (null: keeps the picker's), saves and hands the result back. */
	private static void edit(Activity detail, int row, String value) {
		detail.findViewById(row).performClick();
		Intent request = next(detail);
		Activity editor = Robolectric.buildActivity(activityClass(detail, request), request).setup().get();
		if (value != null) {
			((EditText) editor.findViewById(R.id.myself_edittext)).setText(value);
		}
		editor.findViewById(R.id.myself_data_submit).performClick();
		// The editor's result code and Intent are copied to `detail` by hand. Without this step
		// the new value would never reach the details screen.
		shadowOf(detail).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Fills a text of the add form through AddWorkOrEduInfoActivity. */
	private static void type(Activity form, int row, String value) {
		form.findViewById(row).performClick();
		Intent request = next(form);
		Activity input = Robolectric.buildActivity(activityClass(form, request), request).setup().get();
		((EditText) input.findViewById(R.id.myself_edittext)).setText(value);
		input.findViewById(R.id.myself_data_submit).performClick();
		shadowOf(form).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	/** Picks a September of the year in the month picker that the row opens. */
	private static void pick(Activity form, int row, int year) {
		form.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 8 is September; the day is always 1.
		picker.updateDate(year, 8, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button posted before the caller reads
		// the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds an entry from the list's add button, and returns the list that the save reopens. */
	private Activity addEntry(Activity list, String name, String major, int entry, int leave) {
		list.findViewById(R.id.myself_edu_add_item).performClick();
		Intent request = next(list);
		Activity form = Robolectric.buildActivity(activityClass(list, request), request).setup().get();
		type(form, R.id.add_edu_name_rl, name);
		type(form, R.id.add_work_info_rl, major);
		pick(form, R.id.add_join_time_rl, entry);
		pick(form, R.id.add_leave_time_rl, leave);
		form.findViewById(R.id.myself_edu_save_item).performClick();
		// `peek` leaves the Intent queued, so `next` below still takes it. The form starts the
		// list only once its save has answered.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent back = next(form);
		Activity reopened = Robolectric.buildActivity(UserWorkInfoChangeActivity.class, back).setup().get();
		// The adapter is set after the list's load, so row 0 can only be read once it exists.
		waitFor(() -> ((ListView) reopened.findViewById(R.id.show_edu_work_info)).getAdapter() != null);
		assertEquals(name, ((TextView) ((ListView) reopened.findViewById(R.id.show_edu_work_info)).getAdapter()
				.getView(0, null, null).findViewById(R.id.mWorkingUnit)).getText().toString());
		return reopened;
	}

	/**
	 * Asserts that the Intent opens WorkOrEduInfoActivity and carries, under `workOrEduInfo`, an
	 * ArrayList holding exactly one entry whose type is WORK, with education filtered out.
	 */
	private static void assertOnlyWork(Intent intent) {
		assertEquals(WorkOrEduInfoActivity.class.getName(), intent.getComponent().getClassName());
		List<?> infos = (ArrayList<?>) intent.getSerializableExtra("workOrEduInfo");
		assertEquals(1, infos.size());
		assertEquals("WORK", ((EduWorkInfo) infos.get(0)).getInfoType());
	}

	/**
	 * Returns the oldest started Intent not yet taken, or null if there is none. Each Intent is
	 * returned only once.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Loads the class named by the Intent's component, so a started screen can be built without
	 * knowing its type. A class that cannot be found fails the test as a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Activity from, Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a view's text as a String. The view must be a TextView, or the cast throws.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
