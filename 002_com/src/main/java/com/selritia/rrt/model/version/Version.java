/*
 * Plain serializable model carrying a release's numeric version code, download address,
 * update-history text and version label, each in a private field with a getter and setter, plus
 * whatever ModelBase supplies.
 */
package com.selritia.rrt.model.version;

import com.selritia.rrt.model.ModelBase;

import java.io.Serializable;

public class Version extends ModelBase implements Serializable {
	/**
	 * Fixed serial version so serialized copies stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 版本号
	 */
    private int appVer;
    
	
	/**
	 * app下载地址
	 */
    private String appUrl;
    
	
	/**
	 * 更新历史
	 */
    private String updateHistory;
    
	
	/**
	 * 版本
	 */
    private String version;
    

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getUpdateHistory() {
		return updateHistory;
	}

	public void setUpdateHistory(String updateHistory) {
		this.updateHistory = updateHistory;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
    
}
