package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: verification of flow (流量) parties. Seed: "verifications",
 * each an AssetInfo with its user in "fpUserid" and its state in "verifyStaus" ("Y" verified,
 * "P" waiting, "N" refused); "decisions", the reviewer's decision by user id, e.g. {"3": "N"}.
 * A submission (UPLOAD_NAME_CARD) is stored waiting, "P", or, when "decisions" holds one for
 * its user, with that decision: the app shows "P" once it has submitted, and the decision when
 * its verification screen opens again.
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
		Map<Integer, String> decisions = new HashMap<>();
		if (seed.has("decisions")) {
			for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("decisions").entrySet()) {
				decisions.put(Integer.valueOf(entry.getKey()), entry.getValue().getAsString());
			}
		}

		backend.on(NetworkManager.GET_USERS_VERIFIED, request -> {
			List<UserInfo> users = verifiedUsers(store);
			return users.isEmpty() ? "NO_DATA" : cards(backend, users);
		});

		// Users verified whose name holds the text typed.
		backend.on(NetworkManager.SEARCH_VERIFIED_USERS, request -> {
			List<UserInfo> users = new ArrayList<>();
			for (UserInfo user : verifiedUsers(store)) {
				if (user.getUserName().contains(request.get("inputUserName"))) {
					users.add(user);
				}
			}
			return users.isEmpty() ? "NO_DATA" : cards(backend, users);
		});

		backend.on(NetworkManager.GET_VERIFY_INFO, request -> {
			AssetInfo info = store.verifications.get(request.getInt("userId"));
			return info != null ? info : "NO_DATA";
		});

		// Samples are sent one by one before the submission; each is appended, '#'-joined.
		backend.on(NetworkManager.VERIFY_SAMPLE_ADD, request -> {
			AssetInfo info = store.verifications.computeIfAbsent(request.getInt("userId"), AssetInfo::new);
			String samples = info.getVerrifyMaterial();
			info.setVerrifyMaterial((samples == null ? "" : samples) + request.get("verifySample") + "#");
			return "SUCCESS";
		});

		backend.on(NetworkManager.UPLOAD_NAME_CARD, request -> {
			Integer userId = request.getInt("userId");
			AssetInfo info = store.verifications.computeIfAbsent(userId, AssetInfo::new);
			info.setImagesKey(request.files.isEmpty() ? null : backend.saveFile(request.files.get(0)));
			info.setAssetDomain(request.get("channelType"));
			info.setAssetPhase(request.get("coworkWay"));
			info.setVerifyComment(request.get("supIntroduce"));
			info.setVerifyStaus(decisions.getOrDefault(userId, "P"));
			return "SUCCESS";
		});

		// The profile of a verified user (friendId), in VerifyInfo's field names.
		backend.on(NetworkManager.GET_USER_VERIFIED_INFO, request -> {
			Integer friendId = request.getInt("friendId");
			AssetInfo info = store.verifications.get(friendId);
			UserInfo user = store.users.get(friendId);
			if (user == null || info == null || !"Y".equals(info.getVerifyStaus())) {
				return "NO_DATA";
			}
			JsonObject json = new JsonObject();
			json.addProperty("avatarUrl", user.getPhotoUrl());
			json.addProperty("username", user.getUserName());
			json.addProperty("companyName", user.getCompany());
			json.addProperty("position", user.getFuPosition());
			json.addProperty("location", user.getUserRegin());
			json.addProperty("liuliangChannel", info.getAssetDomain());
			json.addProperty("coworkwayInfo", info.getAssetPhase());
			json.addProperty("suplmentIntro", info.getVerifyComment());
			json.addProperty("sampleInfo", info.getVerrifyMaterial());
			return json;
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

	/** The users with their verification's samples as coworkSample. */
	private static List<JsonObject> cards(Backend backend, List<UserInfo> users) {
		List<JsonObject> cards = new ArrayList<>();
		for (UserInfo user : users) {
			JsonObject card = backend.gson.toJsonTree(user).getAsJsonObject();
			card.addProperty("coworkSample", backend.store.verifications.get(user.getUserId()).getVerrifyMaterial());
			cards.add(card);
		}
		return cards;
	}
}
