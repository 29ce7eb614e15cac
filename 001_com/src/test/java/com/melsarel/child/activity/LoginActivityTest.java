package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.child.R;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The child login activates this device (binds it to the child account on the server) and goes to the desk;
 * a device the server already knows as bound offers "enter desk" instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void wrongPasswordIsRefusedThenTheLoginActivatesTheDevice() throws Exception {
		String device = "86000000000C021";
		Application app = ChildSession.device(device);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the bind check on opening: the server does not know this device
		TestServer.waitFor(() -> login.findViewById(R.id.child_activite).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.child_into_desk).getVisibility());

		type(login, R.id.edit_username, "13300004444");
		type(login, R.id.edit_password, "abc000");
		login.findViewById(R.id.btn_activit).performClick();
		TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, IcHandler.bindIdOf(device));
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));
		assertFalse(login.isFinishing());

		type(login, R.id.edit_password, "abc123");
		login.findViewById(R.id.btn_activit).performClick();
		TestServer.waitFor(() -> login.isFinishing());
		assertEquals(app.getString(R.string.str_activated_successed), ShadowToast.getTextOfLatestToast());
		int bindId = IcHandler.bindIdOf(device);
		assertTrue(bindId > 0);
		assertEquals(bindId, LibConstantSharedPreference.getBindId(app));
		assertTrue(ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals("13300004444", ChildConstantSharedPreference.getChildUserName(app));
		assertEquals(PasswordUtil.encodeChildPwd("abc123"), ChildConstantSharedPreference.getChildPwd(app));
		assertEquals("小红", LibConstantSharedPreference.getNickName(app));
		// the family package has no desk of its own: the guard's no-launcher home
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.NoLauncher"));
	}

	@Test
	public void deviceBoundOnTheServerOffersTheDesk() throws Exception {
		Application app = ChildSession.device("86000000000C022");
		int bindId = ChildSession.bindOnServer("13300001111");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		TestServer.waitFor(() -> login.findViewById(R.id.child_into_desk).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.child_activite).getVisibility());
		assertEquals("13300001111", ((TextView) login.findViewById(R.id.tv_child_login_name)).getText().toString());
		assertEquals(bindId, LibConstantSharedPreference.getBindId(app));
		// bind check gives the plain password: kept in the one stored form
		assertEquals(PasswordUtil.encodeChildPwd("abc123"), ChildConstantSharedPreference.getChildPwd(app));
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));

		login.findViewById(R.id.btn_into_child_desk).performClick();
		assertTrue(ChildConstantSharedPreference.getUserIsLogin(app));
		// the school package has a desk
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.Launcher"));
	}

	private static void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}
}
