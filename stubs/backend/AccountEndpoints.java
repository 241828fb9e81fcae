package backend;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the account endpoints (registration, log-in, user look-ups, the
 * profile's changes, education and work). Seed: "users", each a UserInfo with its "phone" and
 * "password".
 */
class AccountEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;
		if (seed.has("users")) {
			for (JsonElement element : seed.getAsJsonArray("users")) {
				UserInfo user = backend.gson.fromJson(element, UserInfo.class);
				store.users.put(user.getUserId(), user);
				store.passwords.put(user.getUserId(), element.getAsJsonObject().get("password").getAsString());
			}
		}

		backend.on(NetworkManager.CHECK_PHONE_EXISTING,
				request -> store.userByPhone(request.get("phoneNumber")) != null ? "phoneExisted" : "NO_DATA");

		backend.on(NetworkManager.USER_REGISTER, request -> {
			if (store.userByPhone(request.get("phoneNumber")) != null) {
				return "phoneExisted";
			}
			UserInfo user = new UserInfo();
			user.setUserId(store.users.isEmpty() ? 1 : Collections.max(store.users.keySet()) + 1);
			user.setPhone(request.get("phoneNumber"));
			user.setUserName(request.get("username"));
			user.setCompany(request.get("unitname"));
			user.setFuPosition(request.get("position"));
			store.users.put(user.getUserId(), user);
			store.passwords.put(user.getUserId(), request.get("password"));
			return "SUCCESS";
		});

		backend.on(NetworkManager.USER_LOGIN, request -> {
			UserInfo user = store.userByPhone(request.get("phoneNumber"));
			return user != null && store.passwords.get(user.getUserId()).equals(request.get("password"))
					? user : "NO_DATA";
		});

		// The chat name of a user is "fp" + userId.
		backend.on(NetworkManager.GET_USER_BY_USERNAME, request -> {
			String name = request.get("username");
			UserInfo user = name != null && name.startsWith("fp")
					? store.users.get(Integer.valueOf(name.substring(2))) : null;
			return user != null ? user : "NO_DATA";
		});

		// With friendId: that user, with relationShip as seen from userId; else the userId user.
		backend.on(NetworkManager.GET_SINGLE_USER_WITH_EDU_WORK, request -> {
			Integer viewer = request.getInt("userId");
			Integer friendId = request.getInt("friendId");
			Integer id = friendId != null ? friendId : viewer;
			UserInfo user = store.users.get(id);
			if (user == null) {
				return "NO_DATA";
			}
			JsonObject json = backend.gson.toJsonTree(user).getAsJsonObject();
			if (friendId != null) {
				json.addProperty("relationShip", id.equals(viewer) ? "self"
						: store.friends.contains(List.of(viewer, id)) ? "F"
						: store.requests.contains(List.of(viewer, id)) ? "P" : null);
			}
			json.add("eduWorkInfos", backend.gson.toJsonTree(eduWorks(store, id, null)));
			return json;
		});

		// Each CHANGE_USER_* sets one field of the "userId" user: endpoint, parameter, field.
		String[][] changes = { { NetworkManager.CHANGE_USER_NAME, "username", "userName" },
				{ NetworkManager.CHANGE_USER_UNIT, "userunit", "company" },
				{ NetworkManager.CHANGE_USER_POSITION, "position", "fuPosition" },
				{ NetworkManager.CHANGE_USER_EMAIL, "email", "email" },
				{ NetworkManager.CHANGE_USER_REGION, "region", "userRegin" },
				{ NetworkManager.CHANGE_USER_ADDRESS, "userAddress", "userAddress" } };
		for (String[] change : changes) {
			backend.on(change[0], request -> change(backend, request.getInt("userId"), change[2],
					request.get(change[1])) ? "SUCCESS" : "NO_DATA");
		}

		// The uploaded avatar gets a new path each time, as the app's image cache keys on the URL.
		backend.on(NetworkManager.CHANGE_AVATAR, request -> change(backend, request.getInt("userId"), "photoUrl",
				backend.saveFile(request.files.get(0))) ? "success" : "NO_DATA");

		backend.on(NetworkManager.GET_EDU_WORK, request -> {
			List<EduWorkInfo> eduWorks = eduWorks(store, request.getInt("userId"), request.get("eduType"));
			return eduWorks.isEmpty() ? "NO_DATA" : eduWorks;
		});

		// The app sends no entry id, so each call adds one. Dates come as the form shows them,
		// "yyyy年M月"; any other text is no date.
		backend.on(NetworkManager.ADD_OR_UPDATE_EDU_WORK, request -> {
			Integer userId = request.getInt("userId");
			if (!store.users.containsKey(userId)) {
				return "NO_DATA";
			}
			SimpleDateFormat month = new SimpleDateFormat("yyyy年M月");
			EduWorkInfo info = new EduWorkInfo(userId, request.get("schoolName"), request.get("majorName"),
					month.parse(request.get("jionTime"), new ParsePosition(0)),
					month.parse(request.get("leaveTime"), new ParsePosition(0)), request.get("eduType"),
					String.valueOf(userId), new Date(), null, null, null);
			info.setEduWkId(store.eduWorks.size() + 1);
			store.eduWorks.add(info);
			return "SUCCESS";
		});
	}

	/** The entries of a user, of one type or (type null) all. */
	private static List<EduWorkInfo> eduWorks(Store store, Integer userId, String type) {
		List<EduWorkInfo> eduWorks = new ArrayList<>();
		for (EduWorkInfo info : store.eduWorks) {
			if (userId.equals(info.getUserId()) && (type == null || type.equals(info.getInfoType()))) {
				eduWorks.add(info);
			}
		}
		return eduWorks;
	}

	/** Sets a field of a user, by its name in UserInfo; false when there is no such user. */
	private static boolean change(Backend backend, Integer userId, String field, String value) {
		UserInfo user = backend.store.users.get(userId);
		if (user == null) {
			return false;
		}
		JsonObject json = backend.gson.toJsonTree(user).getAsJsonObject();
		json.addProperty(field, value);
		backend.store.users.put(userId, backend.gson.fromJson(json, UserInfo.class));
		return true;
	}
}
