package com.pelmetia.txtw.activity;

/**
 * A view that accepts items dragged by the DragLayer.
 */
public interface DropTarget {

	/**
	 * Whether the dragged item may be dropped here.
	 */
	boolean acceptDrop(DragSource source, int x, int y, Object dragInfo);

	/**
	 * Drop the item; x and y are in the DragLayer's coordinates.
	 */
	void onDrop(DragSource source, int x, int y, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, Object dragInfo);

	void onDragExit(DragSource source, int x, int y, Object dragInfo);
}
