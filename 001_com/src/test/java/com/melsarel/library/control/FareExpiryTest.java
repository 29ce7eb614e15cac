package com.melsarel.library.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.pelmetia.txtw.stubs.IcFareHandler;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * FareCheckControl's expiry checks (against the server's time) and the reminder it shows, also through the
 * expiry broadcast (ExpireTipReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class FareExpiryTest {

	private static final long DAY = 24L * 3600 * 1000;

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setServiceTime(app, "");
		LibConstantSharedPreference.setParentExit(app, true);
		LibConstantSharedPreference.setVersion(app, 1);
	}

	@After
	public void tearDown() {
		LibConstantSharedPreference.setServiceTime(app, "");
	}

	@Test
	public void expiredFreePackageIsRefusedAndTheReminderSaysSo() {
		new FareCheckControl().syncOemInfoAndFareExpireDate(app, false, "13300004444", true);

		assertTrue(FareCheckControl.isFareExpireDate(app));
		assertTrue(FareCheckControl.checkFareExpire(app));
		assertFalse(new FareCheckControl().isFareExpireTip(app));

		Date end = DateTimeUtil.stringConvertDateTime(LibConstantSharedPreference.getFareExpireDateString(app));
		new FareCheckControl().startFareRemindActivity(app, end, "13300004444");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("您的套餐已到期。发送 TYLW 到 10001 即可开通标准版。",
				((TextView) alert.findViewById(R.id.txt_dialog_alert_message)).getText().toString());
		alert.findViewById(R.id.btn_dialog_alert).performClick();
		assertFalse(alert.isShowing());
	}

	@Test
	public void pageOpensOnlyBeforeTheReminderWindowOfTenDays() {
		Intent page = new Intent(app, com.melsarel.library.activity.PaymentOrderActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LibConstantSharedPreference.setFareState(app, 1);

		LibConstantSharedPreference.setFareExpireDateString(app, DateTimeUtil.dateConvertDateTimeString(new Date(System.currentTimeMillis() + 30 * DAY)));
		FareCheckControl.checkFareExpireDate(app, page);
		assertEquals(page, shadowOf(app).getNextStartedActivity());
		assertFalse(new FareCheckControl().isFareExpireTip(app));

		LibConstantSharedPreference.setFareExpireDateString(app, DateTimeUtil.dateConvertDateTimeString(new Date(System.currentTimeMillis() + 5 * DAY)));
		FareCheckControl.checkFareExpireDate(app, page);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(new FareCheckControl().isFareExpireTip(app));
		assertFalse(FareCheckControl.isFareExpireDate(app));
	}

	@Test
	public void serverTimeNotThePhoneClockDecidesExpiry() {
		LibConstantSharedPreference.setFareState(app, 1);
		LibConstantSharedPreference.setFareExpireDateString(app, "2030-08-31 23:59:59");
		assertFalse(FareCheckControl.isFareExpireDate(app));

		ServiceTimeDataSynch.getInstance().setServiceTime(app, "2031-01-01 00:00:00");

		assertTrue(FareCheckControl.isFareExpireDate(app));
		assertTrue(FareCheckControl.checkFareExpire(app));
	}

	@Test
	public void packageEndingInThreeDaysShowsTheReminderAfterTheSync() throws Exception {
		IcFareHandler.setEndTime("13300004444", DateTimeUtil.dateConvertDateTimeString(new Date(System.currentTimeMillis() + 3 * DAY)));
		try {
			new FareCheckControl().syncFareExpireDate("", app, false, "13300004444", true);
			TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			IcFareHandler.setEndTime("13300004444", "2020-01-31 23:59:59");
		}
		assertTrue(new FareCheckControl().isFareExpireTip(app));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void expiredSchoolPackageMakesTheLockScreensNoticeShowTheReminder() {
		GuardTestSupport.boundChild(app, 1);
		LibConstantSharedPreference.setFareExpireDateString(app, "2020-01-31 23:59:59");
		ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();

		lock.findViewById(com.melsarel.child.R.id.tv_notify).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(lock).getNextStartedActivity());
	}
}
