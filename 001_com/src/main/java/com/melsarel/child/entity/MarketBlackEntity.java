package com.melsarel.child.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 应用超市黑名单中的一个应用（服务器列表项 {package_name, title}），存于 MarketBlackEntity 表。
 */
public class MarketBlackEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 包名 */
	@SerializedName("package_name")
	private String packageName;

	/** 应用名称 */
	@SerializedName("title")
	private String title;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
