package com.selritia.rrt.model.collection;

import com.selritia.rrt.model.ModelBase;

/**
 * 收藏的试卷 (a collected paper); parentId is the paper id.
 */
public class ExerciseCollection extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String parentId;// 试卷id
	private String paperTagName;// 试卷标签
	private String paperName;// 试卷名称
	private String gradeName;
	private String courseName;
	private String paperCreateUserName;// 试卷创建人
	private long createTime;// 收藏时间

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPaperTagName() {
		return paperTagName;
	}

	public void setPaperTagName(String paperTagName) {
		this.paperTagName = paperTagName;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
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

	public String getPaperCreateUserName() {
		return paperCreateUserName;
	}

	public void setPaperCreateUserName(String paperCreateUserName) {
		this.paperCreateUserName = paperCreateUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
