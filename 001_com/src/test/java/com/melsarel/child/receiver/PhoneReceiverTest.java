package com.melsarel.child.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * While the screen is locked only family, school (in the school's hours), emergency and the parent's numbers
 * may call or be called; other calls are cancelled or hung up (ITelephony, through the host's TelecomManager). This
 * class needs no server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the receiver listens to the phone of the first test otherwise
		Field telephony = PhoneReceiver.class.getDeclaredField("tm");
		telephony.setAccessible(true);
		telephony.set(null, null);
		GuardTestSupport.boundChild(app, 1);
		// the family phone book as the sync leaves it: father (family), teacher Li (school) 08:00-09:00 today
		FamilyNumberDao numbers = new FamilyNumberDao(app);
		numbers.saveOrUpdateFamilyEntity(number("爸爸", "13800002222", 1));
		numbers.saveOrUpdateFamilyEntity(number("李老师", "13900003333", 2));
		FamilyNumberTimePeriodEntity hours = new FamilyNumberTimePeriodEntity();
		hours.setWeek(String.valueOf(GuardTestSupport.weekToday()));
		hours.setBeginTime("08:00");
		hours.setEndTime("09:00");
		new FamilyNumberTimePeriodDao(app).add(hours);
		// locked
		TimeStrategy.getInstance().setCurrentStrategy(new boolean[] {false, true});
	}

	@After
	public void tearDown() throws Exception {
		TimeStrategy.getInstance().clearCurrenStrategy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void whileLockedStrangersAreCutOffAndFamilyCallsGoThroughToTheCallPanel() {
		ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();

		// calling out: a stranger's number is cancelled and hung up; father and the police go through
		assertNull(callOut("13912345678"));
		assertEquals("13800002222", callOut("13800002222"));
		assertEquals("110", callOut("110"));

		// calls in: the stranger is hung up, father rings and is answered: the lock screen shows its in-call panel
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800002222");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800002222");
		assertEquals(View.VISIBLE, lock.findViewById(R.id.rly_call).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.lly_offhook).getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.lly_incoming).getVisibility());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800002222");
		assertEquals(View.GONE, lock.findViewById(R.id.rly_call).getVisibility());
	}

	@Test
	public void theSchoolNumberMayBeCalledOnlyInTheSchoolsHours() {
		Robolectric.buildActivity(ScreenLockActivity.class).setup();

		GuardTestSupport.serverTimeToday(app, "10:00:00");
		assertNull(callOut("13900003333"));
		assertEquals(app.getString(R.string.str_non_family_phone_available_time), ShadowToast.getTextOfLatestToast());

		GuardTestSupport.serverTimeToday(app, "08:30:00");
		assertEquals("13900003333", callOut("13900003333"));
	}

	/** dials the number; what the outgoing-call broadcast leaves to place the call (null: cancelled) */
	private String callOut(String number) {
		final String[] placed = new String[1];
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				placed[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return placed[0];
	}

	private static FamilyNumberEntity number(String name, String number, int type) {
		FamilyNumberEntity entity = new FamilyNumberEntity();
		entity.setName(name);
		entity.setNumber(number);
		entity.setType(type);
		return entity;
	}
}
