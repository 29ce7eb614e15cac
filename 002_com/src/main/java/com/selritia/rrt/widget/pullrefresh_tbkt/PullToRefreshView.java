package com.selritia.rrt.widget.pullrefresh_tbkt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout around one AdapterView or ScrollView. Pulling down while the content is at its
 * top shows a header and, once released past it, calls OnHeaderRefreshListener; pulling up at the
 * end shows a footer and calls OnFooterRefreshListener. The header sits above the content with a
 * negative top margin; moving that margin moves header, content and footer together.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int STATE_NONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** Finger distance per pixel of header movement. */
	private static final int RESISTANCE = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mHeaderState = STATE_NONE;
	private int mFooterState = STATE_NONE;
	private int mPullState = PULL_NONE;
	private int mDownY;
	private int mTouchSlop;
	/** Set by lock(): the content has no more pages, so pulling up does nothing. */
	private boolean mLock = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (50 * density + 0.5f);
		mFooterHeight = mHeaderHeight;

		mHeaderView = makeTextView(context, "下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	private TextView makeTextView(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		textView.setText(text);
		return textView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = makeTextView(getContext(), "上拉加载更多");
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
				break;
			}
			if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mDownY;
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mDownY;
			if (mPullState == PULL_NONE
					&& (Math.abs(deltaY) <= mTouchSlop || !isRefreshViewScroll(deltaY))) {
				break;
			}
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(Math.max(0, deltaY / RESISTANCE));
			} else if (mPullState == PULL_UP) {
				footerPrepareToRefresh(Math.max(0, -deltaY / RESISTANCE));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					resetHeader();
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					resetFooter();
				}
			}
			mPullState = PULL_NONE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Decides whether a vertical move of deltaY starts a pull: down when the content shows its
	 * first row (or top), up when it shows its last row (or bottom) and the view is not locked.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View first = mAdapterView.getChildAt(0);
				if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& first.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN;
					return true;
				}
			} else if (deltaY < 0 && !mLock) {
				View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (last != null
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
					mPullState = PULL_UP;
					return true;
				}
			}
		} else if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN;
				return true;
			} else if (deltaY < 0 && !mLock && child != null
					&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** distance: how far the header has been pulled into view, in pixels. */
	private void headerPrepareToRefresh(int distance) {
		setHeaderTopMargin(distance - mHeaderHeight);
		if (distance >= mHeaderHeight) {
			mHeaderState = RELEASE_TO_REFRESH;
			mHeaderView.setText("松开后刷新");
		} else {
			mHeaderState = PULL_TO_REFRESH;
			mHeaderView.setText("下拉刷新");
		}
	}

	/** distance: how far the footer has been pulled into view, in pixels. */
	private void footerPrepareToRefresh(int distance) {
		setHeaderTopMargin(-mHeaderHeight - distance);
		if (distance >= mFooterHeight) {
			mFooterState = RELEASE_TO_REFRESH;
			mFooterView.setText("松开后加载");
		} else {
			mFooterState = PULL_TO_REFRESH;
			mFooterView.setText("上拉加载更多");
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A refresh starts the paging over, so a lock set by the last page no longer holds.
		mLock = false;
		setHeaderTopMargin(0);
		mHeaderView.setText("正在刷新...");
		onHeaderRefreshStart();
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterView.setText("正在加载...");
		onFooterRefreshStart();
	}

	private void resetHeader() {
		mHeaderState = STATE_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setText("下拉刷新");
	}

	private void resetFooter() {
		mFooterState = STATE_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setText("上拉加载更多");
	}

	/** Called when a released header pull starts a refresh. */
	protected void onHeaderRefreshStart() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Called when a released footer pull starts loading more. */
	protected void onFooterRefreshStart() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onHeaderRefreshComplete() {
		resetHeader();
	}

	/**
	 * Hides the footer again after loading more.
	 */
	public void onFooterRefreshComplete() {
		resetFooter();
	}

	/**
	 * Turns pulling up off: the content has reached its last page. The next header refresh turns
	 * it on again.
	 */
	public void lock() {
		mLock = true;
	}

	/**
	 * Turns pulling up on again: the content starts over from its first page.
	 */
	public void unlock() {
		mLock = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
