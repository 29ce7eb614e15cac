package com.lanveno.study.entity;

/**
 * 教材版本（出版社），id为-1表示所有版本
 */
public class BookVersionEntity {

	private int versionId;
	private String versionName;

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
