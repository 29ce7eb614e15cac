package com.selritia.rrt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.rrt.activity.system.LoginActivity;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.user.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the login tests share: the login screen as a user drives it, and what a toast says. */
public final class LoginSteps {

	public static final String CHILD_GUARD = "com.pelmetia.txtw.activity";

	/** The permission the child guard's login result is sent under. */
	public static final String CHILD_LOGIN_PERMISSION = "com.lanveno.tylw.permission.CHILD_LOGIN";

	private LoginSteps() {
	}

	/** Installs the child-guard app at this version. */
	public static void installChildGuard(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = CHILD_GUARD;
		info.versionCode = versionCode;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).installPackage(info);
		// the tests send the child guard's login result from the app itself, so it holds the child guard's permission
		shadowOf(app).grantPermissions(CHILD_LOGIN_PERMISSION);
	}

	/** Clears what an earlier login in this JVM left behind. */
	public static void loggedOut() {
		StateService.stop();
		DataServiceBase.token = "";
		UserData.yxToken = "";
		UserData.userType = 0;
	}

	/** Opens the login screen, types the account and password and presses login. */
	public static LoginActivity typeAndLogin(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/**
	 * Logs the student in as the app does: login screen, server chain, child-guard answer; returns the home intent
	 * the login screen started.
	 */
	public static Intent logInStudent(String account, String password) throws Exception {
		loggedOut();
		installChildGuard(1088);
		final LoginActivity login = typeAndLogin(account, password);
		TestServer.waitFor(() -> !UserData.yxToken.isEmpty() && shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).getNextStartedActivity();
		login.sendBroadcast(new Intent("com.lanveno.tylw.child.login").putExtra("result", true));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(login).getNextStartedActivity();
	}

	/** The text of the newest toast (the app's toasts carry their text in a custom view). */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt)).getText().toString();
	}
}
