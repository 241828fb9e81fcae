/*
 * Walks the project screens: the Discover count and project list, the details with their website
 * and team screens, the three-step add flow with its region and financing-phase pickers, and the
 * team list. Projects are seeded into `backend.store.projects` through `project`. Screens are
 * chained with `start`, which waits for a screen to launch the next one, checks its class and
 * builds it from that Intent. Many screens go back by starting their caller again, so going back
 * is also checked through `start`.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MyselfDynamicActivity;
import com.dorrefen.chatui.activity.ProjectAddFirstActivity;
import com.dorrefen.chatui.activity.ProjectAddSecondActivity;
import com.dorrefen.chatui.activity.ProjectAddThridActivity;
import com.dorrefen.chatui.activity.ProjectDetailActivity;
import com.dorrefen.chatui.activity.ProjectFinancingPhaseActivity;
import com.dorrefen.chatui.activity.ProjectRegionActivity;
import com.dorrefen.chatui.activity.ProjectsActivity;
import com.dorrefen.chatui.activity.TeamMeberInfoActivity;
import com.dorrefen.chatui.activity.UserDetailActivity;
import com.dorrefen.chatui.activity.WebsiteActivity;
import com.dorrefen.chatui.activity.WorkOrEduInfoActivity;
import com.dorrefen.chatui.db.InviteMessgeDao;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

public class ProjectTest extends AppTest {

	/**
	 * Seeds two projects and checks the Discover count, the newest-first order of the list, and
	 * the Intent a row click starts.
	 */
	@Test
	public void theDiscoverRowListsTheProjectsAndARowOpensItsDetails() {
		project(1, "云端CRM", null);
		project(2, "智能物流", null);
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_find).performClick();
		// The tip counts the stored projects: two seeded give `有2个创业项目`.
		waitFor(() -> "有2个创业项目".equals(text(main, R.id.dis_project_tip_tv)));
		main.findViewById(R.id.discover_project_rl).performClick();

		ProjectsActivity projects = start(main, ProjectsActivity.class);
		ListView list = ((PullToRefreshListView) projects.findViewById(R.id.projects_pullrefresh)).getRefreshableView();
		// Row 1 is the first project, because `row` counts the header at position 0. The project
		// seeded second, id 2, comes first.
		View newest = row(list, 1);
		assertEquals("智能物流", text(newest, R.id.project_item_name_tv));
		assertEquals("云端CRM", text(row(list, 2), R.id.project_item_name_tv));
		list.performItemClick(newest, 1, 0);
		Intent toDetail = shadowOf(projects).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		// The id travels as the string `2`, not an int.
		assertEquals("2", toDetail.getStringExtra("projectId"));
	}

	@Test
	public void theDetailsShowTheProjectAndItsWebsiteAndTeamReturnToThem() {
		// Members are `id=id` entries, each ending in `#`. `1=1#3=3#` holds two, so the details
		// show `2人`.
		ProjectInfo info = project(1, "云端CRM", "1=1#3=3#");
		info.setWebSite("http://crm.example.com");
		info.setProjectDomain("导航#微博#");
		info.setFinacingPhase("CPA#CPS#");
		info.setFinacingCount("500");
		Intent intent = new Intent().putExtra("projectId", "1");
		ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
		waitFor(() -> "云端CRM".equals(text(detail, R.id.project_detail_title_tv)));
		// The `#`-ended values show joined by spaces: `导航#微博#` becomes `导航 微博`.
		assertEquals("导航 微博", text(detail, R.id.project_detail_region_tv));
		assertEquals("CPA CPS", text(detail, R.id.project_detail_phase_tv));
		assertEquals("2人", text(detail, R.id.project_detail_team_tv));
		assertEquals("500", text(detail, R.id.project_detail_amount_tv));

		detail.findViewById(R.id.project_detail_team_rl).performClick();
		TeamMeberInfoActivity team = start(detail, TeamMeberInfoActivity.class);
		assertEquals("1=1#3=3#", team.getIntent().getStringExtra("teamInfo"));
		team.findViewById(R.id.team_detai_back_ll).performClick();
		assertTrue(team.isFinishing());
		// The team's back row closes only the team screen; the details stay open.
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.project_detail_website_rl).performClick();
		// The website row finishes the details before starting WebsiteActivity, and
		// WebsiteActivity's back row starts the details again with the same `projectId`.
		assertTrue(detail.isFinishing());
		WebsiteActivity website = start(detail, WebsiteActivity.class);
		assertEquals("http://crm.example.com", website.getIntent().getStringExtra("projectWebsite"));
		website.findViewById(R.id.website_detai_back_ll).performClick();
		assertEquals("1", start(website, ProjectDetailActivity.class).getIntent().getStringExtra("projectId"));
		// A second WebsiteActivity built from the same Intent checks the back key: it starts the
		// details once, and nothing after that.
		WebsiteActivity again = Robolectric.buildActivity(WebsiteActivity.class, website.getIntent()).setup().get();
		pressBack(again);
		start(again, ProjectDetailActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/**
	 * Adds a project through all three steps and checks what is stored after each step and that
	 * the list shows it.
	 */
	@Test
	public void aProjectIsAddedInThreeStepsAndListed() {
		logIn(1);
		// Friendship is stored both ways, so user 3 appears in step two's friend list.
		backend.store.friends.add(List.of(1, 3));
		backend.store.friends.add(List.of(3, 1));
		ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
		projects.findViewById(R.id.ac_create_project).performClick();
		ProjectAddFirstActivity first = start(projects, ProjectAddFirstActivity.class);
		assertEquals("1", first.getIntent().getStringExtra("userId"));
		((EditText) first.findViewById(R.id.add_project_name_et)).setText("云端CRM");
		((EditText) first.findViewById(R.id.add_project_website_et)).setText("http://crm.example.com");
		// The region picker hands back a new step-one activity, which must still hold the typed
		// name.
		ProjectAddFirstActivity first2 = pickTheFirstRegion(first);
		assertEquals("云端CRM", text(first2, R.id.add_project_name_et));
		first2.findViewById(R.id.add_project_first_submit).performClick();

		ProjectAddSecondActivity second = start(first2, ProjectAddSecondActivity.class);
		// Step one's submit already stores the project, with the picked domain and the creator id
		// `1`, before step two opens.
		ProjectInfo created = backend.store.projects.get(0);
		assertEquals("导航#", created.getProjectDomain());
		assertEquals("1", created.getCeateBy());
		// Step two first loads the logged-in user's name into its header.
		waitFor(() -> "王明".equals(text(second, R.id.project_mDynamicItemName)));
		ListView friends = (ListView) second.findViewById(R.id.project_add_second_listview);
		View zhang = row(friends, 0);
		assertEquals("张伟", text(zhang, R.id.project_mDynamicItemName));
		friends.performItemClick(zhang, 0, 0);
		second.findViewById(R.id.add_project_second_submit).performClick();

		ProjectAddThridActivity third = start(second, ProjectAddThridActivity.class);
		third.findViewById(R.id.add_project_third_finacial_phase).performClick();
		ProjectFinancingPhaseActivity phase = start(third, ProjectFinancingPhaseActivity.class);
		phase.findViewById(R.id.prject_finacing_phase1).performClick();
		phase.findViewById(R.id.project_finical_phase_save).performClick();
		ProjectAddThridActivity third2 = start(phase, ProjectAddThridActivity.class);
		((EditText) third2.findViewById(R.id.add_project_finacing_amount_et)).setText("500");
		third2.findViewById(R.id.add_project_third_submit).performClick();

		ProjectsActivity listed = start(third2, ProjectsActivity.class);
		ProjectInfo saved = backend.store.projects.get(0);
		// `1=1#3=3#` is the creator plus friend 3, ticked in step two.
		assertEquals("1=1#3=3#", saved.getProjectMember());
		// The first financing phase is stored as `CPA#`.
		assertEquals("CPA#", saved.getFinacingPhase());
		assertEquals("500", saved.getFinacingCount());
		assertEquals("http://crm.example.com", saved.getWebSite());
		ListView list = ((PullToRefreshListView) listed.findViewById(R.id.projects_pullrefresh)).getRefreshableView();
		assertEquals("云端CRM", text(row(list, 1), R.id.project_item_name_tv));
	}

	/**
	 * Step one refuses an empty title. Going back from step two refills the form, a second submit
	 * updates the same stored project, and the back row returns to the list.
	 */
	@Test
	public void stepOneRefusesNoTitleAndComingBackRefillsTheSameProject() {
		logIn(1);
		ProjectAddFirstActivity first = Robolectric.buildActivity(ProjectAddFirstActivity.class).setup().get();
		first.findViewById(R.id.add_project_first_submit).performClick();
		// The failure toast ends in a space, and the store stays empty.
		waitFor(() -> "创建失败！ ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store.projects.isEmpty());

		((EditText) first.findViewById(R.id.add_project_name_et)).setText("云端CRM");
		((EditText) first.findViewById(R.id.add_project_intro_et)).setText("客户管理");
		first.findViewById(R.id.add_project_first_submit).performClick();
		ProjectAddSecondActivity second = start(first, ProjectAddSecondActivity.class);
		second.findViewById(R.id.add_projects_second_back_ll).performClick();
		ProjectAddFirstActivity back = start(second, ProjectAddFirstActivity.class);
		assertEquals("云端CRM", text(back, R.id.add_project_name_et));
		assertEquals("客户管理", text(back, R.id.add_project_intro_et));

		// the region picker's round trip keeps the project
		((EditText) back.findViewById(R.id.add_project_name_et)).setText("云端CRM 2.0");
		ProjectAddFirstActivity again = pickTheFirstRegion(back);
		again.findViewById(R.id.add_project_first_submit).performClick();
		start(again, ProjectAddSecondActivity.class);
		// Still one project: resubmitting after the round trip updates the stored project instead
		// of adding one.
		assertEquals(1, backend.store.projects.size());
		assertEquals("云端CRM 2.0", backend.store.projects.get(0).getProjectTitle());
		assertEquals("导航#", backend.store.projects.get(0).getProjectDomain());

		// its back row returns to the list, for the logged-in user
		ProjectAddFirstActivity left = Robolectric.buildActivity(ProjectAddFirstActivity.class).setup().get();
		left.findViewById(R.id.add_project_first_back_ll).performClick();
		// The back row starts the list with the logged-in user's id `1`.
		assertEquals("1", start(left, ProjectsActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void stepThreeKeepsPhasesTickedBeforeTheBackRowAndTellsAFailedSave() {
		logIn(1);
		// Step three is built with the `projectInfo` extra that step two would pass.
		Intent fromStepTwo = new Intent().putExtra("projectInfo", project(1, "云端CRM", "1=1#"));
		ProjectAddThridActivity third = Robolectric.buildActivity(ProjectAddThridActivity.class, fromStepTwo).setup().get();
		third.findViewById(R.id.add_project_third_finacial_phase).performClick();
		ProjectFinancingPhaseActivity phase = start(third, ProjectFinancingPhaseActivity.class);
		// The second phase, `CPS#`, is ticked and the picker is left by its back row, not save;
		// the tick still reaches step three.
		phase.findViewById(R.id.prject_finacing_phase2).performClick();
		phase.findViewById(R.id.projects_financing_phase_back_ll).performClick();
		ProjectAddThridActivity back = start(phase, ProjectAddThridActivity.class);
		assertEquals("CPS#", text(back, R.id.add_project_third_finacial_phase_et));

		// Pointing `host.address` at a `gone/` path under the backend makes the save request fail,
		// as the toast shows.
		System.setProperty("host.address", backend.address() + "gone/");
		back.findViewById(R.id.add_project_third_submit).performClick();
		waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed save starts no screen.
		assertNull(shadowOf(back).getNextStartedActivity());
	}

	/**
	 * Checks the team rows, adding a member as a friend, opening the member's profile with its
	 * back paths, and the chat invitation reaching that member.
	 */
	@Test
	public void theTeamListOpensAMembersProfileAndAddsAFriend() {
		logIn(1);
		Intent intent = new Intent().putExtra("teamInfo", "1=1#3=3#").putExtra("projectId", "1");
		TeamMeberInfoActivity team = Robolectric.buildActivity(TeamMeberInfoActivity.class, intent).setup().get();
		ListView list = (ListView) team.findViewById(R.id.team_member_info_lv);
		waitFor(() -> list.getAdapter() != null);
		// The team string lists user 1 then user 3, so row 1 is user 3's row.
		View zhang = row(list, 1);
		assertEquals("张伟", text(zhang, R.id.mDynamicItemName));
		// Position comes before company on this line.
		assertEquals("投资经理 青木资本", text(zhang, R.id.mDynamicItemUnitAndPosition));

		zhang.findViewById(R.id.mDynamicItemMoreAddLayout).performClick();
		// The success toast ends in a space.
		waitFor(() -> "添加成功！ ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store.requests.contains(List.of(1, 3)));

		list.performItemClick(zhang, 1, 0);
		Intent toProfile = shadowOf(team).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), toProfile.getComponent().getClassName());
		assertEquals("3", toProfile.getStringExtra("friendId"));
		// back from the member's posts and education comes to their profile
		UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, toProfile).setup().get();
		profile.findViewById(R.id.add_latest_dynamic_rl).performClick();
		MyselfDynamicActivity posts = start(profile, MyselfDynamicActivity.class);
		posts.findViewById(R.id.my_dynamic_back_ll).performClick();
		assertEquals("3", start(posts, UserDetailActivity.class).getIntent().getStringExtra("friendId"));
		profile.findViewById(R.id.add_edu_name_rl).performClick();
		WorkOrEduInfoActivity education = start(profile, WorkOrEduInfoActivity.class);
		education.findViewById(R.id.edu_detai_back_ll).performClick();
		assertEquals("3", start(education, UserDetailActivity.class).getIntent().getStringExtra("friendId"));

		// the chat invitation, sent off the main thread, reaches 张伟 when he logs in
		long sent = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > sent);
		logIn(3);
		waitFor(() -> new InviteMessgeDao(team).getMessagesList().size() == 1);
		// The invitation's sender is `fp1`.
		assertEquals("fp1", new InviteMessgeDao(team).getMessagesList().get(0).getFrom());
	}

	/**
	 * Seeds a project with an id, title and member string. It returns the same object it stored,
	 * so setters called later change the stored project.
	 */
	private ProjectInfo project(int id, String title, String members) {
		ProjectInfo info = new ProjectInfo();
		info.setProjectId(id);
		info.setProjectTitle(title);
		info.setProjectMember(members);
		backend.store.projects.add(info);
		return info;
	}

	/** Picks 导航 in step one's region picker; returns step one as the picker brings it back. */
	private static ProjectAddFirstActivity pickTheFirstRegion(ProjectAddFirstActivity first) {
		first.findViewById(R.id.add_project_region_rl).performClick();
		ProjectRegionActivity region = start(first, ProjectRegionActivity.class);
		region.findViewById(R.id.prject_region1).performClick();
		region.findViewById(R.id.project_region_save).performClick();
		return start(region, ProjectAddFirstActivity.class);
	}

	/** Waits for the activity to start the next screen, and builds that screen. */
	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		// `peek` leaves the Intent queued, so `getNextStartedActivity` can take it next.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the list's row at the position (headers included), laid out. */
	private static View row(ListView list, int position) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// `populateItems` lays out the rows so that `getChildAt(position)` finds them.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/**
	 * Reads a view's text in the activity; the view must be a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the text of a view inside a list row; the view must be a TextView.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
