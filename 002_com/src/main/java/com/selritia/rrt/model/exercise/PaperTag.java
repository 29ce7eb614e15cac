package com.selritia.rrt.model.exercise;

import com.selritia.rrt.model.ModelBase;

/**
 * 试卷标签 (kind of paper: 基础练习, 专题练习, ...).
 */
public class PaperTag extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
