package com.melsarel.child.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.melsarel.child.ChildSession;
import com.melsarel.child.R;
import com.melsarel.child.activity.BindActivity;
import com.melsarel.child.activity.LauncherGuidePage;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.control.LoginControl;
import com.melsarel.child.control.NoLauncherBaseControl;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.service.ProductService;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.activity.NoLauncher;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving child mode from the desk with the parent password (unbound here, the guard's services stopped, its
 * screens closed, the phone's own home back), and the parent's unbinding on the server, which the next bind check turns
 * into a wiped device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitChildModeTest {

	@After
	public void tearDown() throws Exception {
		NoLauncherBaseControl.stopCheckTxtwService();
		ChildSession.settle();
		LoginControl.bindNotifyInterface = null;
	}

	/** The child's own exit from the desk's menu: the parent password (a wrong one first), then the confirmation. */
	@Test
	public void exitWithTheParentPasswordLeavesChildMode() throws Exception {
		Application app = ChildSession.device("86000000000C221");
		int bindId = ChildSession.bindOnServer("13300004444");
		loggedIn(app, bindId);
		OemConstantSharedPreference.setHaveExitSate(app, 1);
		nativeLauncher(app);
		NoLauncher desk = Robolectric.buildActivity(NoLauncher.class).setup().get();
		ChildSession.settle();

		desk.findViewById(R.id.img_title_bar_main_right).performClick();
		desk.findViewById(R.id.tv_exit_out_manage).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.edit_password)).setText("abc000");
		password.findViewById(R.id.tv_confirm).performClick();
		assertEquals(app.getString(R.string.str_password_error), ShadowToast.getTextOfLatestToast());
		assertTrue(password.isShowing());
		assertEquals(bindId, LibConstantSharedPreference.getBindId(app));

		((EditText) password.findViewById(R.id.edit_password)).setText("abc123");
		password.findViewById(R.id.tv_confirm).performClick();
		assertFalse(password.isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_exit_child_alert_message),
				((TextView) confirm.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
		confirm.findViewById(R.id.btn_dialog_confirm_left).performClick();

		// parent mode is reported to the server first, then the guard lets go of the device
		TestServer.waitFor(() -> LibConstantSharedPreference.getBindId(app) == -1);
		List<JSONObject> states = IcChildHandler.deviceStates(bindId);
		assertEquals(1, states.get(states.size() - 1).getIntValue("mode"));
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals("", ChildConstantSharedPreference.getChildUserName(app));
		assertTrue(desk.isFinishing());
		Set<String> stopped = new HashSet<String>();
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			stopped.add(i.getComponent().getClassName());
		}
		assertTrue(stopped.toString(), stopped.contains(PushService.class.getName()));
		assertTrue(stopped.toString(), stopped.contains(TxtwService.class.getName()));
		assertTrue(stopped.toString(), stopped.contains(ProductService.class.getName()));
		assertNotNull(ChildSession.started("com.android.launcher3.Launcher"));

		Robolectric.buildActivity(LauncherGuidePage.class).setup();
		assertNotNull(ChildSession.started(LoginActivity.class.getName()));
	}

	@Test
	public void parentUnbindingOnTheServerWipesTheDevice() throws Exception {
		Application app = ChildSession.device("86000000000C222");
		int bindId = ChildSession.bindOnServer("13300004444");
		loggedIn(app, bindId);
		FamilyNumberDao numbers = new FamilyNumberDao(app);
		FamilyNumberEntity mum = new FamilyNumberEntity();
		mum.setName("妈妈");
		mum.setNumber("13800002222");
		mum.setType(1);
		numbers.saveOrUpdateFamilyEntity(mum);

		IcChildHandler.parentUnbinds(bindId);
		final BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		TestServer.waitFor(() -> LibConstantSharedPreference.getBindId(app) == -1);
		ChildSession.settle();
		assertFalse(ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals("", ChildConstantSharedPreference.getChildPwd(app));
		assertTrue(numbers.getFamilyNumberList(1, 10).isEmpty());
		assertTrue(bind.isFinishing());

		Robolectric.buildActivity(LauncherGuidePage.class).setup();
		assertNotNull(ChildSession.started(LoginActivity.class.getName()));
	}

	private static void nativeLauncher(Application app) {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.android.launcher3";
		home.activityInfo.name = "com.android.launcher3.Launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	private static void loggedIn(Application app, int bindId) {
		LibConstantSharedPreference.setBindId(app, bindId);
		ChildConstantSharedPreference.setUserIsLogin(app, true);
		ChildConstantSharedPreference.setChildUserName(app, "13300004444");
		ChildConstantSharedPreference.setChildPwd(app, PasswordUtil.encodeChildPwd("abc123"));
	}
}
