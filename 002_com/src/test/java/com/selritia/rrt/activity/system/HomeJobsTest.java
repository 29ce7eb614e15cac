package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.mellerex.jiaofu.ui.extend.ExtendActivity;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.communicate.CommunicateActivity;
import com.selritia.rrt.activity.practice.TbktTabActivity;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.tilelayout.Tile;
import com.selritia.rrt.util.tilelayout.TileLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and parent management behind the parent check. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the seeded student in through the login screen and opens the home screen it starts. */
	public static HomeActivity home() throws Exception {
		Intent home = LoginSteps.logInStudent("13300000001", "abc123");
		return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
	}

	/** The showing dialog whose R.id.txt_title says title, or null. */
	public static Dialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.txt_title);
			if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** The next activity the screen started, after the main looper ran what was posted. */
	static Intent started(HomeActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeOffersTilesGridAndBarWithTheChosenSkinChecksUpdateAndExitsOnSecondBack() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putInt("whichSkin", 2).commit();
		HomeActivity a = home();
		assertEquals(R.drawable.skin_bg_11,
				shadowOf(a.findViewById(R.id.rlayout_bg).getBackground()).getCreatedFromResId());
		TestServer.waitFor(() -> dialog("发现新版本") != null);
		dialog("发现新版本").findViewById(R.id.btn_no).performClick();

		ViewGroup tiles = (ViewGroup) ((ViewGroup) a.findViewById(R.id.linearlayout_tilelayout)).getChildAt(0);
		tiles.getChildAt(0).performClick(); // tbkt
		assertEquals(TbktTabActivity.class.getName(), started(a).getComponent().getClassName());
		tiles.getChildAt(6).performClick(); // schoolCommunity
		assertEquals(CommunicateActivity.class.getName(), started(a).getComponent().getClassName());
		tiles.getChildAt(2).performClick(); // learnZone: 天翼云 with the login's token
		Intent cloud = started(a);
		assertEquals(ExtendActivity.class.getName(), cloud.getComponent().getClassName());
		assertEquals("2101", cloud.getStringExtra("app_group_id"));
		assertEquals(UserData.yxToken, cloud.getStringExtra("token"));

		GridView grid = a.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(3), 3, 3); // 相册
		assertEquals(Intent.ACTION_PICK, started(a).getAction());
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 金山词霸, not installed
		assertNotNull(dialog("下载提示:"));

		a.findViewById(R.id.llayout_message).performClick();
		assertEquals("vnd.android-dir/mms-sms", started(a).getType());
		a.findViewById(R.id.llayout_phone).performClick();
		assertEquals(Intent.ACTION_DIAL, started(a).getAction());
		a.findViewById(R.id.llayout_commun).performClick();
		assertEquals(ContactsContract.Contacts.CONTENT_URI, started(a).getData());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", LoginSteps.toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(StateService.bRunning);
		assertTrue(a.isFinishing());
		TestServer.waitFor(() -> !RrtPlatformHandler.isOnline("13300000001"));
	}

	@Test
	public void homeTilesFollowTheirLayoutSettingsOnTheNextLayout() throws Exception {
		HomeActivity a = home();
		TileLayout tiles = (TileLayout) ((ViewGroup) a.findViewById(R.id.linearlayout_tilelayout)).getChildAt(0);
		View tbkt = tiles.getChildAt(0);
		int count = tiles.getChildCount();
		tiles.setMargin_left(50);
		tiles.onLayout(true, 0, 0, tiles.getWidth(), tiles.getHeight());
		assertEquals(50, tbkt.getLeft());
		assertEquals(count, tiles.getChildCount());
		tiles.setBadgeRadius(7);
		assertEquals(7, tiles.getBadgeRadius());

		// a layout that keeps the unit count open takes 8 columns on a pad
		int screen = a.getResources().getDisplayMetrics().widthPixels;
		TileLayout pad = new TileLayout(a);
		pad.addTile(new Tile(1, 1, 1, 1));
		pad.setDeviceType(TileLayout.DEVICE_TYPE_PAD);
		pad.onLayout(true, 0, 0, screen, screen);
		assertTrue(pad.getChildAt(0).getWidth() < screen / 6);
	}

	/** Opens the parent check from the bottom bar, types account and password and confirms. */
	static void parentCheck(HomeActivity a, String account, String password) {
		a.findViewById(R.id.llayout_mangment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_account)).setText(account);
		((EditText) d.findViewById(R.id.edit_pwd)).setText(password);
		d.findViewById(R.id.btn_yes).performClick();
	}

	@Test
	public void parentManagementOpensWithTheParentsTokenAfterTheCheck() throws Exception {
		HomeActivity a = home();
		parentCheck(a, "13800000002", "");
		assertEquals("账号或密码为空", LoginSteps.toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		parentCheck(a, "13800000002", "abc456");
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent manage = shadowOf(a).getNextStartedActivity();
		assertEquals(ExtendActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals("19", manage.getStringExtra("app_group_id"));
		assertEquals(Long.valueOf(1002), RrtPlatformHandler.userIdForIssued(manage.getStringExtra("token")));
	}

	@Test
	public void parentCheckRefusesOwnAccountAnotherAccountAndAWrongPassword() throws Exception {
		HomeActivity a = home();
		parentCheck(a, "13300000001", "abc123");
		assertEquals("请输入正确的家长账号", LoginSteps.toast());

		parentCheck(a, "13300000004", "abc123");
		TestServer.waitFor(() -> "家长账号不匹配,请重试".equals(LoginSteps.toast()));

		parentCheck(a, "13800000002", "wrong1");
		TestServer.waitFor(() -> a.getString(R.string.network_abnormal).equals(LoginSteps.toast()));
		assertNull(started(a));
	}
}
