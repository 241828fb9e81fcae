package backend;

import java.util.ArrayList;
import java.util.List;

import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: verification of flow (流量) parties. Seed: "verifications",
 * each an AssetInfo with its user in "fpUserid" and the decision in "verifyStaus".
 */
class VerifyEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;
		if (seed.has("verifications")) {
			for (JsonElement element : seed.getAsJsonArray("verifications")) {
				AssetInfo info = backend.gson.fromJson(element, AssetInfo.class);
				store.verifications.put(info.getFpUserid(), info);
			}
		}

		backend.on(NetworkManager.GET_USERS_VERIFIED, request -> {
			List<UserInfo> users = verifiedUsers(store);
			return users.isEmpty() ? "NO_DATA" : users;
		});
	}

	static List<UserInfo> verifiedUsers(Store store) {
		List<UserInfo> users = new ArrayList<>();
		for (AssetInfo info : store.verifications.values()) {
			if ("Y".equals(info.getVerifyStaus()) && store.users.containsKey(info.getFpUserid())) {
				users.add(store.users.get(info.getFpUserid()));
			}
		}
		return users;
	}
}
