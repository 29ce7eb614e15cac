package com.melsarel.child.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.json.parse.TimePeriodSynch;
import com.melsarel.child.service.PushService;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time rules a parent sets on the server lock the screen and cut the network on schedule (TimeStrategy
 * over the leave, holiday, school and family periods the device fetched).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeStrategyTest {

	private Application app;
	/** the activities started so far */
	private final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
		GuardTestSupport.serverTimeToday(app, "10:00:00");
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
	}

	@After
	public void tearDown() throws Exception {
		GuardTestSupport.clearRules();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSchoolPeriodTheParentSetsLocksTheScreenCutsTheNetworkAndIsReported() throws Exception {
		int week = GuardTestSupport.weekToday();
		// the parent asks for status reports and sets two school periods of today on the server
		PushService.handleMessage(app, "reportStatusEnable", "");
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_school", "[{id:1,name:'上午课程',week:'" + week
				+ "',begin_time:'09:00',end_time:'11:00',mode:3,enable:1},{id:2,name:'下午课程',week:'" + week
				+ "',begin_time:'14:00',end_time:'15:00',mode:1,enable:1}]");
		int reports = IcChildHandler.deviceStates(GuardTestSupport.bindId).size();

		// the device fetches the school periods (the timeSchool push) and runs the strategy again
		Map<String, Object> synch = TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_SCHOOL);
		assertEquals(Boolean.TRUE, synch.get(TimePeriodSynch.RESTART_STRATEGY));
		assertEquals(2, new TimeSchoolDao(app).getTimeSchoolEntitiesByWeekday(week).size());
		TimeStrategy.getInstance().executeTimePeriodStrategy(app);
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				&& IcChildHandler.deviceStates(GuardTestSupport.bindId).size() > reports);

		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ChildConstantSharedPreference.getExecuteLock(app));
		assertTrue(ChildConstantSharedPreference.getExecuteDisconnect(app));
		assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		// the rule ends at 11:00; a lock keeps one more minute
		assertEquals(GuardTestSupport.today() + " 11:01:00", ChildConstantSharedPreference.getTimePeriodEndTime(app));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.str_onekey_tip_disconnect),
				shadowOf(shadowOf(notifications).getNotification(11025)).getContentText().toString());
		List<JSONObject> states = IcChildHandler.deviceStates(GuardTestSupport.bindId);
		JSONObject state = states.get(states.size() - 1);
		assertEquals(0, state.getIntValue("mode"));
		assertEquals(1, state.getIntValue("locked"));
		assertEquals(1, state.getIntValue("offnet"));
	}

	@Test
	public void theMinuteTickAtThePeriodsEndUnlocksUntilTheNextPeriod() throws Exception {
		schoolPeriods("09:00", "11:00", 3, "14:00", "15:00", 1);
		runStrategy();
		assertEquals(1, locks());
		ScreenLockActivity lockScreen = Robolectric.buildActivity(ScreenLockActivity.class, started.get(0)).setup().get();
		assertEquals(GuardTestSupport.today() + " 11:01:00", ChildConstantSharedPreference.getTimePeriodEndTime(app));

		// the tick at 11:00 changes nothing yet (the lock keeps one more minute); the tick at 11:01 ends the period
		GuardTestSupport.serverTimeToday(app, "11:00:10");
		int runs = runs();
		tick();
		assertEquals(runs, runs());
		GuardTestSupport.serverTimeToday(app, "11:01:10");
		tick();
		TestServer.waitFor(() -> runs() > runs);

		assertEquals(1, unlocks());
		assertTrue(lockScreen.isFinishing());
		assertFalse(ChildConstantSharedPreference.getExecuteLock(app));
		assertFalse(ChildConstantSharedPreference.getExecuteDisconnect(app));
		// the next thing to happen is the afternoon period
		assertEquals(GuardTestSupport.today() + " 14:00:00", ChildConstantSharedPreference.getTimePeriodEndTime(app));
	}

	@Test
	public void inAHolidayOnlyTheFamilyPeriodsApply() throws Exception {
		int week = GuardTestSupport.weekToday();
		String today = GuardTestSupport.today();
		IcChildHandler.parentSets(GuardTestSupport.bindId, "holidays", "[{id:9,name:'运动会',begin_time:'" + today
				+ " 00:00:00',end_time:'" + today + " 23:59:00',enable:1}]");
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_family", "[{start:'09:30',end:'10:30',week:" + week + ",opts:1}]");
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_family_enabled", 1);
		schoolPeriods("08:00", "12:00", 2, "14:00", "15:00", 2);
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_HOLIDAY);
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_FAMILY);
		assertTrue(ChildConstantSharedPreference.getTimePeriodEnable(app));

		runStrategy();

		// the family period locks; the school period that would cut the network does not apply
		assertEquals(1, locks());
		assertTrue(ChildConstantSharedPreference.getExecuteLock(app));
		assertFalse(ChildConstantSharedPreference.getExecuteDisconnect(app));
		assertEquals(today + " 10:31:00", ChildConstantSharedPreference.getTimePeriodEndTime(app));
	}

	@Test
	public void aOneKeyLockLastsUntilAPeriodOfTheParentHasPassed() throws Exception {
		int week = GuardTestSupport.weekToday();
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_family_enabled", 1);
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_family", "[{start:'21:00',end:'22:00',week:" + (week + 1) % 7 + ",opts:1}]");
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_FAMILY);
		runStrategy();
		assertEquals(1, unlocks());
		// the parent locked the screen with one key yesterday at 20:00
		Date yesterdayEvening = DateTimeUtil.stringConvertDateTime(GuardTestSupport.today() + " 20:00:00");
		yesterdayEvening.setTime(yesterdayEvening.getTime() - 24L * 3600 * 1000);
		TimeStrategy.getInstance().setLocalSp(app, TimeStrategy.PROTECT_MODE_LOCK, yesterdayEvening);

		runStrategy();
		assertEquals(1, locks());
		assertFalse(ChildConstantSharedPreference.getOnekeyLockDatetime(app).isEmpty());

		// a family lock period yesterday 21:00-22:00 has passed since: the one-key lock is over
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_family", "[{start:'21:00',end:'22:00',week:" + (week + 1) % 7
				+ ",opts:1},{start:'21:00',end:'22:00',week:" + (week + 6) % 7 + ",opts:1}]");
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_FAMILY);
		runStrategy();
		assertEquals(2, unlocks());
		assertTrue(ChildConstantSharedPreference.getOnekeyLockDatetime(app).isEmpty());
		assertFalse(ChildConstantSharedPreference.getExecuteLock(app));
	}

	@Test
	public void aOneKeyLockEndsOnceASchoolPeriodHasPassedSinceIt() throws Exception {
		int week = GuardTestSupport.weekToday();
		// a school lock period yesterday evening, 21:00-22:00
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_school", "[{id:1,name:'晚自习',week:'" + (week + 6) % 7
				+ "',begin_time:'21:00',end_time:'22:00',mode:1,enable:1}]");
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_SCHOOL);
		runStrategy();
		assertEquals(1, unlocks());
		// the parent locked the screen with one key yesterday at 20:00, before that period
		Date yesterdayEvening = DateTimeUtil.stringConvertDateTime(GuardTestSupport.today() + " 20:00:00");
		yesterdayEvening.setTime(yesterdayEvening.getTime() - 24L * 3600 * 1000);
		TimeStrategy.getInstance().setLocalSp(app, TimeStrategy.PROTECT_MODE_LOCK, yesterdayEvening);

		runStrategy();
		assertEquals(2, unlocks());
		assertTrue(ChildConstantSharedPreference.getOnekeyLockDatetime(app).isEmpty());
		assertFalse(ChildConstantSharedPreference.getExecuteLock(app));
	}

	@Test
	public void anExpiredPackageNeitherLocksNorCuts() throws Exception {
		LibConstantSharedPreference.setFareExpireDateString(app, "2020-08-31 23:59:59");
		schoolPeriods("09:00", "11:00", 3, "14:00", "15:00", 3);

		runStrategy();

		assertEquals(1, unlocks());
		assertFalse(ChildConstantSharedPreference.getExecuteLock(app));
		assertFalse(ChildConstantSharedPreference.getExecuteDisconnect(app));
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals("", ChildConstantSharedPreference.getTimePeriodEndTime(app));
	}

	/** the parent sets two school periods of today (begin, end, mode each) and the device fetches them */
	private void schoolPeriods(String begin1, String end1, int mode1, String begin2, String end2, int mode2) {
		int week = GuardTestSupport.weekToday();
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_school", "[{id:1,name:'上午课程',week:'" + week + "',begin_time:'"
				+ begin1 + "',end_time:'" + end1 + "',mode:" + mode1 + ",enable:1},{id:2,name:'下午课程',week:'" + week
				+ "',begin_time:'" + begin2 + "',end_time:'" + end2 + "',mode:" + mode2 + ",enable:1}]");
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_SCHOOL);
	}

	/** runs the strategy and waits until it has locked or unlocked */
	private void runStrategy() throws Exception {
		int runs = runs();
		TimeStrategy.getInstance().executeTimePeriodStrategy(app);
		TestServer.waitFor(() -> runs() > runs);
	}

	/** the system's minute tick */
	private void tick() throws Exception {
		new SystemTimeTickReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** how often the strategy has run: lock screens started plus unlock broadcasts */
	private int runs() {
		return locks() + unlocks();
	}

	/** the lock screens the strategy started */
	private int locks() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(intent);
		}
		int locks = 0;
		for (Intent intent : started) {
			if (ScreenLockActivity.class.getName().equals(intent.getComponent().getClassName())) {
				locks++;
			}
		}
		return locks;
	}

	private int unlocks() {
		int unlocks = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (ScreenLockActivity.ACTION_SCREEN_UNLOCK.equals(intent.getAction())) {
				unlocks++;
			}
		}
		return unlocks;
	}
}
