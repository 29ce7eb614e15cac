package com.pelmetia.txtw.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.entity.ApplicationInfo;

/**
 * Grid of apps: the drawer, and (as FolderAppSlidingView) the inside of an open folder. A tap
 * starts the app unless it is under review; a long press drags it to the desk.
 */
public class AllAppsSlidingView extends GridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DragSource {
	private static final int COLUMNS = 4;
	private static final int PAGER_HEIGHT_DP = 12;
	private static final int PAGE_MARGIN_DP = 4;

	protected Launcher mLauncher;
	private int mNumRows = 4;
	private int mBgColor = Color.BLACK;
	private int mBgAlpha = 255;

	public AllAppsSlidingView(Context context) {
		super(context);
		init(context);
	}

	public AllAppsSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AllAppsSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (context instanceof Launcher) {
			mLauncher = (Launcher) context;
		}
		setNumColumns(COLUMNS);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public Launcher getLauncher() {
		return mLauncher;
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	@Override
	public ApplicationsAdapter getAdapter() {
		return (ApplicationsAdapter) super.getAdapter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public DragLayer getDragger() {
		return mLauncher.mDragLayer.getDragger();
	}

	public DragLayer getDragLayer() {
		return mLauncher.mDragLayer;
	}

	@Override
	public int getNumColumns() {
		return COLUMNS;
	}

	public int getNumRows() {
		return mNumRows;
	}

	public void setNumRows(int rows) {
		mNumRows = rows;
	}

	public int getPageHorizontalMargin() {
		return (int) (PAGE_MARGIN_DP * ScreenUtil.getScreenDensity(getContext()));
	}

	/**
	 * Height of the page indicator row under the grid
	 */
	public int getPagerHeight() {
		return (int) (PAGER_HEIGHT_DP * ScreenUtil.getScreenDensity(getContext()));
	}

	/**
	 * A view for the item at position, not attached to the grid (used to measure rows)
	 */
	public View obtainView(int position) {
		return getAdapter().getView(position, null, this);
	}

	public void setBgColor(int color) {
		mBgColor = color;
		updateBackground();
	}

	public void setBgAlpha(int alpha) {
		mBgAlpha = alpha;
		updateBackground();
	}

	private void updateBackground() {
		setBackgroundColor(Color.argb(Color.alpha(mBgColor) == 0 ? 0 : mBgAlpha, Color.red(mBgColor),
				Color.green(mBgColor), Color.blue(mBgColor)));
	}

	/**
	 * Rows shown at once
	 */
	protected int getDisplayRowCount() {
		return mNumRows;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ApplicationInfo app = (ApplicationInfo) getItemAtPosition(position);
		if (!Launcher.verifyReviewStatus(mLauncher, app.reviewStatus, app.iconPackage)) {
			if (!CommonUtil.startPreAppActivity(mLauncher, app.title, app.intent) && app.intent != null) {
				mLauncher.startActivitySafely(app.intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		if (!v.isInTouchMode()) {
			return false;
		}
		ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
		// a copy goes to the desk; the drawer keeps its own entry
		ApplicationInfo copy = new ApplicationInfo();
		copy.title = app.title;
		copy.intent = app.intent;
		copy.icon = app.icon;
		copy.iconPackage = app.iconPackage;
		copy.className = app.className;
		copy.reviewStatus = app.reviewStatus;
		getDragger().startDrag(v, this, copy, 0);
		mLauncher.closeAllApps();
		return true;
	}

	@Override
	public void onDropCompleted(View target, Object sourceObj, Object targetObj, boolean success) {
	}

	/**
	 * An item was dropped on this grid
	 */
	public void onDropOn(View targetView, DropTarget dragTarget, Object targetInfo) {
	}
}
