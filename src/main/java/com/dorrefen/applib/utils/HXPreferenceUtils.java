/*
 * Keeps the logged-in user's details in one private SharedPreferences file, so they outlive the
 * process. BangApplication.onCreate calls init once; getInstance returns null before that, so any
 * earlier call fails with NullPointerException. Each setter writes one key with apply(), which
 * updates the in-memory values at once and writes to disk in the background, so a get right after
 * a set sees the new value. All values except the notification switch are strings, and a get
 * returns null when nothing was stored.
 */
package com.dorrefen.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's id, name, phone number and verification state, kept in SharedPreferences.
 * Setting null clears a value.
 */
public class HXPreferenceUtils {

	/**
	 * Changing the file name or any key below makes earlier stored values unreadable; with the
	 * user id gone, BangApplication starts no automatic log-in.
	 */
	private static final String PREFERENCE_NAME = "fp_preferences";
	private static final String LOGINED_USER_ID = "logined_user_id";
	private static final String LOGINED_USER_NAME = "logined_user_name";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String VERIFIED_INFO_SUBMITED = "verified_info_submited";
	private static final String SETTING_MSG_NOTIFICATION = "setting_msg_notification";

	private static HXPreferenceUtils instance;
	private final SharedPreferences preferences;

	private HXPreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Replaces any earlier instance; the Context is used only to open the preferences.
		instance = new HXPreferenceUtils(context);
	}

	public static HXPreferenceUtils getInstance() {
		return instance;
	}

	public String getLoginedUserId() {
		return preferences.getString(LOGINED_USER_ID, null);
	}

	public void setLoginedUserId(String userId) {
		preferences.edit().putString(LOGINED_USER_ID, userId).apply();
	}

	public String getLoginedUserName() {
		return preferences.getString(LOGINED_USER_NAME, null);
	}

	public void setLoginedUserName(String userName) {
		preferences.edit().putString(LOGINED_USER_NAME, userName).apply();
	}

	public String getPhoneNumber() {
		return preferences.getString(PHONE_NUMBER, null);
	}

	public void setPhoneNumber(String phoneNumber) {
		preferences.edit().putString(PHONE_NUMBER, phoneNumber).apply();
	}

	public String getVerifiedInfoSubmited() {
		return preferences.getString(VERIFIED_INFO_SUBMITED, null);
	}

	public void setVerifiedInfoSubmited(String verifiedInfoSubmited) {
		preferences.edit().putString(VERIFIED_INFO_SUBMITED, verifiedInfoSubmited).apply();
	}

	/** Whether arriving messages become notifications; on until switched off. */
	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(SETTING_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean notification) {
		preferences.edit().putBoolean(SETTING_MSG_NOTIFICATION, notification).apply();
	}
}
