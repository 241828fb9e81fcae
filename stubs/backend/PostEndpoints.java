package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.applib.model.DiscoverItemInfo;
import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the feed's posts, likes, reposts and comments, the messages to
 * the posts' authors and the counts of the home and discover tabs. A repost is a row of its own
 * with the original's postId, its own id in preTransPostId, postStatus 'T' ('S' for an event's
 * post) and the reposter in transmiterId and transimitBy; it shares the original's comment list,
 * and a change to a post goes to all its rows (rows).
 */
class PostEndpoints {

	/** The rows a feed request answers at most. */
	static final int PAGE = 10;

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		backend.on(NetworkManager.GET_ALL_POST, request -> page(store.posts, null));

		// The rows older than curMinPostId, by preTransPostId when set, else postId.
		backend.on(NetworkManager.GET_POST_PAGENATION, request -> page(store.posts, request.getInt("curMinPostId")));

		backend.on(NetworkManager.GET_POST_DETAILS, request -> {
			DynamicPost post = post(store, request.getInt("postId"));
			return post != null ? post : "NO_DATA";
		});

		// userId, postContent and the images as files.
		backend.on(NetworkManager.CREATE_POST, request -> {
			UserInfo user = store.users.get(request.getInt("userId"));
			StringBuilder images = new StringBuilder();
			for (Backend.Upload upload : request.files) {
				images.append(backend.saveFile(upload)).append('#');
			}
			add(store, user, request.get("postContent"), images.length() > 0 ? images.toString() : null,
					null, null);
			return "SUCCESS";
		});

		backend.on(NetworkManager.CREATE_PRISE, request -> {
			UserInfo user = store.users.get(request.getInt("userId"));
			DynamicPost post = post(store, request.getInt("postId"));
			String upBy = toggle(post.getUpBy(), user);
			for (DynamicPost row : rows(store, post.getPostId())) {
				row.setUpBy(upBy);
			}
			if (has(upBy, user)) {
				message(store, post, Constant.MESSAGE_PRISE, user, null);
			}
			return "true";
		});

		// The user's own posts, reposts left out, older than curPostMinId when given.
		backend.on(NetworkManager.GET_USER_CEATED_POST, request -> {
			List<DynamicPost> posts = new ArrayList<>();
			for (DynamicPost row : store.posts) {
				if (row.getPreTransPostId() == null && row.getUserId().equals(request.getInt("userId"))) {
					posts.add(row);
				}
			}
			return page(posts, request.getInt("curPostMinId"));
		});

		// The text in comments, and for a reply dyParentId (the top-level comment it goes under)
		// and commenterId (the user it answers); a top-level comment holds its replies in
		// childComments. The commenter joins the post's replayBy.
		backend.on(NetworkManager.CREATE_COMMENTS, request -> {
			UserInfo user = store.users.get(request.getInt("userId"));
			UserInfo to = store.users.get(request.getInt("commenterId"));
			DynamicPost post = post(store, request.getInt("postId"));
			DyComment comment = new DyComment();
			comment.setDyComId(nextCommentId(store));
			comment.setDyParentId(request.getInt("dyParentId"));
			comment.setComUserId(user.getUserId());
			comment.setComUserName(user.getUserName());
			comment.setComContent(request.get("comments"));
			if (to != null) {
				comment.setToUserId(to.getUserId());
				comment.setToUserName(to.getUserName());
			}
			if (comment.getDyParentId() == null) {
				comment.setChildComments(new ArrayList<DyComment>());
				post.getDyComents().add(comment);
			}
			for (DyComment parent : post.getDyComents()) {
				if (parent.getDyComId().equals(comment.getDyParentId())) {
					parent.getChildComments().add(comment);
				}
			}
			String replayBy = has(post.getReplayBy(), user) ? post.getReplayBy() : toggle(post.getReplayBy(), user);
			for (DynamicPost row : rows(store, post.getPostId())) {
				row.setReplayBy(replayBy);
			}
			message(store, post, Constant.MESSAGE_COMM, user, comment.getComContent());
			return "true";
		});

		// A repost adds the user's row; undoing it removes the user's rows of the post.
		backend.on(NetworkManager.CREATE_TRANSMIT, request -> {
			UserInfo user = store.users.get(request.getInt("userId"));
			DynamicPost post = post(store, request.getInt("postId"));
			String fpTransimit = toggle(post.getFpTransimit(), user);
			for (DynamicPost row : rows(store, post.getPostId())) {
				row.setFpTransimit(fpTransimit);
			}
			if (has(fpTransimit, user)) {
				DynamicPost repost = new DynamicPost(post.getPostContent(), post.getUserId(),
						post.getCeateBy(), new Date(), post.getActivityVO() != null ? 'S' : 'T',
						post.getReplayBy(), post.getUpBy(), 'Y', null, null, post.getImagesKey(),
						post.getDyComents(), fpTransimit);
				repost.setPostId(post.getPostId());
				repost.setPreTransPostId(nextId(store));
				repost.setTransmiterId(user.getUserId());
				repost.setTransimitBy(user.getUserName());
				repost.setUser(post.getUser());
				repost.setActivityVO(post.getActivityVO());
				store.posts.add(repost);
				message(store, post, Constant.MESSAGE_TRANS, user, null);
			} else {
				store.posts.removeIf(row -> post.getPostId().equals(row.getPostId())
						&& user.getUserId().equals(row.getTransmiterId()));
			}
			return "true";
		});

		backend.on(NetworkManager.GET_ALL_ACTIVE_MESSAGE, request -> {
			List<HomeMessage> messages = messages(store, request.getInt("userId"));
			messages.removeIf(message -> message.getActiveFlag() != 'Y');
			return messages.isEmpty() ? "NO_DATA" : messages;
		});

		backend.on(NetworkManager.GET_ALL_MESSAGE, request -> {
			List<HomeMessage> messages = messages(store, request.getInt("userId"));
			return messages.isEmpty() ? "NO_DATA" : messages;
		});

		// messageIds: a JSON array of the ids as strings.
		backend.on(NetworkManager.READ_ALL_MESSAGE, request -> {
			List<String> ids = Arrays.asList(backend.gson.fromJson(request.get("messageIds"), String[].class));
			for (HomeMessage message : messages(store, request.getInt("userId"))) {
				if (ids.contains(String.valueOf(message.getMessageId()))) {
					message.setActiveFlag('N');
				}
			}
			return "true";
		});

		backend.on(NetworkManager.DELETE_ALL_MESSAGE, request -> {
			store.messages.removeAll(messages(store, request.getInt("userId")));
			return "true";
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

	/**
	 * Adds the user's post: a plain one (status null), or of the event that the user created ('A')
	 * or joined ('P').
	 */
	static void add(Store store, UserInfo user, String content, String images, Character status,
			ActivityInfo event) {
		DynamicPost post = new DynamicPost(content, user.getUserId(), user.getUserName(), new Date(), status,
				null, null, 'Y', null, null, images, new ArrayList<DyComment>(), null);
		post.setPostId(nextId(store));
		post.setUser(user);
		post.setActivityVO(event);
		store.posts.add(post);
	}

	/** The post itself, not one of its reposts; null when there is none. */
	static DynamicPost post(Store store, Integer postId) {
		for (DynamicPost row : store.posts) {
			if (row.getPostId().equals(postId) && row.getPreTransPostId() == null) {
				return row;
			}
		}
		return null;
	}

	/** The post and its reposts. */
	static List<DynamicPost> rows(Store store, Integer postId) {
		List<DynamicPost> rows = new ArrayList<>();
		for (DynamicPost row : store.posts) {
			if (row.getPostId().equals(postId)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Makes an unread message of the type (Constant.MESSAGE_*) for the post's author about what the
	 * user did, unless the user is the author.
	 */
	static void message(Store store, DynamicPost post, String type, UserInfo user, String msgContent) {
		if (!user.getUserId().equals(post.getUserId())) {
			int id = store.messages.isEmpty() ? 1 : store.messages.get(store.messages.size() - 1).getMessageId() + 1;
			store.messages.add(new HomeMessage(id, String.valueOf(post.getPostId()), type, msgContent,
					post.getPostContent(), post.getImagesKey(), new Date(), user));
		}
	}

	/** The messages to the user, newest first. */
	private static List<HomeMessage> messages(Store store, Integer userId) {
		List<HomeMessage> messages = new ArrayList<>();
		for (HomeMessage message : store.messages) {
			DynamicPost post = post(store, Integer.valueOf(message.getPostId()));
			if (post != null && post.getUserId().equals(userId)) {
				messages.add(0, message);
			}
		}
		return messages;
	}

	/** Up to PAGE of the rows, newest first, older than the key when one is given. */
	private static Object page(List<DynamicPost> rows, Integer before) {
		List<DynamicPost> page = new ArrayList<>();
		for (int i = rows.size() - 1; i >= 0 && page.size() < PAGE; i--) {
			if (before == null || key(rows.get(i)) < before) {
				page.add(rows.get(i));
			}
		}
		return page.isEmpty() ? "NO_DATA" : page;
	}

	/** A row's own id: preTransPostId for a repost, else postId. Rows are kept in its order. */
	private static int key(DynamicPost row) {
		return row.getPreTransPostId() != null ? row.getPreTransPostId() : row.getPostId();
	}

	/** One more than the highest comment id of all posts. */
	private static int nextCommentId(Store store) {
		int id = 0;
		for (DynamicPost row : store.posts) {
			for (DyComment comment : row.getDyComents()) {
				id = Math.max(id, comment.getDyComId());
				for (DyComment reply : comment.getChildComments()) {
					id = Math.max(id, reply.getDyComId());
				}
			}
		}
		return id + 1;
	}

	private static int nextId(Store store) {
		return store.posts.isEmpty() ? 1 : key(store.posts.get(store.posts.size() - 1)) + 1;
	}

	/** Whether a "<userId>=<userName>#" list holds the user's entry. */
	private static boolean has(String list, UserInfo user) {
		return list != null && ("#" + list).contains("#" + user.getUserId() + "=");
	}

	/** The list without the user's entry when it holds one, else with it added. */
	private static String toggle(String list, UserInfo user) {
		if (!has(list, user)) {
			return (list == null ? "" : list) + user.getUserId() + "=" + user.getUserName() + "#";
		}
		return ("#" + list).replaceAll("#" + user.getUserId() + "=[^#]*#?", "#").substring(1);
	}
}
