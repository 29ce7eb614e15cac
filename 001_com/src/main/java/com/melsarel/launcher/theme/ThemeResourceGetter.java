package com.melsarel.launcher.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按名字从当前主题包取资源：主题包里有同名资源时用主题包的，否则用桌面自己的。
 * 原生主题或主题包未安装时都用桌面自己的资源。
 */
public class ThemeResourceGetter {

	private String mThemePackageName;
	private Resources mThemeResources;

	/**
	 * 桌面自己的资源 resId 的主题版本
	 */
	public Drawable getDrawable(Context context, int resId) {
		Resources themeResources = getThemeResources(context);
		if (themeResources != null) {
			int id = themeResources.getIdentifier(context.getResources().getResourceEntryName(resId), "drawable", mThemePackageName);
			if (id != 0) {
				return themeResources.getDrawable(id);
			}
		}
		return context.getResources().getDrawable(resId);
	}

	/**
	 * 按名字取图片：主题包、桌面自己依次找，都没有时返回 null
	 */
	public Drawable getDrawable(Context context, String name) {
		Resources themeResources = getThemeResources(context);
		if (themeResources != null) {
			int id = themeResources.getIdentifier(name, "drawable", mThemePackageName);
			if (id != 0) {
				return themeResources.getDrawable(id);
			}
		}
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id != 0) {
			return context.getResources().getDrawable(id);
		}
		return null;
	}

	/**
	 * 桌面自己的颜色 resId 的主题版本
	 */
	public int getColor(Context context, int resId) {
		Resources themeResources = getThemeResources(context);
		if (themeResources != null) {
			int id = themeResources.getIdentifier(context.getResources().getResourceEntryName(resId), "color", mThemePackageName);
			if (id != 0) {
				return themeResources.getColor(id);
			}
		}
		return context.getResources().getColor(resId);
	}

	/**
	 * 当前主题包是否有这个名字的图片；原生主题没有
	 */
	public boolean isThemePackageContainResource(Context context, String name) {
		Resources themeResources = getThemeResources(context);
		return themeResources != null && themeResources.getIdentifier(name, "drawable", mThemePackageName) != 0;
	}

	/**
	 * 主题改变后重新读主题包
	 */
	void reset() {
		synchronized (this) {
			mThemePackageName = null;
			mThemeResources = null;
		}
	}

	/**
	 * 当前主题包的资源；原生主题或主题包不存在时为 null
	 */
	private Resources getThemeResources(Context context) {
		synchronized (this) {
			if (NativeThemeHelper.isCurrentThemeNative(context)) {
				return null;
			}
			String packageName = ThemeSharedPreference.getThemePackageName(context, NativeThemeHelper.NATIVE_THEME_PACKAGE_NAME);
			if (!packageName.equals(mThemePackageName)) {
				mThemePackageName = packageName;
				try {
					mThemeResources = context.getPackageManager().getResourcesForApplication(packageName);
				} catch (PackageManager.NameNotFoundException e) {
					mThemeResources = null;
				}
			}
			return mThemeResources;
		}
	}
}
