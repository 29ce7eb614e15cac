/*
 * Empty ListFragment subclass whose only constructor calls the ListFragment one.
 */
package com.selritia.rrt.activityFragment;

import android.support.v4.app.ListFragment;

/**
 * 说明：android.support.v4.app.ListFragment 基类
 */
public class ListFragmentActivityBase extends ListFragment {
	
	public ListFragmentActivityBase() {
		super();
	}
	
}
