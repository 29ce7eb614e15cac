package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用分类。二级分类带着它的三级分类（children），整个列表作为 Intent 的 Serializable 附加数据传递。
 */
public class AppMarketCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类ID */
	@SerializedName("id")
	private int id;
	/** 分类名称 */
	@SerializedName("title")
	private String title;
	/** 分类图标 */
	@SerializedName("icon_url")
	private String iconUrl;
	/** 下级分类 */
	@SerializedName("children")
	private ArrayList<AppMarketCategoryEntity> children;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public ArrayList<AppMarketCategoryEntity> getChildren() {
		return children;
	}
}
