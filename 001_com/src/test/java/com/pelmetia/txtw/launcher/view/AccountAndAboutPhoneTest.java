package com.pelmetia.txtw.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account info and the update check (AccountActivity) and about phone (AboutTelephoneActivity) of
 * the child's desk, with the stand-in server's /system/upgrade2.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndAboutPhoneTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device(GuardTestSupport.DEVICE);
		GuardTestSupport.signIn(app);
		ChildConstantSharedPreference.setBindPhone(app, "13800002222");
		LibConstantSharedPreference.setLoginClientType(app, 0);
		OemConstantSharedPreference.setHaveDeskSate(app, 1);
		// the download manager kept an earlier test's application
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void accountShowsTheChildAndOffersTheNewerVersion() throws Exception {
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

		assertEquals(GuardTestSupport.DEVICE, text(account, R.id.tv_device_num));
		assertEquals(GuardTestSupport.USER, text(account, R.id.tv_account));
		assertEquals("13800002222", text(account, R.id.tv_parent_phone));
		assertEquals("1.0.88", text(account, R.id.tv_version));

		account.findViewById(R.id.bt_check_update).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirm);
		Dialog confirm = ShadowDialog.getLatestDialog();
		String message = ((TextView) confirm.findViewById(com.melsarel.library.R.id.txt_dialog_confirm_message)).getText().toString();
		assertTrue(message, message.startsWith(app.getString(com.melsarel.library.R.string.str_upgrade_confirm_prefix) + "1.0.89"));

		// the stand-in's package reaches the installer
		confirm.findViewById(com.melsarel.library.R.id.btn_dialog_confirm_left).performClick();
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("txtw-1.0.89.apk", install.getData().getLastPathSegment());
	}

	@Test
	public void aboutPhoneShowsTheDeviceAndSaysTheNewestVersionIsInstalled() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.89";
		AboutTelephoneActivity about = Robolectric.buildActivity(AboutTelephoneActivity.class).setup().get();

		assertEquals(OemConstantSharedPreference.getOemName(app), text(about, R.id.app_name));
		assertEquals(GuardTestSupport.DEVICE, text(about, R.id.tv_machine_equipment));
		assertEquals("1.0.89", text(about, R.id.tv_version_code));
		assertEquals(GuardTestSupport.USER, text(about, R.id.tv_user_account));
		assertEquals("13800002222", text(about, R.id.tv_parent_telephone));
		assertEquals(android.os.Build.MODEL, text(about, R.id.tv_model));
		assertFalse(text(about, R.id.tv_memory).isEmpty());
		assertFalse(text(about, R.id.tv_storage_space).isEmpty());

		about.findViewById(R.id.btn_check_update).performClick();
		TestServer.waitFor(() -> app.getString(com.melsarel.library.R.string.str_upgrade_is_newest)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogConfirm);
	}

	@Test
	public void withoutADeskAboutPhoneHidesTheAccountRows() throws Exception {
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		AboutTelephoneActivity about = Robolectric.buildActivity(AboutTelephoneActivity.class).setup().get();

		assertEquals(View.GONE, about.findViewById(R.id.lly_user_account).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.lly_parent_telephone_number).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.lly_version_update).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_model).getVisibility());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
