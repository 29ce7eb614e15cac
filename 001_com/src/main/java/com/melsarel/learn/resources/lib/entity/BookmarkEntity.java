package com.melsarel.learn.resources.lib.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 书签（BookmarkEntity 表），BookDao 按 bookId 统计每本书的书签数
 */
public class BookmarkEntity extends AbstractBaseModel {

	private int id;
	/** 书的本地ID */
	private int bookId;
	/** 页号 */
	private int pageNum;
	private String datetime;
}
