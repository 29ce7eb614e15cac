package com.selritia.rrt.model.category;

import com.selritia.rrt.model.ModelBase;

/**
 * 教材 (textbook) of a grade and subject.
 */
public class Book extends ModelBase {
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
