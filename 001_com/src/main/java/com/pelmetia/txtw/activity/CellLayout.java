package com.pelmetia.txtw.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One desk page: a grid of cells; each child covers cellX/cellY with spanX/spanY cells.
 */
public class CellLayout extends ViewGroup {
	private int mColumns = Workspace.COLUMNS;
	private int mRows;
	private int mCellWidth;
	private int mCellHeight;
	/** index of the page before a screen-editor drag */
	private int mScreenEditIndex;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = AlmostNexusSettingsHelper.getRowsPortrait(context);
		setAlwaysDrawnWithCacheEnabled(false);
	}

	public void setScreenEditIndex(int index) {
		mScreenEditIndex = index;
	}

	public int getScreenEditIndex() {
		return mScreenEditIndex;
	}

	public int getColumns() {
		return mColumns;
	}

	public int getRows() {
		return mRows;
	}

	public void addItem(View child, int cellX, int cellY, int spanX, int spanY) {
		addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
	}

	/**
	 * The cell under a point given in this view's coordinates
	 */
	public void pointToCell(int x, int y, int[] result) {
		result[0] = Math.max(0, Math.min(mColumns - 1, (x - getPaddingLeft()) / Math.max(1, mCellWidth)));
		result[1] = Math.max(0, Math.min(mRows - 1, (y - getPaddingTop()) / Math.max(1, mCellHeight)));
	}

	/**
	 * The child covering a cell, or null
	 */
	public View getChildAtCell(int cellX, int cellY) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (cellX >= lp.cellX && cellX < lp.cellX + lp.spanX && cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Whether the cells from (cellX, cellY) over spanX x spanY are free, ignoring one view
	 */
	public boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
		if (cellX < 0 || cellY < 0 || cellX + spanX > mColumns || cellY + spanY > mRows) {
			return false;
		}
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				View child = getChildAtCell(x, y);
				if (child != null && child != ignore) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fills result with the first free cell for the span; false when the page is full
	 */
	public boolean findVacantCell(int[] result, int spanX, int spanY) {
		for (int y = 0; y < mRows; y++) {
			for (int x = 0; x < mColumns; x++) {
				if (isVacant(x, y, spanX, spanY, null)) {
					result[0] = x;
					result[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
		mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mRows;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(mCellWidth * lp.spanX, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mCellHeight * lp.spanY, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.cellX * mCellWidth;
			int top = getPaddingTop() + lp.cellY * mCellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(0, 0, 1, 1);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;

		public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}
}
