package com.dorrefen.chatui;

import java.util.HashMap;
import java.util.Map;

import android.app.Application;

import com.dorrefen.applib.utils.HXPreferenceUtils;
import com.dorrefen.chatui.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts the image loader and the chat service, and keeps the logged-in user's
 * chat name and chat contacts.
 */
public class BangApplication extends Application {

	private static BangApplication instance;
	private String userName;
	private Map<String, User> contactList;

	public static BangApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
		HXPreferenceUtils.init(this);
		String userId = getUserId_2();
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
	public String getUserId_2() {
		return HXPreferenceUtils.getInstance().getLoginedUserId();
	}

	/** The chat contacts by chat name, with the new-friends entry. */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			contactList.put(Constant.NEW_FRIENDS_USERNAME, new User(Constant.NEW_FRIENDS_USERNAME));
			for (String name : EMContactManager.getInstance().getContactUserNames()) {
				contactList.put(name, new User(name));
			}
		}
		return contactList;
	}

	/** Logs the chat out and empties the contact list. */
	public void logout(EMCallBack callBack) {
		contactList = null;
		userName = null;
		EMChatManager.getInstance().logout(callBack);
	}
}
