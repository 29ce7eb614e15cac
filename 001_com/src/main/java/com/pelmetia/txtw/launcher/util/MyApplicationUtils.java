/*
 * Resolves application icons, launch intents and install status through PackageManager.
 * getApplicationIcon fills an ApplicationInfo's icon and keeps drawables in a static map keyed by
 * ComponentName. Later calls reuse the map until clearDrawableCache empties it, and
 * putApplicationIcon lets callers seed it. The other methods are independent queries: system or
 * user app flags, whether the app is uninstallable by its source path, running process names, and
 * launcher activities for a package.
 */
package com.pelmetia.txtw.launcher.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.Utilities;
import com.melsarel.base.utils.pinyin.Pinyin4j;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 获取应用信息的类 */
public class MyApplicationUtils {

	/**
	 * Static, so cached drawables persist across calls and activities until clearDrawableCache
	 * runs.
	 */
	private static Map<ComponentName, Drawable> icons = new HashMap<ComponentName, Drawable>();
	/**
	 * Taken from the first context that reaches a cache miss, then reused for later lookups.
	 */
	private static PackageManager pm;

	public static void clearDrawableCache() {
		icons.clear();
	}

	/**
	 * 获取应用图标drawable
	 * 
	 * @param context
	 * @param info
	 */
	public static void getApplicationIcon(Context context, ApplicationInfo info) {
		// A preset icon from CommonUtil takes priority. info.icon gets the full drawable while the
		// cache gets a thumbnail of it, so later cache hits for that component return the
		// thumbnail.
		Drawable dbdrawab01 = CommonUtil.isPrefabricatedAppIcon(context,
				info.title, info.intent);
		if (dbdrawab01 != null) {
			info.icon = (dbdrawab01);
			info.filtered = true;
			if (info.intent != null) {
				icons.put(info.intent.getComponent(),
						Utilities.createIconThumbnail(info.icon, context));
			}
		} else {
			try {
				if (info.intent != null) {
					// On a cache hit the cached drawable is used without a PackageManager call. A
					// miss resolves the activity icon and caches it only if it is non-null.
					Drawable icon = icons.get(info.intent.getComponent());
					if (icon == null) {
						try {
							if (pm == null) {
								pm = context.getPackageManager();
							}
							// An uninstalled component throws NameNotFoundException here.
							// info.icon and info.filtered are then left unchanged.
							ActivityInfo activityInfo = pm
									.getActivityInfo(info.intent.getComponent(),
											0);
							icon = Utilities.getActivityIcon(pm, context,
									activityInfo);
							if (icon != null) {
								icons.put(info.intent.getComponent(), icon);
								info.icon = (icon);
								info.filtered = true;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						info.icon = (icon);
						info.filtered = true;
					}
				}
			} catch (Exception e) {
				// Any other exception is printed, and info stays as it was. With a null intent,
				// this branch leaves info untouched as well.
				e.printStackTrace();
			}

		}
	}

	public static void putApplicationIcon(ComponentName componentName,
			Drawable icon) {
		MyApplicationUtils.icons.put(componentName, icon);
	}

	/**
	 * 判断是否为用户安装的第三方应用程序（包括被更新了的系统软件）
	 * 
	 * @param appInfo
	 *            应用信息
	 * @return true 为第三方应用程序
	 */
	public static boolean isUserApp(android.content.pm.ApplicationInfo appInfo) {
		// A user app is either an updated system app or one without FLAG_SYSTEM. For example, an
		// updated system app has both flags set and still counts as a user app.
		return (appInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
				|| (appInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	/**
	 * 判断是否为系统出厂的应用程序
	 * 
	 * @param applicationInfo
	 * @return
	 */
	public static boolean isSystemApp(android.content.pm.ApplicationInfo applicationInfo) {
		return !isUserApp(applicationInfo);
	}

	/**
	 * 是否可以卸载
	 * 
	 * @param context
	 * @param packageName
	 *            应用包名
	 * @return true 可以被卸载，false不可以被卸载
	 * @throws NameNotFoundException
	 */
	public static boolean canBeUninstall(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		android.content.pm.ApplicationInfo appInfo = context.getPackageManager()
				.getApplicationInfo(packageName, 0);
		return canBeUninstall(appInfo);
	}

	/**
	 * 是否可以卸载，位于/system下的应用不可以卸载
	 * 
	 * @param appInfo
	 *            应用信息
	 * @return
	 */
	public static boolean canBeUninstall(android.content.pm.ApplicationInfo appInfo) {
		boolean canBeUninstall = false;

		String sourceDir = null == appInfo.sourceDir ? "system"
				: appInfo.sourceDir;
		// Only the install path decides: "/system/app/A.apk" gives false and "/data/app/A.apk"
		// gives true.
		canBeUninstall = sourceDir.startsWith("/system") ? false : true;

		return canBeUninstall;
	}

	/**
	 * 获取正在运行且已安装的应用进程名
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getRunningProcess(Context context) {
		ActivityManager _ActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = _ActivityManager
				.getRunningAppProcesses(); // RunningAppProcess

		// Each process name is looked up as a package name, and only those that resolve are kept.
		// A process such as "pkg:remote" fails the lookup and is dropped.
		int i = list.size(); // 对应 当前运行 Running 的数目
		ArrayList<String> tList = new ArrayList<String>();
		for (int j = 0; j < i; j++) {
			boolean isInstall = true;
			ActivityManager.RunningAppProcessInfo rap = list.get(j);
			PackageInfo packageinfo = null;
			try {
				packageinfo = context.getPackageManager().getPackageInfo(
						rap.processName, 0);
			} catch (PackageManager.NameNotFoundException namenotfoundexception) {
				namenotfoundexception.printStackTrace();
				isInstall = false;
			}
			if (isInstall && packageinfo != null)
				tList.add(rap.processName); // 这里 输出 应用程序名称
		}
		return tList;
	}

	/**
	 * 获取当前安装应用的ApplicationInfo 的集合
	 * 
	 * @param ctx
	 * @param packagename
	 * @return
	 */
	@SuppressLint("NewApi")
	public static ArrayList<com.melsarel.library.entity.ApplicationInfo> getApplicationInfoByPackageName(
			Context ctx, String packagename) {
		ArrayList<com.melsarel.library.entity.ApplicationInfo> list = new ArrayList<com.melsarel.library.entity.ApplicationInfo>();
		PackageManager manager = ctx.getPackageManager();
		// Lists only launcher-category main activities within the given package, so a package can
		// yield several entries or none.
		Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
		queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		queryIntent.setPackage(packagename);
		List<ResolveInfo> queryIntentActivities = manager
				.queryIntentActivities(queryIntent, 0);
		for (ResolveInfo resolveInfo : queryIntentActivities) {
			com.melsarel.library.entity.ApplicationInfo application = new com.melsarel.library.entity.ApplicationInfo();

			ComponentName componentName = new ComponentName(
					resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			application
					.setActivity(componentName,
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Fills each entry's title and icon from the ResolveInfo before it is added.
			LauncherModel.updateApplicationInfoTitleAndIcon(manager,
					resolveInfo, application, ctx, true);

			list.add(application);
		}
		// Called once after all entries are built, including when the list is empty.
		Pinyin4j.release();
		return list;
	}

	/**
	 * 根据包名获得此包应用下的第一个启动页面的Intent
	 * 
	 * @param ctx
	 * @param packagename
	 * @return
	 */
	public static Intent getFirstLauncherIntentByPackageName(Context ctx,
			String packagename) {
		Intent intent = null;
		PackageManager manager = ctx.getPackageManager();
		Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
		queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		queryIntent.setPackage(packagename);
		List<ResolveInfo> queryIntentActivities = manager
				.queryIntentActivities(queryIntent, 0);
		// With no launcher activity the method returns null, and when several exist, the first in
		// query order is used.
		if (!queryIntentActivities.isEmpty()) {
			ComponentName componentName = new ComponentName(packagename,
					queryIntentActivities.get(0).activityInfo.name);
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return intent;
	}
	
	/**
	 * 获取应用启动页面的Intent
	 * 
	 * @param context
	 * @param packageName
	 *            启动包名
	 */
	public static Intent getIntentByPackageName(Context context,
			String packageName) {
		PackageManager mPackageManager = context.getPackageManager();
		// PackageManager returns null when the package has no launchable activity.
		Intent intent = mPackageManager.getLaunchIntentForPackage(packageName);
		return intent;
	}

	/**
	 * 根据应用的启动意图，获取ResolveInfo
	 * 
	 * @param ctx
	 * @param intent
	 *            应用启动文件
	 * @return ResolveInfo
	 */
	public static ResolveInfo getResolveInfoByIntent(Context ctx, Intent intent) {
		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(
				intent, 0);
		// Throws IndexOutOfBoundsException when nothing matches the intent, and takes the first
		// match otherwise.
		return list.get(0);
	}

	/**
	 * 根据应用的启动意图，获取此应用图标
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static Drawable getIconByIntent(Context context, Intent intent) {
		Drawable drawable = null;
		try {
			// Returns null if the activity for the intent cannot be found.
			drawable = context.getPackageManager().getActivityIcon(intent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return drawable;

	}
	
	/**
	 * 根据类名 生成启动应用的Intent
	 * 
	 * @param ctx
	 * @param className
	 * @return
	 */
	public static Intent setIntentByClassName(Context ctx,
			@SuppressWarnings("rawtypes") Class className) {
		Intent intent = new Intent();
		intent.setClass(ctx, className);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
