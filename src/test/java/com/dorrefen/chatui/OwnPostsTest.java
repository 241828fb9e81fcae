/*
 * Robolectric tests for the post list screen MyselfDynamicActivity, opened for the user's own
 * posts or for another user's. The tests cover paging, titles, back navigation, link spans, likes,
 * comments and replies. Each test seeds backend.store with posts, logs in user 1 and drives the
 * list through its pull-to-refresh view. It then waits with waitFor until the backend has the
 * expected post, comment or message. The intent extras friendId, tag and requestFrom decide whose
 * posts load, the title text and the back behaviour, and the helpers find rows while allowing for
 * the list's header views.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.applib.model.DyComment;
import com.dorrefen.applib.model.DynamicPost;
import com.dorrefen.applib.model.HomeMessage;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.MyselfDynamicActivity;
import com.dorrefen.chatui.activity.UserDetailActivity;
import com.dorrefen.chatui.activity.VerifyUserDetailActivity;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

/** My posts and another user's, likes there, comments and replies. */
public class OwnPostsTest extends AppTest {

	/**
	 * Counts asserted below, such as 11 or 3, assume only the posts each test adds; they include
	 * the list's header.
	 */
	@Before
	public void dropTheSeedEventsPosts() {
		backend.store.posts.clear();
	}

	/** The activity the screen started, checked and brought up. */
	private static MyselfDynamicActivity posts(Activity from) {
		// Consumes the intent, so each started post list can be fetched only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(MyselfDynamicActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyselfDynamicActivity.class, intent).setup().get();
	}

	private static ListView list(Activity posts) {
		return ((PullToRefreshListView) posts.findViewById(R.id.my_dynamic_pullrefresh)).getRefreshableView();
	}

	/** The shown row of the post at the position, after the list is laid out. */
	private static View row(Activity posts, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = list(posts);
		// Uses the real header count, not a fixed offset, to map a post position to a child; the
		// result is null while the row is off screen.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int heart(View row) {
		ImageView heart = (ImageView) row.findViewById(R.id.mDynamicItemPraiseImg);
		// Compares icons by the resource id their drawable was built from, so the normal and
		// pressed hearts can be told apart.
		return shadowOf(heart.getDrawable()).getCreatedFromResId();
	}

	/** Types the text in the comment bar and sends it. */
	private static void send(Activity posts, String text) {
		((EditText) posts.findViewById(R.id.msg_et_sendmessage)).append(text);
		// The text is appended to the box's current text, so a smiley already typed stays in front
		// of it.
		posts.findViewById(R.id.msg_btn_send).performClick();
	}

	@Test
	public void myPostsComeNewestFirstOlderOnesOnPullUpAndAnotherUsersFromTheirPage() {
		// Eleven posts by user 1, one more than the first page shows, plus one post by user 2 that
		// must not appear here.
		for (int i = 1; i <= 11; i++) {
			addPost(1, "第" + i + "条");
		}
		addPost(2, "李娜的动态");
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.add_latest_dynamic_rl).performClick();
		MyselfDynamicActivity mine = posts(main);
		ListView list = list(mine);
		// The count includes the header, so 11 means ten posts; the newest post is row 0.
		waitFor(() -> list.getCount() == 11);
		assertEquals("第11条", text(row(mine, 0), R.id.dynamic_content_text));
		assertEquals("我的动态", text(mine.getWindow().getDecorView(), R.id.titlte));

		list.setSelection(10);
		pullUp(mine.findViewById(R.id.my_dynamic_pullrefresh));
		waitFor(() -> list.getCount() == 12);
		// Position 11 is the eleventh post, the oldest, which only the older page brings.
		assertEquals("第1条", ((DynamicPost) list.getItemAtPosition(11)).getPostContent());
		list.setSelection(11);
		pullUp(mine.findViewById(R.id.my_dynamic_pullrefresh));
		// A pull-up with nothing older left gives a toast and leaves the count at 12.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());
		mine.onBackPressed();
		assertTrue(mine.isFinishing());
		// Back from one's own posts only closes the screen and starts nothing.
		assertNull(shadowOf(mine).getNextStartedActivity());

		// a verified user's page, opened from the home tab's ticker
		VerifyUserDetailActivity verified = Robolectric.buildActivity(VerifyUserDetailActivity.class,
				new Intent().putExtra("friendId", "2").putExtra("requestFrom", Constant.HOME)).setup().get();
		verified.findViewById(R.id.add_latest_dynamic_rl).performClick();
		MyselfDynamicActivity theirs = posts(verified);
		// Header plus user 2's one post. The title and back text below depend on the screen being
		// opened for another user from a verified user's page.
		waitFor(() -> list(theirs).getCount() == 2);
		assertEquals("李娜的动态", text(row(theirs, 0), R.id.dynamic_content_text));
		assertEquals("他的动态", text(theirs.getWindow().getDecorView(), R.id.titlte));
		assertEquals("详细资料", text(theirs.getWindow().getDecorView(), R.id.back_tip));
	}

	@Test
	public void theBackKeyFromAFriendsPostsOpensTheirProfileOnce() {
		addPost(2, "李娜的动态");
		logIn(1);
		MyselfDynamicActivity theirs = Robolectric.buildActivity(MyselfDynamicActivity.class,
				new Intent().putExtra("friendId", "2").putExtra("username", "李娜")).setup().get();
		// For a friend's list, back opens the friend's profile; the second null shows it is
		// started exactly once.
		pressBack(theirs);
		Intent profile = shadowOf(theirs).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertNull(shadowOf(theirs).getNextStartedActivity());
	}

	@Test
	public void aRowLinksOnlyTheTextOfAPostThatHasALink() {
		// Added in order, so the newer post with a URL is row 0 and the e-mail post is older.
		addPost(1, "邮箱 wm@example.cn");
		addPost(1, "官网 http://example.cn");
		logIn(1);
		MyselfDynamicActivity mine = Robolectric.buildActivity(MyselfDynamicActivity.class,
				new Intent().putExtra("tag", Constant.HOME)).setup().get();
		waitFor(() -> list(mine).getCount() == 3);
		View row = row(mine, 0);
		TextView content = (TextView) row.findViewById(R.id.dynamic_content_text);
		// Only the URL gets a link span in the newer post.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class).length);
		// the row taken for the older post, as the list does with rows that scroll off
		list(mine).getAdapter().getView(list(mine).getHeaderViewsCount() + 1, row, list(mine));
		assertEquals("邮箱 wm@example.cn", content.getText().toString());
		assertEquals(0, ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class).length);
	}

	@Test
	public void aLikeTogglesMyOwnEntryOnlyAndTheLikersFollow() {
		// user 11, also named 王明, liked it: "11=" holds "1=" but is not my entry
		DynamicPost post = addPost(1, "赞我");
		// The entry "11=王明#" contains "1=" but belongs to user 11, so user 1 must not be treated
		// as having liked the post.
		post.setUpBy("11=王明#");
		logIn(1);
		MyselfDynamicActivity mine = Robolectric.buildActivity(MyselfDynamicActivity.class,
				new Intent().putExtra("tag", Constant.HOME)).setup().get();
		waitFor(() -> list(mine).getCount() == 2);
		// The heart starts normal, since user 1's own entry is absent.
		assertEquals(R.drawable.dynamic_icon_praise_normal, heart(row(mine, 0)));

		row(mine, 0).findViewById(R.id.mDynamicItemPraiseLayout).performClick();
		assertEquals("2", text(row(mine, 0), R.id.mDynamicItemPraiseCount));
		// Liker names come from every entry, so two identical names are listed.
		assertEquals("王明, 王明", text(row(mine, 0), R.id.mDynamicItemPraiseLayout_comment_text));
		assertEquals(R.drawable.dynamic_icon_praise_pressed, heart(row(mine, 0)));
		// A like appends user 1's entry after the existing one.
		waitFor(() -> "11=王明#1=王明#".equals(post.getUpBy()));

		row(mine, 0).findViewById(R.id.mDynamicItemPraiseLayout).performClick();
		assertEquals("1", text(row(mine, 0), R.id.mDynamicItemPraiseCount));
		assertEquals(R.drawable.dynamic_icon_praise_normal, heart(row(mine, 0)));
		// An unlike removes only "1=王明#" and leaves user 11's entry in place.
		waitFor(() -> "11=王明#".equals(post.getUpBy()));
	}

	@Test
	public void aCommentAndAReplyAreStoredAndTellTheAuthor() {
		DynamicPost post = addPost(2, "评论我");
		// One top-level comment by user 3 with id 1, so the next comment gets id 2.
		post.getDyComents().add(backend.gson.fromJson("{\"dyComId\":1,\"comUserId\":3,\"comUserName\":\"张伟\","
				+ "\"comContent\":\"不错\",\"childComments\":[]}", DyComment.class));
		post.setReplayBy("3=张伟#");
		logIn(1);
		MyselfDynamicActivity theirs = Robolectric.buildActivity(MyselfDynamicActivity.class, new Intent()
				.putExtra("friendId", "2").putExtra("tag", Constant.HOME).putExtra("requestFrom", "verifyUser"))
				.setup().get();
		waitFor(() -> list(theirs).getCount() == 2);
		View bar = theirs.findViewById(R.id.msg_bar_bottom);
		row(theirs, 0).findViewById(R.id.mDynamicItemCommentLayout).performClick();
		// Tapping the comment button on a row shows the comment bar.
		assertEquals(View.VISIBLE, bar.getVisibility());
		theirs.findViewById(R.id.msg_btn_send).performClick();
		// An empty comment is refused with a toast and is not sent.
		assertEquals("评论的内容不能为空", ShadowToast.getTextOfLatestToast());

		// the emoji panel: a smiley goes in, the delete key takes it out whole
		EditText input = (EditText) theirs.findViewById(R.id.msg_et_sendmessage);
		input.append("好");
		theirs.findViewById(R.id.msg_iv_emoticons_normal).performClick();
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.msg_ll_face_container).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		GridView page = (GridView) ((ViewPager) theirs.findViewById(R.id.msg_vPager)).getChildAt(0)
				.findViewById(R.id.gridview);
		// Items 0 and 1 insert their smiley codes, and item 20 deletes the last code whole, not
		// one character.
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 0);
		assertEquals("好[:)][:D]", input.getText().toString());
		page.performItemClick(null, 20, 0);
		assertEquals("好[:)]", input.getText().toString());
		send(theirs, "！");
		waitFor(() -> post.getDyComents().size() == 2);
		DyComment comment = post.getDyComents().get(1);
		// The new top-level comment is by user 1, holds the text with its smiley code, and gets id
		// 2.
		assertEquals("王明 好[:)]！ 2", comment.getComUserName() + " " + comment.getComContent() + " "
				+ comment.getDyComId());
		// The commenter's entry is appended to replayBy after user 3's entry.
		assertEquals("3=张伟#1=王明#", post.getReplayBy());
		HomeMessage message = backend.store.messages.get(0);
		// The author is told with a comment message that carries the same text.
		assertEquals(Constant.MESSAGE_COMM + " 好[:)]！", message.getMessageType() + " " + message.getMsgContent());
		// The bar hides once the send finishes.
		waitFor(() -> bar.getVisibility() == View.GONE);

		// a tap on 张伟's comment: the next send replies to it
		ViewGroup comments = (ViewGroup) row(theirs, 0).findViewById(R.id.dynamic_comment_ll);
		assertEquals("好[:)]！", text(comments.getChildAt(1), R.id.comment_item_content_tv));
		// Tapping user 3's comment, child 0, makes the next send a reply to it.
		comments.getChildAt(0).performClick();
		send(theirs, "谢谢");
		// The reply shows on the row right away, as child 1 after the comment it answers.
		assertEquals("谢谢", text(((ViewGroup) row(theirs, 0).findViewById(R.id.dynamic_comment_ll)).getChildAt(1),
				R.id.comment_item_content_tv));
		waitFor(() -> post.getDyComents().get(0).getChildComments().size() == 1);
		DyComment reply = post.getDyComents().get(0).getChildComments().get(0);
		// The reply is stored as a child of comment 1, addressed to user 3 and sent by user 1.
		assertEquals("1 3 张伟 王明", reply.getDyParentId() + " " + reply.getToUserId() + " " + reply.getToUserName()
				+ " " + reply.getComUserName());
		// A reply is not counted as a top-level comment.
		assertEquals(2, post.getDyComents().size());
	}

	@Test
	public void aReplyToACommentAddedDuringTheVisitGoesOutWithoutAParent() {
		DynamicPost post = addPost(2, "评论我");
		logIn(1);
		MyselfDynamicActivity theirs = Robolectric.buildActivity(MyselfDynamicActivity.class, new Intent()
				.putExtra("friendId", "2").putExtra("tag", Constant.HOME).putExtra("requestFrom", "verifyUser"))
				.setup().get();
		waitFor(() -> list(theirs).getCount() == 2);
		row(theirs, 0).findViewById(R.id.mDynamicItemCommentLayout).performClick();
		send(theirs, "一");
		View bar = theirs.findViewById(R.id.msg_bar_bottom);
		waitFor(() -> bar.getVisibility() == View.GONE);
		((ViewGroup) row(theirs, 0).findViewById(R.id.dynamic_comment_ll)).getChildAt(0).performClick();
		send(theirs, "二");
		waitFor(() -> post.getDyComents().size() == 2);
		DyComment reply = post.getDyComents().get(1);
		// The reply is stored as a top-level comment with a null parent id, yet it still names the
		// user it answers, and the comment it answers gets no children.
		assertNull(reply.getDyParentId());
		assertEquals("二 王明", reply.getComContent() + " " + reply.getToUserName());
		assertTrue(post.getDyComents().get(0).getChildComments().isEmpty());
	}
}
