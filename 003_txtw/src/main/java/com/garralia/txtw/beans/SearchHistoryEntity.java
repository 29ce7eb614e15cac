package com.garralia.txtw.beans;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 地址栏输入过的搜索词
 */
public class SearchHistoryEntity extends AbstractBaseModel {

	private String keyword;
	/** 输入时间(毫秒) */
	private long time;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
