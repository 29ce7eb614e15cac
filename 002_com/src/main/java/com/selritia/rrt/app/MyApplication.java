package com.selritia.rrt.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.activity.system.OtherHomeActivity;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.exception.UnCatchException;
import com.selritia.rrt.model.user.ErrorReturnInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.ThirdUtils;

/**
 * The application: screen size, JPush, and the crash restart. On an uncaught exception the
 * session (token, platformKey, yxToken) is backed up in ErrorReturnInfo and the home screen is
 * restarted with the extra "returnHome"; it restores the backup, and a start of it without that
 * extra resets the "error2Times" count in prefs "config". A second crash before that reset is not
 * restarted.
 */
public class MyApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyApplication";

	private static MyApplication instance;

	private int screenWidth;

	private int screenHeight;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initScreenSize();
		ThirdUtils.initJpush();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AsyncImageLoader.screenWidth = screenWidth;
		AsyncImageLoader.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		UnCatchException error = new UnCatchException(ex);
		Log.e(TAG, "uncaught exception", error);
		PreferenceUtil pUtil = new PreferenceUtil(this, "config");
		int errorTimes = pUtil.getInt("error2Times", 0) + 1;
		pUtil.setInt("error2Times", errorTimes);
		if (errorTimes < 2) {
			ErrorReturnInfo.save("token", DataServiceBase.token);
			ErrorReturnInfo.save("platformKey", DataServiceBase.platformKey);
			ErrorReturnInfo.save("yxToken", UserData.yxToken);
			Intent intent = new Intent(this, OtherHomeActivity.class);
			intent.putExtra("returnHome", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent restart = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, error);
		}
	}
}
