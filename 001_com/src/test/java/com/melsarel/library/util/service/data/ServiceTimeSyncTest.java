package com.melsarel.library.util.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.receiver.ScreenChangeReceiver;
import com.melsarel.library.TestServer;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Once the screen receiver has made sure the minute ticks arrive, every 36th tick fetches the server's time,
 * and the app's notion of "now" (LibCommonUtil.getServiceTimeOfLocal) follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTimeSyncTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// a tick receiver an earlier test registered belongs to that test's application
		ReflectionHelpers.setStaticField(SystemTimeTickReceiver.class, "receiver", null);
		LibConstantSharedPreference.setServiceTime(app, "");
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		LibConstantSharedPreference.setServiceTime(app, "");
	}

	@Test
	public void serverTimeIsFetchedEveryThirtySixMinuteTicks() throws Exception {
		ScreenChangeReceiver.registerReceiver(app);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();

		int ticks = 0;
		while (LibConstantSharedPreference.getServiceTime(app).isEmpty() && ticks < 36) {
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			shadowOf(Looper.getMainLooper()).idle();
			ticks++;
		}
		TestServer.waitFor(() -> !LibConstantSharedPreference.getServiceTime(app).isEmpty());

		assertTrue("ticks " + ticks, ticks <= 36);
		long server = DateTimeUtil.stringConvertDateTime(LibConstantSharedPreference.getServiceTime(app)).getTime();
		// saved time + time since + 5 s
		long local = LibCommonUtil.getServiceTimeOfLocal(app).getTime();
		assertEquals(server + 5000, local, 3000);
	}
}
