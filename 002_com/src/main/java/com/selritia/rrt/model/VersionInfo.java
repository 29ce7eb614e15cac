package com.selritia.rrt.model;

/**
 * Strings default to "" and Ver defaults to 0. A freshly built instance therefore has no null
 * fields.
 */
public class VersionInfo extends ModelBase {

    private static final long serialVersionUID = 1L;
    
    private String versionName = "";
    /**
     * Ver is an int, so it can be compared numerically, unlike versionName.
     */
    private int Ver = 0;
    private String UpdateContent ="";
    private String ClientDownloadUrl ="";
    private String PlatformUrl ="";
	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}
	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * @return the ver
	 */
	public int getVer() {
		return Ver;
	}
	/**
	 * @param ver the ver to set
	 */
	public void setVer(int ver) {
		this.Ver = ver;
	}
	/**
	 * @return the updateContent
	 */
	public String getUpdateContent() {
		return UpdateContent;
	}
	/**
	 * @param updateContent the updateContent to set
	 */
	public void setUpdateContent(String updateContent) {
		this.UpdateContent = updateContent;
	}
	/**
	 * @return the clientDownloadUrl
	 */
	public String getClientDownloadUrl() {
		return ClientDownloadUrl;
	}
	/**
	 * @param clientDownloadUrl the clientDownloadUrl to set
	 */
	public void setClientDownloadUrl(String clientDownloadUrl) {
		this.ClientDownloadUrl = clientDownloadUrl;
	}
	/**
	 * @return the platformUrl
	 */
	public String getPlatformUrl() {
		return PlatformUrl;
	}
	/**
	 * @param platformUrl the platformUrl to set
	 */
	public void setPlatformUrl(String platformUrl) {
		this.PlatformUrl = platformUrl;
	}
	
}
