package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.StateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keep the session alive and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	private static final String STUDENT = "13300000004";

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

	@Test
	public void heartbeatKeepsTheSessionAndTwoBacksOnHomeSignOut() throws Exception {
		Intent homeIntent = LoginSteps.logInStudent(STUDENT, "abc123");
		assertTrue(StateService.bRunning);
		final long before = RrtPlatformHandler.lastHeartbeat(STUDENT);
		// the service's thread beats once a minute; one beat as that thread sends it
		new StateService().stateHttp();
		TestServer.waitFor(() -> RrtPlatformHandler.lastHeartbeat(STUDENT) > before);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", LoginSteps.toast());
		assertTrue(StateService.bRunning);
		assertTrue(RrtPlatformHandler.isOnline(STUDENT));

		home.dispatchKeyEvent(back);
		assertFalse(StateService.bRunning);
		TestServer.waitFor(() -> !RrtPlatformHandler.isOnline(STUDENT));
		assertTrue(home.isFinishing());
	}
}
