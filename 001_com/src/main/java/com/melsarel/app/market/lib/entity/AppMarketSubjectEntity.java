package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 应用专题（/topic/get 的列表项）
 */
public class AppMarketSubjectEntity {

	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("desc")
	private String desc;
	@SerializedName("icon_url")
	private String iconUrl;
	/** 专题里的应用数 */
	@SerializedName("app_count")
	private int appCount;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getAppCount() {
		return appCount;
	}
}
