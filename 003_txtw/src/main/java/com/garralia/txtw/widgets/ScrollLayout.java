package com.garralia.txtw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器: 子 View 一页一个并排, 左右滑动翻页, 翻页后通知 OnScreenChangeListener.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScreenChangeListener {
		/**
		 * @param newPage 新的当前页
		 * @param pageCount 页数
		 * @param url 新页的网址 (没有时为 null)
		 * @param isForeHome 翻页时是否正显示首页
		 * @param isBackIntent 是否向前 (往左) 翻
		 */
		void onScreenChange(int newPage, int pageCount, String url, boolean isForeHome, boolean isBackIntent);
	}

	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	protected int mCurScreen;
	private OnScreenChangeListener mOnScreenChangeListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mOnScreenChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/** 直接显示第 whichScreen 页, 不通知 */
	public void setToScreen(int whichScreen) {
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/** 滑到第 whichScreen 页; 页变了时通知 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		if (whichScreen != mCurScreen) {
			boolean back = whichScreen < mCurScreen;
			mCurScreen = whichScreen;
			onScreenChanged(whichScreen, back);
		}
	}

	/** 页变了: 通知监听者. 子类可给出网址等 */
	protected void onScreenChanged(int newPage, boolean isBack) {
		notifyScreenChange(newPage, null, false, isBack);
	}

	protected void notifyScreenChange(int newPage, String url, boolean isForeHome, boolean isBack) {
		if (mOnScreenChangeListener != null) {
			mOnScreenChangeListener.onScreenChange(newPage, getChildCount(), url, isForeHome, isBack);
		}
	}

	/** 是否允许手指滑动翻页 */
	protected boolean canSlide() {
		return true;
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
		if (!canSlide()) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
					mDragging = true;
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canSlide()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					int width = Math.max(getWidth(), 1);
					snapToScreen((getScrollX() + width / 2) / width);
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDragging = false;
				break;
		}
		return true;
	}
}
