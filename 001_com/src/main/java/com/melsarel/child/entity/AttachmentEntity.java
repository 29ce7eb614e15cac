package com.melsarel.child.entity;

import java.io.Serializable;

/**
 * 公告的附件
 */
public class AttachmentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 所属公告的服务器 id */
	private int announcementId;

	/** 文件名 */
	private String name;

	/** 服务器上的路径 */
	private String path;

	/** 服务器上的 id */
	private int serviceId;

	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
}
