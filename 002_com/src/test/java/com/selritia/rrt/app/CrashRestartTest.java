package com.selritia.rrt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.activity.system.OtherHomeActivity;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.exception.UnCatchException;
import com.selritia.rrt.model.user.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Crash restart: MyApplication's uncaught-exception handler and the home screen it restarts. */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

	private MyApplication app;
	private Thread.UncaughtExceptionHandler before;
	private final List<Throwable> toDefault = new ArrayList<Throwable>();

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		before = Thread.getDefaultUncaughtExceptionHandler();
		// the handler the process had before the app installed its own
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> toDefault.add(e));
		app.onCreate();
		new PreferenceUtil(app, "config").setInt("error2Times", 0);
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void restoreHandler() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(before);
		DataServiceBase.token = "";
		DataServiceBase.platformKey = "";
		UserData.yxToken = "";
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A crash on this thread; returns the restart the app scheduled, or null. */
	private Intent crash(String what) {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm pending = shadowOf(alarms).getNextScheduledAlarm();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(what));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		return alarm == null || alarm == pending ? null : shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void firstCrashRestartsHomeWithTheSessionSecondGoesToTheDefaultHandler() {
		DataServiceBase.token = "token-1";
		DataServiceBase.platformKey = "key-1";
		UserData.yxToken = "yx-1";

		Intent restart = crash("first");
		assertEquals(OtherHomeActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("returnHome", false));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(toDefault.isEmpty());

		// the new process starts with nothing in memory
		DataServiceBase.token = "";
		DataServiceBase.platformKey = "";
		UserData.yxToken = "";
		Robolectric.buildActivity(OtherHomeActivity.class, restart).setup();
		assertEquals("很抱歉,程序出现异常,请重新操作！", LoginSteps.toast());
		assertEquals("token-1", DataServiceBase.token);
		assertEquals("key-1", DataServiceBase.platformKey);
		assertEquals("yx-1", UserData.yxToken);

		assertNull(crash("second"));
		assertEquals(1, toDefault.size());
		assertSame(UnCatchException.class, toDefault.get(0).getClass());
		assertEquals("second", toDefault.get(0).getCause().getMessage());
	}

	@Test
	public void aNormalHomeStartResetsTheCountSoTheNextCrashRestartsAgain() {
		assertEquals(OtherHomeActivity.class.getName(), crash("first").getComponent().getClassName());
		Robolectric.buildActivity(OtherHomeActivity.class).setup();
		assertEquals(OtherHomeActivity.class.getName(), crash("again").getComponent().getClassName());
		assertTrue(toDefault.isEmpty());
	}
}
