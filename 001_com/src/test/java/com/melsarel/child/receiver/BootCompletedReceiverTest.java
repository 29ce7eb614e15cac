package com.melsarel.child.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the phone has started, the guard of a logged-in child starts its services and desk again. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.boundChild(app, 1);
		ChildConstantSharedPreference.setFristStartLauncher(app, false);
		ChildConstantSharedPreference.setNeedExcuteSynch(app, false);
		DeviceStatusControl.reportBootCompleted = 0;
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		ChildConstantSharedPreference.setNeedExcuteSynch(app, false);
		DeviceStatusControl.reportBootCompleted = 0;
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoggedInChildsGuardStartsItsServicesAndTheDesk() {
		OemConstantSharedPreference.setHaveDeskSate(app, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(TxtwService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("com.pelmetia.txtw.activity.Launcher", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ChildConstantSharedPreference.getFristStartLauncher(app));
		// the next sync runs in full and the next state report carries the boot alarm
		assertTrue(ChildConstantSharedPreference.getNeedExcuteSynch(app));
		assertEquals(DeviceStatusControl.REPORT_NEED, DeviceStatusControl.reportBootCompleted);
	}

	@Test
	public void withNoChildLoggedInThePushServiceStops() {
		LibConstantSharedPreference.setUserIsLogin(app, false);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(ChildConstantSharedPreference.getNeedExcuteSynch(app));
		assertEquals(0, DeviceStatusControl.reportBootCompleted);
	}
}
