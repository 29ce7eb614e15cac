/*
 * Enforces the child screen lock. Static sets name the activity classes and packages allowed while
 * locked. Static listeners for phone state, screen changes and ringer or volume broadcasts each
 * first ask isScreenLock. When the lock is on, they end calls to or from disallowed numbers,
 * toggle the system keyguard, or force silent mode. Lock and classroom state is kept in static
 * fields of ScreenLockActivity, so all callers share it.
 */
package com.melsarel.child.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.WindowManager;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ITelephony;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.R;
import com.melsarel.child.activity.DeviceAdminActivity;
import com.melsarel.child.activity.LauncherSelectGuideActivity;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.activity.ScreenLockContactActivity;
import com.melsarel.child.activity.ScreenLockScheduleActivity;
import com.melsarel.child.activity.ScreenUnlockActivity;
import com.melsarel.child.receiver.PhoneReceiver;
import com.melsarel.child.receiver.ScreenChangeReceiver;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibCommonUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ScreenLockControl {
	
	private static final String TAG = ScreenLockControl.class.getSimpleName();
	/**
	 * Activity class names accepted by isAllowOpenActivity and closed by unlock.
	 */
	private static Set<String> classes = new HashSet<String>();
	/** 系统拨号应用包名 */
	public static final String[] SYSTEM_PHONE = new String[] {
		"com.android.phone",
		"com.android.contacts",
		"com.android.dialer",
		"com.lenovo.ideafriend",
		"com.android.incallui"
	};
	
	/** 系统安装应用包名 */
	public static final String[] SYSTEM_INSTALLER = new String[] {
		"com.android.packageinstaller"
	};
	
	/** 乐玩应用包名 */
	public static final String[] LW_APP_PACKAGE = new String[] {
		"com.lanveno.txtw.classroom", // 智慧课堂
		"com.melsarel.learn.resources.lib", // 课程系统
		"com.melsarel.school", // 同步课堂
		"com.lanveno.study", // 乐学
	};
	
	/** 锁屏时不显示乐玩应用 */
	public static final int SCHOOL_PURVIEW_NOT_DISPLAY = 0;
	
	/** 锁屏时显示乐玩应用 */
	public static final int SCHOOL_PURVIEW_DISPLAY = 1;
	/**
	 * Public and mutable: any code can add to these sets after the static block runs.
	 */
	public static Set<String> allowOnScreenLock = new HashSet<String>();
	public static Set<String> allowOnScreenLockPackage = new HashSet<String>();
	
	static {
		allowOnScreenLock.add(LauncherSelectGuideActivity.class.getName());
		allowOnScreenLock.add(DeviceAdminActivity.class.getName());
		
		// 允许拨号应用包名
		for(int i = 0; i < SYSTEM_PHONE.length; i++) {
			// The package sets are filled from the three arrays above, in the order phone,
			// installer, app packages.
			allowOnScreenLockPackage.add(SYSTEM_PHONE[i]);
		}
		
		// 允许系统安装应用包名
		for(int i = 0; i < SYSTEM_INSTALLER.length; i++) {
			allowOnScreenLockPackage.add(SYSTEM_INSTALLER[i]);
		}
		
		// 允许乐玩应用包名
		for(int i = 0; i < LW_APP_PACKAGE.length; i++) {
			allowOnScreenLockPackage.add(LW_APP_PACKAGE[i]);
		}
		
		classes.add(ScreenLockActivity.class.getName());
		classes.add(ScreenLockContactActivity.class.getName());
		classes.add(ScreenLockScheduleActivity.class.getName());
		classes.add(ScreenUnlockActivity.class.getName());
		
		// 智慧课堂相关Activity
		classes.add("com.lanveno.txtw.classroom.activity.TeachQuestioningActivity");
		classes.add("com.lanveno.txtw.classroom.activity.AttachImageListActivity");
		// A HashSet keeps one copy, so the repeated name has no effect.
		classes.add("com.lanveno.txtw.classroom.activity.AttachImageListActivity");
		classes.add("com.lanveno.txtw.classroom.activity.GraffitiAnswerActivity");
		classes.add("com.lanveno.txtw.classroom.activity.PicDetatilsActivity");
		classes.add("com.lanveno.txtw.classroom.activity.ClassroomScreenLockActivity");
	}
	
	
	/**
	 * 设置屏幕锁定时课堂状态
	 * @param flag isScreenLockTeach
	 */
	public static void setScreenLockTeach(boolean flag) {
		// Writes a static field of ScreenLockActivity, so the value is global and survives this
		// class being re-created.
		ScreenLockActivity.IS_SCREEN_LOCK_TEACH = flag;
	}
	
	/**
	 * 获取屏幕锁定时课堂状态
	 */
	public static boolean isScreenLockTeach() {
		return ScreenLockActivity.IS_SCREEN_LOCK_TEACH;
	}
	
	/**
	 * 设置屏幕锁定时智慧课堂状态
	 * @param flag isScreenWisdomClassroom
	 */
	public static void setScreenWisdomClassroom(boolean flag) {
		ScreenLockActivity.IS_SCREEN_WISDOM_CLASSROOM = flag;
	}
	
	/**
	 * 获取屏幕锁定时智慧课堂状态
	 */
	public static boolean isScreenWisdomClassroom() {
		return ScreenLockActivity.IS_SCREEN_WISDOM_CLASSROOM;
	}
	
	/**
	 * 锁屏期间是否允许打开某个activity
	 * @param classname
	 * @return
	 */
	public static boolean isAllowOpenActivity(String classname) {
		// Null or empty names are rejected before the set lookup.
		if(StringUtil.isEmpty(classname)) {
			return false;
		}
		return classes.contains(classname);
	}
	
	/**
	 * 锁屏时退出全屏
	 * @param activity
	 */
	public void exitFullScreen(Activity activity) {
		// Clears the fullscreen flag first, then sets FLAG_FORCE_NOT_FULLSCREEN so the window
		// keeps showing the status bar.
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 清除全屏属性
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 强制非全屏
	}
	
	/**
	 * 是否显示上课用表(课件、作业、成绩单)
	 * @param context
	 * @return isDisplay
	 */
	public boolean displayWisdomTeach(Context context) {
		boolean isTeach = false;
		// Each preference counts only when it is exactly 1. For example, courseware 0, homework 1
		// and score 2 gives true, because homework alone is enough.
		boolean isCourseware = ChildConstantSharedPreference.getCourseware(context) == 1?true:false;
		boolean isHomework = ChildConstantSharedPreference.getHomework(context) == 1?true:false;
		boolean isScore = ChildConstantSharedPreference.getScore(context) == 1?true:false;
		if (isCourseware || isHomework || isScore) {
			isTeach = true;
		}
		return isTeach;
	}
	
	/**
	 * 获取周
	 */
	public static String getWeekday(Context context) {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekday - 1 is 0 to 6. The
		// string array needs seven entries starting with Sunday; Tuesday (3) reads index 2.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return context.getResources().getStringArray(R.array.arr_simple_weekday2)[weekday - 1];
	}
	
	/**
     *	注册广播（响铃模式、音量改变）
     */
    public static void registerBoradcastReceiver(Context context) {
    	IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);		// 系统响铃模式改变
    	// This volume action is a plain string, not a public SDK constant, so some devices may
    	// never send it.
    	myIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");		// 音量改变
        //注册广播        
    	context.registerReceiver(broadcastReceiver, myIntentFilter);
    }
    
    /**
     *	取消注册广播（响铃模式、音量改变）
     */
    public static void unregisterBoradcastReceiver(Context context) {
    	// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
    	// each call must follow a matching registerBoradcastReceiver.
    	context.unregisterReceiver(broadcastReceiver);
    }
	
	/**
	 * While locked, both actions call setScreenLockRingVolume, so any ringer or volume change the
	 * user makes is undone at once. When unlocked, the broadcasts are ignored.
	 */
	private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // 锁屏状态
	        if(ScreenLockControl.isScreenLock()) {
	        	String action = intent.getAction();
	            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
	                // 系统响铃模式改变                  
	            	ScreenLockControl.setScreenLockRingVolume(context);
	    		}
	            else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
	                //音量改变（仅针对多媒体音量）
	            	ScreenLockControl.setScreenLockRingVolume(context);
	    		} 
	        }
	    }
	};
	
	/**
	 * Each callback returns at once when the screen is not locked, so call handling only happens
	 * during the lock.
	 */
	public static PhoneReceiver.OnPhoneStateChangedListener onPhoneStateChangedListener = new PhoneReceiver.OnPhoneStateChangedListener() {
		
		@Override
		public void onRinging(String incomingNumber) {
			
			if(!ScreenLockControl.isScreenLock()) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "接收到来电：但未锁屏，不处理", true);
				return;
			}

			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "锁屏界面来电号码：" + incomingNumber, true);
			Log.e(TAG, "OnPhoneStateChangedListener onRinging incomingNumber : " + incomingNumber);
			
			// 非允许号码直接挂断
			if(!checkFamilyNumber(ScreenLockActivity.getInstance(), incomingNumber, false)) {
				callEnd(ScreenLockActivity.getInstance());
			}
			
		}
		
		@Override
		public void onOffhook(String incomingNumber) {
			
			if(!ScreenLockControl.isScreenLock()) {
				return;
			}
			
			Log.e(TAG, "OnPhoneStateChangedListener onOffhook incomingNumber : " + incomingNumber);
			if(ScreenLockActivity.getInstance() != null) {
				ScreenLockActivity.getInstance().showOffhook(incomingNumber);
			}
		}

		@Override
		public void onIdle(String incomingNumber) {
			if(!ScreenLockControl.isScreenLock()) {
				return;
			}
			
			Log.e(TAG, "OnPhoneStateChangedListener onIdle incomingNumber : " + incomingNumber);
			// The lock check above ensures getInstance returned non-null when it ran.
			ScreenLockActivity.getInstance().hindCall();
			
			// Refreshes the contact list only while that activity exists and is not finishing.
			if(ScreenLockContactActivity.getmScreenLockContactActivity() != null && !ScreenLockContactActivity.getmScreenLockContactActivity().isFinishing()) {
				ScreenLockContactActivity.getmScreenLockContactActivity().refreshContactListView();
			}
		}

		@Override
		public void onNewOutgoingCall(Context context, Intent intent, BroadcastReceiver broadcastReceiver) {
			if(!ScreenLockControl.isScreenLock()) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "接收到去电：但未锁屏，不处理", true);
				return;
			}
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "锁屏界面去电号码：" + phoneNumber, true);
			// 非允许号码取消拨出并挂断
			if(!checkFamilyNumber(ScreenLockActivity.getInstance(), phoneNumber, true)) {
				// Setting the result data to null on the ordered outgoing-call broadcast cancels
				// the dial. callEnd then also ends any call already connecting.
				broadcastReceiver.setResultData(null);
				callEnd(ScreenLockActivity.getInstance());
			}
		}
	};
	
	public static ScreenChangeReceiver.OnScreenChangeListener screenChangeListener = new ScreenChangeReceiver.OnScreenChangeListener() {
		
		@Override
		public boolean onChanged(Context mContext, Intent intent) {
		
			// Acts only for a logged-in user: it disables the system keyguard while locked and
			// re-enables it otherwise.
			if(ChildConstantSharedPreference.getUserIsLogin(mContext)) {
				if(!ScreenLockControl.isScreenLock()) {
					ChildCommonUtil.reenableKeyguard(mContext);
				} else {
					ChildCommonUtil.disableKeyguard(mContext);
				}
			}
			
			return false;
		}
	};
	
	
	/**
	 * 号码为空、显示的亲情号码、特殊号码或绑定号码时允许通话
	 */
	private static boolean checkFamilyNumber(Context context, String incomingNumber, boolean isOutCall) {
		// An empty or null number is always allowed. Otherwise the call is blocked only when all
		// three tests fail: family numbers are hidden or the number is not a family number at the
		// current service time, it is not a special number, and it is not the bound phone. For
		// example, with family numbers hidden, a number equal to the bound phone is still allowed.
		boolean result = true;
		if(!StringUtil.isEmpty(incomingNumber)) {
			FamilyNumberControl familyNumberControl = new FamilyNumberControl();
			if((!ScreenLockContactActivity.showFamilyNumber(context) 
					|| !familyNumberControl.isFamilyNumber(incomingNumber, context, LibCommonUtil.getServiceTimeOfLocal(context), isOutCall))
					&& !familyNumberControl.isSpecialPhoneNum(incomingNumber, context)
					&& !incomingNumber.equals(ChildConstantSharedPreference.getBindPhone(context))) {
				result = false;
			}
			
		}
		
		return result;
	}
	
	private static void callEnd(Context context) {
		ITelephony iTelephony = new ITelephony(context);
		try {
			// If endCall throws, the second method is tried instead. An exception from the
			// fallback is not caught here.
			iTelephony.endCall();
		} catch (Exception e) {
			iTelephony.endCallTwoCd();
		}
	}
	
	/**
	 * 屏幕是否锁定
	 * @return
	 */
	public static boolean isScreenLock() {
		// The lock needs both the second flag of the current strategy and a live
		// ScreenLockActivity; the strategy array must hold at least two elements.
		boolean[] schoolPeriod = TimeStrategy.getInstance().getCurrentStrategy();
		return schoolPeriod[1] && ScreenLockActivity.getInstance() != null;
	}
	
	/**
	 * 手动解锁屏幕
	 */
	public static void unlock() {
		// Closes every activity named in classes, which covers the lock screens and the listed
		// classroom activities.
		ChildCommonUtil.removeActivitys(classes);
	}
	
	public static void setScreenLockRingVolume(Context context) {
		
        // Only when the silent-lock preference is set, it silences the ringer and sets the music
        // stream to 0 with no UI flags. The guards skip calls when the values already hold.
        // Because changing the ringer mode fires the broadcast that calls this method again, the
        // guard stops that second pass from repeating the change.
        if (ChildConstantSharedPreference.getScreenLockModeSilent(context)) {
        	if (ChildCommonUtil.getRingerMode(context) != AudioManager.RINGER_MODE_SILENT) {
                	ChildCommonUtil.setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
        	}
        	if (ChildCommonUtil.getCurrentMultiMediaVolume(context) > 0) {
                	ChildCommonUtil.setStreamVolume(context, AudioManager.STREAM_MUSIC, 0, 0);
        	}
        }
        
    }
}
