package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.control.DeviceAreaControl;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.TestServer;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.activity.SchoolMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** J-CL-06: the lock screen shows the time and the child, keeps Back, and opens only what a locked child may use. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.boundChild(app);
		OemConstantSharedPreference.setWisdomTeachingSate(app, 1);
		// the school strategy locked the screen
		TimeStrategy.getInstance().setCurrentStrategy(new boolean[] {false, true});
	}

	@After
	public void tearDown() throws Exception {
		TimeStrategy.getInstance().clearCurrenStrategy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLockScreenShowsTheTimeAndTheSchoolChildAndOpensContactsUnlockAlarmSchoolAndSchedule() throws Exception {
		// the child's school, class and name as the bind check fetched them
		new DeviceAreaControl().downLoadDeviceArea(app, String.valueOf(GuardTestSupport.BIND_ID), 0);

		ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();

		assertTrue(text(lock, R.id.tv_school_family_time).matches("\\d\\d:\\d\\d"));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(lock, R.id.tv_school_family_date));
		assertEquals(app.getResources().getStringArray(R.array.arr_simple_weekday2)[GuardTestSupport.weekToday()],
				text(lock, R.id.tv_school_family_weekday));
		assertEquals("实验中学", text(lock, R.id.tv_school_family_school));
		assertEquals("初二(3)班", text(lock, R.id.tv_school_family_class));
		assertEquals("王小明", text(lock, R.id.tv_school_family_name));
		assertEquals(View.GONE, lock.findViewById(R.id.rly_call).getVisibility());
		assertTrue(ScreenLockControl.isScreenLock());

		// Back does not leave the lock screen
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(lock.isFinishing());

		lock.findViewById(R.id.tv_contact).performClick();
		assertEquals(ScreenLockContactActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		lock.findViewById(R.id.tv_more).performClick();
		assertEquals(ScreenUnlockActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		lock.findViewById(R.id.tv_school_family_time).performClick();
		assertEquals(AlarmClock.ACTION_SET_ALARM, nextStarted(lock).getAction());
		lock.findViewById(R.id.tv_notify).performClick();
		assertEquals(SchoolMainActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
		assertTrue(ScreenLockControl.isScreenLockTeach());
		lock.findViewById(R.id.tv_schedule).performClick();
		assertEquals(ScreenLockScheduleActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
	}

	@Test
	public void theClockFollowsTheMinuteTickAndTheLockEndsWithTheLockScreen() throws Exception {
		ServiceController<TxtwService> service = Robolectric.buildService(TxtwService.class).create();
		ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class).setup();
		ScreenLockActivity lock = controller.get();
		((TextView) lock.findViewById(R.id.tv_school_family_time)).setText("--:--");

		new SystemTimeTickReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

		assertTrue(text(lock, R.id.tv_school_family_time).matches("\\d\\d:\\d\\d"));
		assertTrue(ScreenLockControl.isScreenLock());
		controller.pause().stop().destroy();
		assertFalse(ScreenLockControl.isScreenLock());
		service.destroy();
	}

	private static String text(ScreenLockActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent nextStarted(ScreenLockActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
