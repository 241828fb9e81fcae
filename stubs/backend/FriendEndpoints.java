package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app's backend: friends and friend requests.
 */
class FriendEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		// userIds: chat names joined by "#", e.g. "fp12#fp34#"; a header per known user, each once.
		backend.on(NetworkManager.GET_USER_BY_USER_IDS, request -> {
			List<JsonObject> headers = new ArrayList<>();
			for (String name : new LinkedHashSet<>(Arrays.asList(request.get("userIds").split("#")))) {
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

		// phoneList: a JSON array of numbers; each registered one comes back as sent, in the list of
		// its state as seen from userId: a friend, a pending request from userId, or neither.
		backend.on(NetworkManager.CHECK_USER_CONTACTS_STATUS, request -> {
			Integer userId = request.getInt("userId");
			List<String> inApp = new ArrayList<>(), outApp = new ArrayList<>(), invited = new ArrayList<>();
			for (JsonElement number : JsonParser.parseString(request.get("phoneList")).getAsJsonArray()) {
				UserInfo user = userByNumber(store, number.getAsString());
				if (user != null) {
					List<Integer> pair = List.of(userId, user.getUserId());
					(store.friends.contains(pair) ? inApp : store.requests.contains(pair) ? invited : outApp)
							.add(number.getAsString());
				}
			}
			return inApp.size() + outApp.size() + invited.size() == 0 ? "NO_DATA"
					: new Backend.Answer("SUCCESS").with("friendsPhoneInapp", inApp)
							.with("friendsPhoneOutapp", outApp).with("friendsInvite", invited);
		});

		// Records the request of userId to the user with the number phoneNumer.
		backend.on(NetworkManager.ADD_FRIEND_WITH_PHONE, request -> {
			UserInfo friend = userByNumber(store, request.get("phoneNumer"));
			if (friend == null) {
				return "NO_DATA";
			}
			store.requests.add(List.of(request.getInt("userId"), friend.getUserId()));
			return new Backend.Answer("true").with("returnedFriendId", friend.getUserId());
		});

		// userId accepts the request of friendId: the two become friends, both ways.
		backend.on(NetworkManager.ACCEPT_FRIEND, request -> {
			Integer userId = request.getInt("userId"), friendId = request.getInt("friendId");
			if (!store.users.containsKey(userId) || !store.users.containsKey(friendId)) {
				return "NO_DATA";
			}
			store.requests.remove(List.of(friendId, userId));
			store.requests.remove(List.of(userId, friendId));
			store.friends.add(List.of(userId, friendId));
			store.friends.add(List.of(friendId, userId));
			return "SUCCESS";
		});
	}

	/** The user of a phone number as the phone keeps it: "+86" and any separators are dropped. */
	private static UserInfo userByNumber(Store store, String number) {
		return store.userByPhone(number.replaceAll("^\\+86|\\D", ""));
	}
}
