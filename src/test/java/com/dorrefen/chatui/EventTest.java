/*
 * Drives the event screens under Robolectric against the seeded backend store. Each test builds an
 * activity, waits for its loads to reach the views, clicks through the UI and builds the next
 * screen from the intent the previous one started. The store in backend is shared by all screens
 * of a test, so its joiner ids and post counts show what the clicked screens wrote. The helpers at
 * the end read adapter rows and card text and simulate list and popup clicks, so no test needs
 * laid-out child views except where the main looper is idled first.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.applib.model.ActivityInfo;
import com.dorrefen.chatui.activity.ActivitiesActivity;
import com.dorrefen.chatui.activity.ActivityDetailActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MyselfActivitiesActivity;
import com.dorrefen.chatui.activity.MyselfDynamicActivity;
import com.dorrefen.chatui.activity.ToHeadLinesActivity;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

public class EventTest extends AppTest {

	/**
	 * One day in milliseconds (86,400,000); the long literal keeps sums such as currentTimeMillis
	 * + 3 * DAY in long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void theDiscoverRowListsEventsByTimeAndCity() {
		logIn(1);
		List<ActivityInfo> events = backend.store.activities;
		// The first three seed events get start dates that the time filter can split: two fall
		// today and one three days out, so "today" should keep two rows.
		events.get(0).setAcStart(new Date()); // 北京, today
		events.get(1).setAcStart(new Date(System.currentTimeMillis() + 3 * DAY)); // 北京
		events.get(2).setAcStart(new Date()); // 成都, today
		// setup() takes MainActivity through create, start and resume, which starts its loads, so
		// the count is awaited rather than read at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView homeCount = (TextView) main.findViewById(R.id.tv_activity_num);
		waitFor(() -> "3".equals(homeCount.getText().toString()));
		main.findViewById(R.id.btn_find).performClick();
		// The tip view exists only after the discover tab's content is inflated, hence the null
		// check before reading its text.
		waitFor(() -> main.findViewById(R.id.dis_activty_tip_tv) != null
				&& "有3个活动可以参与".equals(((TextView) main.findViewById(R.id.dis_activty_tip_tv)).getText().toString()));
		main.findViewById(R.id.discover_activty_rl).performClick();
		// getNextStartedActivity pops the intent recorded by the click; building the list from it
		// gives the screen exactly the extras the app sent.
		Intent toList = shadowOf(main).getNextStartedActivity();
		ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class, toList).setup().get();
		ListView rows = rows(list);
		waitFor(() -> titles(rows).size() == 3);

		// Time entry 1 keeps the two events dated today, so the third, three days out, drops out.
		pick(list, R.id.act_title_time, 1); // 今天
		waitFor(() -> titles(rows).equals(List.of("创业者交流会", "产品设计沙龙")));
		// The city filter narrows the time filter rather than replacing it: one title remains and
		// the time header still reads "今天".
		pick(list, R.id.act_title_location, 1); // 北京, still today
		waitFor(() -> titles(rows).equals(List.of("创业者交流会")));
		assertEquals("今天", ((TextView) list.findViewById(R.id.act_title_time)).getText().toString());
		pick(list, R.id.act_title_location, 3); // 杭州: NO_DATA
		waitFor(() -> titles(rows).isEmpty());

		// Only the dialog's visibility is checked: the add button shows it and add_confirm
		// dismisses it.
		list.findViewById(R.id.add_activity).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.add_confirm).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void joiningFromTheListRaisesItsCount() {
		logIn(1);
		ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
		ListView rows = rows(list);
		waitFor(() -> titles(rows).size() == 3);
		// Position 1 is the first data row, since position 0 is the list header; the row's count
		// view is kept to see it change after the result comes back.
		TextView count = (TextView) tap(rows, 1).findViewById(R.id.activities_item_participant_count_tv);
		assertEquals("2", count.getText().toString());
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, toDetail).setup().get();
		assertEquals("创业者交流会", text(detail, R.id.activity_detail_title_tv));
		waitFor(() -> "2人参加".equals(text(detail, R.id.activity_detail_joiners_tv)));
		assertEquals("我要报名", text(detail, R.id.activity_detail_join_btn));

		detail.findViewById(R.id.activity_detail_join_btn).performClick();
		waitFor(() -> "取消报名".equals(text(detail, R.id.activity_detail_join_btn)));
		assertEquals("3人参加", text(detail, R.id.activity_detail_joiners_tv));
		// The joiner ids are '#'-separated; joining appends the logged-in id 1 to the two existing
		// joiners, matching the count going from 2 to 3.
		assertEquals("2#3#1", backend.store.activities.get(0).getJoinerId());
		ShadowActivity result = shadowOf(detail);
		// Robolectric passes no result between separately built activities, so the detail's result
		// code 20 and intent are handed to the list by hand.
		assertEquals(20, result.getResultCode());
		shadowOf(list).receiveResult(toDetail, result.getResultCode(), result.getResultIntent());
		assertEquals("3", count.getText().toString());

		// Cancelling in the same visit leaves no net change for the list.
		detail.findViewById(R.id.activity_detail_join_btn).performClick();
		waitFor(() -> "我要报名".equals(text(detail, R.id.activity_detail_join_btn)));
		// Joining and then cancelling in one visit leaves an empty "tag" extra, telling the list
		// there is nothing to change.
		assertEquals("", result.getResultIntent().getStringExtra("tag"));

		// A feed's event card without an event sends no activityId.
		Intent fromCard = new Intent().putExtra("requestFrom", "fromMainActivity");
		Robolectric.buildActivity(ActivityDetailActivity.class, fromCard).setup();
		waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myEventsListCreatedAndJoinedAndCancelAJoin() {
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		// The setting tab's entries exist only after that tab is inflated.
		waitFor(() -> main.findViewById(R.id.add_latest_activity_rl) != null);
		main.findViewById(R.id.add_latest_activity_rl).performClick();
		Intent toMine = shadowOf(main).getNextStartedActivity();
		MyselfActivitiesActivity mine = Robolectric.buildActivity(MyselfActivitiesActivity.class, toMine).setup().get();
		ListView rows = rows(mine);
		waitFor(() -> titles(rows).equals(List.of("创业者交流会")));
		// The header switches the list from created events to joined ones.
		mine.findViewById(R.id.act_title_location).performClick();
		waitFor(() -> titles(rows).equals(List.of("投资人路演")));

		tap(rows, 1);
		Intent toDetail = shadowOf(mine).getNextStartedActivity();
		assertEquals("myselfActivty", toDetail.getStringExtra("requestFrom"));
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, toDetail).setup().get();
		waitFor(() -> "取消报名".equals(text(detail, R.id.activity_detail_join_btn)));
		detail.findViewById(R.id.activity_detail_join_btn).performClick();
		waitFor(() -> "我要报名".equals(text(detail, R.id.activity_detail_join_btn)));
		// The cancel result carries the "cacleSuccess" tag, spelled as the screen writes it, and
		// the joiner count drops to zero.
		assertEquals("cacleSuccess", shadowOf(detail).getResultIntent().getStringExtra("tag"));
		assertEquals("0人参加", text(detail, R.id.activity_detail_joiners_tv));

		mine.findViewById(R.id.act_title_location).performClick();
		// Clicking the header again reloads the joined list, now empty, and the empty case shows a
		// toast.
		waitFor(() -> titles(rows).isEmpty() && "没有活动".equals(ShadowToast.getTextOfLatestToast()));

		// the back key opens the main screen once
		pressBack(mine);
		assertEquals(MainActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null proves the back key started the main screen exactly once.
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void theFeedsShowEventPostsWhoseCardsOpenTheEvent() {
		logIn(1);
		ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
		ListView rows = rows(list);
		waitFor(() -> titles(rows).size() == 3);
		// Position 3 is the third seeded event, which the logged-in user has not joined yet, so
		// the join button shows "我要报名".
		tap(rows, 3);
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> "我要报名".equals(text(detail, R.id.activity_detail_join_btn)));
		detail.findViewById(R.id.activity_detail_join_btn).performClick();
		waitFor(() -> "取消报名".equals(text(detail, R.id.activity_detail_join_btn)));

		// my joining, then the seed events' posts by their creators, newest first
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		ListView posts = ((PullToRefreshListView) feed.findViewById(R.id.headlines_list_pullrefresh)).getRefreshableView();
		// Five adapter rows are the header plus four posts: this joining and three creation posts,
		// newest first; card skips the header.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 5);
		assertEquals("产品设计沙龙 【王明】 参加了该活动。", card(posts, 0));
		assertEquals("产品设计沙龙 我创建了一个活动，有兴趣的快来报名啦！！！", card(posts, 1));
		assertEquals("创业者交流会 我创建了一个活动，有兴趣的快来报名啦！！！", card(posts, 3));

		// reposted, it is an event row of its own
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		posts.getChildAt(2).findViewById(R.id.mDynamicItemTransmitLayout).performClick();
		shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_home_page).performClick();
		waitFor(() -> backend.store.posts.size() == 5);
		// The repost is appended to the store as its fifth post with status 'S'.
		assertEquals(Character.valueOf('S'), backend.store.posts.get(4).getPostStatus());
		ToHeadLinesActivity again = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		ListView newest = ((PullToRefreshListView) again.findViewById(R.id.headlines_list_pullrefresh)).getRefreshableView();
		waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 6);
		// Position 1 is now the repost, newest of six rows, and its card shows the reposted
		// event's creation post.
		View repost = newest.getAdapter().getView(1, null, newest);
		assertEquals("王明推了", ((TextView) repost.findViewById(R.id.transmiter_info)).getText().toString());
		assertEquals("产品设计沙龙 我创建了一个活动，有兴趣的快来报名啦！！！", card(newest, 0));
		repost.findViewById(R.id.dynaic_activity_content_rl).performClick();
		// The repost's card opens the event it carries, id "3", not a post of its own.
		assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("activityId"));

		// my own posts: the joining and the event I created
		MyselfDynamicActivity mine = Robolectric.buildActivity(MyselfDynamicActivity.class,
				new Intent().putExtra("tag", Constant.HOME)).setup().get();
		ListView own = ((PullToRefreshListView) mine.findViewById(R.id.my_dynamic_pullrefresh)).getRefreshableView();
		// Three rows: header, this user's joining and their creation post; position 2 is the
		// creation of event "1".
		waitFor(() -> own.getAdapter() != null && own.getAdapter().getCount() == 3);
		assertEquals("创业者交流会 我创建了一个活动，有兴趣的快来报名啦！！！", card(own, 1));
		own.getAdapter().getView(2, null, own).findViewById(R.id.dynaic_activity_content_rl).performClick();
		assertEquals("1", shadowOf(mine).getNextStartedActivity().getStringExtra("activityId"));
	}

	/** The event card's title and text in the post's row (after the list's header). */
	private static String card(ListView posts, int post) {
		View row = posts.getAdapter().getView(post + 1, null, posts);
		return ((TextView) row.findViewById(R.id.activity_tiitle)).getText() + " "
				+ ((TextView) row.findViewById(R.id.dynamic_activity_content)).getText();
	}

	private static ListView rows(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.activties_pullrefresh)).getRefreshableView();
	}

	private static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<>();
		// Starting at getHeaderViewsCount skips the header; every remaining item has to be an
		// ActivityInfo for the cast to hold.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
			titles.add(((ActivityInfo) rows.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/** Clicks the row at the position, as the list does, and returns its view. */
	private static View tap(ListView rows, int position) {
		// A null convertView makes the adapter inflate a fresh row; the click uses id 0 and the
		// same position.
		View row = rows.getAdapter().getView(position, null, rows);
		rows.performItemClick(row, position, 0);
		return row;
	}

	/**
	 * The header click shows the popup list; its item click passes a null view, so the listener
	 * can rely only on position and id, both set to entry.
	 */
	private static void pick(Activity list, int header, int entry) {
		list.findViewById(header).performClick();
		((ListView) list.findViewById(R.id.listview_pop)).performItemClick(null, entry, entry);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
