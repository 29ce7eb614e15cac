package com.melsarel.child.util.presetfolder;

import android.content.Context;

import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;

import java.util.ArrayList;

/**
 * 桌面预置文件夹的分类下载完成的监听
 */
public interface OnLoadLauncherPresetFolderCompleteListener {

	/**
	 * 在后台线程中处理下载到的分类（如写入桌面数据库）
	 * 
	 * @return 处理成功时为 true
	 */
	public boolean onCompleteLauncherPresetFolderInfo(Context context, ArrayList<AppMarketCategoryEntity> list);

	/**
	 * 处理成功后在主线程回调
	 */
	public void onLoadComplete(boolean result);
}
