/*
 * Adjusts the desktop grid once, on the first desktop start, based on the screen height. The
 * first-run flag is read from LauncherConstantSharedPreference. Screens at least 960 tall get 4
 * portrait rows, 2 hidden rows and widget spanY 5.
 */
package com.pelmetia.txtw.launcher.util;

import android.content.Context;

import com.pelmetia.txtw.activity.AlmostNexusSettingsHelper;
import com.pelmetia.txtw.activity.LauncherModel;
import com.melsarel.base.utils.ScreenUtil;

public class DeskScreenUtil {
 
	public static DeskScreenUtil mDeskScreenUtil = null;  
	
	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static DeskScreenUtil getInstance(){  
        if(null != mDeskScreenUtil){  
            return mDeskScreenUtil;  
        }  
        mDeskScreenUtil = new DeskScreenUtil();
        return mDeskScreenUtil;
	} 
	
	/**
	 * 首次进入桌面时，按屏幕高度设置竖屏模式下的行数
	 * @param context
	 */
	public void setRowsPortrait(Context context){
		// The flag defaults to true and is cleared after the check whatever the height. For
		// example, a height of 800 changes nothing but still marks the first run as done.
		if (LauncherConstantSharedPreference.getFirstDeskScreen(context)) {
			int height = ScreenUtil.getScreenHeight(context);
			System.out.println("height----" + height);
			if (height >= 960) {
				AlmostNexusSettingsHelper.setRowsPortrait(context, 4);
				AlmostNexusSettingsHelper.setDesktopRows(context, 2);//默认隐藏时的行数应该是2行
				//同时应该修改Item的SpanY
				String where =  "itemType=1006";
				// Sets spanY to 5 on every database row whose itemType is 1006, so those items fit
				// the new row count.
				LauncherModel.updateDatabaseFieldValue(context, "spanY", SystemInfo.WidgetSpanY5+"", where);
			}

			LauncherConstantSharedPreference.setFirstDeskScreen(context, false);
		}
	}

	/**
	 * 判断屏幕高度是否不小于960
	 * @param context
	 * @return true，屏幕高度不小于960，false，屏幕高度小于960
	 */
	public boolean isHeight960Screen(Context context){
		boolean flag = false;
		int height = ScreenUtil.getScreenHeight(context);
		if (height >= 960) {
			flag = true;
		}
		return flag;
	}
}
