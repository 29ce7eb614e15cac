package com.selritia.rrt.widget.pullrefresh_yxt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.rrt.util.Util;

/**
 * Vertical layout around a GridView (or ListView), placed as one of the grid's ancestors. Pulling
 * down at the top past the header calls OnHeaderRefreshListener; pulling up at the end, while more
 * data exists (setIsLoadMore) and nothing is loading (setIsLoading), calls OnFooterRefreshListener.
 * The header sits above the grid with a negative top margin; moving that margin moves header,
 * grid and footer together.
 */
public class PulltoRefreshGridView extends LinearLayout {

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

	private int mHeaderState = STATE_NONE;
	private int mFooterState = STATE_NONE;
	private int mPullState = PULL_NONE;
	private int mDownY;
	private int mTouchSlop;
	/** Time of the last successful header refresh, -1 while there was none. */
	private long mLastUpdateTime = -1;
	/** More pages exist: pulling up may load them. */
	private volatile boolean isLoadMore = true;
	/** A load is under way: no new pull starts. Set by this view and cleared by the loader. */
	private volatile boolean isLoading = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PulltoRefreshGridView(Context context) {
		super(context);
		init(context);
	}

	public PulltoRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
		mFooterHeight = mHeaderHeight;

		mHeaderView = makeTextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
		setHeaderText("下拉刷新");
	}

	private TextView makeTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = makeTextView(getContext());
		mFooterView.setText("上拉加载更多");
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		mAdapterView = findAdapterView(this);
	}

	/** The first AdapterView in the subtree, depth first. */
	private AdapterView<?> findAdapterView(View view) {
		if (view instanceof AdapterView<?>) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> found = findAdapterView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
	 * Decides whether a vertical move of deltaY starts a pull: down when the grid shows its first
	 * row, up when it shows its last row and more data may be loaded.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (isLoading || mAdapterView == null || mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (deltaY > 0 && mOnHeaderRefreshListener != null) {
			View first = mAdapterView.getChildAt(0);
			if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (deltaY < 0 && isLoadMore && mOnFooterRefreshListener != null) {
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (last != null
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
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

	/** The state text plus, once refreshed, how long ago that was. */
	private void setHeaderText(String text) {
		String updated = Util.showPullToRefreshTime(mLastUpdateTime);
		mHeaderView.setText(TextUtils.isEmpty(updated) ? text : text + "\n" + updated);
	}

	private void headerPrepareToRefresh(int distance) {
		setHeaderTopMargin(distance - mHeaderHeight);
		if (distance >= mHeaderHeight) {
			mHeaderState = RELEASE_TO_REFRESH;
			setHeaderText("松开立即刷新");
		} else {
			mHeaderState = PULL_TO_REFRESH;
			setHeaderText("下拉刷新");
		}
	}

	private void footerPrepareToRefresh(int distance) {
		setHeaderTopMargin(-mHeaderHeight - distance);
		if (distance >= mFooterHeight) {
			mFooterState = RELEASE_TO_REFRESH;
			mFooterView.setText("松开加载更多");
		} else {
			mFooterState = PULL_TO_REFRESH;
			mFooterView.setText("上拉加载更多");
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		isLoading = true;
		setHeaderTopMargin(0);
		setHeaderText("正在刷新...");
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		isLoading = true;
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterView.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void resetHeader() {
		mHeaderState = STATE_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		setHeaderText("下拉刷新");
	}

	private void resetFooter() {
		mFooterState = STATE_NONE;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setText("上拉加载更多");
	}

	/**
	 * Ends a header refresh that brought data: the header is hidden and the update time recorded.
	 */
	public void onHeaderRefreshComplete() {
		onHeaderRefreshComplete(true);
	}

	/**
	 * Ends a header refresh and hides the header.
	 * 
	 * @param updated
	 *            true if the refresh brought data; false (failed or empty) keeps the last update
	 *            time
	 */
	public void onHeaderRefreshComplete(boolean updated) {
		if (updated) {
			mLastUpdateTime = System.currentTimeMillis();
		}
		isLoading = false;
		resetHeader();
	}

	/**
	 * Ends loading more and hides the footer.
	 */
	public void onFooterRefreshComplete() {
		isLoading = false;
		resetFooter();
	}

	/**
	 * false once every item is loaded: pulling up does nothing.
	 */
	public void setIsLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * true while a load is under way; no pull starts until it is set false or a refresh completes.
	 */
	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PulltoRefreshGridView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PulltoRefreshGridView view);
	}
}
