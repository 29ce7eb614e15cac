package com.pelmetia.txtw.launcher.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of a DragGridScreenEdit: says which items may be dragged, swaps them on drop and
 * gives the grid's geometry.
 */
public abstract class BaseDragGridAdapter extends BaseAdapter {

	/** true when the item at position must not start a drag */
	public abstract boolean ignoreLongClick(int position);

	/** moves the item from startPosition to dropPosition; true when done */
	public abstract boolean exchange(int startPosition, int dropPosition);

	/** called when the drag gesture ends */
	public abstract void callAfterStopGesture(boolean refresh);

	/** called when a drag starts on position */
	public abstract void beginStartDragAndDrop(int position);

	public abstract int getNumColumns();

	public abstract int getHorizontalSpacing();

	public abstract int getDragImgWidth();

	public abstract int getDragImgHeight();

	/** hands a long press of an item to the grid */
	public abstract boolean delegateLongClick(AdapterView<?> parent, View view, int position, long id);

	/** number of real screens (without the "add" tile) */
	public abstract int getTotalScreen();
}
