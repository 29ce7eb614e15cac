package com.pelmetia.txtw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanveno.study.activity.SynchronizationTeachFirstIn;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.factory.AppMarketFactory;
import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.activity.WorkListActivity;
import com.pelmetia.txtw.launcher.entity.ShowControlEntity;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;
import com.pelmetia.txtw.launcher.view.AccountActivity;
import com.pelmetia.txtw.launcher.view.FeedBackActivity;
import com.pelmetia.txtw.stubs.AppMarketHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The no-launcher home screens of an account without a desk: the business version's tile grid
 * (LsswNoLauncherManageActivity) and the plain one with the dog and the filtered-browser entry (NoLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class NoLauncherHomeTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device(GuardTestSupport.DEVICE);
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		LauncherConstantSharedPreference.setMarketCount(app, 0);
		LibConstantSharedPreference.setIsReminder(app, false);
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void tilesOpenTheirScreensAndTheMoreMenuOpensTheAccount() throws Exception {
		OemConstantSharedPreference.setWisdomTeachingSate(app, 1);
		OemConstantSharedPreference.setMsgNoticeSate(app, 1);
		// the parent recommends two market apps to the child
		new AppMarketFactory().updateAppMarketParentRecommAppStatus(app, 1, 1);
		new AppMarketFactory().updateAppMarketParentRecommAppStatus(app, 2, 1);
		LsswNoLauncherManageActivity home = Robolectric.buildActivity(LsswNoLauncherManageActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gv_manage);

		assertEquals(Arrays.asList(home.getString(R.string.str_app_market_widget), home.getString(R.string.browser),
				home.getString(R.string.str_win_exam), home.getString(R.string.str_sync_teach),
				home.getString(R.string.str_emulation_experiment), home.getString(R.string.str_courseware),
				home.getString(R.string.str_homework_title), home.getString(R.string.str_score),
				home.getString(R.string.str_message_center)), titles(grid.getAdapter()));
		// the parent's recommendations put a badge on the market tile
		TestServer.waitFor(() -> LauncherConstantSharedPreference.getMarketCount(app) >= 2);
		assertEquals(R.drawable.img_appmarket_has_tip,
				shadowOf(((ShowControlEntity) grid.getAdapter().getItem(0)).getIcon()).getCreatedFromResId());

		tap(grid, R.string.str_app_market_widget);
		assertNotNull(ChildSession.started(AppMarketMainActivity.class.getName()));
		tap(grid, R.string.str_homework_title);
		assertNotNull(ChildSession.started(WorkListActivity.class.getName()));

		View more = home.findViewById(R.id.frame_more_set);
		home.findViewById(R.id.lly_btn_right).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		home.findViewById(R.id.tv_account_manage).performClick();
		assertEquals(View.GONE, more.getVisibility());
		assertNotNull(ChildSession.started(AccountActivity.class.getName()));
	}

	@Test
	public void expiredPackageShowsTheFareReminderInsteadOfALearningTile() throws Exception {
		LibConstantSharedPreference.setFareExpireDateString(app, "2020-01-31 23:59:59");
		// the reminder of the delivered school version (not the family card's)
		LibConstantSharedPreference.setTipMode(app, 0);
		LsswNoLauncherManageActivity home = Robolectric.buildActivity(LsswNoLauncherManageActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gv_manage);
		assertTrue(FareCheckControl.isFareExpireDate(app));

		tap(grid, R.string.str_sync_teach);
		assertNull(ChildSession.started(SynchronizationTeachFirstIn.class.getName()));
		Dialog remind = ShadowDialog.getLatestDialog();
		assertTrue(remind instanceof DialogConfirm && remind.isShowing());
		assertEquals(app.getString(com.melsarel.child.R.string.str_pay_remind),
				((TextView) remind.findViewById(com.melsarel.library.R.id.txt_dialog_confirm_message)).getText().toString());
	}

	@Test
	public void browserEntryOpensTheFilteredBrowserAlsoWhenThePaymentReminderIsOn() throws Exception {
		PackageInfo browser = new PackageInfo();
		browser.packageName = "com.garralia.txtw";
		browser.versionName = "3.0.05";
		shadowOf(app.getPackageManager()).installPackage(browser);
		LibConstantSharedPreference.setIsReminder(app, true);

		NoLauncher home = Robolectric.buildActivity(NoLauncher.class).setup().get();
		ChildSession.settle();
		assertNotNull(((ImageView) home.findViewById(R.id.iv_dog_logo)).getDrawable());

		home.findViewById(R.id.lly_green_net).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(GuardTestSupport.USER));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertNotNull(open);
		assertEquals("com.garralia.txtw", open.getComponent().getPackageName());
	}

	@Test
	public void secondPlainHomeKeepsItsDogWhenTheFirstOneCloses() throws Exception {
		ActivityController<NoLauncher> first = Robolectric.buildActivity(NoLauncher.class).setup();
		ChildSession.settle();
		NoLauncher second = Robolectric.buildActivity(NoLauncher.class).setup().get();
		ChildSession.settle();

		first.pause().stop().destroy();
		ChildSession.settle();
		ImageView dog = (ImageView) second.findViewById(R.id.iv_dog_logo);
		assertFalse(((BitmapDrawable) dog.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void feedbackFromTheMoreMenuRefusesAnEmptyTextAndSendsAFilledOne() throws Exception {
		NoLauncher home = Robolectric.buildActivity(NoLauncher.class).setup().get();
		home.findViewById(com.melsarel.school.R.id.img_title_bar_main_right).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.frame_more_set).getVisibility());
		home.findViewById(R.id.tv_feedback_manage).performClick();
		Intent open = ChildSession.started(FeedBackActivity.class.getName());
		assertNotNull(open);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.ed_content);
		EditText contact = (EditText) feedback.findViewById(R.id.et_contact_by);
		int sent = AppMarketHandler.feedbackEntries().size();

		contact.setText("13800002222");
		feedback.findViewById(R.id.bt_send_info_feedback).performClick();
		assertEquals(feedback.getString(R.string.str_feed_back_content_null), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		content.setText("希望多一些故事书");
		feedback.findViewById(R.id.bt_send_info_feedback).performClick();
		TestServer.waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.str_commit_feed_back_successed), ShadowToast.getTextOfLatestToast());
		List<JSONObject> entries = AppMarketHandler.feedbackEntries();
		assertEquals(sent + 1, entries.size());
		JSONObject last = entries.get(entries.size() - 1);
		assertEquals("希望多一些故事书", last.getString("content"));
		assertEquals("13800002222", last.getString("contact"));
		assertEquals(0, last.getIntValue("type"));
		assertEquals(GuardTestSupport.bindId, last.getIntValue("bind_id"));
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(((ShowControlEntity) adapter.getItem(i)).getTitle());
		}
		return list;
	}

	/** a tap on the tile with that title */
	private static void tap(GridView grid, int title) {
		String text = RuntimeEnvironment.getApplication().getString(title);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(((ShowControlEntity) adapter.getItem(i)).getTitle())) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}
}
