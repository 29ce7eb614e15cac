package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 阅读进度表（BookProgressEntity）的一行：书读到的目录位置、内容和滚动百分比。id为0表示未保存过。
 */
public class BookProgressEntity extends AbstractBaseModel {

	private int id;
	private String bookName;
	private String contentModule;// 阅读的内容文件
	private String contentType;// 内容类型
	private int parentContents;// 一级目录位置
	private int childContents;// 二级目录位置
	private double progress;// 滚动位置占内容高度的百分比

	public int getId() {
		return id;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getContentModule() {
		return contentModule;
	}

	public void setContentModule(String contentModule) {
		this.contentModule = contentModule;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getParentContents() {
		return parentContents;
	}

	public void setParentContents(int parentContents) {
		this.parentContents = parentContents;
	}

	public int getChildContents() {
		return childContents;
	}

	public void setChildContents(int childContents) {
		this.childContents = childContents;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
