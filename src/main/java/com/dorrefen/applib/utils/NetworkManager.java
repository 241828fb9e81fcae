/*
 * Names every server endpoint as a path relative to the host address, and tells whether the device
 * has a connected network. HttpUtils.post and UploadUtils.post join these paths to
 * getHostAddress(), so each must match the server's route exactly, spelling included. Calling the
 * constructor with any Context creates the one instance, which getInstance then returns.
 * isNetworkConnected is the only member that needs the instance; the constants and getHostAddress
 * are static.
 */
package com.dorrefen.applib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrefen.chatui.Constant;

/**
 * The server's address and the paths of its endpoints, resolved against {@link #getHostAddress()}.
 */
public class NetworkManager {

	/**
	 * The paths have no leading slash, and the host address is joined to them with no separator,
	 * so it must end with one to form a valid URL.
	 */
	public static final String ACTIVTY_USER_CREATED = "fp/activty/user_created";
	public static final String ACTIVTY_USER_JOINED = "fp/activty/user_joined";
	public static final String ADD_FRIEND = "fp/add/friend";
	public static final String ADD_FRIEND_WITH_PHONE = "fp/add/friend_with_phone";
	public static final String ADD_OR_UPDATE_EDU_WORK = "fp/add/or_update_edu_work";
	public static final String APPLY_LIULIANG_COWORK = "fp/apply/liuliang_cowork";
	public static final String Activity_GET_APPLYASSET_DETAILS = "fp/activity/get_applyasset_details";
	public static final String Activity_GET_All_APPLYASSETS = "fp/activity/get_all_applyassets";
	public static final String CHANGE_AVATAR = "fp/change/avatar";
	public static final String CHANGE_USER_ADDRESS = "fp/change/user_address";
	public static final String CHANGE_USER_EMAIL = "fp/change/user_email";
	public static final String CHANGE_USER_NAME = "fp/change/user_name";
	public static final String CHANGE_USER_POSITION = "fp/change/user_position";
	public static final String CHANGE_USER_REGION = "fp/change/user_region";
	public static final String CHANGE_USER_UNIT = "fp/change/user_unit";
	public static final String CHECK_PHONE_EXISTING = "fp/check/phone_existing";
	public static final String CHECK_USER_CONTACTS_STATUS = "fp/check/user_contacts_status";
	public static final String CREATE_COMMENTS = "fp/create/comments";
	public static final String CREATE_PRISE = "fp/create/prise";
	public static final String CREATE_PROJECT = "fp/create/project";
	public static final String CREATE_TRANSMIT = "fp/create/transmit";
	public static final String DELETE_ALL_MESSAGE = "fp/delete/all_message";
	public static final String GET_ALL_ACTIVE_MESSAGE = "fp/get/all_active_message";
	public static final String GET_ALL_ACTIVTY = "fp/get/all_activty";
	public static final String GET_ALL_FRIENDS = "fp/get/all_friends";
	public static final String GET_ALL_MESSAGE = "fp/get/all_message";
	public static final String GET_ALL_POST = "fp/get/all_post";
	public static final String GET_ALL_PROJECT = "fp/get/all_project";
	public static final String GET_DISCOVER_INFO = "fp/get/discover_info";
	public static final String GET_EDU_WORK = "fp/get/edu_work";
	public static final String GET_FAVORITE_PROJECTS = "fp/get/favorite_projects";
	public static final String GET_POST_PAGENATION = "fp/get/post_pagenation";
	public static final String GET_SINGLE_USER = "fp/get/single_user";
	public static final String GET_SINGLE_USER_WITH_EDU_WORK = "fp/get/single_user_with_edu_work";
	public static final String GET_USERS_BY_IDS = "fp/get/users_by_ids";
	public static final String GET_USERS_VERIFIED = "fp/get/users_verified";
	public static final String GET_USER_BY_USERNAME = "fp/get/user_by_username";
	public static final String GET_USER_BY_USER_IDS = "fp/get/user_by_user_ids";
	public static final String GET_USER_CEATED_POST = "fp/get/user_ceated_post";
	public static final String GET_USER_CRREATE_PROJECTS = "fp/get/user_crreate_projects";
	public static final String GET_USER_VERIFIED_INFO = "fp/get/user_verified_info";
	public static final String GET_VERIFY_INFO = "fp/get/verify_info";
	public static final String READ_ALL_MESSAGE = "fp/read/all_message";
	public static final String SEARCH_VERIFIED_USERS = "fp/search/verified_users";
	public static final String UPDATE_PROJECT = "fp/update/project";
	public static final String UPLOAD_NAME_CARD = "fp/upload/name_card";
	public static final String USER_REGISTER = "fp/user/register";
	public static final String VERIFY_SAMPLE_ADD = "fp/verify/sample_add";
	public static final String USER_LOGIN = "fp/user/login";
	/** Accepts the friend request of friendId to userId. */
	public static final String ACCEPT_FRIEND = "fp/accept/friend";
	public static final String GET_PROJECT_DETAILS = "fp/get/project_details";
	public static final String ACTIVTY_DETAIL = "fp/activty/detail";
	public static final String ACTIVTY_JOIN = "fp/activty/join";
	public static final String ACTIVTY_CANCEL = "fp/activty/cancel";
	public static final String CREATE_POST = "fp/create/post";
	public static final String GET_POST_DETAILS = "fp/get/post_details";

	/**
	 * Set by the constructor; it is null until a NetworkManager is built, and the last one built
	 * replaces any earlier one.
	 */
	private static NetworkManager instance;
	private final Context context;

	public NetworkManager(Context context) {
		// Keeps the application context rather than the one passed in, so the static reference
		// never keeps an activity alive.
		this.context = context.getApplicationContext();
		// Setting the static field in the constructor lets getInstance work from anywhere after
		// the first construction.
		instance = this;
	}

	public static NetworkManager getInstance() {
		return instance;
	}

	/** The system property host.address when set, else Constant.BASEURL. */
	public static String getHostAddress() {
		// The property is read on every call, so setting it at run time redirects all later
		// requests.
		return System.getProperty("host.address", Constant.BASEURL);
	}

	public boolean isNetworkConnected() {
		// Needs the ACCESS_NETWORK_STATE permission; without it, the call throws
		// SecurityException.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so that case counts as
		// disconnected, as does a network that is still connecting.
		return info != null && info.isConnected();
	}
}
