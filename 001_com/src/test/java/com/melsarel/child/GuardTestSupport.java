package com.melsarel.child;

import android.content.Context;

import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.dao.HolidayDao;
import com.melsarel.child.dao.LeaveDao;
import com.melsarel.child.dao.TimeFamilyDao;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.push.AbstractPushHandler;
import com.melsarel.child.push.AnnouncementPushHandler;
import com.melsarel.child.push.FamilyNumberPushHandler;
import com.melsarel.child.push.FamilyTimePushHandler;
import com.melsarel.child.push.ModifyPwdPushHandler;
import com.melsarel.child.push.ParentSetPushHandler;
import com.melsarel.child.push.PushChangePushHandler;
import com.melsarel.child.push.SoftManagePushHandler;
import com.melsarel.child.push.TimeFamilyPushHandler;
import com.melsarel.child.push.TimeHolidayPushHandler;
import com.melsarel.child.push.TimeLeavePushHandler;
import com.melsarel.child.push.TimeSchoolPushHandler;
import com.melsarel.child.push.UnreadCountPushHandler;
import com.melsarel.child.push.UploadDBPushHandler;
import com.melsarel.child.push.UploadLogPushHandler;
import com.melsarel.child.push.WebBlackPushHandler;
import com.melsarel.child.push.WebCategoryPushHandler;
import com.melsarel.child.push.WebKeywordPushHandler;
import com.melsarel.child.push.WebWhitePushHandler;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Settings of the lock-screen tests: a child account of their own (13300090501, password abc123: the rules a parent
 * changes on the stand-in server touch no other test) logged in and bound on its own device, a school child with a
 * paid package until 2030, the way the child login leaves them; the app's server time pinned to a time of today;
 * empty rule tables.
 */
public final class GuardTestSupport {

	public static final String DEVICE = "860000000090501";
	public static final String USER = "13300090501";
	public static final String PASSWORD = "abc123";

	/** the binding of the child on the server (signIn) */
	public static int bindId = 1;

	private GuardTestSupport() {
	}

	/** registers the child if new and logs it in on its device (which binds it); then boundChild */
	public static void signIn(Context context) throws Exception {
		signIn(context, USER);
	}

	/** signIn with that child account (an existing one keeps its password, abc123 for the seeded children) */
	public static void signIn(Context context, String userName) throws Exception {
		TestServer.start();
		LibConstantSharedPreference.setDeviceID(context, DEVICE);
		LibConstantSharedPreference.setProductVersion(context, 0);
		UserEntity user = new UserEntity();
		user.setUserName(userName);
		user.setPassword(PASSWORD);
		user.setType("LSSW");
		user.setMode(0);
		user.setAgeGroup(1);
		new LibLoginControl().connectInterfaceCenter(context, "LSSW");
		new LoginFactory().register(context, user);
		Map<String, Object> login = new LibLoginControl().login(context, user);
		if (!"0".equals(String.valueOf(login.get("ret")))) {
			throw new AssertionError(login.toString());
		}
		boundChild(context, Integer.parseInt(login.get("bind_id").toString()));
	}

	/** boundChild with the binding of the last signIn */
	public static void boundChild(Context context) {
		boundChild(context, bindId);
	}

	/** the child logged in and bound with that binding; no lock, no cut network, no one-key or manual stamps, empty rule tables */
	public static void boundChild(Context context, int bindId) {
		GuardTestSupport.bindId = bindId;
		LibConstantSharedPreference.setDeviceID(context, DEVICE);
		LibConstantSharedPreference.setBindId(context, bindId);
		LibConstantSharedPreference.setUserIsLogin(context, true);
		LibConstantSharedPreference.setVersion(context, 2);
		LibConstantSharedPreference.setFareState(context, 1);
		LibConstantSharedPreference.setFareExpireDateString(context, "2030-08-31 23:59:59");
		ChildConstantSharedPreference.setChildUserName(context, USER);
		ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(PASSWORD));
		ChildConstantSharedPreference.setTimePeriodEnable(context, false);
		ChildConstantSharedPreference.setUploadStatus(context, false);
		ChildConstantSharedPreference.setExecuteLock(context, false);
		ChildConstantSharedPreference.setScreenLockModeSilent(context, true);
		ChildConstantSharedPreference.setExecuteDisconnect(context, false);
		ChildConstantSharedPreference.setTimePeriodEndTime(context, "");
		ChildConstantSharedPreference.setManuallyUnlockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyLockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyUnlockDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyConnectDatetime(context, null);
		ChildConstantSharedPreference.setOnekeyDisconnectDatetime(context, null);
		// the child's data is synced (a TxtwService started now does not sync again)
		ChildConstantSharedPreference.setNeedExcuteSynch(context, false);
		TimeStrategy.getInstance().clearCurrenStrategy();
		// the server time runs with the phone's clock again
		ServiceTimeDataSynch.getInstance().setServiceTime(context, "");
		new TimeSchoolDao(context).clear();
		new TimeFamilyDao(context).clear();
		new HolidayDao(context).clear();
		new LeaveDao(context).clear();
		new FamilyNumberDao(context).clear();
		new FamilyNumberTimePeriodDao(context).clear();
		networkIdle(context);
	}

	/** after a test: the parent's rules of the child as a new account has them (none), for the tests that come later */
	public static void clearRules() {
		for (String list : new String[] {"time_school", "time_family", "holidays", "leaves", "family_numbers", "family_number_times",
				"market_black"}) {
			IcChildHandler.parentSets(bindId, list, "[]");
		}
		IcChildHandler.parentSets(bindId, "time_family_enabled", 0);
	}

	/**
	 * Nothing holds the network (the flags of NetStateStrategy and the push handlers that keep it on while they work),
	 * and the parent has not forced it open: a cut takes the radios off.
	 */
	public static void networkIdle(Context context) {
		NetStateStrategy.reportDeviceStatus = false;
		NetStateStrategy.executeUploadLocation = false;
		NetStateStrategy.executeAmapRequestLocation = false;
		NetStateStrategy.executeRequestLocation = false;
		NetStateStrategy.executeUploadInstalledSoftware = false;
		NetStateStrategy.executeSynch = false;
		NetStateStrategy.openNetworkSelf = false;
		ChildConstantSharedPreference.setForcedOpenNetEnable(context, false);
		for (AbstractPushHandler handler : new AbstractPushHandler[] {AnnouncementPushHandler.getInstance(context),
				FamilyNumberPushHandler.getInstance(context), FamilyTimePushHandler.getInstance(context),
				ModifyPwdPushHandler.getInstance(context), ParentSetPushHandler.getInstance(context),
				PushChangePushHandler.getInstance(context), SoftManagePushHandler.getInstance(context),
				TimeFamilyPushHandler.getInstance(context), TimeHolidayPushHandler.getInstance(context),
				TimeLeavePushHandler.getInstance(context), TimeSchoolPushHandler.getInstance(context),
				UnreadCountPushHandler.getInstance(context), WebBlackPushHandler.getInstance(context),
				WebCategoryPushHandler.getInstance(context), WebKeywordPushHandler.getInstance(context),
				WebWhitePushHandler.getInstance(context), UploadLogPushHandler.getInstance(context),
				UploadDBPushHandler.getInstance(context)}) {
			handler.setAccessNetwork(false);
		}
	}

	/**
	 * Before and after a test that starts TxtwService: drops the minute-tick receiver a service registered (with its
	 * test's Application, which a later test's Application could not unregister when its service renews it).
	 */
	public static void stopTimeTick(Context context) throws Exception {
		Field field = SystemTimeTickReceiver.class.getDeclaredField("receiver");
		field.setAccessible(true);
		SystemTimeTickReceiver receiver = (SystemTimeTickReceiver) field.get(null);
		if (receiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (IllegalArgumentException registeredByAnEarlierTest) {
			}
			field.set(null, null);
		}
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
