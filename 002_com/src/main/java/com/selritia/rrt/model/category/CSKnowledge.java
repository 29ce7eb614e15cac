package com.selritia.rrt.model.category;

import com.selritia.rrt.model.ModelBase;

/**
 * 知识体系 (knowledge system) of a grade and subject; the root of its knowledge points.
 */
public class CSKnowledge extends ModelBase {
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
