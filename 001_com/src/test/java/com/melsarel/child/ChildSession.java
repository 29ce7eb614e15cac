package com.melsarel.child;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The child device of a test: the stand-in server, a device id of its own (the server binds by device id, and the
 * server lives as long as the test JVM), not logged in and not bound here; what the app started, sent and stopped.
 */
public final class ChildSession {

	private ChildSession() {
	}

	public static Application device(String deviceId) throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setDeviceID(app, deviceId);
		LibConstantSharedPreference.setProductVersion(app, 0);
		LibConstantSharedPreference.setUserIsLogin(app, false);
		LibConstantSharedPreference.setBindId(app, -1);
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		return app;
	}

	/** binds this device to a child account on the server (the child login, mode 0); the bind id */
	public static int bindOnServer(String userName) {
		Application app = RuntimeEnvironment.getApplication();
		UserEntity child = new UserEntity();
		child.setUserName(userName);
		child.setPassword("abc123");
		child.setMode(0);
		child.setType(OemConstantSharedPreference.getApkOemType(app));
		child.setAgeGroup(1);
		Map<String, Object> map = new LibLoginControl().login(app, child);
		return Integer.parseInt(map.get("bind_id").toString());
	}

	/** the activity started last whose class is className (earlier ones are dropped), or null */
	public static Intent started(String className) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
				found = i;
			}
		}
		return found;
	}

	/** the broadcasts sent so far with that action */
	public static java.util.List<Intent> sent(String action) {
		java.util.List<Intent> list = new java.util.ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				list.add(i);
			}
		}
		return list;
	}

	/** lets the screens' background threads end and their replies land */
	public static void settle() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
