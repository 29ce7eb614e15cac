package com.melsarel.child.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.R;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.control.BrowserControl;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.control.MarketBlackControl;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.receiver.ScreenChangeReceiver;
import com.melsarel.child.receiver.ShutdownReceiver;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.strategy.LocationStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.Models;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护服务：登记锁屏、屏幕、网络、关机等监听，并每秒检查前台应用：
 * 锁屏时间段内回到锁屏界面；破解类界面、禁用(黑名单、未审核)应用、其它应用市场和非绿网浏览器不允许使用
 */
public class TxtwService extends Service {

	private static final String TAG = TxtwService.class.getSimpleName();

	/** 检查前台应用的间隔(毫秒) */
	private static final int CHECK_INTERVAL = 1000;

	private static TxtwService instance;

	/** 服务是否在运行 */
	public static boolean isServiceRuning = false;
	/** 输入家长密码后允许打开USB设置界面 */
	public static boolean isOpenUsb = false;
	/** 从桌面的设置进入，允许打开系统设置 */
	public static boolean notLauncherStartSeting = false;

	private Handler mHandler = new Handler();

	private Runnable mCheckRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				checkTopActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	/**
	 * 审核状态变化时更新禁用应用表(包名+应用名 → 审核状态)
	 */
	private SoftAuditListener.SoftAuditChangedListener mSoftAuditChangedListener = new SoftAuditListener.SoftAuditChangedListener() {

		@Override
		public void onChanged(ArrayList<ApplicationInfo> list) {
			if (list == null) {
				return;
			}
			for (ApplicationInfo info : list) {
				String key = info.iconPackage + info.title;
				if (info.reviewStatus == SoftwareManageSysnch.REVIEW_STATUS_ENABLE) {
					ChildSystemInfo.disablePackageNames.remove(key);
				} else {
					ChildSystemInfo.disablePackageNames.put(key, info.reviewStatus);
				}
			}
		}
	};

	public static void startService(Context context) {
		ChildCommonUtil.startTxtwService(context, TxtwService.class);
	}

	public static void stopService(Context context) {
		ChildCommonUtil.stopTxtwService(context, TxtwService.class);
	}

	public static TxtwService getServiceInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isServiceRuning = true;
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "TxtwService启动", true);

		// 每分钟的时间广播：时间策略、锁屏界面的时钟
		SystemTimeTickReceiver.checkTimetick(this);
		SystemTimeTickReceiver.addListener(ScreenLockActivity.timeChangedListener);
		// 亮屏、灭屏时按锁屏状态禁用或恢复系统锁屏
		ScreenChangeReceiver.registerReceiver(this);
		ScreenChangeReceiver.addListener(ScreenLockControl.screenChangeListener);
		// 锁屏时保持静音
		ScreenLockControl.registerBoradcastReceiver(this);
		// 网络恢复时补报手机状态，关机时上报关机
		ConnectivityChangeReceiver.addConnectivityChangeListener(DeviceStatusControl.networkListener);
		ShutdownReceiver.addListener(DeviceStatusControl.listener);

		loadDisablePackageNames();
		SoftAuditListener.addListener(mSoftAuditChangedListener);

		if (ChildConstantSharedPreference.getUserIsLogin(this)) {
			if (ChildConstantSharedPreference.getNeedExcuteSynch(this)) {
				ServiceDataSynchHelper.executeServiceDateSynch(this, false);
			}
			LocationStrategy.getInstance(this).startLocationStrategy();
		}
		mHandler.postDelayed(mCheckRunnable, CHECK_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ChildConstantSharedPreference.setTxtwServiceStartId(this, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheckRunnable);
		SoftAuditListener.removeListener(mSoftAuditChangedListener);
		SystemTimeTickReceiver.removeListener(ScreenLockActivity.timeChangedListener);
		ScreenChangeReceiver.removeListener(ScreenLockControl.screenChangeListener);
		ScreenChangeReceiver.unregisterReceiver(this, TAG);
		ScreenLockControl.unregisterBoradcastReceiver(this);
		ConnectivityChangeReceiver.removeConnectivityChangeListener(DeviceStatusControl.networkListener);
		ShutdownReceiver.removeListener(DeviceStatusControl.listener);
		isServiceRuning = false;
		instance = null;
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "TxtwService停止", true);
		super.onDestroy();
	}

	/**
	 * 检查桌面和设置：需要桌面时，绿网桌面不是默认桌面则引导选择默认桌面；锁屏时禁用系统锁屏
	 */
	public void checkDeskAndSetting() {
		if (!ChildConstantSharedPreference.getUserIsLogin(this)) {
			return;
		}
		if (OemConstantSharedPreference.getHaveDeskSate(this) == 1 && !ChildCommonUtil.checkHome(this)) {
			StartActivityUtil.startActivity(this, ChildSystemInfo.LauncherPackageName, ChildSystemInfo.LauncherSelectGuideActivity);
		}
		if (ScreenLockControl.isScreenLock()) {
			ChildCommonUtil.disableKeyguard(this);
		}
	}

	/**
	 * 本地未通过审核的应用记入禁用应用表
	 */
	private void loadDisablePackageNames() {
		List<ApplicationInfo> list = new SoftwareManageDao(this).queryDisablePackageNames();
		for (ApplicationInfo info : list) {
			ChildSystemInfo.disablePackageNames.put(info.iconPackage + info.title, info.reviewStatus);
		}
	}

	/**
	 * 检查前台应用
	 */
	private void checkTopActivity() {
		if (!ChildConstantSharedPreference.getUserIsLogin(this)) {
			return;
		}
		// 没有检测到时间广播时重新注册
		SystemTimeTickReceiver.checkTimetick(this);

		ComponentName top = getTopComponent();
		if (top == null) {
			return;
		}
		String topPackageName = top.getPackageName();
		String topClassName = top.getClassName();

		// 锁屏时间段内回到锁屏界面
		if (ChildCommonUtil.checkScreenlock(this, topClassName)) {
			return;
		}
		// 回到桌面后不再允许打开系统设置
		if (topClassName.equals(ChildCommonUtil.getLauncherClassName(this))) {
			notLauncherStartSeting = false;
		}
		if (getPackageName().equals(topPackageName) || contains(ChildSystemInfo.enablePackageNames, topPackageName)) {
			return;
		}

		if ((contains(ChildSystemInfo.CrackClassNames, topClassName) && !Models.isCrackClassNamesNotHarm())
				|| contains(ChildSystemInfo.SecretCodeClassName, topClassName)
				|| (contains(ChildSystemInfo.SettingClassNames, topClassName) && !notLauncherStartSeting)
				|| (contains(ChildSystemInfo.UsbSwitchTest, topClassName) && !isOpenUsb)) {
			// 可破解守护的界面
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "禁止打开：" + topClassName, true);
			ChildCommonUtil.childGoToDesk(this);
		} else if (ChildSystemInfo.getDefaultDisablePackageNames().contains(topPackageName)
				|| new MarketBlackControl().queryTopActivityIsBlack(topPackageName, this)) {
			// 黑名单应用
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "黑名单应用：" + topPackageName, true);
			ToastUtil.ToastLengthShort(this, getString(R.string.str_nolauncher_app_black_not_open));
			ChildCommonUtil.childGoToDesk(this);
		} else if (contains(ChildSystemInfo.DisableOpenLWMarket, topPackageName)) {
			// 其它应用市场，改用绿网的应用市场
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "其它应用市场：" + topPackageName, true);
			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_lw_market));
			StartActivityUtil.startActivity(this, AppMarketMainActivity.class);
		} else if (ChildSystemInfo.disablePackageNames.containsKey(ChildCommonUtil.getTopActivityPkgAndTitle(this))) {
			// 未通过审核的应用
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未通过审核的应用：" + topPackageName, true);
			ToastUtil.ToastLengthShort(this, getString(R.string.str_nolauncher_app_audit_not_open));
			ChildCommonUtil.childGoToDesk(this);
		} else if (!ChildCommonUtil.isVisitLwBrowser(this, topPackageName)) {
			// 非绿网浏览器，改用绿网浏览器
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "非绿网浏览器：" + topPackageName, true);
			ChildCommonUtil.childGoToDesk(this);
			BrowserControl.startOrInstallLWBroswser(this);
		}
	}

	private ComponentName getTopComponent() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	private static boolean contains(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
