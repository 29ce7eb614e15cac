package com.lanveno.study.entity;

/**
 * 年级。书城在每个学段的年级前加一行学段标题，标题行isGrade为false；服务器给的年级isGrade为null。
 */
public class BookGradeEntity {

	private int gradeId;
	private String gradeName;
	private int stage;// 学段：0小学，1初中，2高中
	private Boolean isGrade;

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

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public Boolean getIsGrade() {
		return isGrade;
	}

	public void setIsGrade(boolean isGrade) {
		this.isGrade = isGrade;
	}
}
