package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 孩子的学校信息（学校、班级、姓名），锁屏界面校园版显示，存于 ChildUserInfoEntity 表（只有一行）。
 */
public class ChildUserInfoEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 学校 */
	private String school;

	/** 年级班级 */
	private String gradeClass;

	/** 姓名 */
	private String name;

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getGradeClass() {
		return gradeClass;
	}

	public void setGradeClass(String gradeClass) {
		this.gradeClass = gradeClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
