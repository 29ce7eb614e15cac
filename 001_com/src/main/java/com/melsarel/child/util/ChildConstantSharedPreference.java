/*
 * Persists the child device's settings, flags and timestamps as separate key-value entries. Each
 * getter and setter pair calls SharedPreferenceUtil with a fixed key and a default that the getter
 * returns while the key is unset. A few methods read login, binding and OEM facts from
 * LibConstantSharedPreference, OemConstantSharedPreference or CustomMachineUtil instead of storing
 * them here. The shared key string is the only link between a write and a later read, and the
 * defaults decide what a fresh install sees. Per-user ordering entries build their key from a
 * prefix plus the username.
 */
package com.melsarel.child.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * All members are static and the only fields are key names, so no state is held in memory here.
 * Every value lives in the store behind SharedPreferenceUtil, and every call takes a Context for
 * that reason.
 */
public class ChildConstantSharedPreference {
    /**
     * Each string constant below is a stored entry name, not a value. Renaming one leaves values
     * already saved under the old name unread. Two constants with the same text would read and
     * write one shared entry.
     */
    private static final String DeviceID="DeviceID";
    private static final String childUserName="ChildUserName";

    private static final String childLoginUserName="childLoginUserName";//保存经过特殊字符转义之后的用户登陆名称
    
    
    private static final String BrowserShortcut = "BrowserShortcut";//保存浏览器快捷方式是否已经创建
    
    private static final String guideIsUsed="GuideIsUsed";
    private static final String LauncherGuidePage = "LauncherGuidePage";
    private static final String FIRST_START_DESK_GUIDE = "first_start_desk_guide";
    private static final String BIND_PARENT_PHONE_NOT_REMIND = "bind_parent_phone_not_remind";//绑定返回后不再提醒绑定手机号提示
    
    private static final String NotLauncherStartSeting = "NotLauncherStartSeting";
    private static final String FIRST_LOAD_LAUNCHER = "first_load_launcher";
    private static final String FIRST_START_LAUNCHER = "first_start_launcher";
    
    /**
     * Read with a default of -1, so a stored index of 0 can be told apart from an index that was
     * never written.
     */
    private static final String oemType="oemType";//oem 类型
    private static final String IsShowLauncher="IsShowLauncher";
    private static final String HolidayNotifyLastID="HolidayNotifyLastID";
	private static final String WisdomStrategyStartActivity = "WisdomStrategyStartActivity";//开屏启动了智慧策略
    
    private static final String SCREEN_LOCK_SHOW_MORE = "showMore";
    private static final String SCREEN_LOCK_MULTIMEDIA = "screenLockMultiMedia";
    
    private static final String SCREEN_LOCK_MODE_SILENT = "modeSilent";
    private static final String SCREEN_LOCK_RING_MODE = "screenLockRingMode";
    private static final String SCREEN_LOCK_RING_VALUE = "screenLockRingValue";
    
    private static final String PRE_SYNCH_DATETIME = "preSynchDatetime";
    private static final String MANUALLY_UNLOCK_DATETIME = "manuallyUnlockDatetime";
    private static final String TIME_PERIOD_END_TIME = "timePeriodEndTime";
    
    private static final String ONEKEY_LOCK_TIME = "oneKeyLockTime";
    private static final String ONEKEY_UNLOCK_TIME = "oneKeyUnlockTime";
    
    private static final String ONEKEY_CONNECT_TIME = "oneKeyConnectTime";
    private static final String ONEKEY_DISCONNECT_TIME = "oneKeyDisconnectTime";
    
    private static final String DEVICE_STATUS = "deviceStatus";
    
    /**
     * These two keys hold boolean execution flags, and both read as false until a setter writes
     * them.
     */
    private static final String EXECUTE_LOCK = "lock";
    private static final String EXECUTE_DISCONNECT = "disconnect";
    
    /**
     * The space-location key holds a long, while the execute-location key holds a String. Each has
     * its own contain and remove helpers, so callers can tell "never recorded" apart from a
     * recorded value.
     */
    private static final String KEY_LASTEST_SPACE_LOCATION = "lastestSpaceLoc";
    private static final String KEY_LASTEST_EXECUTE_CHILD_LOCATION = "latestExecuteLoc";
    
    private static final String SCHOOL_LAST_GET_TIME = "schoolLastGetTime";
    private static final String HOLIDAY_LAST_GET_TIME = "holidayLastGetTime";
    private static final String LEAVE_LAST_GET_TIME = "leaveLastGetTime";
    
    private static final String CHILD_PWD = "child_pwd";
    
    private static final String APPLICATION_VERIFY_STATUS = "applicationVerifyStatus";
    
    private static final String SCHOOL_PURVIEW_COURSEWARE = "courseware";
    private static final String SCHOOL_PURVIEW_HOMEWORK = "homework";
    private static final String SCHOOL_PURVIEW_SCORE = "score";
    
    private static final String UPLOAD_STATUS = "uploadStatus";
    private static final String PRE_SYNCH_FAILURE_TIME = "preSynchFailureTime";
    private static final String PRE_GET_ANNOUNCEMENT = "preGetAnnouncement";
    
    public static final int telWhite = 0;
    private static final String BLACK_MODEL = "black_model";
    
    private static final String FIRST = "first";//首次下载
    
    private static final String PHONE_IMSI="phone_imsi";
    private static final String BIND_PHONE="bind_phone";

    private static final String GET_BIND_PHONE_SUCCESS = "get_bind_phone_success";//是否绑定到了监护端;
    
    private static final String KEY_WEBSITE_PUSH_ALARM = "webPushAlarm";//家长端设置的推送時間
	private static final String KEY_WEBSITE_LIMIT_TYPE = "webtypelimit";//家长端设置的网页控制类型
    
    private static final String isGDTelecom="IsGDTelecom";//是否是广东电信定制版
    /**
     * Passed as a separate argument ahead of LOW_VERSION_EXIT in getLowVersionUserIsLogin, rather
     * than being used as a key the way the other constants are.
     */
    private static final String LOW_VERSION_SP_FILENAME = "exitSp";//低版本的保存目录
    private static final String LOW_VERSION_UPGRADE_CHECK = "lowVersionUpgradeCheck";//低版本升级的标记
    private static final String LOW_VERSION_EXIT = "exit";//低版本存留的字段
    
    private static final String TxtwServiceStartId="startId";
    
    //订购优信通关爱相关配置
    private static final String ORDER_YXT_GZ_APP_CODE = "orderYxtGzAppCode";//应用代码
    private static final String ORDER_YXT_GZ_PRODUCT_CODE = "orderYxtGzProductCode";//销售品代码
    private static final String ORDER_YXT_GZ_ACCEPT_TYPE = "orderYxtGzAcceptType";//受理类型
    private static final String ORDER_YXT_GZ_PAY_TYPE = "orderYxtGzPayType";//公众号服务费支付方式 6:公众号服务费
    private static final String ORDER_YXT_GZ_PAY_MOBILE = "orderYxtGzPayMobile";//订购账户(电信号码)
    private static final String ORDER_YXT_GZ_ORDER_TOKEN = "orderYxtGzOrderToken";//订购 orderToken
    /**
     * Used only as a prefix: the username is appended to build one entry per user, so each account
     * keeps its own ordering state.
     */
    private static final String ORDER_YXT_GZ = "orderYxtGz_";//优信通关爱订购
    
    private static final String RRT_USERNAME = "rrtUsername";//人人通用户名
    private static final String RRTSyncUserData = "RRTSyncUserData";//人人通是否已同步过用户数据

    private static final String ParentDownloadGuideIsShow = "ParentDownloadGuideIsShow";//家长端下载指引是否已引导
    
    //设置时间段锁机的使能
    private static final String TIME_PERIOD_ENABLED = "timePeriodEnable";
    private static final String REMIND_ALARM_SWITCH = "remindAlarmSwitch";
    private static final String LOCATION_AMAP_SWITCH = "locationAmapSwitch";
    private static final String FORCED_OPEN_NET = "forcedOpenNet";//强制开启网络

    
    /**
     * Login state is not stored under a key of this class. Both accessors pass straight through to
     * LibConstantSharedPreference, so they share that class's storage and defaults.
     */
    public static void setUserIsLogin(Context mContext,boolean isLogin){
        LibConstantSharedPreference.setUserIsLogin(mContext,isLogin);
    }
    public static boolean getUserIsLogin(Context mContext){
        return LibConstantSharedPreference.getUserIsLogin(mContext);
    }
    public static void setDeviceID(Context mContext,String deviceID){
        SharedPreferenceUtil.setStringValue(mContext, DeviceID, deviceID);
    }
    /**
     * Returns the empty string when no device ID has been saved, never null, so callers should
     * test for emptiness.
     */
    public static String getDeviceID(Context mContext){
        return SharedPreferenceUtil.getString(mContext,DeviceID,"");
    }
    
    /**
     * 判断是否已绑定且为公司定制机
     * @param context
     * @return
     */
    public static boolean customMachineIsBind(Context context){
        // A device counts as a bound custom machine only if both checks pass. Because &&
        // short-circuits, CustomMachineUtil is not consulted at all when the device is unbound.
        boolean isBind = LibConstantSharedPreference.isBind(context);
        return isBind && CustomMachineUtil.isCustomMachine(context);
    }
    
    /**
     * 设置是否是黑名单方案（是否是白名单手机中的用户）
     * @param context
     * @param black
     */
    public static void setIsBlackModel(Context context,int black) {
    	// The value is stored as a plain int with no range check; the getter below returns 0 until
    	// this is first called.
    	SharedPreferenceUtil.setIntValue(context, BLACK_MODEL, black);
    }
    /**
     * 获取是否是黑名单方案
     * @param context
     * @return
     */
    public static int getIsBlackModel(Context context) {
		return SharedPreferenceUtil.getInt(context, BLACK_MODEL, 0);
    }
    /**
     * 启动Launcher 桌面教程
     * @param context 上下文
     * @param mode true:已指导
     */
    public static void setFristStartDeskGuide(Context context, boolean mode) {
    	SharedPreferenceUtil.setBooleanValue(context, FIRST_START_DESK_GUIDE, mode);
    }
    
    public static boolean getFristStartDeskGuide(Context context) {
    	// Defaults to true when the entry has never been written.
    	return SharedPreferenceUtil.getBoolean(context, FIRST_START_DESK_GUIDE, true);
    }
    /**
     * 获取oem 类型的索引
     * @return
     */
    public static int getOemTypeIndex(Context mContext){
    	// Example: on a fresh install nothing is stored, so this returns -1. After
    	// setOemTypeIndex(ctx, 0) it returns 0.
    	return SharedPreferenceUtil.getInt(mContext,oemType,-1);
    }
    
	public static void setScreenLockModeSilent(Context context, boolean flag) {
		SharedPreferenceUtil.setBooleanValue(context, SCREEN_LOCK_MODE_SILENT, flag);
	}
	
	public static boolean getScreenLockModeSilent(Context context) {
		// Defaults to true, so silent mode reads as on until setScreenLockModeSilent stores false.
		return SharedPreferenceUtil.getBoolean(context, SCREEN_LOCK_MODE_SILENT, true);
	}
    
    /**
     * 设置oem 类型的索引
     */
    public static void setOemTypeIndex(Context mContext,int value){
    	SharedPreferenceUtil.setIntValue(mContext,oemType,value);
    }  
    
    /**
     * 判断是否绑定
     * @param mContext
     * @return
     */
    public static boolean isBind(Context mContext) {
    	// Binding is derived from the bind ID kept by LibConstantSharedPreference, and only the
    	// value -1 means unbound. Example: an ID of 0 or 42 makes this return true. This differs
    	// from customMachineIsBind, which calls LibConstantSharedPreference.isBind and also
    	// requires a custom machine.
    	return LibConstantSharedPreference.getBindId(mContext) != -1;
    }

    public static void setChildUserName(Context mContext,String userName){
        SharedPreferenceUtil.setStringValue(mContext,childUserName,userName);
    }
    public static String getChildUserName(Context mContext){
        return SharedPreferenceUtil.getString(mContext,childUserName,"");
    }
    
    /**
     * Kept under its own key, separate from childUserName, so the display name and the escaped
     * login name can differ. Each getter returns "" when its key is unset.
     */
    public static void setChildLoginUserName(Context mContext,String userName){//保存经过特殊字符转义之后的用户登陆名称
        SharedPreferenceUtil.setStringValue(mContext,childLoginUserName,userName);
    }
    public static String getChildLoginUserName(Context mContext){//获取经过特殊字符转义之后的用户登陆名称
        return SharedPreferenceUtil.getString(mContext,childLoginUserName,"");
    }
    
    public static String getChildPwd(Context mContext) {
		// Returns "" when no password has been saved. The setter stores whatever string it is
		// given, unchanged by this class.
		return SharedPreferenceUtil.getString(mContext,CHILD_PWD,"");}
    public static void setChildPwd(Context context, String value) {
    	SharedPreferenceUtil.setStringValue(context, CHILD_PWD, value);
    }
    
	public static void setScreenLockShowMore(Context context, boolean flag) {
		SharedPreferenceUtil.setBooleanValue(context, SCREEN_LOCK_SHOW_MORE, flag);
	}
	public static boolean getScreenLockShowMore(Context context) {
		return SharedPreferenceUtil.getBoolean(context, SCREEN_LOCK_SHOW_MORE, true);
	}
	
	public static String getPreSynchDatetime(Context context) {
		// Unlike most string getters here, this returns a fixed timestamp-formatted default
		// instead of "" or null. Callers that parse the result therefore get a value in the same
		// format even before the first sync has been saved.
		return SharedPreferenceUtil.getString(context, PRE_SYNCH_DATETIME, "2000-01-01 12:00:00");
	}
	
	public static void setPreSynchDatetime(Context context, String datetime) {
		SharedPreferenceUtil.setStringValue(context, PRE_SYNCH_DATETIME, datetime);
	}
	
	/**功能描述：〈应用程序版本核查状态〉  */
	public static boolean getApplicationVerifyStatus(Context context) {
		// Reads false until setApplicationVerifyStatus stores true.
		return SharedPreferenceUtil.getBoolean(context, APPLICATION_VERIFY_STATUS, false);
	}
	public static void setApplicationVerifyStatus(Context context, boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, APPLICATION_VERIFY_STATUS, value);
	}
	
	public static void setExecuteLock(Context context, boolean lock) {
		SharedPreferenceUtil.setBooleanValue(context, EXECUTE_LOCK, lock);
	}
	
	public static boolean getExecuteLock(Context context) {
		// Reads false until setExecuteLock writes true, so a fresh install reports no pending
		// lock.
		return SharedPreferenceUtil.getBoolean(context, EXECUTE_LOCK, false);
	}
	
	public static int getCourseware(Context ctx) {
		// Stored as an int, and the getter returns 0 when the key has never been written.
		return SharedPreferenceUtil.getInt(ctx, SCHOOL_PURVIEW_COURSEWARE, 0);
	}
	
	/**
	 * The homework and score values are ints with no validation; each getter returns 0 while its
	 * key is unset.
	 */
	public static void setHomework(Context ctx,int display) {
		SharedPreferenceUtil.setIntValue(ctx, SCHOOL_PURVIEW_HOMEWORK, display);
	}

	public static int getHomework(Context ctx) {
		return SharedPreferenceUtil.getInt(ctx, SCHOOL_PURVIEW_HOMEWORK, 0);
	}

	public static void setScore(Context ctx,int display) {
		SharedPreferenceUtil.setIntValue(ctx, SCHOOL_PURVIEW_SCORE, display);
	}

	public static int getScore(Context ctx) {
		return SharedPreferenceUtil.getInt(ctx, SCHOOL_PURVIEW_SCORE, 0);
	}
	
	public static void setScreenLockMultiMediaVolume(Context context, int mode) {
		SharedPreferenceUtil.setIntValue(context, SCREEN_LOCK_MULTIMEDIA, mode);
	}
	
	public static int getScreenLockMultiMediaVolume(Context context) {
		// The three screen-lock sound entries are ints. The multimedia volume and ring mode
		// default to 0, but the ring value defaults to 7, as shown below.
		return SharedPreferenceUtil.getInt(context, SCREEN_LOCK_MULTIMEDIA, 0);
	}
	
	public static void setScreenLockRingMode(Context context, int mode) {
		SharedPreferenceUtil.setIntValue(context, SCREEN_LOCK_RING_MODE, mode);
	}
	
	public static int getScreenLockRingMode(Context context) {
		return SharedPreferenceUtil.getInt(context, SCREEN_LOCK_RING_MODE, 0);
	}
	
	public static void setScreenLockRingValue(Context context, int value) {
		SharedPreferenceUtil.setIntValue(context, SCREEN_LOCK_RING_VALUE, value);
	}
	
	public static int getScreenLockRingValue(Context context) {
		// Defaults to 7 rather than 0 when no ring value has been stored.
		return SharedPreferenceUtil.getInt(context, SCREEN_LOCK_RING_VALUE, 7);
	}
	
	public static String getManuallyUnlockDatetime(Context context) {
		// The manual-unlock and time-period end entries are opaque strings, and both read as ""
		// when unset. This class does not parse or compare them.
		return SharedPreferenceUtil.getString(context, MANUALLY_UNLOCK_DATETIME, "");
	}
	
	public static void setManuallyUnlockDatetime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, MANUALLY_UNLOCK_DATETIME, datetime);
	}
	
	public static void setTimePeriodEndTime(Context context,String endDatetime) {
		SharedPreferenceUtil.setStringValue(context, TIME_PERIOD_END_TIME, endDatetime);
	}
	
	public static String getTimePeriodEndTime(Context context) {
		return SharedPreferenceUtil.getString(context, TIME_PERIOD_END_TIME, "");
	}
	
	public static String getOnekeyLockDatetime(Context context) {
		// The four one-key timestamps (lock, unlock, connect and disconnect) each have their own
		// key and read as "" until written.
		return SharedPreferenceUtil.getString(context, ONEKEY_LOCK_TIME, "");
	}
	
	public static void setOnekeyLockDatetime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, ONEKEY_LOCK_TIME, datetime);
	}
	
	public static String getOnekeyUnlockDatetime(Context context) {
		return SharedPreferenceUtil.getString(context, ONEKEY_UNLOCK_TIME, "");
	}
	
	public static void setOnekeyUnlockDatetime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, ONEKEY_UNLOCK_TIME, datetime);
	}
	
	public static String getOnekeyConnectDatetime(Context context) {
		return SharedPreferenceUtil.getString(context, ONEKEY_CONNECT_TIME, "");
	}
	
	public static void setOnekeyConnectDatetime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, ONEKEY_CONNECT_TIME, datetime);
	}
	
	public static String getOnekeyDisconnectDatetime(Context context) {
		return SharedPreferenceUtil.getString(context, ONEKEY_DISCONNECT_TIME, "");
	}
	
	public static void setOnekeyDisconnectDatetime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, ONEKEY_DISCONNECT_TIME, datetime);
	}
	
    public static void setExecuteDisconnect(Context context, boolean connect) {
        SharedPreferenceUtil.setBooleanValue(context, EXECUTE_DISCONNECT, connect);
    }
    
    public static boolean getExecuteDisconnect(Context context) {
        // Reads false until setExecuteDisconnect stores true. The setter's parameter is named
        // connect, but its value is written unchanged.
        return SharedPreferenceUtil.getBoolean(context, EXECUTE_DISCONNECT, false);
    }

	public static String getLocalDeviceStatus(Context context) {
		// Returns the fixed string "-1-1-1" when no status has been saved, so a missing status can
		// be detected by comparing against that exact default.
		return SharedPreferenceUtil.getString(context, DEVICE_STATUS, "-1-1-1");
	}
	
	public static void setLocalDeviceStatus(Context context,String value) {
		SharedPreferenceUtil.setStringValue(context, DEVICE_STATUS, value);
	}
	
    //引导是否已使用过，默认 0
    public static void setGuideIsUsed(Context mContext, int value){
    	SharedPreferenceUtil.setIntValue(mContext,guideIsUsed,value);
    }
    public static int getGuideIsUsed(Context mContext){
    	// Returns 0 until setGuideIsUsed writes another int.
    	return SharedPreferenceUtil.getInt(mContext,guideIsUsed,0); 
    }
    
	/**
	 * 地理围栏监听，定时记录设备位置信息的对应时间的查询字段
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasLatestTimeOfSpaceLoc(Context context) {
		// Needed because getLatestTimeOfSpaceLoc returns 0 both when nothing is stored and when 0
		// was stored. Only this check tells the two cases apart.
		return SharedPreferenceUtil.contain(context, KEY_LASTEST_SPACE_LOCATION);
	}
	
	/**
	 * 地理围栏监听，定时记录设备位置信息的对应时间的查询字段
	 * 
	 * @param context
	 * @return
	 */
	public static long getLatestTimeOfSpaceLoc(Context context) {
		// Defaults to 0 when the key is absent.
		return SharedPreferenceUtil.getLong(context, KEY_LASTEST_SPACE_LOCATION, 0);
	}

	/**
	 * 地理围栏监听，定时记录设备位置信息的对应时间的查询字段
	 * 
	 * @param context
	 * @param lastestTimeOfSpaceLoc
	 */
	public static void setLatestTimeOfSpaceLoc(Context context,long lastestTimeOfSpaceLoc) {
		SharedPreferenceUtil.setLongValue(context, KEY_LASTEST_SPACE_LOCATION,lastestTimeOfSpaceLoc);
	}

	// 清除最近一次地理围栏监听的查询时间;
	public static void clearLastestTimeOfSpaceLoc(Context context) {
		// After removal, hasLatestTimeOfSpaceLoc returns false and getLatestTimeOfSpaceLoc returns
		// 0 again.
		SharedPreferenceUtil.remove(context, KEY_LASTEST_SPACE_LOCATION);
	}

	public static void setLatestTimeOfExecuteLoc(Context context, String latestTimeOfExecuteLoc){
		SharedPreferenceUtil.setStringValue(context, KEY_LASTEST_EXECUTE_CHILD_LOCATION, latestTimeOfExecuteLoc);
	}


	public static String getLatestTimeOfExecuteLoc(Context context){
		// Returns null, not "", when nothing has been recorded, so callers must null-check before
		// using the result.
		return SharedPreferenceUtil.getString(context, KEY_LASTEST_EXECUTE_CHILD_LOCATION, null);
	}

	public static boolean containLatestTimeOfExecuteLoc(Context context){
		return SharedPreferenceUtil.contain(context,  KEY_LASTEST_EXECUTE_CHILD_LOCATION);
	}

	public static void clearLatestTimeOfExecuteLoc(Context context){
		// Removal happens only when the key exists, so calling this on a fresh install does
		// nothing.
		if(containLatestTimeOfExecuteLoc(context)){
			SharedPreferenceUtil.remove(context, KEY_LASTEST_EXECUTE_CHILD_LOCATION);
		}
	}
	
	public static void setSchoolLastGetTime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, SCHOOL_LAST_GET_TIME, datetime);
	}
	
	public static String getSchoolLastGetTime(Context context) {
		// The school, holiday and leave last-fetch getters all default to null, so a caller can
		// tell "never fetched" apart from an empty stored string.
		return SharedPreferenceUtil.getString(context, SCHOOL_LAST_GET_TIME, null);
	}

	public static void setHolidayLastGetTime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, HOLIDAY_LAST_GET_TIME, datetime);
	}
	
	public static String getHolidayLastGetTime(Context context) {
		return SharedPreferenceUtil.getString(context, HOLIDAY_LAST_GET_TIME, null);
	}
	
	public static void setLeaveLastGetTime(Context context,String datetime) {
		SharedPreferenceUtil.setStringValue(context, LEAVE_LAST_GET_TIME, datetime);
	}
	
	public static String getLeaveLastGetTime(Context context) {
		return SharedPreferenceUtil.getString(context, LEAVE_LAST_GET_TIME, null);
	}
	/**
	 * 保存网页推送提醒时间
	 * @param context
	 * @param pushTime 以String 保存
	 */
	public static void setChildWebPushTime(Context context, String pushTime){
		SharedPreferenceUtil.setStringValue(context, KEY_WEBSITE_PUSH_ALARM, pushTime);
	}
	public static String getChildWebPushTime(Context context){
		// Returns "" when the parent side has not set a push time.
		return SharedPreferenceUtil.getString(context, KEY_WEBSITE_PUSH_ALARM, "");
	}
	
	public static void setChildWebTypeLimit(Context context, String limitType){
		SharedPreferenceUtil.setStringValue(context, KEY_WEBSITE_LIMIT_TYPE, limitType);
	}
	public static String getChildWebTypeLimit(Context context){
		// When unset, this returns the comma-separated default "1,2,4,5" rather than empty. The
		// setter stores any string without checking its format.
		return SharedPreferenceUtil.getString(context, KEY_WEBSITE_LIMIT_TYPE, "1,2,4,5");
	}
	
	public static void setImsiNum(Context context,String value){
		SharedPreferenceUtil.setStringValue(context, PHONE_IMSI, value);
	}
	
	public static String getImsiNum(Context context){
		// When no IMSI has been saved, this returns the fixed string "lwtxDefaultImsiValue"
		// instead of "" or null. Callers can compare against that exact string to detect the unset
		// case.
		return SharedPreferenceUtil.getString(context, PHONE_IMSI, "lwtxDefaultImsiValue");
	}
	/**
     * 设置是否绑定到了监护端 
     * @param context
     * @param mode
     */
    public static void setGetBindPhoneSuccess(Context context, boolean mode) {
    	SharedPreferenceUtil.setBooleanValue(context, GET_BIND_PHONE_SUCCESS, mode);
    }
    
    /**
     * 取出是否绑定到了监护端的开关字段
     * @param context
     * @return
     */
    public static boolean getGetBindPhoneSuccess(Context context) {
    	// Reads false until setGetBindPhoneSuccess stores true.
    	return SharedPreferenceUtil.getBoolean(context, GET_BIND_PHONE_SUCCESS, false);
    }
    
    public static String getBindPhone(Context mContext){//获取绑定手机
        // Returns "" when no bound phone has been saved.
        return SharedPreferenceUtil.getString(mContext,BIND_PHONE,"");
    }
    public static void setBindPhone(Context context,String value){
		SharedPreferenceUtil.setStringValue(context, BIND_PHONE, value);
	}
    /**
     * 获取是否是广东电信定制机
     * @param mContext
     * @return
     */
    public static int getGDTelecom(Context mContext){//获取广东电信标识

    	// The result is derived from the OEM type string kept by OemConstantSharedPreference, not
    	// from a key of this class.
    	String saved=OemConstantSharedPreference.getOemType(mContext);
    	// The literal is the receiver, so a null saved type gives 0 instead of throwing. The match
    	// is exact and case-sensitive: "GDDX" gives 1, while "gddx" or any other value gives 0.
    	if("GDDX".equals(saved)){
    		  return 1 ;
    	}else{
    		 return 0;
    	}
    }
    public static void setGDTelecom(Context mContext,int value){//是否是广东电信
	    SharedPreferenceUtil.setIntValue(mContext,isGDTelecom,value);
    }
    
    public static boolean getFirst(Context context) {
    	// Defaults to true, so a fresh install reads as the first run until setFirst(context,
    	// false) is called.
    	return SharedPreferenceUtil.getBoolean(context, FIRST, true);
    }
    public static void setFirst(Context context, boolean first) {
    	SharedPreferenceUtil.setBooleanValue(context, FIRST, first);
    }
    
    /**
     * 上次数据同步失败时间
     * @param context
     * @param time
     */
    public static void setPreSynchFailureTime(Context context,String time){
    	SharedPreferenceUtil.setStringValue(context, PRE_SYNCH_FAILURE_TIME, time);
    }
    public static String getPreSynchFailureTime(Context context){
    	// Returns null when no failure time has been stored.
    	return SharedPreferenceUtil.getString(context, PRE_SYNCH_FAILURE_TIME, null);
    }
    
    public static String getPreGetAnnoucementDate(Context context){
    	// Uses the same fixed timestamp default as getPreSynchDatetime, so an unset value still
    	// has the expected format.
    	return SharedPreferenceUtil.getString(context, PRE_GET_ANNOUNCEMENT, "2000-01-01 12:00:00");
    }
    public static void setPreGetAnnoucementDate(Context context,String date){
    	SharedPreferenceUtil.setStringValue(context, PRE_GET_ANNOUNCEMENT, date);
    }
    
    public static void setLowVersionUpgradeCheck(Context context,boolean flag){
    	SharedPreferenceUtil.setBooleanValue(context, LOW_VERSION_UPGRADE_CHECK, flag);
    }
    public static boolean getLowVersionUpgradeCheck(Context context){
    	// Reads false until setLowVersionUpgradeCheck stores true.
    	return SharedPreferenceUtil.getBoolean(context, LOW_VERSION_UPGRADE_CHECK, false);
    }
    
    public static boolean getLowVersionUserIsLogin(Context context){
    	// Unlike the other accessors, this passes LOW_VERSION_SP_FILENAME as an extra argument
    	// ahead of the key, and reads an int defaulting to 0.
    	int userIsLogin=SharedPreferenceUtil.getInt(context, LOW_VERSION_SP_FILENAME,LOW_VERSION_EXIT, 0);
    	// The stored value is inverted: only 1 yields false, and every other value yields true.
    	// Example: unset gives 0 and returns true, 1 returns false, and 2 returns true.
    	return userIsLogin==1?false:true;
    }
    
    
    public static void setHolidayNotifyLastID(Context mContext,int lastId){
    	SharedPreferenceUtil.setIntValue(mContext, HolidayNotifyLastID, lastId);
    }
    
    public static int getHolidayNotifyLastID(Context mContext){
	  // Returns 0 until a holiday notification ID has been stored.
	  return SharedPreferenceUtil.getInt(mContext,HolidayNotifyLastID,0);
	}
    
    /**
     * Launcher 使用指导页标志位
     * @param mContext
     * @param value
     */
    public static void setLauncherGuidePage(Context mContext,int value){
    	SharedPreferenceUtil.setIntValue(mContext, LauncherGuidePage, value);
    }
    
    /**
     * get Launcher 使用指导页标志位 
     */
    public static int getLauncherGuidePage(Context mContext){
  	  // Returns 0 until setLauncherGuidePage writes another int.
  	  return SharedPreferenceUtil.getInt(mContext,LauncherGuidePage,0);
  	}
    
    /**
     * 设置是否是首次启动Launcher
     * @param context
     * @param mode true:首次启动Launcher
     */
    public static void setFristStartLauncher(Context context, boolean mode) {
    	SharedPreferenceUtil.setBooleanValue(context, FIRST_START_LAUNCHER, mode);
    }
    /**
     * 判断是否是首次启动Launcher
     * @param context
     * @return true:首次启动Launcher
     */
    public static boolean getFristStartLauncher(Context context) {
    	// Defaults to true, so the launcher counts as starting for the first time until the setter
    	// stores false.
    	return SharedPreferenceUtil.getBoolean(context, FIRST_START_LAUNCHER, true);
    }
    /**
     * 绑定手机号返回后重新设置不再提醒绑定手机号提示
     * @param context
     * @param mode
     */
    public static void setBindParentPhoneNotRemind(Context context, boolean mode) {
    	SharedPreferenceUtil.setBooleanValue(context, BIND_PARENT_PHONE_NOT_REMIND, mode);
    }
    /**
     * 获是否绑定手机号返回后不再提醒绑定手机号提示
     * @param context
     * @return
     */
    public static boolean getBindParentPhoneNotRemind(Context context) {
    	// Defaults to true when the key has never been written.
    	return SharedPreferenceUtil.getBoolean(context, BIND_PARENT_PHONE_NOT_REMIND, true);
    }
    
    /**
     * 设置是否是首次Load Launcher
     * @param context
     * @param mode true:首次load Launcher
     */
    public static void setFristLoadLauncher(Context context, boolean mode) {
    	SharedPreferenceUtil.setBooleanValue(context, FIRST_LOAD_LAUNCHER, mode);
    }
    /**
     * 判断是否是首次Load Launcher
     * @param context
     * @return true: 首次load Launcher
     */
    public static boolean getFristLoadLauncher(Context context) {
    	// Defaults to true until setFristLoadLauncher stores false.
    	return SharedPreferenceUtil.getBoolean(context, FIRST_LOAD_LAUNCHER, true);
    }
    
    /**
     * 小孩壳没进过系统设置
     * @param context
     * @param isNotLauncherStartSeting
     */
    public static void setNotLauncherStartSeting(Context context, boolean isNotLauncherStartSeting) {
    	SharedPreferenceUtil.setBooleanValue(context, NotLauncherStartSeting, isNotLauncherStartSeting);
    }
    /**
     * 
     * @param context
     * @return true 小孩壳小孩从来没有进过手机系统设置
     */
    public static boolean getNotLauncherStartSeting(Context context) {
    	// Defaults to true, which by the javadoc above means settings have never been entered.
    	return SharedPreferenceUtil.getBoolean(context, NotLauncherStartSeting, true);
    }
    
    /**
     * 设置桌面上的浏览器快捷方式是否已经创建
     * @param context
     * @param IsCreateBrowserShortcut  true  桌面上的浏览器快捷方式已经创建
     */
    public static void setIsCreateBrowserShortcut(Context context, boolean IsCreateBrowserShortcut) {
    	SharedPreferenceUtil.setBooleanValue(context, BrowserShortcut, IsCreateBrowserShortcut);
    }
    /**
     * 获取桌面上的浏览器快捷方式是否已经创建
     * @param context
     * @return
     */
    public static boolean getIsCreateBrowserShortcut(Context context) {
    	// Defaults to false, so the shortcut is treated as not yet created on a fresh install.
    	return SharedPreferenceUtil.getBoolean(context, BrowserShortcut, false);
    }
    
    /**  
     * 设置同步接口是否需要再次执行
     * @param context
     * @param flag
     */
    public static void setNeedExcuteSynch(Context context, boolean flag) {
    	SharedPreferenceUtil.setBooleanValue(context, NEED_EXCUTE_SYNCH, flag);
    }
    
    /**
     * 判断同步接口是否需要再次执行
     * @param context
     * @return
     */
    public static boolean getNeedExcuteSynch(Context context) {
    	// Reads false until setNeedExcuteSynch stores true.
    	return SharedPreferenceUtil.getBoolean(context, NEED_EXCUTE_SYNCH, false);
    }
    /**
     * This is declared after the two methods that use it, which compiles because the restriction
     * on forward references applies only to initializers, not to method bodies.
     */
    private static final String NEED_EXCUTE_SYNCH = "needExcuteSynch";
    
    /**
     * 保存发送给TxtwService 的startId值
     * @param mContext
     * @return
     */
    public static int getTxtwServiceStartId(Context mContext){
    	// Defaults to -1, so a stored startId of 0 can be told apart from one never saved.
    	return SharedPreferenceUtil.getInt(mContext,TxtwServiceStartId,-1);
    }
    public static void setTxtwServiceStartId(Context context,int flag){
    	SharedPreferenceUtil.setIntValue(context, TxtwServiceStartId, flag);
    }
    
    /**应用代码*/
    public static String getOrderYxtGzAppCode(Context mContext) {
		// When no code has been saved, the getter returns this fixed default; the setter overrides
		// it.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_APP_CODE, "140201513001");
	}
    public static void setOrderYxtGzAppCode(Context context, String str) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_APP_CODE, str);
    }
    
    /**销售品代码*/
    public static String getOrderYxtGzProductCode(Context mContext) {
		// As with the app code, an unset key yields the fixed default string shown.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PRODUCT_CODE, "200201001001");
	}
    public static void setOrderYxtGzProductCode(Context context, String str) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PRODUCT_CODE, str);
    }
    
    /**受理类型*/
    public static String getOrderYxtGzAcceptType(Context mContext) {
		// Defaults to "1" when no accept type is stored.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ACCEPT_TYPE, "1");
	}
    public static void setOrderYxtGzAcceptType(Context context, String flag) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_ACCEPT_TYPE, flag);
    }
    
    /**公众号服务费支付方式 6:公众号服务费*/
    public static String getOrderYxtGzPayType(Context mContext) {
		// Defaults to "6" when no pay type is stored.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_TYPE, "6");
	}
    public static void setOrderYxtGzPayType(Context context, String flag) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PAY_TYPE, flag);
    }
    
    /**版本号，取默认值 0*/
    public static int getOrderYxtGzVersion(Context mContext) {
		// Returns the constant 0 on every call without reading the store, and ignores its Context
		// argument.
		return 0;
	}
    
    /**订购账户(电信号码)*/
    public static String getOrderYxtGzPayMobile(Context mContext) {
		// Returns "" when no pay mobile has been stored.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_PAY_MOBILE, "");
	}
    public static void setOrderYxtGzPayMobile(Context context, String flag) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_PAY_MOBILE, flag);
    }
    
    /**配置（销售品）账户的orderToken*/
    public static String getOrderYxtGzOrderToken(Context mContext) {
		// Returns null, not "", when no token has been stored.
		return SharedPreferenceUtil.getString(mContext, ORDER_YXT_GZ_ORDER_TOKEN, null);
	}
    public static void setOrderYxtGzOrderToken(Context context, String flag) {
    	SharedPreferenceUtil.setStringValue(context, ORDER_YXT_GZ_ORDER_TOKEN, flag);
    }
    
    /**优信通关爱订购，-1:未订购*/
    public static int getOrderYxtGz(Context mContext,String username) {
		// The key is built by concatenation, so username "abc" reads "orderYxtGz_abc" and returns
		// -1 if that entry was never written. A null username becomes the key "orderYxtGz_null",
		// following Java string concatenation.
		return SharedPreferenceUtil.getInt(mContext, ORDER_YXT_GZ + username, -1);
	} 
    
	/**
	 * 保存人人通用户名
	 * @param context
	 * @param username
	 */
    public static void setRrtUsername(Context context, String username) {
    	SharedPreferenceUtil.setStringValue(context, RRT_USERNAME, username);
    }
    
    /**
	 * 获取人人通用户名
	 * @param mContext
	 * @return
	 */
    public static String getRrtUsername(Context mContext){
    	// Returns null when no username has been saved.
    	return SharedPreferenceUtil.getString(mContext, RRT_USERNAME, null);
    }
    
    /**订购优信通关爱*/
    public static void setOrderYxtGz(Context context,String username,int flag) {
    	// Writes to the same prefix-plus-username key that getOrderYxtGz reads, so both calls must
    	// pass an identical username string to see each other's value.
    	SharedPreferenceUtil.setIntValue(context, ORDER_YXT_GZ + username, flag);
    }
    
    /**获取人人通是否需要同步用户数据*/
    public static boolean getSyncUserData(Context mContext) {
        // Reads false until setSyncUserData stores true.
        return SharedPreferenceUtil.getBoolean(mContext,RRTSyncUserData,false);
    }
    
    /**设置人人通是否需要同步用户数据*/
    public static void setSyncUserData(Context mContext,boolean isRRTSyncUserData) {
    	SharedPreferenceUtil.setBooleanValue(mContext,RRTSyncUserData,isRRTSyncUserData);
    }
    
    /**家长端下载指引是否已引导*/
    public static boolean getParentDownloadGuideIsShow(Context mContext) {
        // Defaults to true when the key is unset.
        return SharedPreferenceUtil.getBoolean(mContext,ParentDownloadGuideIsShow,true);
    }
    
    /**家长端下载指引是否已引导*/
    public static void setParentDownloadGuideIsShow(Context mContext,boolean parentDownloadGuideIsShow ) {
    	SharedPreferenceUtil.setBooleanValue(mContext,ParentDownloadGuideIsShow,parentDownloadGuideIsShow);
    }
	public static void setWisdomStrategyStartActivity(Context context,boolean enabled) {
    	SharedPreferenceUtil.setBooleanValue(context,WisdomStrategyStartActivity,enabled);
    }
    
	public static boolean getWisdomStrategyStartActivity(Context context) {
        // Reads false until setWisdomStrategyStartActivity stores true.
        return SharedPreferenceUtil.getBoolean(context,WisdomStrategyStartActivity,false);
    }
	/**
	 * 设置时间段锁机的使能
	 * @param context
	 * @param enabled true使能
	 */
	public static void setTimePeriodEnable(Context context, boolean enabled) {
        SharedPreferenceUtil.setBooleanValue(context, TIME_PERIOD_ENABLED, enabled);
    }
	/**
	 * 获取定时锁机的使能
	 * @param context
	 * @return 默认使能
	 */
	public static boolean getTimePeriodEnable(Context context) {
        // Defaults to true, the only switch among the lock, alarm, location, upload and network
        // switches below that is on when unset.
        return SharedPreferenceUtil.getBoolean(context,TIME_PERIOD_ENABLED,true);
    }
	
	/**
	 * 设置提醒闹钟的使能
	 * @param context
	 * @param enabled true使能
	 */
	public static void setRemindAlarmSwitch(Context context, boolean enabled) {
        SharedPreferenceUtil.setBooleanValue(context, REMIND_ALARM_SWITCH, enabled);
    }
	/**
	 * 获取提醒闹钟的使能
	 * @param context
	 * @return 默认不使能
	 */
	public static boolean getRemindAlarmSwitch(Context context) {
        return SharedPreferenceUtil.getBoolean(context,REMIND_ALARM_SWITCH,false);
    }
	
	/**
	 * 设置高德定位的开关
	 * @param context
	 * @param enabled  true子设备使用高德定位
	 */
	public static void setLocationAmapSwitch(Context context, boolean enabled) {
        SharedPreferenceUtil.setBooleanValue(context, LOCATION_AMAP_SWITCH, enabled);
    }
	/**
	 * 获取高德定位的开关
	 * @param context
	 * @return 默认false 不使用高德定位
	 */
	public static boolean getLocationAmapSwitch(Context context) {
        return SharedPreferenceUtil.getBoolean(context,LOCATION_AMAP_SWITCH,false);
    }
	
	
	/**
	 * 设置需要上传的使能
	 * @param context
	 * @param enabled  true 上传
	 */
	public static void setUploadStatus(Context context, boolean enabled) {
        SharedPreferenceUtil.setBooleanValue(context, UPLOAD_STATUS, enabled);
    }
	/**
	 * 获取是否需要上传的使能
	 * @param context
	 * @return 默认false 不上传
	 */
	public static boolean getUploadStatus(Context context) {
        // Like the alarm, location and forced-network switches, this stays false until its setter
        // writes true.
        return SharedPreferenceUtil.getBoolean(context,UPLOAD_STATUS,false);
    }
	
	/**
	 * 设置是否强制开启网络
	 * @param context
	 * @param enabled
	 */
	public static void setForcedOpenNetEnable(Context context, boolean enabled) {
        SharedPreferenceUtil.setBooleanValue(context, FORCED_OPEN_NET, enabled);
    }
	/**
	 * 获取是否强制开启网络
	 * @param context
	 * @return 默认false 不强制开启
	 */
	public static boolean getForcedOpenNetEnable(Context context) {
        return SharedPreferenceUtil.getBoolean(context,FORCED_OPEN_NET,false);
    }
	 
}
