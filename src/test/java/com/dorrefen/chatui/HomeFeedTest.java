/*
 * Robolectric tests for the home tab, the headline feed, reposts, publishing, post details,
 * messages and the discover tab, all run against the in-memory backend that AppTest provides. Each
 * test seeds backend.store, logs a user in and builds screens with Robolectric. It then taps views
 * and polls with waitFor until the background loads land, and asserts on view text, started
 * intents and the store. Timed behaviour is driven in two ways: idleUntil moves the main looper's
 * clock forward, and real Thread.sleep calls give the screens' background timers wall-clock time.
 * The next, row and rowText helpers consume started intents one at a time and find rows through
 * the list's visible window.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.applib.model.DiscoverItemInfo;
import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.applib.model.UserInfo;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.activity.ActivitiesActivity;
import com.dorrefen.chatui.activity.AddPhotoActivity;
import com.dorrefen.chatui.activity.AssetsActivity;
import com.dorrefen.chatui.activity.BannerActivity;
import com.dorrefen.chatui.activity.ImagePagerActivity;
import com.dorrefen.chatui.activity.LiuLiangActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MeActivity;
import com.dorrefen.chatui.activity.MessageActivity;
import com.dorrefen.chatui.activity.MessageDetailsActivity;
import com.dorrefen.chatui.activity.ToHeadLinesActivity;
import com.dorrefen.chatui.activity.VerifyUserDetailActivity;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

/** The home tab, the headlines, likes, reposts, publishing, post details, messages, discover. */
public class HomeFeedTest extends AppTest {

	/** The feed holds only the posts that the test adds, not the seed events' posts. */
	@Before
	public void dropTheSeedEventsPosts() {
		// Row positions and counts asserted below, such as 11 and 13 adapter entries, assume an
		// empty post store at the start of every test.
		backend.store.posts.clear();
	}

	/** The activity the screen started, checked and brought up. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be fetched only once; tests that must answer it later keep it first with
		// peekNextStartedActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The started intent is handed to the new activity so its extras, such as postId or
		// friendId, reach it; setup runs it up to the resumed state.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView; an empty view yields "" rather than
	 * null.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Idles the main looper by half seconds until the uptime reaches the time. */
	private static void idleUntil(long uptime) {
		// Steps are capped at 500 ms so that work posted from other threads during the wait is
		// picked up in order. For example, from uptime 1000 to 2300 the loop idles 500, 500 and
		// then 300 ms; if the target is already past, it does nothing.
		while (SystemClock.uptimeMillis() < uptime) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
					Math.min(500, uptime - SystemClock.uptimeMillis())));
		}
	}

	private static View row(ToHeadLinesActivity feed, int position) {
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.headlines_list_pullrefresh))
				.getRefreshableView();
		// Lets pending layout run, so a row for data that has just arrived is present as a child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The +1 skips the leading child that comes before the first post, and subtracting the
		// first visible position maps an adapter position to a child index. At position 0 with
		// nothing scrolled, child 1 is returned. The result is null when the row is off screen or
		// not laid out yet, which the waitFor(row != null) calls depend on.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static String rowText(ToHeadLinesActivity feed, int position, int id) {
		return ((TextView) row(feed, position).findViewById(id)).getText().toString();
	}

	@Test
	public void theHomeTabShowsItsCountsAndTickersAndItsTilesOpenTheirScreens() {
		// The "[:)]" in the content is a smiley code; the assertions here do not depend on how it
		// renders.
		addPost(2, "早[:)]");
		addPost(3, "晚");
		AssetInfo verified = new AssetInfo(3);
		verified.setVerifyStaus("Y");
		backend.store.verifications.put(3, verified);
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The counts and tickers fill in asynchronously, so all three views are polled together
		// before any count is read.
		waitFor(() -> "2".equals(text(main, R.id.tv_flow_num)) && "李娜".equals(text(main, R.id.extra_content))
				&& "张伟".equals(text(main, R.id.heandline_content)));
		assertEquals("2", text(main, R.id.tv_headlines_num));
		// The activity count does not come from the posts added here, so it is unaffected by the
		// @Before clear.
		assertEquals("3", text(main, R.id.tv_activity_num));

		main.findViewById(R.id.rv_headline).performClick();
		// The ticker's post is the second one added in this test, whose id is 2.
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("postId"));
		// the user shown is the one a tap opens
		main.findViewById(R.id.rv_extra).performClick();
		Intent user = shadowOf(main).getNextStartedActivity();
		assertEquals(VerifyUserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("friendId"));

		// The tiles and screens arrays pair up by index, so they must keep the same length and
		// order.
		int[] tiles = { R.id.rv_flow, R.id.rv_assets, R.id.rv_headlines, R.id.rv_activity, R.id.rv_personnal_info };
		Class<?>[] screens = { LiuLiangActivity.class, AssetsActivity.class, ToHeadLinesActivity.class,
				ActivitiesActivity.class, MeActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// pages: a copy of the second image, the two images, a copy of the first; one dot lit
		ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point_group);
		for (int page : new int[] { 2, 0, 3 }) {
			banner.setCurrentItem(page);
			// Pages 0 and 2 both show the second image and light dot 1, while page 3 shows the
			// first image and lights dot 0; exactly one dot is enabled each time.
			int dot = page % 2 == 0 ? 1 : 0;
			assertTrue(dots.getChildAt(dot).isEnabled());
			assertFalse(dots.getChildAt(1 - dot).isEnabled());
		}
		// After page 3, the copy of the first image, the pager jumps to the real first image at
		// page 1.
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void theTickerStepsAfterItsDelayThroughEachPostAndReloadsTheNewest() throws Exception {
		// Moves the looper clock an hour forward before any screen exists, so every target below
		// is measured from a nonzero uptime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		addPost(2, "早");
		addPost(3, "晚");
		logIn(1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> "2".equals(text(main, R.id.tv_headlines_num)));
		// back in the app once the counts are there: the ticker, reload and banner loops start
		controller.pause().resume();
		// Every idleUntil target below is an offset from this uptime.
		long started = SystemClock.uptimeMillis();
		Thread.sleep(2000); // the fragment's timer sets them going a second later
		List<String> shown = new ArrayList<>();
		// each step starts 6 s after the one before and ends with its 3 s slide
		for (long at : new long[] { 8500, 14000, 20000, 26000 }) {
			idleUntil(started + at);
			shown.add(text(main, R.id.heandline_content));
		}
		// The ticker starts on its first text, steps through the two posts in order, and then
		// wraps back to the first post.
		assertEquals(Arrays.asList("张伟", "早", "晚", "早"), shown);

		// the loops stop while the tab is hidden; shown again, the banner, ticker and reload run again
		addPost(1, "新");
		// Switching to the discover tab hides the home tab, which stops the banner, ticker and
		// reload loops.
		main.findViewById(R.id.btn_find).performClick();
		idleUntil(started + 30000);
		ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
		// Recording the banner page here lets the check after return prove that the banner moved
		// again.
		int page = banner.getCurrentItem();
		main.findViewById(R.id.btn_home).performClick();
		// Runs the tab-switch work so the loops can be restarted when the home tab is shown.
		shadowOf(Looper.getMainLooper()).idle();
		long back = SystemClock.uptimeMillis();
		// Real time for the fragment's one-second timer to restart the loops, as at the first
		// start.
		Thread.sleep(2000);
		idleUntil(back + 2000);
		assertTrue(page != banner.getCurrentItem());
		idleUntil(back + 8500);
		assertEquals("早", text(main, R.id.heandline_content));
		idleUntil(back + 14000);
		assertEquals("晚", text(main, R.id.heandline_content));
		// 60.5 s after the return, the reload has had time to fetch the newest post; waitFor then
		// polls until its result reaches the view.
		idleUntil(back + 60500);
		waitFor(() -> "王明".equals(text(main, R.id.heandline_content)));
		main.findViewById(R.id.rv_headline).performClick();
		// Id 3 belongs to the third post added in this test, the one added while the tab was
		// hidden.
		assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("postId"));
	}

	@Test
	public void theTickerStartsWhenTheCountsComeAfterTheFirstSecond() throws Exception {
		addPost(2, "早");
		addPost(3, "晚");
		// Replaces the discover-info handler, so the counts arrive 1.5 s late, after the
		// fragment's first one-second check. The ticker therefore has to start on a later check.
		backend.on(NetworkManager.GET_DISCOVER_INFO, request -> {
			Thread.sleep(1500);
			DiscoverItemInfo info = new DiscoverItemInfo();
			info.setPostCount("2");
			return info;
		});
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "2".equals(text(main, R.id.tv_headlines_num)));
		Thread.sleep(2000); // the fragment's timer looks again each second
		// 14 s of looper time after the counts are in is enough for the ticker to take its first
		// step to a post.
		idleUntil(SystemClock.uptimeMillis() + 14000);
		assertEquals("早", text(main, R.id.heandline_content));
	}

	@Test
	public void theHomeTabComesBackWhenTheScreenIsRecreated() {
		logIn(1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Destroys the activity and builds a new one from its saved state, so the home tab has to
		// restore itself.
		controller.recreate();
		waitFor(() -> "3".equals(text(controller.get(), R.id.tv_activity_num)));

		// the discover and me tabs, saved in a conflict, come back with nothing set up and ask for nothing
		controller.get().findViewById(R.id.btn_find).performClick();
		controller.get().findViewById(R.id.btn_setting).performClick();
		// Set before the second recreate, so the discover and me tabs are saved while in conflict.
		controller.get().isConflict = true;
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An empty tip shows that the restored discover tab loaded no counts; test 459 shows the
		// text it gets when it does load.
		assertEquals("", text(controller.get(), R.id.dis_activty_tip_tv));
	}

	@Test
	public void theHeadlinesShowTheNewestPagesOlderOnesRefreshAndSwitchTabs() {
		addPost(2, "第1条");
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rv_headlines).performClick();
		ToHeadLinesActivity feed = next(main, ToHeadLinesActivity.class);
		waitFor(() -> row(feed, 0) != null);
		// A feed row's text is the poster's name in 【】 followed by the post content.
		assertEquals("【李娜】第1条", rowText(feed, 0, R.id.dynamic_content_text));

		for (int i = 2; i <= 12; i++) {
			addPost(3, "第" + i + "条");
		}
		PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.headlines_list_pullrefresh);
		ListView list = pull.getRefreshableView();
		// Eleven posts were added after the first, twelve in all. A pull-down reloads the newest
		// page, and its count includes the leading child that row skips, so 11 means that child
		// plus ten posts.
		pullDown(pull);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("【张伟】第12条", rowText(feed, 0, R.id.dynamic_content_text));

		// one drag up at the end adds the older page once
		list.setSelection(10);
		pullUp(pull);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// Waits one more real second and then counts again, to show that the drag did not add the
		// older page twice.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(13, list.getAdapter().getCount());
		// Item 12 is the last post, the oldest one, reached only through the older page.
		DynamicPost last = (DynamicPost) list.getAdapter().getItem(12);
		assertEquals("第1条", last.getPostContent());

		// The feed's own tab bar switches main to the discover tab and closes the feed.
		feed.findViewById(R.id.btn_find).performClick();
		waitFor(() -> main.findViewById(R.id.btn_find).isSelected());
		assertFalse(main.findViewById(R.id.btn_home).isSelected());
		assertTrue(feed.isFinishing());
	}

	@Test
	public void aDragUpOnAnEmptyFeedBringsThePosts() {
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		// One real second lets the feed's first, empty answer land before the post exists, so the
		// post can only arrive through the pull-up.
		long answered = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > answered);
		addPost(2, "新");
		pullUp(feed.findViewById(R.id.headlines_list_pullrefresh));
		waitFor(() -> row(feed, 0) != null);
		assertEquals("【李娜】新", rowText(feed, 0, R.id.dynamic_content_text));
	}

	@Test
	public void aRowBoundAgainShowsOnlyItsOwnRepostBanner() {
		DynamicPost repost = addPost(2, "转我");
		// Status 'T' marks a repost, and 'S' below marks the event kind; each kind shows its
		// banner in a view with a different id.
		repost.setPostStatus('T');
		repost.setTransimitBy("王明");
		DynamicPost event = addPost(3, "活动");
		event.setPostStatus('S');
		event.setTransimitBy("王明");
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		waitFor(() -> row(feed, 0) != null);
		// the event's row taken for the repost and back, as the list does with rows that scroll off
		View row = row(feed, 0);
		ListView list = (ListView) row.getParent();
		assertEquals(3, list.getCount());
		// Newest first, so adapter position 1 is the event and 2 is the repost. Binding the repost
		// into the event's row has to hide the event's banner view.
		list.getAdapter().getView(2, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.transmiter_info_ll).getVisibility());
		// Binding the event back into the same row has to hide the repost banner view; without
		// that, a recycled row would keep the other kind's banner.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.ll_transmiter_info).getVisibility());
	}

	@Test
	public void aLikeInTheFeedTogglesAndTellsTheAuthor() {
		DynamicPost post = addPost(2, "赞我");
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		waitFor(() -> row(feed, 0) != null);
		row(feed, 0).findViewById(R.id.mDynamicItemPraiseLayout).performClick();
		// The count changes on the row at once, before the backend answers.
		assertEquals("1", rowText(feed, 0, R.id.mDynamicItemPraiseCount));
		// Likers are stored as "id=name#" entries, so the logged-in user 1 adds "1=王明#".
		waitFor(() -> "1=王明#".equals(post.getUpBy()));
		HomeMessage message = backend.store.messages.get(0);
		assertEquals(Constant.MESSAGE_PRISE, message.getMessageType());
		// The message sent to the author names the liker, user 1.
		assertEquals("1", String.valueOf(message.getCommentUser().getUserId()));

		row(feed, 0).findViewById(R.id.mDynamicItemPraiseLayout).performClick();
		assertEquals("0", rowText(feed, 0, R.id.mDynamicItemPraiseCount));
		waitFor(() -> "".equals(post.getUpBy()));
		// Unliking removes the entry but sends no second message.
		assertEquals(1, backend.store.messages.size());
	}

	private static View shareWindow(ToHeadLinesActivity feed, int position) {
		// Each call taps the row's share button and returns the newest popup's content, so every
		// use opens a fresh popup.
		row(feed, position).findViewById(R.id.mDynamicItemTransmitLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	@Test
	public void aRepostAddsItsRowAndUndoingItRemovesIt() {
		DynamicPost post = addPost(2, "转我");
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		waitFor(() -> row(feed, 0) != null);
		shareWindow(feed, 0).findViewById(R.id.share_weixin).performClick();
		Intent share = shadowOf(feed).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share is an ACTION_SEND intent aimed at one fixed app package.
		assertEquals("com.tencent.mm", share.getComponent().getPackageName());

		shareWindow(feed, 0).findViewById(R.id.share_home_page).performClick();
		assertEquals("转推成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> backend.store.posts.size() == 2);
		// The repost is stored as a second post with status 'T'. It carries the original's postId,
		// points back to post 2 through preTransPostId, and names the reposter.
		DynamicPost repost = backend.store.posts.get(1);
		assertEquals(Character.valueOf('T'), repost.getPostStatus());
		assertEquals(post.getPostId(), repost.getPostId());
		assertEquals(Integer.valueOf(2), repost.getPreTransPostId());
		assertEquals("王明", repost.getTransimitBy());
		assertEquals(Constant.MESSAGE_TRANS, backend.store.messages.get(0).getMessageType());

		pullDown(feed.findViewById(R.id.headlines_list_pullrefresh));
		// After a refresh, the repost row comes first and the original moves to row 1 with its
		// repost count at 1.
		waitFor(() -> "王明推了".equals(rowText(feed, 0, R.id.tv_transmiter_info)));
		assertEquals("1", rowText(feed, 1, R.id.mDynamicItemTransmitCount));
		// undone from the repost row: the row goes, the original's count follows
		shareWindow(feed, 0).findViewById(R.id.share_home_page).performClick();
		waitFor(() -> "【李娜】转我".equals(rowText(feed, 0, R.id.dynamic_content_text)));
		assertEquals("0", rowText(feed, 0, R.id.mDynamicItemTransmitCount));
		waitFor(() -> backend.store.posts.size() == 1);
		assertEquals("", post.getFpTransimit());
	}

	@Test
	public void aPublishedPostReachesTheFeed() throws Exception {
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		feed.findViewById(R.id.title_bt_pd_right).performClick();
		// Peek leaves the intent queued for next(), and keeps a copy so the publish result can be
		// delivered to the feed later.
		Intent toPublish = shadowOf(feed).peekNextStartedActivity();
		AddPhotoActivity publish = next(feed, AddPhotoActivity.class);
		publish.findViewById(R.id.add_photo_publish_tv).performClick();
		// Publishing with no text and no image is refused with a toast, and nothing is sent.
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 20x20 PNG is served for the content URI, so the picked photo can be read through
		// the content resolver.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		publish.findViewById(R.id.add_photo_pick_btn).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the ACTION_PICK request as the gallery would, with the photo's URI as the result
		// data.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(2, ((ViewGroup) publish.findViewById(R.id.add_photo_images_ll)).getChildCount());
		((EditText) publish.findViewById(R.id.add_photo_content_et)).setText("新动态");
		publish.findViewById(R.id.add_photo_publish_tv).performClick();
		// its progress covers the form while it sends, so 发布 can't be tapped again
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing());
		// The screen closes only after the send finishes, and its progress dialog is gone by then.
		waitFor(publish::isFinishing);
		assertFalse(sending.isShowing());
		assertEquals(1, backend.store.posts.size());
		assertEquals(11, shadowOf(publish).getResultCode());
		DynamicPost post = backend.store.posts.get(0);
		assertEquals("新动态", post.getPostContent());
		// imagesKey holds '#'-separated keys, and the first one must name a file the upload
		// stored.
		assertNotNull(backend.store.files.get(post.getImagesKey().split("#")[0]));

		shadowOf(feed).receiveResult(toPublish, 11, null);
		waitFor(() -> row(feed, 0) != null);
		assertEquals("【王明】新动态", rowText(feed, 0, R.id.dynamic_content_text));
	}

	@Test
	public void aPostsDetailsShowItAllAndItsImagesOpenFullScreen() {
		DynamicPost post = addPost(2, "详情[:)]");
		// Two liker entries and one reposter entry, which the details screen shows as 赞 2 and 转推 1
		// with their names.
		post.setUpBy("1=王明#3=张伟#");
		post.setFpTransimit("3=张伟#");
		post.setImagesKey("files/a.jpg#files/b.jpg#");
		post.setReplayBy("1");
		// A top-level comment by user 1 with one child reply from user 2 addressed to user 1.
		DyComment comment = backend.gson.fromJson("{\"dyComId\":1,\"comUserId\":1,\"comUserName\":\"王明\","
				+ "\"comContent\":\"好\",\"childComments\":[{\"dyComId\":2,\"dyParentId\":1,\"comUserId\":2,"
				+ "\"comUserName\":\"李娜\",\"comContent\":\"谢\",\"toUserId\":1,\"toUserName\":\"王明\"}]}",
				DyComment.class);
		post.getDyComents().add(comment);
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		waitFor(() -> row(feed, 0) != null);
		row(feed, 0).performClick();
		MessageDetailsActivity details = next(feed, MessageDetailsActivity.class);
		waitFor(() -> "李娜".equals(text(details, R.id.detail_name_tv)));
		TextView content = (TextView) details.findViewById(R.id.detail_content_tv);
		assertEquals("详情[:)]", content.getText().toString());
		// The whole six-character text carries one ImageSpan for the smiley, while the text itself
		// stays unchanged.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 6, ImageSpan.class).length);
		assertEquals("赞 2：王明、张伟", text(details, R.id.detail_prise_tv));
		assertEquals("转推 1：张伟", text(details, R.id.detail_transmit_tv));
		ViewGroup comments = (ViewGroup) details.findViewById(R.id.detail_comments_ll);
		// Child 0 is the top-level comment and child 1 the reply under it, shown in the "name 回复
		// target：text" form.
		assertEquals("李娜 回复 王明：谢", ((TextView) comments.getChildAt(1)).getText().toString());

		((ViewGroup) details.findViewById(R.id.detail_images_ll)).getChildAt(1).performClick();
		ImagePagerActivity pager = next(details, ImagePagerActivity.class);
		ViewPager images = (ViewPager) pager.findViewById(R.id.image_pager);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(1, images.getCurrentItem());
	}

	@Test
	public void theMessagesListGetReadOnLeavingAndCleared() {
		DynamicPost post = addPost(1, "我的");
		UserInfo liNa = backend.store.users.get(2);
		// Two messages for user 1, a like and then a repost, so the badge counts 2 and the newest
		// row is the repost.
		backend.store.messages.add(new HomeMessage(1, "1", Constant.MESSAGE_PRISE, null, "我的", null, new Date(), liNa));
		backend.store.messages.add(new HomeMessage(2, "1", Constant.MESSAGE_TRANS, null, "我的", null, new Date(), liNa));
		logIn(1);
		ToHeadLinesActivity feed = Robolectric.buildActivity(ToHeadLinesActivity.class).setup().get();
		TextView badge = (TextView) feed.findViewById(R.id.title_im_left);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
		// on the 消息 button
		shadowOf(Looper.getMainLooper()).idle();
		// Layout has to run before the right edges can be compared; the badge sits flush with the
		// 消息 button's right edge.
		assertEquals(feed.findViewById(R.id.title_bt_left).getRight(), badge.getRight());

		feed.findViewById(R.id.title_bt_left).performClick();
		Intent toMessages = shadowOf(feed).peekNextStartedActivity();
		MessageActivity messages = next(feed, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("李娜转推了这条动态", ((TextView) newest.findViewById(R.id.msg_change)).getText().toString());
		newest.performClick();
		// A message row opens the post it is about, passing its id as the postId extra.
		assertEquals(String.valueOf(post.getPostId()), shadowOf(messages).getNextStartedActivity().getStringExtra("postId"));

		messages.onBackPressed();
		// Leaving the list returns code 10 and marks the messages read, which the store shows
		// through activeFlag 'N'.
		assertEquals(10, shadowOf(messages).getResultCode());
		waitFor(() -> backend.store.messages.get(1).getActiveFlag() == 'N');
		// Passing code 10 back to the feed makes it recount, and the badge hides once nothing is
		// unread.
		shadowOf(feed).receiveResult(toMessages, 10, null);
		waitFor(() -> badge.getVisibility() == View.GONE);

		messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Clearing deletes every message in the store and shows the empty view; a new list screen
		// then shows empty from the start.
		messages.findViewById(R.id.message_clear).performClick();
		TextView empty = (TextView) messages.findViewById(R.id.msg_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertTrue(backend.store.messages.isEmpty());
		MessageActivity none = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitFor(() -> none.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theDiscoverTabShowsItsCountsAndOpensItsRows() {
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_find).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both tips are built from backend counts, one of verified traffic users and one of
		// activities.
		waitFor(() -> "有1个认证流量方".equals(text(main, R.id.dis_liuliang_tip_tv)));
		assertEquals("有3个活动可以参与", text(main, R.id.dis_activty_tip_tv));
		int[] rows = { R.id.iv_banner, R.id.discover_liuliang_rl, R.id.discover_activty_rl };
		Class<?>[] screens = { BannerActivity.class, LiuLiangActivity.class, ActivitiesActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// the banner's page closes on the back key, not on the volume key
		BannerActivity page = Robolectric.buildActivity(BannerActivity.class).setup().get();
		// A full press of a non-back key leaves the page open, and only back closes it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());
	}
}
