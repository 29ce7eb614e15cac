package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.user.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Log in as a student and hand over to the child-guard app, and the logins the app refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		LoginSteps.loggedOut();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void studentLogsInAndChildGuardHandsBackToHome() throws Exception {
		LoginSteps.installChildGuard(1088);
		final LoginActivity login = LoginSteps.typeAndLogin("13300000001", "abc123");
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent guard = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginSteps.CHILD_GUARD, guard.getComponent().getPackageName());
		assertEquals(50, UserData.userType);
		assertFalse(UserData.yxToken.isEmpty());
		assertTrue(RrtPlatformHandler.isOnline("13300000001"));

		login.sendBroadcast(new Intent("com.lanveno.tylw.child.login").putExtra("result", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("启动孩子端的监控失败", LoginSteps.toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// the same answer from a sender without the child guard's permission is ignored
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LoginSteps.CHILD_LOGIN_PERMISSION);
		login.sendBroadcast(new Intent("com.lanveno.tylw.child.login").putExtra("result", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(StateService.bRunning);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginSteps.CHILD_LOGIN_PERMISSION);
		login.sendBroadcast(new Intent("com.lanveno.tylw.child.login").putExtra("result", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StateService.bRunning);
		assertTrue(login.isFinishing());
	}

	@Test
	public void olderChildGuardIsInstalledFromTheBundledApkThenStarted() throws Exception {
		LoginSteps.installChildGuard(1087);
		final LoginActivity login = LoginSteps.typeAndLogin("13300000004", "abc123");
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("txtw_child_rrt_.apk", apk.getName());
		assertTrue(apk.length() > 0);

		// the installer puts the new version in: the login screen goes on to the child-guard app
		LoginSteps.installChildGuard(1088);
		login.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LoginSteps.CHILD_GUARD)));
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(LoginSteps.CHILD_GUARD, shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void teacherAndParentAreRefused() throws Exception {
		String[][] refused = {{"13900000003", "abc789", "亲,学生端不能用老师账号登陆偶"},
				{"13800000002", "abc456", "亲,学生端不能用家长账号登陆偶"}};
		for (String[] user : refused) {
			ShadowToast.reset();
			final LoginActivity login = LoginSteps.typeAndLogin(user[0], user[1]);
			TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(user[2], LoginSteps.toast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void wrongPasswordShowsTheServersTextAndEmptyOneIsNotSent() throws Exception {
		final LoginActivity login = LoginSteps.typeAndLogin("13300000001", "wrong1");
		TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", LoginSteps.toast());
		assertEquals(0, UserData.userType);

		ShadowToast.reset();
		LoginActivity empty = LoginSteps.typeAndLogin("13300000001", "");
		assertEquals("用户或密码为空", LoginSteps.toast());
		assertTrue(empty.findViewById(com.selritia.rrt.R.id.btn_login).isShown());
	}
}
