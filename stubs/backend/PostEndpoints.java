package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dorrefen.applib.model.DiscoverItemInfo;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the feed's posts and the counts of the home and discover tabs.
 */
class PostEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		backend.on(NetworkManager.GET_ALL_POST, request -> {
			List<DynamicPost> posts = new ArrayList<>(store.posts);
			Collections.reverse(posts);
			return posts.isEmpty() ? "NO_DATA" : posts;
		});

		backend.on(NetworkManager.GET_DISCOVER_INFO, request -> {
			DiscoverItemInfo info = new DiscoverItemInfo();
			info.setPostCount(String.valueOf(store.posts.size()));
			info.setActivityCount(String.valueOf(store.activities.size()));
			info.setProjectCount(String.valueOf(store.projects.size()));
			info.setLiuliangCount(String.valueOf(VerifyEndpoints.verifiedUsers(store).size()));
			return info;
		});
	}
}
