package com.selritia.rrt.model.category;

import com.selritia.rrt.model.ModelBase;

/**
 * 年级 (grade).
 */
public class Grade extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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
}
