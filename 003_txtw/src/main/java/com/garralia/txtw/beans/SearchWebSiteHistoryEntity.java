package com.garralia.txtw.beans;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 地址栏输入过的网址
 */
public class SearchWebSiteHistoryEntity extends AbstractBaseModel {

	private String url;
	/** 输入时间(毫秒) */
	private long time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
