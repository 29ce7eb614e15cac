package com.selritia.rrt.model;

/**
 * A fixed row of a local menu list (id, title, description).
 */
public class Simulation extends ModelBase {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;

	public Simulation(int id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
