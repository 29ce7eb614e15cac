package com.selritia.rrt.model.exercise;

import com.selritia.rrt.model.ModelBase;

/**
 * 试卷 (practice paper).
 */
public class Paper extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String paperTagId;
	private String gradeName;
	private String courseName;
	private String publishId;
	private String publishName;
	private String knowledgeId;
	private long createTime;
	private int total;// 题数
	private boolean isCollection;// 当前用户是否已收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaperTagId() {
		return paperTagId;
	}

	public void setPaperTagId(String paperTagId) {
		this.paperTagId = paperTagId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isIsCollection() {
		return isCollection;
	}

	public void setIsCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}
}
