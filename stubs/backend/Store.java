package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.model.AssetApply;
import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.EduWorkInfo;
import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.model.UserInfo;

/**
 * Stand-in for the app's backend: the records it keeps in memory, in the app's own models where
 * they fit. Each area adds its records here.
 */
public class Store {

	/** Users by id; UserInfo.phone is the number they log in with. */
	public final Map<Integer, UserInfo> users = new LinkedHashMap<>();
	public final Map<Integer, String> passwords = new HashMap<>();
	/** Friends as [userId, friendId] pairs, kept both ways. */
	public final Set<List<Integer>> friends = new HashSet<>();
	/** Pending friend requests as [fromUserId, toUserId] pairs. */
	public final Set<List<Integer>> requests = new HashSet<>();
	/** The education and work entries of all users. */
	public final List<EduWorkInfo> eduWorks = new ArrayList<>();
	/** Posts, newest last. */
	public final List<DynamicPost> posts = new ArrayList<>();
	public final List<ActivityInfo> activities = new ArrayList<>();
	public final List<ProjectInfo> projects = new ArrayList<>();
	/** Verifications by user id; verifyStaus "Y" is verified, "P" waiting, "N" refused. */
	public final Map<Integer, AssetInfo> verifications = new LinkedHashMap<>();
	/** Uploaded files by the relative path they are served at. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Demands sent to flow parties; a demand's assAppId is its place in the list, from 1. */
	public final List<AssetApply> demands = new ArrayList<>();
	/** Messages to the authors of the posts they name by postId (PostEndpoints.message), newest last. */
	public final List<HomeMessage> messages = new ArrayList<>();

	public UserInfo userByPhone(String phone) {
		for (UserInfo user : users.values()) {
			if (phone.equals(user.getPhone())) {
				return user;
			}
		}
		return null;
	}
}
