/*
 * Holds one collected-resource record as a plain mutable bean. Each private field has a matching
 * getter and setter with no checks or conversions, so whatever a caller sets is returned
 * unchanged. It extends ModelBase, so it can be passed wherever that type is expected.
 */
package com.selritia.rrt.model.collection;

import com.selritia.rrt.model.ModelBase;

import java.util.Date;

public class ResourceCollection extends ModelBase{
	/**
	 * Kept apart from id below; nothing in this class compares or links the two identifiers.
	 */
	private String otherId;
	/**
	 * Date fields start as null and stay null until their setter runs, so readers must allow for a
	 * missing time.
	 */
	private Date createTime;
	private String resourceName;
	private Date resourceCreateTime;
	private String resourceCreateUserName;
	/**
	 * The three int counters default to 0 when never set, so an unset count cannot be told apart
	 * from a real zero.
	 */
	private int resourceRecommendNum;
	private int resourcePushNum;
	private int resourceGoodCommentNum;
	private String resourceTypeId;
	private String resourceTypeName;
	private String previewPath;
	private String id;
	/**
	 * Unlike the other counts this one is a String, so it may be null or non-numeric and must be
	 * parsed before any arithmetic.
	 */
	private String resourceBrowseNum;
	private String teacherCourseName;
	
	/**
	 * Accessors follow getX/setX bean naming, which reflection-based serializers use to find
	 * property names; renaming one changes the property they see.
	 */
	public String getResourceBrowseNum() {
		return resourceBrowseNum;
	}
	public void setResourceBrowseNum(String resourceBrowseNum) {
		this.resourceBrowseNum = resourceBrowseNum;
	}
	public String getOtherId() {
		return otherId;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}


	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public Date getResourceCreateTime() {
		return resourceCreateTime;
	}
	public void setResourceCreateTime(Date resourceCreateTime) {
		this.resourceCreateTime = resourceCreateTime;
	}
	public String getResourceCreateUserName() {
		return resourceCreateUserName;
	}
	public void setResourceCreateUserName(String resourceCreateUserName) {
		this.resourceCreateUserName = resourceCreateUserName;
	}
	public int getResourceRecommendNum() {
		return resourceRecommendNum;
	}
	public void setResourceRecommendNum(int resourceRecommendNum) {
		this.resourceRecommendNum = resourceRecommendNum;
	}

	public int getResourcePushNum() {
		return resourcePushNum;
	}
	public void setResourcePushNum(int resourcePushNum) {
		this.resourcePushNum = resourcePushNum;
	}
	public int getResourceGoodCommentNum() {
		return resourceGoodCommentNum;
	}
	public void setResourceGoodCommentNum(int resourceGoodCommentNum) {
		this.resourceGoodCommentNum = resourceGoodCommentNum;
	}

	public String getResourceTypeId() {
		return resourceTypeId;
	}
	public void setResourceTypeId(String resourceTypeId) {
		this.resourceTypeId = resourceTypeId;
	}
	public String getResourceTypeName() {
		return resourceTypeName;
	}
	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTeacherCourseName() {
		return teacherCourseName;
	}
	public void setTeacherCourseName(String teacherCourseName) {
		this.teacherCourseName = teacherCourseName;
	}
	
}
