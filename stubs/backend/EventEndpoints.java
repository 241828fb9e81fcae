package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.DateCommonUtil;
import com.dorrefen.applib.utils.DateUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: events (活动), joining and cancelling. Seed: "activities", each
 * an ActivityInfo with its creator's id in "createBy" and the ids of those who joined in
 * "joinerId" as "2#3"; joinersCount is counted from joinerId. Each seed event adds its creator's
 * post of it to the feed, and joining one the joiner's.
 */
class EventEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;
		if (seed.has("activities")) {
			for (JsonElement element : seed.getAsJsonArray("activities")) {
				ActivityInfo info = backend.gson.fromJson(element, ActivityInfo.class);
				setJoiners(info, joiners(info));
				store.activities.add(info);
				UserInfo creator = info.getCreateBy() == null ? null
						: store.users.get(Integer.valueOf(info.getCreateBy()));
				if (creator != null) {
					PostEndpoints.add(store, creator, info.getTitle(), null, 'A', info);
				}
			}
		}

		// "全国" or no city: every city. A start alone: that day; with an end: from start to end.
		backend.on(NetworkManager.GET_ALL_ACTIVTY, request -> {
			String city = request.get("selectedLocation");
			Date start = parse(request.get("selectedStartTime"));
			Date end = parse(request.get("selectedEndTime"));
			List<ActivityInfo> found = new ArrayList<>();
			for (ActivityInfo info : store.activities) {
				Date at = info.getAcStart();
				if ((city == null || "全国".equals(city) || city.equals(info.getLocation()))
						&& (start == null || (end == null ? DateCommonUtil.dayDiff(at, start) == 0
								: !at.before(start) && !at.after(end)))) {
					found.add(info);
				}
			}
			return found.isEmpty() ? "NO_DATA" : found;
		});

		// The event, and in "joined" whether the userId user joined it.
		backend.on(NetworkManager.ACTIVTY_DETAIL, request -> {
			ActivityInfo info = find(store, request.getInt("activityId"));
			return info == null ? "NO_DATA"
					: new Backend.Answer(info).with("joined", joiners(info).contains(request.get("userId")));
		});

		backend.on(NetworkManager.ACTIVTY_JOIN, request -> change(store, request, true));
		backend.on(NetworkManager.ACTIVTY_CANCEL, request -> change(store, request, false));

		backend.on(NetworkManager.ACTIVTY_USER_JOINED, request -> {
			List<ActivityInfo> found = new ArrayList<>();
			for (ActivityInfo info : store.activities) {
				if (joiners(info).contains(request.get("userId"))) {
					found.add(info);
				}
			}
			return found.isEmpty() ? "NO_DATA" : found;
		});

		backend.on(NetworkManager.ACTIVTY_USER_CREATED, request -> {
			List<ActivityInfo> found = new ArrayList<>();
			for (ActivityInfo info : store.activities) {
				if (info.getCreateBy() != null && info.getCreateBy().equals(request.get("userId"))) {
					found.add(info);
				}
			}
			return found.isEmpty() ? "NO_DATA" : found;
		});
	}

	/** Adds or removes the userId user among the event's joiners; answers the event. */
	private static Object change(Store store, Backend.Request request, boolean join) {
		ActivityInfo info = find(store, request.getInt("activityId"));
		String userId = request.get("userId");
		if (info == null || userId == null) {
			return "NO_DATA";
		}
		List<String> ids = joiners(info);
		boolean joined = ids.remove(userId);
		if (join) {
			ids.add(userId);
			if (!joined) {
				UserInfo joiner = store.users.get(Integer.valueOf(userId));
				PostEndpoints.add(store, joiner, info.getTitle(), null, 'P', info);
			}
		}
		setJoiners(info, ids);
		return info;
	}

	private static ActivityInfo find(Store store, Integer activityId) {
		for (ActivityInfo info : store.activities) {
			if (info.getActivityId().equals(activityId)) {
				return info;
			}
		}
		return null;
	}

	private static List<String> joiners(ActivityInfo info) {
		List<String> ids = new ArrayList<>(Arrays.asList(
				(info.getJoinerId() == null ? "" : info.getJoinerId()).split("#")));
		ids.remove("");
		return ids;
	}

	private static void setJoiners(ActivityInfo info, List<String> ids) {
		info.setJoinerId(String.join("#", ids));
		info.setJoinersCount(ids.size());
	}

	/** The app's time bounds, "yyyy-MM-dd HH:mm"; null when not sent. */
	private static Date parse(String text) throws Exception {
		return text == null ? null : new SimpleDateFormat(DateUtils.FORMAT_TWO).parse(text);
	}
}
