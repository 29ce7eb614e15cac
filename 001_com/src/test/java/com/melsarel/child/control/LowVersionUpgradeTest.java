package com.melsarel.child.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melsarel.child.ChildSession;
import com.melsarel.child.activity.LauncherGuidePage;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A child who was logged in on the old 2.x version (its database tylwUD is still there) is not asked to log in
 * again: the start skips the login, and the next connectivity change takes the binding from the server's bind check.
 */
@RunWith(RobolectricTestRunner.class)
public class LowVersionUpgradeTest {

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void oldUserIsBoundAgainWithoutLoggingIn() throws Exception {
		Application app = ChildSession.device("86000000000C201");
		int bindId = ChildSession.bindOnServer("13300004444");
		File oldDb = oldVersionDatabase(app);

		LauncherGuidePage page = Robolectric.buildActivity(LauncherGuidePage.class).setup().get();
		assertTrue(page.isFinishing());
		assertNull(ChildSession.started(LoginActivity.class.getName()));

		new ConnectivityChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals(bindId, LibConstantSharedPreference.getBindId(app));
		assertEquals("13300004444", ChildConstantSharedPreference.getChildUserName(app));
		assertEquals(PasswordUtil.encodeChildPwd("abc123"), ChildConstantSharedPreference.getChildPwd(app));
		assertTrue(ChildConstantSharedPreference.getLowVersionUpgradeCheck(app));
		assertFalse(oldDb.exists());
		Set<String> services = new HashSet<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(TxtwService.class.getName()));
		assertTrue(services.toString(), services.contains(PushService.class.getName()));
	}

	/** The server no longer knows the old device: its data is dropped and the child gets the login screen. */
	@Test
	public void oldDeviceTheServerDoesNotKnowGoesToTheLogin() throws Exception {
		Application app = ChildSession.device("86000000000C202");
		File oldDb = oldVersionDatabase(app);

		new ConnectivityChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> !oldDb.exists());
		ChildSession.settle();
		assertNotNull(ChildSession.started(LoginActivity.class.getName()));
		assertEquals(-1, LibConstantSharedPreference.getBindId(app));
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));
	}

	private static File oldVersionDatabase(Application app) throws Exception {
		ChildConstantSharedPreference.setLowVersionUpgradeCheck(app, false);
		File oldDb = app.getDatabasePath("tylwUD");
		oldDb.getParentFile().mkdirs();
		assertTrue(oldDb.createNewFile());
		return oldDb;
	}
}
