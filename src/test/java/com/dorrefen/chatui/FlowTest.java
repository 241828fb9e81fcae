/*
 * Covers the flow hub (LiuLiangActivity) and the screens it opens under Robolectric: submitting a
 * verification, the verified-user list and search, a verified user's detail with its channel and
 * cowork pickers, and submitting and viewing a demand. Every screen is reached as the app reaches
 * it: a click records an intent, next builds the target activity from it, and back hands a
 * finished picker's result to its caller, since Robolectric does not pass results between
 * separately built activities. The hub's lists live in the fragment at flow_change, so
 * fragmentView idles the main looper before looking the fragment up. The assertions read the
 * shared backend store to confirm what each screen wrote.
 */
package com.dorrefen.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrefen.applib.model.AssetInfo;
import com.dorrefen.chatui.activity.LiuLiangActivity;
import com.dorrefen.chatui.activity.MainActivity;
import com.dorrefen.chatui.activity.ProjectRegionActivity;
import com.dorrefen.chatui.activity.UserInfoDetailActivity;
import com.dorrefen.chatui.activity.UserVerifyActivity;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;

public class FlowTest extends AppTest {

	@Test
	public void iSubmitMyVerificationItWaitsThenTheSeedDecides() throws Exception {
		// User 3 is not verified, so the form starts empty and accepts one submission.
		logIn(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		waitFor(() -> main.findViewById(R.id.add_project_liuliang_rl) != null);
		main.findViewById(R.id.add_project_liuliang_rl).performClick();
		// Peeking leaves the intent queued for next(main) and keeps a copy for rebuilding the
		// screen afterwards.
		Intent toVerify = shadowOf(main).peekNextStartedActivity();
		Activity verify = next(main);

		fillVerification(verify);
		// Picking channel 1 in fillVerification puts its label into the location text.
		assertTrue(text(verify, R.id.add_user_location_tv).contains("应用商店"));
		verify.findViewById(R.id.add_liuliang_sample_rl).performClick();
		type(verify, "某应用推广");
		waitFor(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));

		verify.findViewById(R.id.verify_submit_data).performClick();
		waitFor(() -> text(verify, R.id.verify_status).contains("审核中"));
		AssetInfo info = backend.store.verifications.get(3);
		// Material and cowork phase are stored with a trailing '#' after each entry; phase entry 2
		// becomes "CPS#".
		assertEquals("某应用推广#", info.getVerrifyMaterial());
		assertEquals("CPS#", info.getAssetPhase());
		assertEquals("移动端广告", info.getVerifyComment());
		// The card image picked in fillVerification was uploaded under the key recorded in the
		// verification.
		assertTrue(backend.store.files.containsKey(info.getImagesKey()));

		verify.findViewById(R.id.verify_submit_data).performClick();
		assertEquals("不能重复提交申请", ShadowToast.getTextOfLatestToast());

		Activity reopened = Robolectric.buildActivity(UserVerifyActivity.class, toVerify).setup().get();
		// Rebuilding from the same intent reloads the status, which the seeded backend now reports
		// as not passed, while the introduction stays.
		waitFor(() -> text(reopened, R.id.verify_status).contains("没有被通过"));
		assertEquals("移动端广告", text(reopened, R.id.liuliang_intro_tv));
	}

	@Test
	public void theFlowHubListsVerifiedUsersAndDemandsAndSearches() throws Exception {
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.rv_flow) != null);
		main.findViewById(R.id.rv_flow).performClick();
		FragmentActivity hub = (FragmentActivity) next(main);
		// Before any tab is chosen, the hub's fragment shows its empty view.
		waitFor(() -> fragmentView(hub).findViewById(R.id.tv_enpty).getVisibility() == View.VISIBLE);

		hub.findViewById(R.id.btn_flow).performClick();
		ListView users = list(hub, R.id.liuliang_pullrefresh);
		waitFor(() -> users.getAdapter() != null);
		View row = users.getAdapter().getView(1, null, users);
		assertEquals("李娜", text(row, R.id.mInvestorItemName));
		// Each cooperation case is followed by one space, so the label ends with a space.
		assertEquals("合作案例: 案例一 案例二 ", text(row, R.id.mInvestorItemLabel));

		hub.findViewById(R.id.mSearchLayout).performClick();
		Activity search = next(hub);
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.liuliang_pullrefresh)).getRefreshableView();
		EditText name = (EditText) search.findViewById(R.id.mClearText);
		// The search screen is given a focused view, as a real tap into the field would give it.
		shadowOf(search).setCurrentFocus(name);
		name.setText("娜");
		search.findViewById(R.id.submit_result).performClick();
		waitFor(() -> found.getAdapter() != null);
		assertEquals("李娜", text(found.getAdapter().getView(1, null, found), R.id.mInvestorItemName));
		// a search that finds nobody empties the list
		int rows = found.getAdapter().getCount();
		name.setText("赵六");
		search.findViewById(R.id.submit_result).performClick();
		// With one match before, the count drops by exactly that row, leaving only the header.
		waitFor(() -> found.getAdapter().getCount() == rows - 1);
	}

	@Test
	public void aVerifiedUsersDetailShowsTheirChannelsCoworkWaysAndSamples() throws Exception {
		logIn(1);
		Activity detail = verifiedUserDetail();
		waitFor(() -> "李娜".equals(text(detail, R.id.mDynamicItemName)));
		assertEquals("远山传媒 市场总监", text(detail, R.id.mDynamicItemUnitAndPosition));
		// Each cowork way is followed by a space, as in the list labels.
		assertEquals("CPA CPC ", text(detail, R.id.verify_user_co_work));
		assertEquals("移动端流量", text(detail, R.id.liuliang_intro_tv));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.add_liuliang_sample_detail_ll)).getChildCount());

		detail.findViewById(R.id.verify_liuliang_chanel_rl).performClick();
		Activity channels = next(detail);
		// The channel picker opened from the detail ticks the user's stored channels, 16 and 11,
		// and leaves 9 unticked.
		assertTrue(ticked(channels, R.id.prject_region16, R.id.project_region_checkbox));
		assertTrue(ticked(channels, R.id.prject_region11, R.id.project_region_checkbox));
		assertFalse(ticked(channels, R.id.prject_region9, R.id.project_region_checkbox));
		detail.findViewById(R.id.verify_co_work_rl).performClick();
		Activity ways = next(detail);
		assertTrue(ticked(ways, R.id.prject_finacing_phase5, R.id.item_image_pop));
		assertFalse(ticked(ways, R.id.prject_finacing_phase2, R.id.item_image_pop));

		detail.findViewById(R.id.add_latest_dynamic_rl).performClick();
		// Both the dynamics entry and the avatar pass the verified user's id "2" as friendId.
		assertEquals("2", shadowOf(detail).getNextStartedActivity().getStringExtra("friendId"));
		detail.findViewById(R.id.mDynamicItemAvatarLayout).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("friendId"));
	}

	@Test
	public void iSubmitADemandOnceAndSeeItsDetails() throws Exception {
		logIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.rv_assets) != null);
		main.findViewById(R.id.rv_assets).performClick();
		Activity form = next(main);
		View submit = withText(form, "提交");
		submit.performClick();
		// Submitting an empty form lists the required fields in one toast and starts nothing.
		assertEquals("平台名称 推广预期  平台网址  补充介绍 不能为空", ShadowToast.getTextOfLatestToast());

		fill(form, "www.kuaixun.example");
		submit.performClick();
		// A complete form first asks for confirmation in a dialog; its btn_submit starts the
		// details screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		Activity details = next(form);
		waitFor(() -> "快讯".equals(text(details, R.id.tv_platform_name)));
		// The budget "50" from fill is shown with a unit suffix, as "50万元".
		assertEquals("50万元", text(details, R.id.tv_budget));
		assertEquals("资讯类应用", text(details, R.id.tv_introduction));
		assertEquals(Integer.valueOf(1), backend.store.demands.get(0).getSubmiterId());

		submit.performClick();
		// A second submission by the same user is refused with a toast and stores nothing.
		waitFor(() -> "您已经提交过需求了。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.store.demands.size());

		FragmentActivity hub = Robolectric.buildActivity(LiuLiangActivity.class).setup().get();
		ListView demands = list(hub, R.id.neader_pullrefresh);
		waitFor(() -> demands.getAdapter() != null);
		View row = demands.getAdapter().getView(1, null, demands);
		assertEquals("平台网址：www.kuaixun.example", text(row, R.id.platform_web));
		row.performClick();
		Activity fromList = next(hub);
		waitFor(() -> "www.kuaixun.example".equals(text(fromList, R.id.tv_platform_web)));
		// Opened from the hub's list, the details screen hides its confirm button.
		assertEquals(View.GONE, fromList.findViewById(R.id.btn_confirm).getVisibility());
	}

	@Test
	public void aDemandFromAVerifiedUsersPageGoesToThatParty() throws Exception {
		logIn(1);
		Activity detail = verifiedUserDetail();
		detail.findViewById(R.id.add_friends_verify).performClick();
		Activity form = next(detail);
		fill(form, "http://kuaixun.example");
		// The test clicks no dialog here before the demand reaches the store; the demand records
		// the verified user's id "2" as its target.
		withText(form, "提交").performClick();
		waitFor(() -> backend.store.demands.size() == 1);
		assertEquals("2", backend.store.demands.get(0).getToLiuliang());
	}

	@Test
	public void theChannelPickerTicksAndKeepsEveryStoredChannel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectRegionActivity.class)
				.putExtra("requestFrom", 16).putExtra("channelInfo", backend.store.verifications.get(2).getAssetDomain());
		Activity region = Robolectric.buildActivity(ProjectRegionActivity.class, intent).setup().get();
		assertTrue(ticked(region, R.id.prject_region16, R.id.project_region_checkbox));
		assertTrue(ticked(region, R.id.prject_region11, R.id.project_region_checkbox));
		assertFalse(ticked(region, R.id.prject_region9, R.id.project_region_checkbox));
		// the ticked box is the strong one, the unticked plain
		assertTrue(luminance(region, R.id.prject_region16) < luminance(region, R.id.prject_region9) - 0.3);
		region.findViewById(R.id.project_region_save).performClick();
		// Saving returns every stored channel, eleven '#'-separated entries; split drops trailing
		// empty strings, so a trailing '#' adds no entry.
		assertEquals(11, shadowOf(region).getResultIntent().getStringExtra("projectRegion").split("#").length);
	}

	@Test
	public void aVerifiedUserOpensTheirChannelsForAResult() throws Exception {
		logIn(2);
		Activity verify = verification();
		// User 2 is verified, so the status names the verified role.
		waitFor(() -> text(verify, R.id.verify_status).contains("认证经纪人"));
		verify.findViewById(R.id.verify_liuliang_region_rl).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(verify).peekNextStartedActivityForResult();
		// The picker is started for a result with request code 16, and the same 16 goes in its
		// requestFrom extra.
		assertEquals(16, picker.requestCode);
		assertEquals(16, picker.intent.getIntExtra("requestFrom", -1));
		Activity channels = next(verify);
		assertTrue(ticked(channels, R.id.prject_region11, R.id.project_region_checkbox));
	}

	@Test
	public void leavingWhileTheVerificationUploadsShowsNoDialogOnTheClosedScreen() throws Exception {
		logIn(3);
		Activity verify = verification();
		fillVerification(verify);
		verify.findViewById(R.id.verify_submit_data).performClick();
		// Going back right after submitting, while the upload runs, still lets the status update,
		// yet the latest dialog is not left showing.
		verify.findViewById(R.id.verify_user_back_ll).performClick();
		waitFor(() -> text(verify, R.id.verify_status).contains("审核中"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theBackKeyLeavesVerificationAndAVerifiedUsersDetailOnce() throws Exception {
		logIn(1);
		// Each screen is built through its own hub; back has to start the hub once and only once.
		for (Activity screen : new Activity[] { verification(), verifiedUserDetail() }) {
			pressBack(screen);
			Intent to = shadowOf(screen).getNextStartedActivity();
			assertEquals(LiuLiangActivity.class.getName(), to.getComponent().getClassName());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void theHubIsRecreatedOnEitherTab() {
		logIn(1);
		ActivityController<LiuLiangActivity> controller = Robolectric.buildActivity(LiuLiangActivity.class).setup();
		// recreate replaces the activity instance, so controller.get() is read again after each
		// recreation.
		controller.recreate();
		controller.get().findViewById(R.id.btn_flow).performClick();
		waitFor(() -> list(controller.get(), R.id.liuliang_pullrefresh).getAdapter() != null);
		controller.recreate();
		waitFor(() -> fragmentView(controller.get()).findViewById(R.id.tv_enpty).getVisibility() == View.VISIBLE);
	}

	/** The name card, a channel, a cowork way and the introduction, through their pickers. */
	private void fillVerification(Activity verify) throws Exception {
		// The photo dialog's select option starts a picker; the test answers it with a 300x200 PNG
		// written to a temp file, passed as the result's data Uri with RESULT_OK.
		verify.findViewById(R.id.verify_user_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_layout).performClick();
		File png = File.createTempFile("card", ".png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent pick = shadowOf(verify).getNextStartedActivity();
		shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		verify.findViewById(R.id.verify_liuliang_region_rl).performClick();
		Activity region = next(verify);
		// Channel rows 1 and 11 are ticked and saved; back hands the picker's result to the form.
		region.findViewById(R.id.prject_region1).performClick();
		region.findViewById(R.id.prject_region11).performClick();
		region.findViewById(R.id.project_region_save).performClick();
		back(verify, region);

		verify.findViewById(R.id.verify_liuliang_size_rl).performClick();
		Activity phase = next(verify);
		// Phase 2 is the cowork way stored as "CPS#".
		phase.findViewById(R.id.prject_finacing_phase2).performClick();
		phase.findViewById(R.id.project_finical_phase_save).performClick();
		back(verify, phase);

		verify.findViewById(R.id.verify_liuliang_intro_rl).performClick();
		// The introduction goes through the shared text-entry screen.
		type(verify, "移动端广告");
	}

	/** The verification screen, from the hub's button, as the program reaches it. */
	private static Activity verification() throws Exception {
		FragmentActivity hub = Robolectric.buildActivity(LiuLiangActivity.class).setup().get();
		hub.findViewById(R.id.liuliang_verify_user).performClick();
		return next(hub);
	}

	/** From the flow tab of the hub, as the program reaches it. */
	private static Activity verifiedUserDetail() throws Exception {
		FragmentActivity hub = Robolectric.buildActivity(LiuLiangActivity.class).setup().get();
		hub.findViewById(R.id.btn_flow).performClick();
		ListView users = list(hub, R.id.liuliang_pullrefresh);
		waitFor(() -> users.getAdapter() != null);
		// Position 1 is the first verified user after the header; the null view is enough for the
		// list's listener.
		users.performItemClick(null, 1, 0);
		return next(hub);
	}

	private static View fragmentView(FragmentActivity hub) {
		// Idling runs pending fragment transactions, so the fragment in flow_change is the current
		// one before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return hub.getSupportFragmentManager().findFragmentById(R.id.flow_change).getView();
	}

	private static ListView list(FragmentActivity hub, int id) {
		return ((PullToRefreshListView) fragmentView(hub).findViewById(id)).getRefreshableView();
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static String text(Activity in, int id) {
		// Searching from the decor view reaches every view in the window.
		return text(in.getWindow().getDecorView(), id);
	}

	private static View withText(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<>();
		// findViewsWithText also matches text that merely contains the search string, so only a
		// view whose whole text equals it is returned, or null when none does.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			if (text.equals(((TextView) view).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	private static void fill(Activity form, String website) {
		((EditText) form.findViewById(R.id.et_platform_name)).setText("快讯");
		((EditText) form.findViewById(R.id.et_budget)).setText("50");
		((EditText) form.findViewById(R.id.et_platform_web)).setText(website);
		((EditText) form.findViewById(R.id.et_introduction)).setText("资讯类应用");
	}

	private static boolean ticked(Activity activity, int row, int box) {
		View image = activity.findViewById(row).findViewById(box);
		// A box counts as ticked only when it is visible and its background was created from
		// R.drawable.checkbox1.
		return image.getVisibility() == View.VISIBLE && image.getBackground() != null
				&& shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.checkbox1;
	}

	private static float luminance(Activity picker, int row) {
		View box = picker.findViewById(row).findViewById(R.id.project_region_checkbox);
		// Assumes the box background is a BitmapDrawable and samples its pixel at (0, 0).
		return Color.luminance(((BitmapDrawable) box.getBackground()).getBitmap().getPixel(0, 0));
	}

	private static Activity next(Activity from) throws Exception {
		// Pops the next started intent, loads its target class by name and builds that activity
		// with the same intent; with no intent recorded, getComponent fails on null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void back(Activity caller, Activity callee) {
		// The callee's own intent is the one the caller started, so the result is filed under that
		// request.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	private static void type(Activity caller, String text) throws Exception {
		// Opens the text-entry screen from the caller's last click, submits the text and hands the
		// result back.
		Activity input = next(caller);
		((EditText) input.findViewById(R.id.myself_edittext)).setText(text);
		input.findViewById(R.id.myself_data_submit).performClick();
		back(caller, input);
	}
}
