package com.selritia.rrt.activity.practice;

/**
 * Object that can be refreshed to reflect state changes
 * 
 */
public interface Refreshable {

	/**
	 * Refresh
	 */
	void refresh();
}
