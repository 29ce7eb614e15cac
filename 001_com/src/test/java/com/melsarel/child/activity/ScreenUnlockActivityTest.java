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
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.json.parse.TimePeriodSynch;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parent's password ends the lock (the child account's password; a wrong one is refused) and brings the
 * sound back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenUnlockActivityTest {

	private Application app;
	/** the activities started so far */
	private final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
		GuardTestSupport.serverTimeToday(app, "10:00:00");
		// the school locks the screen 09:00-11:00 and 14:00-15:00
		int week = GuardTestSupport.weekToday();
		IcChildHandler.parentSets(GuardTestSupport.bindId, "time_school", "[{id:1,name:'上午课程',week:'" + week
				+ "',begin_time:'09:00',end_time:'11:00',mode:1,enable:1},{id:2,name:'下午课程',week:'" + week
				+ "',begin_time:'14:00',end_time:'15:00',mode:1,enable:1}]");
		TimePeriodSynch.getInstance().downloadTimePeriod(app, TimePeriodSynch.TIME_STRATEGY_TYPE_SCHOOL);
	}

	@After
	public void tearDown() throws Exception {
		GuardTestSupport.clearRules();
		TimeStrategy.getInstance().clearCurrenStrategy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWrongPasswordKeepsTheLockAndTheParentsPasswordEndsIt() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		runStrategy();
		ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, lastLockScreen()).setup().get();
		// the lock screen is silent
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		lock.findViewById(R.id.tv_more).performClick();
		ScreenUnlockActivity unlock = Robolectric.buildActivity(ScreenUnlockActivity.class, shadowOf(lock).getNextStartedActivity())
				.setup().get();
		int reports = IcChildHandler.deviceStates(GuardTestSupport.bindId).size();

		// the parent's own login password is not the one that unlocks
		((EditText) unlock.findViewById(R.id.edit_dialog_edit)).setText("abc456");
		unlock.findViewById(R.id.btn_dialog_edit_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.str_password_error), ((TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
		assertTrue(ScreenLockControl.isScreenLock());
		assertFalse(lock.isFinishing());

		((EditText) unlock.findViewById(R.id.edit_dialog_edit)).setText(GuardTestSupport.PASSWORD);
		unlock.findViewById(R.id.btn_dialog_edit_left).performClick();
		TestServer.waitFor(() -> lock.isFinishing() && IcChildHandler.deviceStates(GuardTestSupport.bindId).size() > reports);

		assertTrue(unlock.isFinishing());
		assertFalse(ScreenLockControl.isScreenLock());
		assertFalse(ChildConstantSharedPreference.getExecuteLock(app));
		assertFalse(ChildConstantSharedPreference.getManuallyUnlockDatetime(app).isEmpty());
		// the sound is back as it was before the lock
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		List<JSONObject> states = IcChildHandler.deviceStates(GuardTestSupport.bindId);
		JSONObject state = states.get(states.size() - 1);
		assertEquals(0, state.getIntValue("mode"));
		assertEquals(0, state.getIntValue("locked"));
		assertEquals(1, state.getIntValue("type"));
	}

	@Test
	public void anUnlockHoldsForTheRestOfThePeriodAndTheNextPeriodLocksAgain() throws Exception {
		runStrategy();
		assertEquals(1, locks());
		TimeStrategy.getInstance().manuallyUnlock(app);

		// later in the same period the strategy runs again: the screen stays unlocked
		GuardTestSupport.serverTimeToday(app, "10:30:00");
		runStrategy();
		assertEquals(1, locks());
		assertEquals(1, unlocks());

		// the period ends: the unlock is spent
		GuardTestSupport.serverTimeToday(app, "11:01:10");
		tick();
		TestServer.waitFor(() -> unlocks() == 2);
		assertTrue(ChildConstantSharedPreference.getManuallyUnlockDatetime(app).isEmpty());

		// the afternoon period locks again
		GuardTestSupport.serverTimeToday(app, "14:00:10");
		tick();
		TestServer.waitFor(() -> locks() == 2);
		assertTrue(ChildConstantSharedPreference.getExecuteLock(app));
	}

	/** runs the strategy and waits until it has locked or unlocked */
	private void runStrategy() throws Exception {
		int runs = locks() + unlocks();
		TimeStrategy.getInstance().executeTimePeriodStrategy(app);
		TestServer.waitFor(() -> locks() + unlocks() > runs);
	}

	/** the system's minute tick */
	private void tick() {
		new SystemTimeTickReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
	}

	private Intent lastLockScreen() {
		locks();
		return started.get(started.size() - 1);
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
