package com.melsarel.base.utils.application;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的安装、卸载、查询和快捷方式
 */
public class ApplicationManageUtil {

	/** 包名为 packageName 的应用是否已安装 */
	public static boolean checkIsIntalledByPkgName(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 安装包是否完整（能解析出包信息） */
	public static boolean checkApk(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
	}

	/**
	 * 未安装的 apk 文件的图标
	 * @return 解析不出时为 null
	 */
	public static Drawable getUninstallApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	/** 打开系统安装界面安装 apk 文件 */
	public static void installApplicationByApkFile(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开系统卸载界面卸载应用 */
	public static void unInstallByPackageName(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 有桌面入口的非系统应用 */
	public static List<ResolveInfo> getThirdPartyApplicationInfo(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> result = new ArrayList<ResolveInfo>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				result.add(info);
			}
		}
		return result;
	}

	/** 能打开 http 网址的所有应用（浏览器） */
	public static List<ResolveInfo> getAllInstalledBrowser(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// MATCH_ALL：新系统上不只返回默认浏览器
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
	}

	/**
	 * 处理该 intent 的应用的包名
	 * @return 没有应用能处理时为 null
	 */
	public static String getPackageNameByIntent(Context context, Intent intent) {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null) {
			return null;
		}
		return info.activityInfo.packageName;
	}

	/**
	 * 在桌面上创建启动 cls 的快捷方式（不重复创建）
	 */
	public static void createShortCut(Context context, int iconResId, int nameResId, Class<?> cls) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameResId));
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(context, cls);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 系统桌面上是否已有该标题的快捷方式（查桌面的 favorites 表）
	 */
	public static boolean isExistShortCut(Context context, String title) {
		String authority = Build.VERSION.SDK_INT < 8 ? "com.android.launcher.settings" : "com.android.launcher2.settings";
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
			return c != null && c.getCount() > 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
