package com.lanveno.study.entity;

/**
 * 单元下的一项课程内容：type为"question"时path是试题xml，否则是html课文
 */
public class LessonContentEntity {

	private String name;
	private String path;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
