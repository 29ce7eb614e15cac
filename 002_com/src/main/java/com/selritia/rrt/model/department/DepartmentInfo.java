/*
 * Describes one department as a serializable bean of plain fields with getters and setters and no
 * validation. parentId and depth are stored as given, and nothing here checks that they agree with
 * each other.
 */
package com.selritia.rrt.model.department;

import com.selritia.rrt.model.ModelBase;

public class DepartmentInfo extends ModelBase{
	/**
	 * Fixed version id for Java serialization; changing it makes copies serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String departmentId;
	private String name;//科室名称
	private String organizationId;//所属机构id
	private String parentId;
	/**
	 * The int fields default to 0 and the booleans to false, so an unset value reads the same as
	 * an explicit zero or false.
	 */
	private int depth;
	private int typeId;
	private int years;
	private int orderBy;
	private String adderId;
	/**
	 * The add time is kept as a String, not a Date, so no format is enforced here.
	 */
	private String addTime;
	private boolean release;
	private String departmentNo;
	private String description;
	private boolean successed;
	
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getYears() {
		return years;
	}
	public void setYears(int years) {
		this.years = years;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
	public String getAdderId() {
		return adderId;
	}
	public void setAdderId(String adderId) {
		this.adderId = adderId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * Boolean getters use the is-prefix, so bean tools expose these as properties named release
	 * and successed.
	 */
	public boolean isRelease() {
		return release;
	}
	public void setRelease(boolean release) {
		this.release = release;
	}
	public String getDepartmentNo() {
		return departmentNo;
	}
	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isSuccessed() {
		return successed;
	}
	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}
	
}
