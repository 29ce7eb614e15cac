package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 可更新的已安装应用（/softinstall/updateget 的列表项）。
 * version_code 是市场上的新版本，current_version_code 是手机上已安装的版本，两者相等时显示"打开"。
 */
public class AppMarketInstalledAppEntity {

	@SerializedName("title")
	private String title;
	@SerializedName("size")
	private String size;
	@SerializedName("icon_url")
	private String iconUrl;
	@SerializedName("apk_url")
	private String apkUrl;
	@SerializedName("package_name")
	private String packageName;
	@SerializedName("version_code")
	private String versionCode;
	@SerializedName("current_version_code")
	private String currentVersionCode;
	@SerializedName("update_desc")
	private String updateDesc;
	/** 列表项是否展开（界面状态，不来自服务器） */
	private transient Boolean isExpand = false;

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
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

	public String getVersionCode() {
		return versionCode;
	}

	public String getCurrentVersionCode() {
		return currentVersionCode;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public Boolean getIsExpand() {
		return isExpand;
	}

	public void setIsExpand(Boolean isExpand) {
		this.isExpand = isExpand;
	}
}
