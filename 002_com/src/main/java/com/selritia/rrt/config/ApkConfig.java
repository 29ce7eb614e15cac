package com.selritia.rrt.config;

import android.app.Activity;
import android.content.Intent;

import com.selritia.rrt.util.down.ItemClickListener;
import com.selritia.rrt.util.down.ItemClickListener.Menu;

/**
 * The partner apps and plugin screens the home tiles open. Separate apps go through
 * ItemClickListener.doEvent (start when installed and current, else install); the screens of the
 * bundled jiaofu library go through doLibraryEvent with their app id (200 parent management with
 * the parent's token, 201..207 with the yxToken).
 */
public class ApkConfig {

	/** 孩子端监控: the child-guard app, at least version 1088 */
	public static void childMonitor(Activity activity) {
		Menu menu = new Menu();
		menu.appId = 736;
		menu.appName = "txtw_child_rrt_.apk";
		menu.compPkg = "com.pelmetia.txtw.activity";
		menu.compCLS = "com.melsarel.child.activity.LauncherGuidePage";
		menu.versionCode = 1088;
		new ItemClickListener(activity).doEvent(menu);
	}

	/** 家长管理 (UserData.ParentsAccount/ParentsPwd set by the caller) */
	public static void parentManagement(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(200);
	}

	/** 天翼云: app center group 2101 */
	public static void tianYiYun(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(201);
	}

	/** 教育视频 */
	public static void eduVideo(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(202);
	}

	/** 班班通 */
	public static void banBanTong(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(203);
	}

	/** 应用推荐 */
	public static void recommendApp(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(204);
	}

	/** 绿色闪网: app center group 2102 */
	public static void lvSeShanWang(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(205);
	}

	/** 交流中的微信 */
	public static void weixin(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(206);
	}

	/** 用户信息: the class list of this account */
	public static void userInfo(Activity activity) {
		new ItemClickListener(activity).doLibraryEvent(207);
	}

	/** 易点通: receives a request token (AppKey bqyxpp) and the platform key */
	public static void yiDianTong(Activity activity) {
		Menu menu = new Menu();
		menu.appId = 208;
		menu.appName = "ydt.apk";
		menu.compPkg = "air.com.selritia.ydt";
		menu.compCLS = "air.com.selritia.ydt.AppEntry";
		new ItemClickListener(activity).doEvent(menu);
	}

	/** 真题馍馍 */
	public static void zhentimomo(Activity activity) {
		startApp(activity, 209, "ztmm.apk", "com.zhentimomo");
	}

	/** 金山词霸 */
	public static void jinShanCiBa(Activity activity) {
		startApp(activity, 210, "jscb.apk", "com.kingsoft");
	}

	/** 作业帮 */
	public static void zuoYeBang(Activity activity) {
		startApp(activity, 211, "zyb.apk", "com.baidu.homework");
	}

	/**
	 * A third-party app is started at its own launcher activity; when it is not installed the
	 * class stays empty and doEvent installs it from assets/apk/appName.
	 */
	private static void startApp(Activity activity, int appId, String appName,
			String compPkg) {
		Menu menu = new Menu();
		menu.appId = appId;
		menu.appName = appName;
		menu.compPkg = compPkg;
		menu.compCLS = "";
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(
				compPkg);
		if (launch != null && launch.getComponent() != null) {
			menu.compCLS = launch.getComponent().getClassName();
		}
		new ItemClickListener(activity).doEvent(menu);
	}
}
