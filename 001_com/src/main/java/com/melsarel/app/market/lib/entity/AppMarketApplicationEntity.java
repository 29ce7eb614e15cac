package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 应用超市的一个应用（列表项与详情共用）。JSON 名见各字段；apk_url 必须是完整地址，
 * 因为下载任务和进度条都用它原样作键；图标与截图地址可以是相对地址（AppMarketUtil.analyLink 补全）。
 */
public class AppMarketApplicationEntity {

	/** 应用ID */
	@SerializedName("id")
	private int id;
	/** 名称 */
	@SerializedName("title")
	private String title;
	/** 图标地址 */
	@SerializedName("icon_url")
	private String iconUrl;
	/** 安装包地址 */
	@SerializedName("apk_url")
	private String apkUrl;
	/** 包名 */
	@SerializedName("package_name")
	private String packageName;
	/** 版本名 */
	@SerializedName("version_name")
	private String versionName;
	/** 版本号（与已安装应用的 versionName 同一格式） */
	@SerializedName("version_code")
	private String versionCode;
	/** 描述(html) */
	@SerializedName("desc")
	private String desc;
	/** 显示大小，如 2.5MB */
	@SerializedName("size")
	private String size;
	/** 大小(KB) */
	@SerializedName("size_value")
	private double sizeValue;
	/** 更新时间 yyyy-MM-dd HH:mm:ss */
	@SerializedName("update_time")
	private String updateTime;
	/** 开发商 */
	@SerializedName("developers")
	private String developers;
	/** 评分 0-5 */
	@SerializedName("ratings")
	private float ratings;
	/** 安装人数 */
	@SerializedName("installed_count")
	private int installedCount;
	/** 家长推荐状态：1 已推荐 */
	@SerializedName("recom_parent")
	private int recomParent;
	/** 截图 */
	@SerializedName("screen_shots")
	private ArrayList<ScreenShots> screenShots;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDesc() {
		return desc;
	}

	public String getSize() {
		return size;
	}

	public double getSizeValue() {
		return sizeValue;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getDevelopers() {
		return developers;
	}

	public float getRatings() {
		return ratings;
	}

	public int getInstalledCount() {
		return installedCount;
	}

	public void setInstalledCount(int installedCount) {
		this.installedCount = installedCount;
	}

	public int getRecomParent() {
		return recomParent;
	}

	public void setRecomParent(int recomParent) {
		this.recomParent = recomParent;
	}

	public ArrayList<ScreenShots> getScreenShots() {
		return screenShots;
	}

	/**
	 * 截图
	 */
	public static class ScreenShots {
		@SerializedName("screen_url")
		private String screenUrl;

		public String getScreenUrl() {
			return screenUrl;
		}
	}
}
