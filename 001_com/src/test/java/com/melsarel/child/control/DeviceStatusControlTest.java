package com.melsarel.child.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.pelmetia.txtw.stubs.IcChildHandler;
import com.pelmetia.txtw.stubs.IcHandler;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device reports its lock and network state to the server (/device/state/update2) and, when the parent
 * wants alarms, that it was switched on or off (/message/warning/add); a report that cannot go out is sent later.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusControlTest {

	private Application app;
	private ServiceController<TxtwService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
		online(true);
		DeviceStatusControl.reportBootCompleted = 0;
		DeviceStatusControl.reportShutdown = 0;
		// the guard's service listens for the network and the shutdown
		GuardTestSupport.stopTimeTick(app);
		service = Robolectric.buildService(TxtwService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		service.destroy();
		GuardTestSupport.stopTimeTick(app);
		online(true);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theStateIsReportedWithTheBootAlarmAndTheShutdownIsReportedToo() throws Exception {
		int id = GuardTestSupport.bindId;
		// the parent wants alarms (his message settings as the device synced them); the phone has just started
		ChildConstantSharedPreference.setRemindAlarmSwitch(app, true);
		DeviceStatusControl.reportBootCompleted = DeviceStatusControl.REPORT_NEED;
		int states = IcChildHandler.deviceStates(id).size();
		int alarms = IcChildHandler.alarms(id).size();

		DeviceStatusControl.addReportStatusTask(app, status(1, 0), "test");
		TestServer.waitFor(() -> DeviceStatusControl.reportBootCompleted == DeviceStatusControl.REPORT_END);

		JSONObject state = last(IcChildHandler.deviceStates(id));
		assertEquals(states + 1, IcChildHandler.deviceStates(id).size());
		assertEquals(0, state.getIntValue("mode"));
		assertEquals(1, state.getIntValue("locked"));
		assertEquals(0, state.getIntValue("offnet"));
		assertEquals(alarms + 1, IcChildHandler.alarms(id).size());
		JSONObject boot = last(IcChildHandler.alarms(id));
		assertEquals(AlarmNotifyControl.ALARM_NOTIFY_BOOT, boot.getIntValue("type"));
		assertTrue(boot.getString("datetime").startsWith(GuardTestSupport.today()));

		// switching off: the phone reports the parent mode and the shutdown
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.waitFor(() -> DeviceStatusControl.reportShutdown == DeviceStatusControl.REPORT_END);

		assertEquals(DeviceStatusControl.DEVICE_STATUS_MODE_PARENT, last(IcChildHandler.deviceStates(id)).getIntValue("mode"));
		assertEquals(alarms + 2, IcChildHandler.alarms(id).size());
		assertEquals(AlarmNotifyControl.ALARM_NOTIFY_SHUTDOWN, last(IcChildHandler.alarms(id)).getIntValue("type"));
	}

	@Test
	public void withoutNetworkTheRadiosGoOnAndTheReportLeavesWhenTheNetworkIsBack() throws Exception {
		int id = GuardTestSupport.bindId;
		int states = IcChildHandler.deviceStates(id).size();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		online(false);

		DeviceStatusControl.addReportStatusTask(app, status(0, 1), "test");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifi.isWifiEnabled());
		assertEquals(states, IcChildHandler.deviceStates(id).size());

		online(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestServer.waitFor(() -> IcChildHandler.deviceStates(id).size() > states);

		JSONObject state = last(IcChildHandler.deviceStates(id));
		assertEquals(0, state.getIntValue("locked"));
		assertEquals(1, state.getIntValue("offnet"));
	}

	@Test
	public void aRefusedReportIsSentAgainTenMinutesLater() throws Exception {
		int id = GuardTestSupport.bindId;
		int states = IcChildHandler.deviceStates(id).size();
		IcHandler.failNext("/device/state/update2");

		DeviceStatusControl.addReportStatusTask(app, status(1, 1), "test");
		TestServer.waitFor(() -> DeviceStatusControl.report_fail_time == 1);
		assertEquals(states, IcChildHandler.deviceStates(id).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		Thread.sleep(300);
		assertEquals(states, IcChildHandler.deviceStates(id).size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		TestServer.waitFor(() -> IcChildHandler.deviceStates(id).size() > states);
		assertEquals(1, last(IcChildHandler.deviceStates(id)).getIntValue("offnet"));
		assertFalse(NetStateStrategy.reportDeviceStatus);
	}

	/** a child-mode state: locked, offnet (1 yes) */
	private static DeviceStatusEntity status(int locked, int offnet) {
		DeviceStatusEntity entity = DeviceStatusControl.getDeviceStatusEntity(DeviceStatusControl.DEVICE_STATUS_MODE_CHILD);
		entity.getStatus().put("locked", locked);
		entity.getStatus().put("offnet", offnet);
		return entity;
	}

	private void online(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static JSONObject last(List<JSONObject> list) {
		return list.get(list.size() - 1);
	}
}
