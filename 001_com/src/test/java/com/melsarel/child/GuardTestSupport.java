package com.melsarel.child;

import android.content.Context;

import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.dao.HolidayDao;
import com.melsarel.child.dao.LeaveDao;
import com.melsarel.child.dao.TimeFamilyDao;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Settings of the lock-screen tests: the school child 13300001111 (password abc123) logged in and bound on its device
 * (binding 1001 of the stand-in server, paid package until 2030), the way the child login leaves them; the app's
 * server time pinned to a time of today; empty rule tables.
 */
public final class GuardTestSupport {

	public static final int BIND_ID = 1001;
	public static final String USER = "13300001111";
	public static final String PASSWORD = "abc123";

	private GuardTestSupport() {
	}

	/** the child logged in and bound; no lock, no cut network, no one-key or manual stamps, empty rule tables */
	public static void boundChild(Context context) {
		LibConstantSharedPreference.setDeviceID(context, "860000000000001");
		LibConstantSharedPreference.setBindId(context, BIND_ID);
		LibConstantSharedPreference.setUserIsLogin(context, true);
		LibConstantSharedPreference.setVersion(context, 2);
		LibConstantSharedPreference.setFareState(context, 1);
		LibConstantSharedPreference.setFareExpireDateString(context, "2030-08-31 23:59:59");
		ChildConstantSharedPreference.setChildUserName(context, USER);
		ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(PASSWORD));
		ChildConstantSharedPreference.setTimePeriodEnable(context, false);
		ChildConstantSharedPreference.setExecuteLock(context, false);
		ChildConstantSharedPreference.setExecuteDisconnect(context, false);
		ChildConstantSharedPreference.setTimePeriodEndTime(context, "");
		ChildConstantSharedPreference.setManuallyUnlockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyLockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyUnlockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyConnectDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyDisconnectDatetime(context, null);
		TimeStrategy.getInstance().clearCurrenStrategy();
		// the server time runs with the phone's clock again
		ServiceTimeDataSynch.getInstance().setServiceTime(context, "");
		new TimeSchoolDao(context).clear();
		new TimeFamilyDao(context).clear();
		new HolidayDao(context).clear();
		new LeaveDao(context).clear();
		new FamilyNumberDao(context).clear();
		new FamilyNumberTimePeriodDao(context).clear();
	}

	/** the app's server time (LibCommonUtil.getServiceTimeOfLocal) runs on from today at hh:mm:ss */
	public static void serverTimeToday(Context context, String hhmmss) {
		ServiceTimeDataSynch.getInstance().setServiceTime(context, today() + " " + hhmmss);
	}

	/** today, yyyy-MM-dd */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** today's week number as the rules store it, 0 (Sunday) to 6 */
	public static int weekToday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}
}
