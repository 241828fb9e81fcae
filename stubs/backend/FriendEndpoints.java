package backend;

import java.util.ArrayList;
import java.util.List;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: friends and friend requests.
 */
class FriendEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		// userIds: chat names joined by "#", e.g. "fp12#fp34#"; a header per known user.
		backend.on(NetworkManager.GET_USER_BY_USER_IDS, request -> {
			List<JsonObject> headers = new ArrayList<>();
			for (String name : request.get("userIds").split("#")) {
				UserInfo user = name.startsWith("fp") ? store.users.get(Integer.valueOf(name.substring(2))) : null;
				if (user != null) {
					JsonObject header = new JsonObject();
					header.addProperty("userId", user.getUserId());
					header.addProperty("username", user.getUserName());
					header.addProperty("avatar", user.getPhotoUrl());
					headers.add(header);
				}
			}
			return headers.isEmpty() ? "NO_DATA" : headers;
		});
	}
}
