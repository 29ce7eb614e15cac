/*
 * Applies the theme named by the packageName extra when one of two broadcast actions arrives; an
 * empty or missing name does nothing. Both actions apply the theme, store theme type 1, return to
 * the desk and change the wallpaper; they differ only in whether the wallpaper is changed before
 * or after the theme. The native-theme helpers instead store a fixed default package name with
 * type 0 and then the age group.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.activity.AlmostNexusSettingsHelper;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.launcher.theme.ThemeUtils;

public class ChangeThemeReceiver extends BroadcastReceiver {
	/** 原生主题 */
	public static final String ACTION_THEME_RECEIVER_NATIVE = "com.pelmetia.txtw.activity.NativeTheme";
	public static final String ACTION_THEME_RECEIVER_REG = "com.pelmetia.txtw.activity.RegTheme";
	
	public static final String EXTRA_CHANGE_THEME_PACKAGENAME = "packageName";
	
	@Override
	public void onReceive(Context context, Intent receiveIntent) {
		String action = receiveIntent.getAction();
		String packageName = receiveIntent.getStringExtra(EXTRA_CHANGE_THEME_PACKAGENAME);
		// The native action applies the theme first and the wallpaper second; the registered
		// action below uses the reverse order.
		if (ACTION_THEME_RECEIVER_NATIVE.equals(action)) {
			if (!StringUtil.isEmpty(packageName)) {
				changeRegTheme(context, packageName);
				ThemeUtils.changeWallPaper(context, packageName);
			}
		} else if (ACTION_THEME_RECEIVER_REG.equals(action)) {
			if (!StringUtil.isEmpty(packageName)) {
				ThemeUtils.changeWallPaper(context, packageName);
				changeRegTheme(context, packageName);
			}
		}
	}
	
	/**
	 * 修改为注册主题
	 */
	private void changeRegTheme(Context context, String packageName) {
		ThemeManager.applyTheme(context, packageName);	
		// Type 1 marks a registered theme, while changeThemePackNameAndTypeToNative stores type 0
		// for the native one.
		AlmostNexusSettingsHelper.setCurrentThemeType(context, 1);
		ChildCommonUtil.childGoToDesk(context);
	}
	
	/**
	 * 更改原生主题
	 */
	private void changeNativeTheme(Context context, int ageGroup) {
		changeThemePackNameAndTypeToNative(context);
		AlmostNexusSettingsHelper.setCurrentNativeTheme(context, ageGroup);
	}
	
	/**
	 * 更改主题包名和主题类型为原生主题
	 */
	private void changeThemePackNameAndTypeToNative(Context context) {
		AlmostNexusSettingsHelper.setThemePackageName(context, "txtw.Default theme");
		AlmostNexusSettingsHelper.setCurrentThemeType(context, 0);
	}

}
