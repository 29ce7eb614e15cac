package com.selritia.rrt.widget.pullrefresh_yxt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.util.Util;

/**
 * ListView with a pull-down header as its first row (so item positions are one higher than the
 * data index). Pulling the list down at its top past the header height and releasing calls
 * OnRefreshListener.onRefresh(); onRefreshComplete() hides the header again.
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** Finger distance per pixel of header movement. */
	private static final int RESISTANCE = 2;

	private LinearLayout mHeaderLayout;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private int mState = DONE;
	private boolean mRecording = false;
	private int mStartY;
	private boolean mRefreshable = true;
	/** Time of the last successful refresh, -1 while there was none. */
	private long mLastUpdateTime = -1;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// A top padding of minus the header height leaves the row with no height.
		mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeaderLayout, null, false);
		updateHeader();
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshable || mState == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRecording = isAtTop();
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && isAtTop()) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording) {
				int distance = (y - mStartY) / RESISTANCE;
				if (distance > 0) {
					if (mState == DONE) {
						// From here the list gets no moves: end its own handling of the touch so
						// no row is pressed or long-pressed.
						cancelListTouch(ev);
					}
					mState = distance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					mHeaderLayout.setPadding(0, distance - mHeaderHeight, 0, 0);
					updateHeader();
					// The list stays at its top while the header is pulled.
					return true;
				} else if (mState != DONE) {
					mState = DONE;
					mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
					updateHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
				if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing();
				} else {
					mState = DONE;
					mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
					updateHeader();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void refreshing() {
		mState = REFRESHING;
		mHeaderLayout.setPadding(0, 0, 0, 0);
		updateHeader();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void updateHeader() {
		String text;
		if (mState == RELEASE_TO_REFRESH) {
			text = "松开立即刷新";
		} else if (mState == REFRESHING) {
			text = "正在刷新...";
		} else {
			text = "下拉刷新";
		}
		String updated = Util.showPullToRefreshTime(mLastUpdateTime);
		if (!TextUtils.isEmpty(updated)) {
			text = text + "\n" + updated;
		}
		mHeaderText.setText(text);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Ends a refresh that brought new data: the header is hidden and the update time recorded.
	 */
	public void onRefreshComplete() {
		onRefreshComplete(true);
	}

	/**
	 * Ends a refresh and hides the header.
	 * 
	 * @param updated
	 *            true if the refresh brought data; false (failed) keeps the last update time
	 */
	public void onRefreshComplete(boolean updated) {
		if (updated) {
			mLastUpdateTime = System.currentTimeMillis();
		}
		mState = DONE;
		mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
		updateHeader();
	}

	/**
	 * false: pulling down does nothing (a pull under way is dropped).
	 */
	public void setRefreshable(boolean refreshable) {
		mRefreshable = refreshable;
		if (!refreshable && mState != REFRESHING && mState != DONE) {
			mState = DONE;
			mHeaderLayout.setPadding(0, -mHeaderHeight, 0, 0);
			updateHeader();
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
