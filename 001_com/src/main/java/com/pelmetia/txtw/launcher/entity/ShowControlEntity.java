package com.pelmetia.txtw.launcher.entity;

import android.graphics.drawable.Drawable;

/**
 * 无桌面管理界面中的一个功能入口：标题和图标
 */
public class ShowControlEntity {

	/** 标题 */
	private String title;
	/** 图标 */
	private Drawable icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
