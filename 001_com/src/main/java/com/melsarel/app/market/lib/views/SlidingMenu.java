package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单：左边是菜单，中间是内容。菜单摆在内容左侧（屏幕外），
 * 整体向左滚动 menuWidth 时露出菜单。可滑动时横向拖动打开或关闭，松手后停在较近的一边。
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单宽度占整个宽度的比例 */
	private static final float MENU_WIDTH_RATE = 0.75f;

	private View mLeftView;
	private View mCenterView;
	private Scroller mScroller;
	private int mTouchSlop;
	private boolean mCanSliding = true;
	private boolean mIsDragging;
	private float mLastX;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLeftView(View view) {
		if (mLeftView != null) {
			removeView(mLeftView);
		}
		mLeftView = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		if (mCenterView != null) {
			removeView(mCenterView);
		}
		mCenterView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 菜单关着时打开，开着时关上
	 */
	public void showLeftView() {
		if (getScrollX() == 0) {
			smoothScrollTo(-getMenuWidth());
		} else {
			smoothScrollTo(0);
		}
	}

	/**
	 * 不可滑动时拖动不起作用，并关上已打开的菜单
	 */
	public void setCanSliding(boolean canSliding) {
		this.mCanSliding = canSliding;
		if (!canSliding && getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	private int getMenuWidth() {
		return (int) (getWidth() * MENU_WIDTH_RATE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mLeftView != null) {
			mLeftView.measure(MeasureSpec.makeMeasureSpec((int) (width * MENU_WIDTH_RATE), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mCenterView != null) {
			mCenterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		if (mLeftView != null) {
			mLeftView.layout(-mLeftView.getMeasuredWidth(), 0, 0, height);
		}
		if (mCenterView != null) {
			mCenterView.layout(0, 0, mCenterView.getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mCanSliding) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// 横向移动超过 touchSlop 且比纵向多时才接管
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mIsDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanSliding) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastX - event.getX());
			// 只能在 [-menuWidth, 0] 之间滚动
			scrollX = Math.max(-getMenuWidth(), Math.min(0, scrollX));
			scrollTo(scrollX, 0);
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			if (getScrollX() < -getMenuWidth() / 2) {
				smoothScrollTo(-getMenuWidth());
			} else {
				smoothScrollTo(0);
			}
			return true;
		default:
			return true;
		}
	}

	private void smoothScrollTo(int x) {
		int startX = getScrollX();
		mScroller.startScroll(startX, 0, x - startX, 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
