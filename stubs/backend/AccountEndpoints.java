package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the account endpoints (registration, log-in, user look-ups).
 * Seed: "users", each a UserInfo with its "phone" and "password".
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
			List<EduWorkInfo> eduWorks = new ArrayList<>();
			for (EduWorkInfo info : store.eduWorks) {
				if (id.equals(info.getUserId())) {
					eduWorks.add(info);
				}
			}
			json.add("eduWorkInfos", backend.gson.toJsonTree(eduWorks));
			return json;
		});
	}
}
