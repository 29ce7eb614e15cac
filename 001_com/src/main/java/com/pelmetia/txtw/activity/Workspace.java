package com.pelmetia.txtw.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.ItemInfo;

/**
 * The desk: CellLayout pages side by side, swiped horizontally. Drops items into cells, onto
 * folders, and turns the page when a dragged item nears an edge.
 */
public class Workspace extends ViewGroup implements DropTarget, DragSource {
	public static final int COLUMNS = 4;
	private static final int SNAP_VELOCITY = 600;
	private static final int EDGE_DELAY = 600;

	private Launcher mLauncher;
	private int mCurrentScreen;
	private Scroller mScroller;
	private float mLastMotionX;
	private float mDownX;
	private boolean mScrolling;
	private int mTouchSlop;
	private long mLastEdgeSwitch;
	/** the desk view being dragged, hidden until the drop */
	private View mDragView;
	private OnScreenChangeListener mScreenChangeListener;
	/** a finger held still on the empty desk: the desk's long press (the page editor) */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			performLongClick();
		}
	};

	public interface OnScreenChangeListener {
		void onScreenChanged(int screen, int count);
	}

	public Workspace(Context context) {
		this(context, null);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	static int getScreenCount(Context context) {
		return AlmostNexusSettingsHelper.getScreenCount(context);
	}

	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mScreenChangeListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public CellLayout getScreen(int index) {
		return (CellLayout) getChildAt(index);
	}

	public void setCurrentScreen(int screen) {
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
		notifyScreen();
	}

	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mCurrentScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
		invalidate();
		notifyScreen();
	}

	private void notifyScreen() {
		if (mScreenChangeListener != null) {
			mScreenChangeListener.onScreenChanged(mCurrentScreen, getChildCount());
		}
	}

	/**
	 * Puts a view into a page, adding pages when needed
	 */
	void addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
		while (screen >= getChildCount()) {
			addView(new CellLayout(getContext()));
		}
		getScreen(screen).addItem(child, cellX, cellY, spanX, spanY);
	}

	/**
	 * Stores index as the page of every item on cellLayout
	 */
	public void updateApplicationIndex(Launcher launcher, int index, CellLayout cellLayout) {
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			Object tag = cellLayout.getChildAt(i).getTag();
			if (tag instanceof ItemInfo) {
				ItemInfo item = (ItemInfo) tag;
				item.screen = index;
				LauncherModel.moveItemInDatabase(launcher, item);
			}
		}
	}

	/**
	 * After the screen editor reordered the pages: screenNext[i] is the old index of the page now
	 * at i. Keeps showing the page that was current.
	 */
	public void changeScreens(Integer[] screenPrevious, Integer[] screenNext) {
		for (int i = 0; i < screenNext.length; i++) {
			if (screenNext[i] == mCurrentScreen) {
				mCurrentScreen = i;
				break;
			}
		}
		requestLayout();
		setCurrentScreen(mCurrentScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mScrolling = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mScrolling = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = ev.getX();
			removeCallbacks(mLongPress);
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			int delta = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			float moved = ev.getX() - mDownX;
			long time = Math.max(1, ev.getEventTime() - ev.getDownTime());
			float velocity = moved * 1000 / time;
			if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mScrolling = false;
			break;
		}
		return true;
	}

	/**
	 * Starts dragging a desk item: its view is hidden until the drop
	 */
	void startDrag(View child) {
		mDragView = child;
		child.setVisibility(View.INVISIBLE);
		mLauncher.mDragLayer.startDrag(child, this, child.getTag(), 0);
	}

	private int[] toCell(int x, int y) {
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		int[] layer = new int[2];
		mLauncher.mDragLayer.getLocationOnScreen(layer);
		int[] cell = new int[2];
		getScreen(mCurrentScreen).pointToCell(x + layer[0] - loc[0], y + layer[1] - loc[1], cell);
		return cell;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
		return dragInfo instanceof ItemInfo && getChildCount() > 0;
	}

	@Override
	public void onDrop(DragSource source, int x, int y, Object dragInfo) {
		ItemInfo item = (ItemInfo) dragInfo;
		CellLayout screen = getScreen(mCurrentScreen);
		int[] cell = toCell(x, y);
		View target = screen.getChildAtCell(cell[0], cell[1]);
		if (target != null && target != mDragView && target.getTag() instanceof UserFolderInfo
				&& item instanceof ApplicationInfo) {
			UserFolderInfo folder = (UserFolderInfo) target.getTag();
			folder.add((ApplicationInfo) item, mLauncher);
			item.container = folder.id;
			LauncherModel.moveItemInDatabase(mLauncher, item);
			if (mDragView != null && mDragView.getTag() == item) {
				((ViewGroup) mDragView.getParent()).removeView(mDragView);
				mDragView = null;
			}
			return;
		}
		if (!screen.isVacant(cell[0], cell[1], item.spanX, item.spanY, mDragView)) {
			int[] free = new int[2];
			if (!screen.findVacantCell(free, item.spanX, item.spanY)) {
				return;
			}
			cell = free;
		}
		View view = mDragView != null && mDragView.getTag() == item ? mDragView : null;
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		} else {
			view = mLauncher.createDeskView(item);
		}
		item.container = LauncherProvider.CONTAINER_DESKTOP;
		item.screen = mCurrentScreen;
		item.cellX = cell[0];
		item.cellY = cell[1];
		if (item.id == 0 && item instanceof ApplicationInfo) {
			LauncherModel.addItemToDatabase(mLauncher, (ApplicationInfo) item, false);
		} else {
			LauncherModel.moveItemInDatabase(mLauncher, item);
		}
		view.setVisibility(View.VISIBLE);
		screen.addItem(view, cell[0], cell[1], item.spanX, item.spanY);
		mDragView = null;
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, Object dragInfo) {
		long now = System.currentTimeMillis();
		if (now - mLastEdgeSwitch < EDGE_DELAY) {
			return;
		}
		int edge = getWidth() / 10;
		if (x < edge && mCurrentScreen > 0) {
			mLastEdgeSwitch = now;
			snapToScreen(mCurrentScreen - 1);
		} else if (x > getWidth() - edge && mCurrentScreen < getChildCount() - 1) {
			mLastEdgeSwitch = now;
			snapToScreen(mCurrentScreen + 1);
		}
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, Object dragInfo) {
	}

	@Override
	public void onDropCompleted(View target, Object sourceObj, Object targetObj, boolean success) {
		if (mDragView != null) {
			if (success && target != this) {
				// moved elsewhere (deleted or put into a folder)
				((ViewGroup) mDragView.getParent()).removeView(mDragView);
			} else {
				mDragView.setVisibility(View.VISIBLE);
			}
			mDragView = null;
		}
	}
}
