package com.melsarel.child;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

/**
 * A child device of the push/SMS/sync tests: its own child account (registered on the stand-in server, so rules a
 * parent changes there touch no other test) logged in and bound on its own device id, stored as the child login
 * stores it.
 */
public final class GuardSession {

	public static final String PASSWORD = "pw1234";

	private GuardSession() {
	}

	/** registers the account if new, logs it in on that device (binding it) and returns the bind id */
	public static int signIn(Context ctx, String deviceId, String userName) throws Exception {
		TestServer.start();
		LibConstantSharedPreference.setDeviceID(ctx, deviceId);
		LibConstantSharedPreference.setProductVersion(ctx, 0);
		UserEntity user = new UserEntity();
		user.setUserName(userName);
		user.setPassword(PASSWORD);
		user.setType("LSSW");
		user.setMode(0);
		user.setAgeGroup(1);
		new LibLoginControl().connectInterfaceCenter(ctx, "LSSW");
		new LoginFactory().register(ctx, user);
		Map<String, Object> login = new LibLoginControl().login(ctx, user);
		assertEquals(login.toString(), 0, Integer.parseInt(login.get("ret").toString()));
		int bindId = Integer.parseInt(login.get("bind_id").toString());
		LibConstantSharedPreference.setBindId(ctx, bindId);
		LibConstantSharedPreference.setUserIsLogin(ctx, true);
		// a new account's trial package: not expired
		LibConstantSharedPreference.setFareState(ctx, 1);
		LibConstantSharedPreference.setFareExpireDateString(ctx, "");
		ChildConstantSharedPreference.setChildLoginUserName(ctx, userName);
		ChildConstantSharedPreference.setChildUserName(ctx, userName);
		ChildConstantSharedPreference.setChildPwd(ctx, PasswordUtil.encodeChildPwd(PASSWORD));
		return bindId;
	}
}
