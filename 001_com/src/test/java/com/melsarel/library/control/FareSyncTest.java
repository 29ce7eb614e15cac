package com.melsarel.library.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FareCheckControl brings the package, the OEM information and the package's feature switches (and for a
 * school account the school's switches) from the server into the settings stores.
 */
@RunWith(RobolectricTestRunner.class)
public class FareSyncTest {

	private static final String SYNCED = "com.pelmetia.txtw.test.FARE_SYNCED";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// the school child bound on its device (BindActivity keeps bind_id and mark)
		LibConstantSharedPreference.setDeviceID(app, "860000000000001");
		LibConstantSharedPreference.setBindId(app, 1001);
		LibConstantSharedPreference.setVersion(app, 2);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void schoolChildsPackageOemAndSwitchesAreSyncedAndTheNewDesktopRestartsTheLogin() throws Exception {
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		OemConstantSharedPreference.setScreenshotMgrSate(app, 1);
		OemConstantSharedPreference.setHomeWorkState(app, 0);
		LibConstantSharedPreference.setTipMode(app, 0);

		new FareCheckControl().syncFareExpireDate(SYNCED, app, false, "13300001111", true);
		TestServer.waitFor(() -> actions().contains(SYNCED));

		assertEquals("2030-08-31 23:59:59", LibConstantSharedPreference.getFareExpireDateString(app));
		assertEquals(1, LibConstantSharedPreference.getFareState(app));
		assertEquals(1, LibConstantSharedPreference.getFeeType(app));
		assertEquals("TYLW", OemConstantSharedPreference.getOemType(app));
		assertEquals("天翼绿网", OemConstantSharedPreference.getOemName(app));
		assertEquals("http://www.tylw.example/invite", OemConstantSharedPreference.getInviteFriendUrl(app));
		assertEquals(0, OemConstantSharedPreference.getScreenshotMgrSate(app));
		assertEquals(1, OemConstantSharedPreference.getHomeWorkState(app));
		assertEquals(1, LibConstantSharedPreference.getTipMode(app));
		assertEquals(1, OemConstantSharedPreference.getHaveDeskSate(app));
		// the school turned the desktop on: the app closes and starts the child login again
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals("com.melsarel.child.activity.LoginActivity", restart.getComponent().getClassName());
		assertTrue(!actions().contains("com.pelmetia.txtw.launcher.receiver.ExpireTipReceiver"));
	}

	@Test
	public void missingOemInformationStopsTheSyncWithTheServersAnswer() {
		IcHandler.failNext("/system/oem/getphone");

		Map<String, Object> result = new FareCheckControl().syncOemInfoAndFareExpireDate(app, false, "13300001111", true);

		assertEquals(-1, result.get("ret"));
		assertEquals(app.getString(R.string.str_service_error), result.get("msg"));
	}

	private List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}
}
