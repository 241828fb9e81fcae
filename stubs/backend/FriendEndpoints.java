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

		// A friend request from userId to friendId stays pending until it is accepted. The app
		// invites "fp" + returnedFriendId by chat whatever the answer; a request already made is
		// "true" again, friends already are ALREDY_EXISTED.
		backend.on(NetworkManager.ADD_FRIEND, request -> {
			Integer userId = request.getInt("userId");
			Integer friendId = request.getInt("friendId");
			String result;
			if (userId.equals(friendId) || !store.users.containsKey(userId)
					|| !store.users.containsKey(friendId)) {
				result = "NO_DATA";
			} else if (store.friends.contains(List.of(userId, friendId))) {
				result = "ALREDY_EXISTED";
			} else {
				store.requests.add(List.of(userId, friendId));
				result = "true";
			}
			return new Backend.Answer(result).with("returnedFriendId", friendId);
		});
	}
}
