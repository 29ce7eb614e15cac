package com.melsarel.library.entity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 桌面/抽屉中的一个应用（也用作图片目录等列表项），存于 ApplicationInfo 表。
 * intent、icon 只在内存中，不入表。
 */
public class ApplicationInfo extends ItemInfo {

	private static final long serialVersionUID = 1L;

	/** 应用类型 */
	public static final int ITEM_TYPE_APPLICATION = 0;

	/** 启动应用的 Intent */
	public transient Intent intent;

	/** 图标 */
	public transient Drawable icon;

	/** 包名 */
	public String iconPackage;

	/** 启动的 Activity 类名 */
	public String className;

	/** 服务器上的 id（未上传时为本地行号） */
	public String serviceId;

	/** 本地序号 */
	public int serialNum;

	/** 审核状态 */
	public int reviewStatus;

	/** 绑定 id */
	public int bindId;

	/** 打开次数 */
	public int hitCount;

	/** 1 已删除 */
	public int isDel;

	/** 下载地址 */
	public String downloadUrl;

	/** 图标地址 */
	public String imageUrl;

	/** 文件路径 */
	public String path;

	/** 所在目录 */
	public String dirPath;

	public String imageId;

	public String imageInfo;

	/** 时间（毫秒） */
	public long datetime;

	/** 排序用的拼音 */
	public String sortKey;

	/** 是否已被过滤（不入表） */
	public transient boolean filtered;

	/**
	 * 设置启动的 Activity
	 * @param className 组件
	 * @param launchFlags Intent flags
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		iconPackage = className.getPackageName();
		this.className = className.getClassName();
		itemType = ITEM_TYPE_APPLICATION;
	}
}
