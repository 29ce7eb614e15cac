package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 书签表（BookmarkInfoEntity）的一行
 */
public class BookmarkInfoEntity extends AbstractBaseModel {

	private int id;
	private String bookName;
	private String title;// 单元名
	private String content;// 书签处内容的预览
	private String contentModule;// 内容文件
	private String contentType;
	private String date;// 月-日
	private String time;// 时:分
	private int pageNum;
	private double progress;// 滚动位置占内容高度的百分比
	private int parentContents;
	private int childContents;

	public int getId() {
		return id;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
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
}
