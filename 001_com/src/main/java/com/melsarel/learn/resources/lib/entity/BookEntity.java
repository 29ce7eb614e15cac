package com.melsarel.learn.resources.lib.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

import java.io.Serializable;

/**
 * 书（BookEntity 表）。id 是本地自增主键，serviceId 是服务器上的ID；
 * downloadPath 是服务器上的相对路径（BookstoreActivity.Host + downloadPath 为下载地址），
 * localZipPath 是下载的压缩包，localPath 是解压后的目录。
 */
public class BookEntity extends AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int serviceId;
	/** 书名 */
	private String name = "";
	/** 大小(KB) */
	private int size;
	/** 考试类型：1 中考，2 高考 */
	private int type;
	/** 本地科目ID */
	private int subjectId;
	/** 是否读过：1 读过 */
	private int readed;
	private String localPath = "";
	private String localZipPath = "";
	private String downloadPath = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalZipPath() {
		return localZipPath;
	}

	public void setLocalZipPath(String localZipPath) {
		this.localZipPath = localZipPath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
}
