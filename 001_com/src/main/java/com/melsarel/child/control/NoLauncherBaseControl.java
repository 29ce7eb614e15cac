/*
 * Starts the child-side services and background jobs when running without the launcher. The
 * constructor sets the static context that operate and the repeating restart task both use.
 * operate runs the start-up steps in order and ends by calling checkTxtwService, which starts
 * TxtwService every eight seconds after a ten-second delay. All state is static, so every instance
 * and the scheduled task share the last context given.
 */
package com.melsarel.child.control;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.UMengUtil;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.PhoneScreenStrategy;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ForceUpdateUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**  
 * 无桌面基础业务打包 
 */
public class NoLauncherBaseControl {
	
	private static ScheduledFuture<?> checkTxtwServiceScheduled;
	/**
	 * Shared by every instance and the scheduled task. Each constructor call and each
	 * checkTxtwService call replaces it.
	 */
	private static Context mActivity;
	private static String ACTION_LOAD_APP = "com.pelmetia.txtw.loadapp";
	public static String KEY_LOADER = "loader";
	/**
	 * One pool for the whole process; only checkTxtwService schedules work on it here.
	 */
	private static ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(5);
	
	/**
	 * Calls startService on every tick without checking anything first.
	 */
	private static Runnable checkTxtwServiceRunnable = new Runnable() {
		
		@Override
		public void run() {
			TxtwService.startService(mActivity);
		}
	};
	
	/**
	 * 加载应用 broadcast
	 * @param context
	 * @param isLoad
	 */
	public static void sendLoadAppBroadcast(Context context,boolean isLoad){
		Intent intent = new Intent(ACTION_LOAD_APP);
		intent.putExtra(KEY_LOADER, isLoad);
		context.sendBroadcast(intent);
	}
	
	public NoLauncherBaseControl(Context activity){
		mActivity = activity;
	}
	
	/**
	 * 执行 
	 */
	public void operate(){
		// 保存原始铃声
		PhoneScreenStrategy.getInstance().saveRingtone(mActivity);
		
		SoftwareManageDao softwareManageDao = new SoftwareManageDao(mActivity);
		softwareManageDao.alterTableField();
		
		//加载友盟相关数据
		UMengUtil.loadUmeng(mActivity);
		
		// TxtwService is stopped before it is started, while PushService is only started.
		TxtwService.stopService(mActivity);
		TxtwService.startService(mActivity);
		PushService.startService(mActivity);
		
		ForceUpdateUtil.cacheCurrentVersion(mActivity);
		
		TimeStrategy.getInstance().initCurrentStrategy(mActivity);	// 初始化策略
		// 设备状态维护控制
		DeviceStatusControl.addReportStatusTask(mActivity, DeviceStatusControl.getDeviceStatusEntity(0), getClass().getSimpleName());

		//发送应用加载广播
		sendLoadAppBroadcast(mActivity, true);
		//检测服务启用
		checkTxtwService(mActivity);
		ActionBroadControl.start(mActivity, true);
	}
	
	/**
	 * @Descript:定时启动TxtwService
	 */
	public static void checkTxtwService(Context activity)
	{
		mActivity=activity;
		// Cancelling any earlier task first keeps only one repeating task alive, even when this
		// method is called more than once.
		stopCheckTxtwService();
		checkTxtwServiceScheduled = scheduled.scheduleAtFixedRate(checkTxtwServiceRunnable, 10, 8, TimeUnit.SECONDS);
	}
	
	/**
	 * @Description: 关闭检测服务经常执行的的检测
	 */
	public static void stopCheckTxtwService(){
		if (checkTxtwServiceScheduled!=null) {
			// cancel(true) also interrupts a tick that is running at that moment.
			checkTxtwServiceScheduled.cancel(true);
		}
	}
}
