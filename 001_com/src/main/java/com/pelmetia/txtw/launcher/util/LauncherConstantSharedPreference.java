/*
 * Wraps SharedPreferenceUtil in typed getters and setters for launcher state. Each getter and
 * setter pair shares one key string, and the getter returns a fixed default until the setter has
 * been called. The int values are counts, 0/1 flags and modes, and the boolean values record
 * whether the user deleted a preset entry, first-run states and desktop refresh. The public key
 * constants can also be read directly by other classes.
 */
package com.pelmetia.txtw.launcher.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

public class LauncherConstantSharedPreference {

		

		/**
		 * The string values are the names stored in preferences. Changing one makes earlier saved
		 * values unreadable under the new key.
		 */
		private static final String ReflashDesk = "reflashDesk";

		private static final String firstDeskScreen = "firstDeskScreen";
		
		private static final String isDownloadCount = "isDownloadCount";
		
		private static final String UpdatePreAppInfo = "UpdatePreAppInfo";
		
		private static final String UserDelWisdomTeach = "UserDelWisdomTeach";
		
		private static final String UserDelApkMarketSate = "UserDelApkMarketSate";
		
	    private static final String UserDelBibleStudySate = "UserDelBibleStudySate";
	    
	    private static final String UserDelMessageCenter = "UserDelMessageCenter";
	    
		private final static String FirstRunLauncherOnCreate = "FirstRunLauncherOnCreate";
		
		private final static String KEY_DRAWER_SORT_WAY = "drawerSortWay";
		
		private final static String AppCount="appCount";
		
		/**是否删除数据库*/
		public final static String deleteDatabase = "deleteDatabase";
		
		/**mdesk相关参数*/
		public final static String isRestartMdesk = "isRestartMdesk";
		
		/**信息中心条目*/
		public final static String messageCount = "messageCount";
		
		/**应用市场条目*/
		public final static String marketCount = "marketCount";
		
		/**
		 * The stored name is "AppIsLoading", not the field name, and the same holds for
		 * "RandomEffect" below.
		 */
		private static final String appIsLoading = "AppIsLoading";
		
		private static final String isRandomEffect = "RandomEffect";
		
	    /**
	     * Stores 0 or 1, which getIsDeleteDatabase reads back.
	     */
	    public static void setDeleteDatabase(Context mContext, int isDelete) {
	        SharedPreferenceUtil.setIntValue(mContext, deleteDatabase, isDelete);
	    }
	    /**判断是否删除了数据 0：否 1：是*/
	    public static int getIsDeleteDatabase(Context mContext) {
	        // Returns 0 until a value has been stored.
	        return SharedPreferenceUtil.getInt(mContext, deleteDatabase, 0);
	    }
	    
	    public static void setMarketCount(Context mContext, int marketCount2) {
	        SharedPreferenceUtil.setIntValue(mContext, marketCount, marketCount2);
	    }
	    
	    public static int getMarketCount(Context mContext) {
	        // Unset counts read as 0, here and in getMessageCount and getApplicationCount.
	        return SharedPreferenceUtil.getInt(mContext, marketCount, 0);
	    }
	    
	    public static void setMessageCount(Context mContext, int messageCount2) {
	        SharedPreferenceUtil.setIntValue(mContext, messageCount, messageCount2);
	    }
	    
	    public static int getMessageCount(Context mContext) {
	        return SharedPreferenceUtil.getInt(mContext, messageCount, 0);
	    }
	    
	    public static void setApplicationCount(Context mContext, int appCount) {
	        SharedPreferenceUtil.setIntValue(mContext, AppCount, appCount);
	    }
	    
	    public static int getApplicationCount(Context mContext) {
	        return SharedPreferenceUtil.getInt(mContext, AppCount, 0);
	    }
	    
	    public static void setAppIsLoading(Context mContext, int value) {
	        SharedPreferenceUtil.setIntValue(mContext, appIsLoading, value);
	    }
	    
	    public static int getAppIsLoading(Context mContext) {
	        // Unlike the other int getters, this one defaults to 1, so an unset state reads as
	        // loading.
	        return SharedPreferenceUtil.getInt(mContext, appIsLoading, 1);
	    }
	    
	    
			/**
			 * 设置随机特效的值
			 * @param mContext
			 * @param isRandomTime
			 */
		    public static void setIsRandomEffect(Context mContext,int isRandomTime) {
		        SharedPreferenceUtil.setIntValue(mContext, isRandomEffect, isRandomTime);
		    }
		    
		    /**
			 * 获取随机特效的值,-1为默认的
			 * @param mContext
			 */
		    public static int getIsRandomEffect(Context mContext) {
		        // -1 marks that no value has been stored yet.
		        return SharedPreferenceUtil.getInt(mContext, isRandomEffect, -1);
		    }

		    public static void setDrawerSortWay(Context mContext,int sortWay) {
		        SharedPreferenceUtil.setIntValue(mContext, KEY_DRAWER_SORT_WAY, sortWay);
		    }
		    
		    public static int getDrawerSortWay(Context mContext) {
		        // Returns sort mode 0 until a mode has been saved.
		        return SharedPreferenceUtil.getInt(mContext, KEY_DRAWER_SORT_WAY, 0);
		    }
		    
		    /**
		     * 设置首次加载Laucnher的OnCreate方法
		     * */    
		    public static void setFirstRunLauncherOnCreate(Context mContext,int flag) {
		        SharedPreferenceUtil.setIntValue(mContext, FirstRunLauncherOnCreate, flag);
		    }
		    
		    public static int getIsFirstRunLauncherOnCreate(Context mContext) {
		        // Returns 0 until setFirstRunLauncherOnCreate has been called.
		        return SharedPreferenceUtil.getInt(mContext, FirstRunLauncherOnCreate, 0);
		    }
		    
		    /**mdesk相关参数*/
		    public static int getIsRestartMdesk(Context mContext) {
		        // Defaults to 0 when nothing has been written.
		        return SharedPreferenceUtil.getInt(mContext, isRestartMdesk, 0);
		    }
		    /**mdesk相关参数*/
		    public static void setIsRestartMdesk(Context mContext,int value) {
		        SharedPreferenceUtil.setIntValue(mContext, isRestartMdesk, value);
		    }
		    
		    
		    /**
		     * Three stage values (1 started, 2 running, 3 finished) for int state kept by callers.
		     */
		    public static final int satrtRuning  = 1;
		    public static final int runing  = 2;
		    public static final int runFinsh  = 3;
		    
		    //设置圣经学习是否被删除
		    public static void setUserDelBibleStudySate(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, UserDelBibleStudySate, mode);
		    }

		    public static boolean getUserDelBibleStudySate(Context context) {
		        // Every boolean "deleted" getter in this class defaults to false, meaning not
		        // deleted until set.
		        return SharedPreferenceUtil.getBoolean(context, UserDelBibleStudySate, false);
		    }

		    /***
		     * true:表示应用市场被删除了 false:表示未被删除
		     * **/
		    public static void setUserDelApkMarketSate(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, UserDelApkMarketSate, mode);
		    }

		    public static boolean getUserDelApkMarketSate(Context context) {
		        return SharedPreferenceUtil.getBoolean(context, UserDelApkMarketSate, false);
		    }
		    /***
		     * 智慧导学是否被用户删除 
		     * true:表示智慧导学被删除了 false:表示未被删除
		     * **/
		    public static void setUserDelWisdomTeach(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, UserDelWisdomTeach, mode);
		    }

		    public static boolean getUserDelWisdomTeach(Context context) {
		        return SharedPreferenceUtil.getBoolean(context, UserDelWisdomTeach, false);
		    }
		    
		    /***
		     * 消息中心是否被用户删除 
		     * true:表示消息中心被删除了 false:表示未被删除
		     * **/
		    public static void setUserDelMessageCenter(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, UserDelMessageCenter, mode);
		    }

		    public static boolean getUserDelMessageCenter(Context context) {
		        return SharedPreferenceUtil.getBoolean(context, UserDelMessageCenter, false);
		    }
		    
		    /***
		     * 用户是否手动删除某一个固定的预置应用
		     * true:表示用户删除了预置应用 false:表示未被删除
		     * **/
		    public static void setUpdatePreAppInfo(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, UpdatePreAppInfo, mode);
		    }

		    public static boolean getUpdatePreAppInfo(Context context) {
		        return SharedPreferenceUtil.getBoolean(context, UpdatePreAppInfo, false);
		    }
		    
		    /***
		     * 用户是否第一次下载应用 true为首次
		     * **/
		    public static void setIsDownloadCount(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, isDownloadCount, mode);
		    }

		    /***
		     * 用户是否第一次下载应用 true为首次
		     * **/
		    public static boolean getIsDownloadCount(Context context) {
		        // Defaults to false even though true marks the first download, so the
		        // first-download state only holds after something sets it.
		        return SharedPreferenceUtil.getBoolean(context, isDownloadCount, false);
		    }
		    
		    
		    /***
		     * 设置是否首次按屏幕高度设置桌面行数
		     * **/
		    public static void setFirstDeskScreen(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, firstDeskScreen, mode);
		    }

		    /***
		     * true表示首次，默认为true
		     * **/
		    public static boolean getFirstDeskScreen(Context context) {
		        // Defaults to true, so DeskScreenUtil.setRowsPortrait runs its height check until
		        // it calls setFirstDeskScreen(false).
		        return SharedPreferenceUtil.getBoolean(context, firstDeskScreen, true);
		    }
		    
		    /***
		     * 是否刷新桌面
		     * **/
		    public static void setIsReflashDesk(Context context,boolean mode) {
		        SharedPreferenceUtil.setBooleanValue(context, ReflashDesk, mode);
		    }

		    /***
		     * true表示刷新
		     * **/
		    public static boolean getIsReflashDesk(Context context) {
		        // Defaults to false, so the desktop is refreshed only after this is explicitly set
		        // to true.
		        return SharedPreferenceUtil.getBoolean(context, ReflashDesk, false);
		    }
}
