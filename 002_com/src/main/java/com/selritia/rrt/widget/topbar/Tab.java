package com.selritia.rrt.widget.topbar;

/**
 * One tab of a TopBar: the id the caller acts on and the name shown.
 */
public class Tab {

	public String id;
	public String name;

	public Tab(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
