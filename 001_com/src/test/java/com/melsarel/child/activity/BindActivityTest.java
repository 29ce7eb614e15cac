package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.child.R;
import com.melsarel.child.control.LoginControl;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind this device to a child account from the bind screen, and see the binding once bound. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

	private static final String FARE_COMPLETE = "com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver";

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
		LoginControl.bindNotifyInterface = null;
	}

	@Test
	public void emptyPasswordIsAskedForThenTheDeviceIsBound() throws Exception {
		String device = "86000000000C041";
		Application app = ChildSession.device(device);
		final BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		ChildSession.settle();
		assertEquals(View.VISIBLE, bind.findViewById(R.id.lly_bind_account).getVisibility());

		type(bind, R.id.edit_username, "13300004444");
		bind.findViewById(R.id.btn_activit).performClick();
		assertEquals(app.getString(R.string.str_login_input_pwd), ShadowToast.getTextOfLatestToast());

		type(bind, R.id.edit_password, "abc123");
		bind.findViewById(R.id.btn_activit).performClick();
		TestServer.waitFor(() -> LibConstantSharedPreference.getBindId(app) != -1);
		assertEquals(app.getString(R.string.str_activated_successed), ShadowToast.getTextOfLatestToast());
		assertEquals(IcHandler.bindIdOf(device), LibConstantSharedPreference.getBindId(app));
		assertTrue(ChildConstantSharedPreference.getUserIsLogin(app));
		assertEquals("13300004444", ChildConstantSharedPreference.getChildUserName(app));
		assertEquals(PasswordUtil.encodeChildPwd("abc123"), ChildConstantSharedPreference.getChildPwd(app));
		assertFalse(ChildSession.sent(FARE_COMPLETE).isEmpty());
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.NoLauncher"));
	}

	@Test
	public void boundDeviceShowsItsAccount() throws Exception {
		Application app = ChildSession.device("86000000000C042");
		int bindId = ChildSession.bindOnServer("13300001111");
		final BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();

		TestServer.waitFor(() -> bind.findViewById(R.id.lly_already_bind).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bind.findViewById(R.id.lly_bind_account).getVisibility());
		assertEquals("13300001111", ((TextView) bind.findViewById(R.id.tv_bind_account_name)).getText().toString());
		assertEquals(app.getString(R.string.str_device_already_bind),
				((TextView) bind.findViewById(R.id.tv_bind_account_state)).getText().toString());
		assertEquals(bindId, LibConstantSharedPreference.getBindId(app));
		assertTrue(ChildConstantSharedPreference.getUserIsLogin(app));
		assertFalse(ChildSession.sent(FARE_COMPLETE).isEmpty());
	}

	/** "Order" asks first, then opens the SMS composer to the operator with "dg"; nothing is sent by itself. */
	@Test
	public void orderOpensTheSmsComposer() throws Exception {
		Application app = ChildSession.device("86000000000C043");
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		ChildSession.settle();
		bind.findViewById(R.id.tv_order).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_custom_machine_dg_mode),
				((TextView) dialog.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());

		dialog.findViewById(R.id.btn_dialog_confirm_left).performClick();
		assertFalse(dialog.isShowing());
		Intent sms = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + app.getString(R.string.str_dg_phone_num), sms.getData().toString());
		assertEquals("dg", sms.getStringExtra("sms_body"));
	}

	private static void type(BindActivity bind, int id, String text) {
		((EditText) bind.findViewById(id)).setText(text);
	}
}
