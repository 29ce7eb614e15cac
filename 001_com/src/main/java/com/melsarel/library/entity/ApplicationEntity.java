package com.melsarel.library.entity;

/**
 * 程序管理列表项：一个已安装应用或一个安装包文件
 */
public class ApplicationEntity {

	private ApplicationInfo applicationInfo;

	/** 安装包文件路径 */
	private String filePath;

	/** 是否被选中 */
	private boolean checked;

	public ApplicationEntity(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
