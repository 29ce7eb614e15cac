package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 年级表（GradeEntity）的一行，state是年级所属学段："LOW"小学，"MID"初中，"HEI"高中
 */
public class GradeEntity extends AbstractBaseModel {

	private int id;
	private String state;
	private int gradeId;
	private String gradeName;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
