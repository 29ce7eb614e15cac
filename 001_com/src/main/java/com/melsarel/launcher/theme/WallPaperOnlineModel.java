package com.melsarel.launcher.theme;

import java.io.File;

/**
 * 一张壁纸：桌面自带的（资源ID）或下载到本地的图片文件
 */
public class WallPaperOnlineModel {

	/** 是否桌面自带 */
	private boolean fromLauncher;
	/** 桌面自带壁纸的资源ID */
	private int id;
	/** 下载的图片文件 */
	private File imgFile;

	public WallPaperOnlineModel(boolean fromLauncher, int id, File imgFile) {
		this.fromLauncher = fromLauncher;
		this.id = id;
		this.imgFile = imgFile;
	}

	public boolean isFromLauncher() {
		return fromLauncher;
	}

	public int getId() {
		return id;
	}

	public File getImgFile() {
		return imgFile;
	}
}
