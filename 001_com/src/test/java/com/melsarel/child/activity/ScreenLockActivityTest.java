package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.control.DeviceAreaControl;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.TestServer;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.activity.SchoolMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The lock screen shows the time and the child, keeps Back and the sound off, and opens only what a locked
 * child may use (contacts, unlock, alarm clock, school, the schedule of today).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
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
		// the seeded school child of the server on this device; its school, class and name as the bind check fetches them
		GuardTestSupport.signIn(app, "13300001111");
		new DeviceAreaControl().downLoadDeviceArea(app, String.valueOf(GuardTestSupport.bindId), 0);
		TimeStrategy.getInstance().setCurrentStrategy(new boolean[] {false, true});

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
		Intent schedule = nextStarted(lock);
		assertEquals(ScreenLockScheduleActivity.class.getName(), schedule.getComponent().getClassName());

		// the schedule opens at today with the school's periods of today
		new TimeSchoolDao(app).addAll(new ArrayList<TimeSchoolEntity>(Arrays.asList(period(1, "09:00", "11:00", 1),
				period(2, "14:00", "15:00", 3))));
		ScreenLockScheduleActivity week = Robolectric.buildActivity(ScreenLockScheduleActivity.class, schedule).setup().get();
		ViewPager days = (ViewPager) week.findViewById(R.id.vp_schedule);
		assertEquals((GuardTestSupport.weekToday() + 6) % 7, days.getCurrentItem());
		List<String> today = new ArrayList<String>();
		for (int i = 0; i < days.getChildCount(); i++) {
			ListView periods = (ListView) days.getChildAt(i);
			for (int j = 0; j < periods.getAdapter().getCount(); j++) {
				View row = periods.getAdapter().getView(j, null, periods);
				today.add(text(row, R.id.tv_schedule_start) + "-" + text(row, R.id.tv_schedule_end) + " "
						+ text(row, R.id.tv_schedule_protect_type));
			}
		}
		assertEquals(Arrays.asList("09:00-11:00 " + app.getString(R.string.str_lockscreen),
				"14:00-15:00 " + app.getString(R.string.str_lockscreen_and_disconnect)), today);
	}

	private static TimeSchoolEntity period(int id, String begin, String end, int mode) {
		TimeSchoolEntity period = new TimeSchoolEntity();
		period.setServiceId(id);
		period.setWeek(GuardTestSupport.weekToday());
		period.setBeginTime(begin);
		period.setEndTime(end);
		period.setMode(mode);
		period.setEnable(1);
		return period;
	}

	@Test
	public void whileLockedTheClockFollowsTheTickAndTheSoundStaysOffUntilTheLockScreenCloses() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		GuardTestSupport.stopTimeTick(app);
		ServiceController<TxtwService> service = Robolectric.buildService(TxtwService.class).create();
		ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class).setup();
		ScreenLockActivity lock = controller.get();
		((TextView) lock.findViewById(R.id.tv_school_family_time)).setText("--:--");

		new SystemTimeTickReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

		assertTrue(text(lock, R.id.tv_school_family_time).matches("\\d\\d:\\d\\d"));
		// the child turns the music up: it goes off again
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertTrue(ScreenLockControl.isScreenLock());
		controller.pause().stop().destroy();
		assertFalse(ScreenLockControl.isScreenLock());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		service.destroy();
		GuardTestSupport.stopTimeTick(app);
	}

	private static String text(ScreenLockActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Intent nextStarted(ScreenLockActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
