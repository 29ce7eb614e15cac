package com.selritia.rrt.model.resource;

import com.selritia.rrt.model.ModelBase;

/**
 * 同步资源 (a learning resource: courseware, plan, paper, material or video).
 */
public class SyncResource extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String previewPath;// 预览图
	private String pdfPath;
	private String transformPath;// 视频地址
	private String gradeName;
	private String courseName;
	private String[] knowledgeName;// 适用知识点
	private int goodCommentNum;// 点赞数
	private boolean hasGoodComment;// 当前用户已点赞
	private boolean hasCollection;// 当前用户已收藏
	private String createUserName;
	private String teacherCourseName;
	private String pusherName;// 推送人
	private long pushTime;// 推送时间
	private int pagesOrDuration;// 页数或时长
	private int browseNum;// 浏览数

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

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public String getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	public String getTransformPath() {
		return transformPath;
	}

	public void setTransformPath(String transformPath) {
		this.transformPath = transformPath;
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

	public String[] getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String[] knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public int getGoodCommentNum() {
		return goodCommentNum;
	}

	public void setGoodCommentNum(int goodCommentNum) {
		this.goodCommentNum = goodCommentNum;
	}

	public boolean isHasGoodComment() {
		return hasGoodComment;
	}

	public void setHasGoodComment(boolean hasGoodComment) {
		this.hasGoodComment = hasGoodComment;
	}

	public boolean isHasCollection() {
		return hasCollection;
	}

	public void setHasCollection(boolean hasCollection) {
		this.hasCollection = hasCollection;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getTeacherCourseName() {
		return teacherCourseName;
	}

	public void setTeacherCourseName(String teacherCourseName) {
		this.teacherCourseName = teacherCourseName;
	}

	public String getPusherName() {
		return pusherName;
	}

	public void setPusherName(String pusherName) {
		this.pusherName = pusherName;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public int getPagesOrDuration() {
		return pagesOrDuration;
	}

	public void setPagesOrDuration(int pagesOrDuration) {
		this.pagesOrDuration = pagesOrDuration;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}
}
