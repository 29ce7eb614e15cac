package com.pelmetia.txtw.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Root of the launcher screen. It is also the dragger: it floats a picture of the dragged view
 * under the finger and hands the item to the drop target under it. An open folder lies on top
 * of it.
 */
public class DragLayer extends FrameLayout {
	private Launcher mLauncher;
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private boolean mDragging;
	private DragSource mDragSource;
	private Object mDragInfo;
	private ImageView mDragView;
	private int mOffsetX;
	private int mOffsetY;
	private int mLastX;
	private int mLastY;
	private DropTarget mLastTarget;
	/** the open folder panel, null when none is open */
	View mOpenFolder;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public DragLayer getDragger() {
		return this;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public boolean isDragging() {
		return mDragging;
	}

	/**
	 * Starts dragging info from source; v is the view whose picture follows the finger
	 */
	public void startDrag(View v, DragSource source, Object info, int action) {
		mDragSource = source;
		mDragInfo = info;
		mDragging = true;
		DeleteZone.isNotDel = false;
		Bitmap b = Utilities.createViewCacheBitmap(v);
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		int[] own = new int[2];
		getLocationOnScreen(own);
		mDragView = new ImageView(getContext());
		mDragView.setImageBitmap(b);
		mDragView.setAlpha(0.8f);
		addView(mDragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mOffsetX = mLastX - (loc[0] - own[0]);
		mOffsetY = mLastY - (loc[1] - own[1]);
		moveDragView(mLastX, mLastY);
		if (mLauncher != null) {
			mLauncher.onDragStart();
		}
	}

	private void moveDragView(int x, int y) {
		mDragView.setTranslationX(x - mOffsetX);
		mDragView.setTranslationY(y - mOffsetY);
	}

	private DropTarget findDropTarget(int x, int y) {
		int[] own = new int[2];
		getLocationOnScreen(own);
		Rect r = new Rect();
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			View view = (View) target;
			if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
				continue;
			}
			int[] loc = new int[2];
			view.getLocationOnScreen(loc);
			r.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + view.getWidth(), loc[1] - own[1]
					+ view.getHeight());
			if (r.contains(x, y) && target.acceptDrop(mDragSource, x, y, mDragInfo)) {
				return target;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mLastX = (int) ev.getX();
		mLastY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveDragView(x, y);
			DropTarget target = findDropTarget(x, y);
			if (mLastTarget != null && mLastTarget != target) {
				mLastTarget.onDragExit(mDragSource, x, y, mDragInfo);
			}
			if (target != null) {
				target.onDragOver(mDragSource, x, y, mDragInfo);
			}
			mLastTarget = target;
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null, false);
			break;
		}
		return true;
	}

	private void drop(int x, int y) {
		DropTarget target = findDropTarget(x, y);
		if (target != null) {
			target.onDragExit(mDragSource, x, y, mDragInfo);
			target.onDrop(mDragSource, x, y, mDragInfo);
			boolean success = !(target instanceof DeleteZone) || !DeleteZone.isNotDel;
			endDrag(target, success);
		} else {
			endDrag(null, false);
		}
	}

	private void endDrag(DropTarget target, boolean success) {
		mDragging = false;
		if (mLastTarget != null && mLastTarget != target) {
			mLastTarget.onDragExit(mDragSource, mLastX, mLastY, mDragInfo);
		}
		mLastTarget = null;
		if (mDragView != null) {
			removeView(mDragView);
			mDragView = null;
		}
		DragSource source = mDragSource;
		Object info = mDragInfo;
		mDragSource = null;
		mDragInfo = null;
		if (mLauncher != null) {
			mLauncher.onDragEnd();
		}
		if (source != null) {
			source.onDropCompleted((View) target, info, info, success);
		}
	}

	/**
	 * Closes the open folder, if any
	 */
	public void closeFolder(boolean animate) {
		if (mOpenFolder != null) {
			removeView(mOpenFolder);
			mOpenFolder = null;
		}
		if (mLauncher != null) {
			mLauncher.onFolderClosed();
		}
	}
}
