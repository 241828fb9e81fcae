/*
 * Sets up the app's shared services when the process starts, and keeps the chat-side state that
 * screens read: the logged-in user's chat name and a lazily built contact map. onCreate must run
 * its steps in order: the preferences are set up before the stored user id is read, and the
 * listeners are registered before the automatic log-in. The activity lifecycle callbacks track the
 * resumed activity so that it can show incoming messages. logout clears the name and contacts, so
 * the next user starts afresh.
 */
package com.dorrefen.chatui;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.chatui.activity.BaseActivity;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.domain.InviteMessage;
import com.dorrefen.chatui.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts the image loader and the chat service, and keeps the logged-in user's
 * chat name and chat contacts.
 */
public class BangApplication extends Application {

	/**
	 * Set in onCreate, which runs before any activity, so getInstance returns non-null for every
	 * screen.
	 */
	private static BangApplication instance;
	private String userName;
	/**
	 * Null until first read and again after logout, which makes the next getContactList rebuild it
	 * from the chat service.
	 */
	private Map<String, User> contactList;
	/** The resumed activity, if any. */
	private Activity foreground;

	public static BangApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		// Must come before getLoginedUserId below, which goes through
		// HXPreferenceUtils.getInstance() and would fail on a null instance.
		HXPreferenceUtils.init(this);
		registerChatListeners();
		// Null when nobody has logged in; then no chat session starts and userName stays null.
		String userId = getLoginedUserId();
		if (userId != null) {
			// the chat session of the stored user resumes, as an automatic log-in
			userName = "fp" + userId;
			EMChatManager.getInstance().login(userName, null, null);
		}
	}

	/** The logged-in user's chat name, "fp" + id. */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** The logged-in user's id, as the preferences keep it. */
	public String getLoginedUserId() {
		return HXPreferenceUtils.getInstance().getLoginedUserId();
	}

	/** The chat contacts by chat name, with the new-friends entry. */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			// The new-friends entry is always added, so it is present even when the user has no
			// chat contacts.
			contactList.put(Constant.NEW_FRIENDS_USERNAME, new User(Constant.NEW_FRIENDS_USERNAME));
			// Reflects the chat service's contacts as of this first call; after that, only
			// onContactAgreed adds to the map.
			for (String name : EMContactManager.getInstance().getContactUserNames()) {
				contactList.put(name, new User(name));
			}
		}
		return contactList;
	}

	/**
	 * Hears the chat service for the whole app, so that what reaches the user at log-in is kept:
	 * an invitation is stored and broadcast to the new-friends lists, an accepted one adds the
	 * friend to the contact list, and a message goes to the foreground activity's notification
	 * unless the conversation settings switched it off.
	 */
	private void registerChatListeners() {
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setTime(System.currentTimeMillis());
				// Stored before the broadcast, so a receiver that reads the store when the
				// broadcast arrives finds the new invitation.
				new InviteMessgeDao(BangApplication.this).saveMessage(msg);
				sendBroadcast(new Intent("com.dorrefen.chatui.activity.MessageNewFriendsNotificationFragment.have"));
			}

			@Override
			public void onContactAgreed(String username) {
				getContactList().put(username, new User(username));
			}
		});
		EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessage(EMMessage message) {
				// foreground is null while every activity is paused, and an activity not derived
				// from BaseActivity cannot show the message, so in either case nothing is notified
				// here.
				if (foreground instanceof BaseActivity && HXPreferenceUtils.getInstance().getSettingMsgNotification()) {
					((BaseActivity) foreground).notifyNewMessage(message);
				}
			}
		});
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				foreground = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Cleared on pause rather than on stop, so a partly covered activity no longer
				// counts as the foreground one.
				foreground = null;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** Logs the chat out and empties the contact list. */
	public void logout(EMCallBack callBack) {
		// Cleared before logging out, so any getContactList call after this one rebuilds the map
		// from the chat service.
		contactList = null;
		userName = null;
		EMChatManager.getInstance().logout(callBack);
	}
}
