package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.dorrefen.applib.model.Friends;
import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: start-up projects, and the users that the add-project steps and
 * the team list show. A project's members are "<id>=<id>#" runs in projectMember.
 */
class ProjectEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		backend.on(NetworkManager.GET_ALL_PROJECT, request -> {
			List<ProjectInfo> projects = new ArrayList<>(store.projects);
			Collections.reverse(projects);
			return projects.isEmpty() ? "NO_DATA" : projects;
		});

		backend.on(NetworkManager.GET_PROJECT_DETAILS, request -> {
			ProjectInfo project = project(store, request.getInt("projectId"));
			return project != null ? project : "NO_DATA";
		});

		// The first step's fields; with the projectId of the user's own project, that one is
		// rewritten instead of adding another. A project needs a title.
		backend.on(NetworkManager.CREATE_PROJECT, request -> {
			String title = request.get("projectTitle");
			if (title == null || title.trim().isEmpty()) {
				return "NO_DATA";
			}
			ProjectInfo project = project(store, request.getInt("projectId"));
			if (project == null || !project.getCeateBy().equals(request.get("userId"))) {
				project = new ProjectInfo();
				project.setProjectId(store.projects.isEmpty() ? 1
						: store.projects.get(store.projects.size() - 1).getProjectId() + 1);
				project.setCeateBy(request.get("userId"));
				project.setCreateTime(new Date());
				store.projects.add(project);
			}
			project.setProjectTitle(title);
			project.setProjectIntroduce(request.get("prijectIntro"));
			project.setWebSite(request.get("prijectWebsite"));
			project.setProjectDomain(request.get("prijectRegion"));
			project.setProjectDesc(request.get("prijectDesc"));
			return project;
		});

		// projectInfo: the whole project as JSON, as the last step sends it.
		backend.on(NetworkManager.UPDATE_PROJECT, request -> {
			ProjectInfo update = backend.gson.fromJson(request.get("projectInfo"), ProjectInfo.class);
			ProjectInfo project = update == null ? null : project(store, update.getProjectId());
			if (project == null) {
				return "failed";
			}
			update.setUpdateDt(new Date());
			store.projects.set(store.projects.indexOf(project), update);
			return "SUCCESS";
		});

		backend.on(NetworkManager.GET_SINGLE_USER, request -> {
			UserInfo user = store.users.get(request.getInt("userId"));
			return user != null ? user : "NO_DATA";
		});

		backend.on(NetworkManager.GET_ALL_FRIENDS, request -> {
			Integer userId = request.getInt("userId");
			List<Friends> friends = new ArrayList<>();
			for (UserInfo user : store.users.values()) {
				if (store.friends.contains(List.of(userId, user.getUserId()))) {
					friends.add(backend.gson.fromJson(backend.gson.toJsonTree(user), Friends.class));
				}
			}
			return friends.isEmpty() ? "NO_DATA" : friends;
		});

		// teamInfo: a project's members, e.g. "1=1#3=3#".
		backend.on(NetworkManager.GET_USERS_BY_IDS, request -> {
			List<UserInfo> users = new ArrayList<>();
			String teamInfo = request.get("teamInfo");
			for (String entry : teamInfo == null ? new String[0] : teamInfo.split("#")) {
				UserInfo user = entry.isEmpty() ? null : store.users.get(Integer.valueOf(entry.split("=")[0]));
				if (user != null) {
					users.add(user);
				}
			}
			return users.isEmpty() ? "NO_DATA" : users;
		});
	}

	private static ProjectInfo project(Store store, Integer projectId) {
		for (ProjectInfo project : store.projects) {
			if (project.getProjectId().equals(projectId)) {
				return project;
			}
		}
		return null;
	}
}
