package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.child.GuardSession;
import com.melsarel.child.R;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcHandler;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The guard uninstalls itself only with the parent password, and tells the parent's phone by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickUnInstallActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void uninstallNeedsTheParentPasswordAndTellsTheParent() throws Exception {
		GuardSession.signIn(ctx, "860000000017001", "13300017001");
		ChildConstantSharedPreference.setBindPhone(ctx, "13800001701");
		ChildConstantSharedPreference.setRemindAlarmSwitch(ctx, true);
		// no parent settings synced yet: the SMS names the device by its id
		new ParentSetDao(ctx).clear();
		QuickUnInstallActivity activity = Robolectric.buildActivity(QuickUnInstallActivity.class).setup().get();
		assertEquals("13300017001", ((TextView) activity.findViewById(R.id.uninstall_tv_account)).getText().toString());
		EditText pwd = (EditText) activity.findViewById(R.id.unlock_pwd);

		activity.findViewById(R.id.unlock_button).performClick();
		assertEquals(ctx.getString(R.string.str_input_pwd_not_null), ShadowToast.getTextOfLatestToast());
		pwd.setText("wrong1");
		activity.findViewById(R.id.unlock_button).performClick();
		assertEquals(ctx.getString(R.string.str_input_pwd_countdown, "70"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		pwd.setText(GuardSession.PASSWORD);
		activity.findViewById(R.id.unlock_button).performClick();

		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.pelmetia.txtw.activity", uninstall.getDataString());
		TestServer.waitFor(() -> IcHandler.lastSms("13800001701") != null);
		assertEquals(ctx.getString(R.string.str_child_uninstall_tip, OemConstantSharedPreference.getOemName(ctx), "860000000017001",
				ctx.getString(R.string.str_green_type)), IcHandler.lastSms("13800001701"));
	}

	@Test
	public void screenClosesSeventySecondsAfterTheFirstWrongPassword() throws Exception {
		GuardSession.signIn(ctx, "860000000017002", "13300017002");
		QuickUnInstallActivity activity = Robolectric.buildActivity(QuickUnInstallActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.unlock_pwd)).setText("wrong1");
		activity.findViewById(R.id.unlock_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// a second wrong password does not restart the 70 s
		activity.findViewById(R.id.unlock_button).performClick();
		assertFalse(activity.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

		assertTrue(activity.isFinishing());
		assertEquals(ctx.getString(R.string.str_unstall_timeout), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
