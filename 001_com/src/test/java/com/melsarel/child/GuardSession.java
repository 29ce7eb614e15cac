package com.melsarel.child;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.lang.reflect.Field;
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

	/**
	 * Robolectric gives every test a new Application (own data directory and preferences), while the app's static state
	 * lives on in the JVM: the singletons that keep the Context of their first caller (the push handlers,
	 * ParentSetDataSynch, the location controls), the open database helpers (bound to the first test's directory), a
	 * sync flag or connectivity listeners left by a test that ended before its background work. Drop them, as a new
	 * app process starts without them.
	 */
	public static void newProcess() throws Exception {
		String[] push = {"Announcement", "FamilyNumber", "FamilyTime", "ModifyPwd", "ParentSet", "PushChange", "SoftManage",
				"TimeFamily", "TimeHoliday", "TimeLeave", "TimeSchool", "UnreadCount", "UploadDB", "UploadLog", "WebBlack",
				"WebCategory", "WebKeyword", "WebWhite"};
		for (String name : push) {
			drop("com.melsarel.child.push." + name + "PushHandler", "instance");
		}
		drop("com.melsarel.child.service.data.ParentSetDataSynch", "mParentSetDataSynch");
		drop("com.melsarel.child.map.FamilyLocationUploadControl", "instance");
		drop("com.melsarel.child.strategy.LocationStrategy", "instance");
		Field helpers = Class.forName("com.melsarel.base.utils.database.DataBaseHelper").getDeclaredField("mDatabaseHelperMap");
		helpers.setAccessible(true);
		((Map<?, ?>) helpers.get(null)).clear();
		Field synching = ServiceDataSynchHelper.class.getDeclaredField("synching");
		synching.setAccessible(true);
		synching.set(null, false);
		ConnectivityChangeReceiver.clearListener();
		TimeStrategy.getInstance().clearCurrenStrategy();
	}

	/** lets a sync the test started end in that test: its last steps post to the main looper */
	public static void awaitSync() throws Exception {
		Field synching = ServiceDataSynchHelper.class.getDeclaredField("synching");
		synching.setAccessible(true);
		TestServer.waitFor(() -> !synching.getBoolean(null));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drop(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** registers the account if new, logs it in on that device (binding it) and returns the bind id */
	public static int signIn(Context ctx, String deviceId, String userName) throws Exception {
		TestServer.start();
		newProcess();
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
