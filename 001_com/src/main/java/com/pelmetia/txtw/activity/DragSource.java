package com.pelmetia.txtw.activity;

import android.view.View;

/**
 * A view items can be dragged from.
 */
public interface DragSource {

	/**
	 * Called after the drag ends; success tells whether a drop target took the item.
	 */
	void onDropCompleted(View target, Object sourceObj, Object targetObj, boolean success);
}
