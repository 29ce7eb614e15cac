package com.lanveno.study.entity;

import java.util.List;

/**
 * 一本教材的目录（由index.xml解析而来）
 */
public class BookEntity {

	private String bookName;
	private List<ContentsParentEntity> contentInfo;// 一级目录

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public List<ContentsParentEntity> getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(List<ContentsParentEntity> contentInfo) {
		this.contentInfo = contentInfo;
	}
}
