/*
 * Tests contact and chat flows by switching the chat client's current user with logIn, acting as
 * several accounts in turn. The backend store shows which friend requests and friendships were
 * saved. Rows are read by asking the adapter for fresh views, not from the screen. rows() flattens
 * each row into its texts, so a whole list compares as one string. PhoneBook feeds a fixed set of
 * contacts to the contacts screen once it is registered under the contacts authority.
 * conversations() waits until rows show sender names instead of fp account names.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.chatui.activity.ChatActivity;
import com.dorrefen.chatui.activity.ConversationSettingActivity;
import com.dorrefen.chatui.activity.LoginActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.PhoneContactListActivity;
import com.dorrefen.chatui.activity.SettingsActivity;
import com.dorrefen.chatui.activity.UserDetailActivity;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;

/** Phone contacts, friend requests, chat and its notifications. */
public class ContactsChatTest extends AppTest {

	/** The phone's contacts, as the contacts provider gives them. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			cursor.addRow(new Object[] { "赵六", "139 0000 0009" });
			cursor.addRow(new Object[] { "李娜", "138 0000 0002" });
			cursor.addRow(new Object[] { "我", "13800000001" });
			cursor.addRow(new Object[] { "张伟", "13800000003" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; it holds no other state.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Read-only: the write methods change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsShowTheirStateAndAreAddedOrInvited() {
		logIn(1);
		// Makes users 1 and 2 friends in the store before the screen loads.
		backend.store.friends.add(List.of(1, 2));
		// Registers PhoneBook under the contacts authority, so the screen's contacts query reaches
		// it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		waitFor(() -> main.findViewById(R.id.add_project_contact_rl) != null);
		main.findViewById(R.id.add_project_contact_rl).performClick();
		PhoneContactListActivity contacts = Robolectric
				.buildActivity(PhoneContactListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		// The adapter is set only after the contacts and their states have loaded.
		waitFor(() -> list.getAdapter() != null);
		// One of the four provider rows is not listed. The friend shows as added, a registered
		// non-friend can be added, and the unregistered number gets an invite.
		assertEquals("[张伟 13800000003 添加好友, 李娜 138 0000 0002 已添加, 赵六 139 0000 0009 邀请]", rows(list).toString());

		// Row 2 is the unregistered number. Its button starts an SMS to the number exactly as
		// given, spaces kept.
		row(list, 2).findViewById(R.id.btn_add).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:139 0000 0009", sms.getDataString());

		// Tapping the title shows the search box; typing filters the rows by name at once.
		contacts.findViewById(R.id.llTitle).performClick();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.llSearch).getVisibility());
		((EditText) contacts.findViewById(R.id.et_put_identify)).setText("张");
		assertEquals("[张伟 13800000003 添加好友]", rows(list).toString());

		// Row 0 of the filtered list opens the add-friend dialog for a registered user.
		row(list, 0).findViewById(R.id.btn_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the dialog's texts stand out from the form, and 发送 from it too
		ViewGroup form = (ViewGroup) dialog.findViewById(R.id.myself_edittext).getParent();
		TextView label = (TextView) form.getChildAt(0), send = (TextView) dialog.findViewById(R.id.add_confirm);
		// Both backgrounds must be plain ColorDrawables for these casts to work.
		int formColor = ((ColorDrawable) form.getBackground()).getColor();
		int sendColor = ((ColorDrawable) send.getBackground()).getColor();
		// Luminance runs from 0 to 1, so a gap above 0.5 means dark text on a light fill or the
		// other way round.
		assertTrue(Math.abs(Color.luminance(label.getCurrentTextColor()) - Color.luminance(formColor)) > 0.5);
		assertTrue(Math.abs(Color.luminance(send.getCurrentTextColor()) - Color.luminance(sendColor)) > 0.5);
		assertNotEquals(formColor, sendColor);
		dialog.findViewById(R.id.add_confirm).performClick();
		// An empty message is refused with a toast, and the dialog stays open.
		assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.myself_edittext)).setText("我是王明");
		dialog.findViewById(R.id.add_confirm).performClick();
		waitFor(() -> contacts.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
		// The request is stored as the pair sender id, receiver id.
		assertTrue(backend.store.requests.contains(List.of(1, 3)));
		assertEquals("[张伟 13800000003 等待验证]", rows(list).toString());
		// The latest dialog after sending. Clicking the waiting row must open nothing newer than
		// it.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Builds the list's child views so that the click lands on the on-screen row rather than a
		// fresh adapter view.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.btn_add).performClick();
		assertSame(progress, ShadowDialog.getLatestDialog());

		// the chat invitation reaches 张伟 when he logs in
		logIn(3);
		// Switching the chat user to 3 delivers the queued invitation into the local invitation
		// table.
		waitFor(() -> new InviteMessgeDao(contacts).getMessagesList().size() == 1);
		InviteMessage invitation = new InviteMessgeDao(contacts).getMessagesList().get(0);
		// The sender is the chat account name and the reason is the typed message.
		assertEquals("fp1 我是王明", invitation.getFrom() + " " + invitation.getReason());
	}

	@Test
	public void anInvitationReachesTheInviteeWhoAcceptsIt() throws Exception {
		// Rebuilds user 3 through the backend's Gson with a photoUrl added, and stores the copy
		// under the same key.
		JsonObject zhang = backend.gson.toJsonTree(backend.store.users.get(3)).getAsJsonObject();
		zhang.addProperty("photoUrl", "files/zhang.png");
		backend.store.users.put(3, backend.gson.fromJson(zhang, UserInfo.class));
		// 张伟 asks from 王明's profile while 王明 is away: it reaches him at log-in
		logIn(3);
		UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("friendId", "1")).setup().get();
		// A non-friend's profile opens the same add dialog as the contacts list.
		profile.findViewById(R.id.user_detail_add_user).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.myself_edittext)).setText("我是张伟");
		ShadowDialog.getLatestDialog().findViewById(R.id.add_confirm).performClick();
		waitFor(() -> profile.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store.requests.contains(List.of(3, 1)));
		// The chat invitation is sent on its own, to account fp1, while user 3 is the chat user.
		EMContactManager.getInstance().addContact("fp1", "我是张伟");
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = conversations(main);
		// each invitation is one row
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("我是张伟", ((TextView) row.findViewById(R.id.message)).getText().toString());
		// The invitation row carries the sender's photo URL as the backend has it.
		assertEquals("files/zhang.png", ((InviteMessage) list.getAdapter().getItem(0)).getAvatarUrl());
		// A broadcast with this action signals a new friend request.
		assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(intent -> intent.getAction()
				.equals("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have")));

		row.findViewById(R.id.agree).performClick();
		// Accepting finishes asynchronously; its button text changes once done, read through a
		// fresh row view.
		waitFor(() -> "已同意".equals(((TextView) row(list, 0).findViewById(R.id.agree)).getText().toString()));
		// Accepting stores the friendship (1, 3) and removes the request (3, 1).
		assertTrue(backend.store.friends.contains(List.of(1, 3)));
		assertFalse(backend.store.requests.contains(List.of(3, 1)));
		// The chat client's contacts are now exactly the new friend's account, and the app's
		// contact cache holds it too.
		assertEquals(List.of("fp3"), EMContactManager.getInstance().getContactUserNames());
		assertTrue(BangApplication.getInstance().getContactList().containsKey("fp3"));
		assertEquals(InviteMessage.Status.AGREED, new InviteMessgeDao(main).getMessagesList().get(0).getStatus());
		UserDetailActivity friend = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("friendId", "3")).setup().get();
		// The new friend's profile now offers to send a message.
		waitFor(() -> "发送消息".equals(((TextView) friend.findViewById(R.id.user_detail_add_user)).getText().toString()));

		// a request that arrives while the list is open shows there, with every sender's name
		logIn(2);
		// User 2 invites user 1 while user 1's message list from above is still open.
		EMContactManager.getInstance().addContact("fp1", "我是李娜");
		logIn(1);
		// The list updates without being reopened, with the newest invitation first.
		waitFor(() -> list.getAdapter().getCount() == 3 && "李娜".equals(name(list, 0)));
		assertEquals("张伟", name(list, 1));
		// The older row keeps its photo URL after the update.
		assertEquals("files/zhang.png", ((InviteMessage) list.getAdapter().getItem(1)).getAvatarUrl());
	}

	@Test
	public void eachAccountSeesOnlyTheInvitationsSentToIt() throws Exception {
		logIn(3);
		// User 3 invites both user 1 and user 2.
		EMContactManager.getInstance().addContact("fp1", "我是张伟");
		EMContactManager.getInstance().addContact("fp2", "你好李娜");
		logIn(1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// User 1 sees only the invitation addressed to fp1.
		assertEquals(1, conversations(main).getAdapter().getCount());

		// 王明 logs out in the settings, and 李娜 logs in
		SettingsActivity settings = openSettings(main);
		settings.findViewById(R.id.btn_logout).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_password_et)).setText("secret02");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ListView list = conversations(Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get());
		// User 2's list holds only the request meant for that account, with an accept button.
		assertEquals("[张伟 你好李娜 同意]", rows(list).toString());

		// 王明's finished main screen is gone, and hears no later invitation
		controller.pause().stop().destroy();
		logIn(1);
		EMContactManager.getInstance().addContact("fp2", "我是王明");
		logIn(2);
		// User 2's list, still built, now shows two rows with the newest sender first.
		waitFor(() -> list.getAdapter().getCount() == 2 && "王明".equals(name(list, 0)));
	}

	@Test
	public void aFriendsProfileOpensTheChat() {
		logIn(1);
		backend.store.friends.add(List.of(1, 2));
		UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
				new Intent().putExtra("friendId", "2")).setup().get();
		TextView chatButton = (TextView) profile.findViewById(R.id.user_detail_add_user);
		// The button shows the send-message label only once the friendship has loaded.
		waitFor(() -> "发送消息".equals(chatButton.getText().toString()));
		chatButton.performClick();
		Intent toChat = shadowOf(profile).getNextStartedActivity();
		// The chat screen is keyed by the friend's chat account name.
		assertEquals("fp2", toChat.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		waitFor(() -> "李娜".equals(((TextView) chat.findViewById(R.id.chat_name)).getText().toString()));
		// the friend's name is kept in 王明's database
		SQLiteDatabase db = chat.openOrCreateDatabase("fp1_chatui.db", 0, null);
		assertEquals("李娜", DatabaseUtils.stringForQuery(db, "select nick from users where username = ?",
				new String[] { "fp2" }));
		db.close();

		EditText input = (EditText) chat.findViewById(R.id.chat_et_sendmessage);
		input.setText("你好");
		// The cursor goes to the end, so picked smileys are inserted after the existing text.
		input.setSelection(2);
		chat.findViewById(R.id.chat_iv_emoticons).performClick();
		waitFor(() -> chat.findViewById(R.id.gridview) != null);
		AdapterView<?> smileys = (AdapterView<?>) chat.findViewById(R.id.gridview);
		smileys.performItemClick(null, 0, 0);
		smileys.performItemClick(null, 1, 0);
		smileys.performItemClick(null, 20, 0);
		assertEquals("你好[:)]", input.getText().toString());
		chat.findViewById(R.id.chat_btn_send).performClick();
		// Sending clears the input box.
		assertEquals("", input.getText().toString());

		receive("fp2", "你好，王明");
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Both messages appear in order, the sent one first, with the smiley kept as its text
		// code.
		assertEquals("[你好[:)], 你好，王明]", rows(list).toString());
		// The stored conversation keeps the raw smiley code.
		assertEquals("你好[:)]", EMChatManager.getInstance().getConversation("fp2").getAllMessages().get(0).getText());
	}

	@Test
	public void anArrivingMessageIsNotifiedUnlessSwitchedOff() {
		logIn(1);
		// requestFrom marks the screen as opened from the settings.
		ConversationSettingActivity settings = Robolectric.buildActivity(ConversationSettingActivity.class,
				new Intent().putExtra("requestFrom", "fromSetting")).setup().get();
		Switch notifications = (Switch) settings.findViewById(R.id.conversation_notification_switch);
		notifications.setChecked(false);
		receive("fp2", "在吗");
		// Nothing signals that a notification did not come, so the looper simply runs for one
		// second before counting.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());

		notifications.setChecked(true);
		receive("fp2", "还在吗");
		// Once notifications are back on, the next message posts exactly one notification.
		waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The ticker text is the sender's display name, a colon and the text; the tap intent
		// targets MainActivity.
		assertEquals("李娜: 还在吗", notification.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, notification.icon);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A text message from another user reaches the logged-in one. */
	private static void receive(String from, String text) {
		// Remembers the current user so the chat client can be switched back after the message is
		// made.
		String me = EMChatManager.getInstance().getCurrentUser();
		EMChatManager.getInstance().login(from, null, null);
		// The message is created while from is the chat user and is sent after switching back.
		EMMessage message = EMMessage.createTxtSendMessage(text, me);
		EMChatManager.getInstance().login(me, null, null);
		EMChatManager.getInstance().sendMessage(message);
	}

	/** The messages tab's invitations, once their senders' names are shown. */
	private static ListView conversations(MainActivity main) {
		main.findViewById(R.id.btn_conversation).performClick();
		waitFor(() -> main.findViewById(R.id.list) != null);
		ListView list = (ListView) main.findViewById(R.id.list);
		// Row 0's name still starting with fp means the sender's name has not loaded yet. At least
		// one row must exist.
		waitFor(() -> list.getAdapter() != null && !name(list, 0).startsWith("fp"));
		return list;
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new view with no convertView, so it reflects the adapter's
		// current data whether or not the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row's texts, joined by spaces. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Trims the space left after each row's last text.
			rows.add(texts(row(list, i)).trim());
		}
		return rows;
	}

	/**
	 * Walks the view tree depth first, adding each TextView's text and a space. Buttons are
	 * TextViews, so their labels are included. Other views that are not groups add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				text += texts(((android.view.ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}
