package com.pelmetia.txtw.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of the screen editor. After a long press (delegateLongClick) the finger moves the item:
 * each cell it enters is exchanged through the adapter, and lifting the finger ends the gesture.
 */
public class DragGridScreenEdit extends GridView {
	private boolean mShouldCalculate = true;
	private boolean mDragging;
	private int mDragPosition = INVALID_POSITION;

	public DragGridScreenEdit(Context context) {
		super(context);
	}

	public DragGridScreenEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private BaseDragGridAdapter getDragAdapter() {
		return (BaseDragGridAdapter) getAdapter();
	}

	/**
	 * Recompute columns and spacing from the adapter at the next layout
	 */
	public void setShouldCalculate(boolean shouldCalculate) {
		mShouldCalculate = shouldCalculate;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mShouldCalculate && getAdapter() != null) {
			mShouldCalculate = false;
			setNumColumns(getDragAdapter().getNumColumns());
			setHorizontalSpacing(getDragAdapter().getHorizontalSpacing());
			setColumnWidth(getDragAdapter().getDragImgWidth());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Starts dragging the item at position unless the adapter keeps it fixed
	 */
	public boolean delegateLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (getDragAdapter().ignoreLongClick(position)) {
			return false;
		}
		mDragging = true;
		mDragPosition = position;
		getDragAdapter().beginStartDragAndDrop(position);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDragging) {
			return onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != mDragPosition
					&& position < getDragAdapter().getTotalScreen()) {
				if (getDragAdapter().exchange(mDragPosition, position)) {
					mDragPosition = position;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mDragPosition = INVALID_POSITION;
			getDragAdapter().callAfterStopGesture(true);
			break;
		}
		return true;
	}
}
