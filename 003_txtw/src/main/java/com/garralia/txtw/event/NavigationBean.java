package com.garralia.txtw.event;

/**
 * 首页的一个快捷网址 (导航)
 */
public class NavigationBean {

	private long navigationId;
	private String navigationName;
	private String navigationUrl;

	public long getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(long navigationId) {
		this.navigationId = navigationId;
	}

	public String getNavigationName() {
		return navigationName;
	}

	public void setNavigationName(String navigationName) {
		this.navigationName = navigationName;
	}

	public String getNavigationUrl() {
		return navigationUrl;
	}

	public void setNavigationUrl(String navigationUrl) {
		this.navigationUrl = navigationUrl;
	}
}
