package com.melsarel.child.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园公告
 */
public class AnnouncementEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器上的 id */
	private int serviceId;

	/** 发布时间 */
	private long datetime;

	/** 内容 */
	private String content;

	/** 标题 */
	private String title;

	/** 发布人 */
	private String source;

	/** 附件 */
	private ArrayList<AttachmentEntity> attachments = new ArrayList<AttachmentEntity>();

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<AttachmentEntity> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<AttachmentEntity> attachments) {
		this.attachments = attachments;
	}
}
