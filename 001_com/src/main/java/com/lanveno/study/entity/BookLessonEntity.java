package com.lanveno.study.entity;

import java.util.List;

/**
 * 一个单元（单元文件解析而来）：单元名和其下的课程内容
 */
public class BookLessonEntity {

	private String name;
	private List<LessonContentEntity> unitContent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LessonContentEntity> getUnitContent() {
		return unitContent;
	}

	public void setUnitContent(List<LessonContentEntity> unitContent) {
		this.unitContent = unitContent;
	}
}
