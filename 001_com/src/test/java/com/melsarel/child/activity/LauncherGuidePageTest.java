package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsarel.child.ChildSession;
import com.melsarel.child.control.EdurrtLoginControl;
import com.melsarel.child.control.NoLauncherBaseControl;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.service.WebTimeControlService;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start routes to the login, the desk or the RRT hand-off; the hand-off logs the child in
 * with the account the server gives for the RRT app's request and answers the RRT app with broadcast
 * com.lanveno.tylw.child.login.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherGuidePageTest {

	@After
	public void tearDown() throws Exception {
		NoLauncherBaseControl.stopCheckTxtwService();
		ChildSession.settle();
	}

	@Test
	public void notLoggedInGoesToTheLogin() throws Exception {
		Application app = ChildSession.device("86000000000C011");
		LauncherGuidePage page = Robolectric.buildActivity(LauncherGuidePage.class).setup().get();

		assertTrue(page.isFinishing());
		assertNotNull(ChildSession.started(LoginActivity.class.getName()));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WebTimeControlService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void loggedInChildGoesToTheDesk() throws Exception {
		Application app = ChildSession.device("86000000000C012");
		ChildConstantSharedPreference.setUserIsLogin(app, true);
		LibConstantSharedPreference.setBusinessVersion(app, 0);
		LauncherGuidePage page = Robolectric.buildActivity(LauncherGuidePage.class).setup().get();

		assertTrue(page.isFinishing());
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.NoLauncher"));
	}

	/** rrt-req-0002 is the family account 13300004444, whose package has no desk: the guard runs without one. */
	@Test
	public void rrtHandOffLogsInAndAnswersTheRrtApp() throws Exception {
		String device = "86000000000C013";
		Application app = ChildSession.device(device);
		ChildConstantSharedPreference.setSyncUserData(app, false);
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(EdurrtLoginControl.INTENT_KEY_REQUEST_FROM, "GZRRT")
				.putExtra(EdurrtLoginControl.INTENT_KEY_REQUEST_PARAMS, "rrt-req-0002")
				.putExtra(EdurrtLoginControl.INTENT_KEY_PRODUCT_CODE, EdurrtLoginControl.DEFAULT_PRODUCT_CODE_NORMAL);
		ActivityController<LauncherGuidePage> controller = Robolectric.buildActivity(LauncherGuidePage.class, intent).setup();
		assertEquals(app.getString(com.melsarel.child.R.string.str_query_info), ShadowToast.getTextOfLatestToast());

		TestServer.waitFor(() -> !ChildSession.sent(EdurrtLoginControl.ACTION_LOGIN_RESULT).isEmpty());
		List<Intent> answers = ChildSession.sent(EdurrtLoginControl.ACTION_LOGIN_RESULT);
		assertEquals(1, answers.size());
		assertTrue(answers.get(0).getBooleanExtra(EdurrtLoginControl.DATA_LOGIN_RESULT, false));
		assertTrue(controller.get().isFinishing());
		// the account of the request, bound to this device, as the RRT product
		assertEquals(IcHandler.bindIdOf(device), LibConstantSharedPreference.getBindId(app));
		assertTrue(ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals("13300004444", ChildConstantSharedPreference.getRrtUsername(app));
		assertEquals(PasswordUtil.encodeChildPwd("abc123"), ChildConstantSharedPreference.getChildPwd(app));
		assertEquals(3, LibConstantSharedPreference.getProductVersion(app));
		assertEquals("GZRRT", OemConstantSharedPreference.getOemType(app));
		assertEquals(EdurrtLoginControl.DEFAULT_PRODUCT_CODE_NORMAL, ChildConstantSharedPreference.getOrderYxtGzProductCode(app));
		// the hand-off is no start of the desk or the login screen
		assertEquals(null, ChildSession.started(LoginActivity.class.getName()));
	}

	/** A request the server does not know: its message, no login, and the RRT app hears "false". */
	@Test
	public void unknownRrtRequestAnswersFalse() throws Exception {
		Application app = ChildSession.device("86000000000C014");
		ChildConstantSharedPreference.setSyncUserData(app, false);
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(EdurrtLoginControl.INTENT_KEY_REQUEST_FROM, "YXT")
				.putExtra(EdurrtLoginControl.INTENT_KEY_REQUEST_PARAMS, "rrt-req-9999");
		ActivityController<LauncherGuidePage> controller = Robolectric.buildActivity(LauncherGuidePage.class, intent).setup();
		// the request from YXT is recorded as the RRT product too, so the account is asked for
		TestServer.waitFor(() -> !ChildSession.sent(EdurrtLoginControl.ACTION_LOGIN_RESULT).isEmpty());

		assertFalse(ChildSession.sent(EdurrtLoginControl.ACTION_LOGIN_RESULT).get(0)
				.getBooleanExtra(EdurrtLoginControl.DATA_LOGIN_RESULT, true));
		assertEquals("同步请求无效", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		assertEquals(-1, LibConstantSharedPreference.getBindId(app));
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));
	}
}
