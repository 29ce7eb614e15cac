package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import cn.mellerex.jiaofu.rrt.change.ClassListActivity;
import cn.mellerex.jiaofu.rrt.pass.ChangePassActivity;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.StateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: auto-login, change password, user info, skin, update check, about, and back to its home. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void drainLooper() throws Exception {
		System.clearProperty("rrt.stub.client.ver");
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Presses the action bar's right button (settings) on a home screen and opens the screen it starts. */
	static SettingActivity openSettings(Activity home) throws Exception {
		TestServer.waitFor(() -> HomeJobsTest.dialog("发现新版本") != null);
		HomeJobsTest.dialog("发现新版本").findViewById(R.id.btn_no).performClick(); // 以后再说
		((ViewGroup) home.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		Intent intent = started(home);
		assertTrue(home.isFinishing());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	@Test
	public void settingsSwitchAutoLoginOpenPasswordUserInfoSkinUpdateAboutAndReturnHome() throws Exception {
		SettingActivity s = openSettings(HomeJobsTest.home());
		SharedPreferences prefs = s.getSharedPreferences("config", Context.MODE_PRIVATE);

		s.findViewById(R.id.setting_sb_autologin).performClick();
		assertTrue(prefs.getBoolean(SettingActivity.AUTO_LOGIN_KEY, false));

		s.findViewById(R.id.setting_ll_changepwd).performClick();
		Intent pass = started(s);
		assertEquals(ChangePassActivity.class.getName(), pass.getComponent().getClassName());
		assertEquals(Long.valueOf(1001), RrtPlatformHandler.userIdForIssued(pass.getStringExtra("token")));

		s.findViewById(R.id.llayout_mangment).performClick();
		Intent info = started(s);
		assertEquals(ClassListActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("13300000001", info.getStringExtra("account"));
		assertEquals(pass.getStringExtra("token"), info.getStringExtra("token"));

		s.findViewById(R.id.setting_ll_changeskin).performClick();
		ChoseSkinActivity skins = Robolectric.buildActivity(ChoseSkinActivity.class, started(s)).setup().get();
		skins.findViewById(R.id.setting_img_skin3).performClick();
		assertEquals(3, prefs.getInt(SettingActivity.SKIN_CHOSE_KEY, -1));
		assertTrue(skins.isFinishing());

		s.findViewById(R.id.setting_ll_checkupdate).performClick();
		TestServer.waitFor(() -> HomeJobsTest.dialog("发现新版本") != null);

		s.findViewById(R.id.setting_ll_about).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		s.onBackPressed();
		assertEquals(HomeActivity.class.getName(), started(s).getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void backArrowReturnsOnceToTheOtherHomeThatOpenedSettings() throws Exception {
		Intent home = LoginSteps.logInStudent("13300000001", "abc123");
		OtherHomeActivity other = Robolectric.buildActivity(OtherHomeActivity.class, home).setup().get();
		SettingActivity s = openSettings(other);

		((ViewGroup) s.findViewById(R.id.linearlayout_left)).getChildAt(0).performClick();
		assertEquals(OtherHomeActivity.class.getName(), started(s).getComponent().getClassName());
		assertNull(started(s));
		assertTrue(s.isFinishing());
	}

	@Test
	public void updateCheckSaysWhenThisVersionIsTheNewest() throws Exception {
		System.setProperty("rrt.stub.client.ver", "40");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_ll_checkupdate).performClick();
		TestServer.waitFor(() -> "现在是最新版本:40,不需要更新".equals(LoginSteps.toast()));
		assertNull(HomeJobsTest.dialog("发现新版本"));
		assertFalse(s.isFinishing());
	}
}
