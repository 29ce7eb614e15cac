package com.selritia.rrt.widget.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter is a StickyListHeadersAdapter: the header of the group of the first
 * visible row is drawn pinned at the top of the list, and the next group's first row pushes it up
 * as it arrives.
 */
public class StickyListHeadersListView extends ListView {

	private View mHeader;
	private long mHeaderId = -1;
	private ListAdapter mObservedAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mHeaderId = -1;
		}

		@Override
		public void onInvalidated() {
			mHeaderId = -1;
		}
	};

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mObserver);
			mObservedAdapter = null;
		}
		super.setAdapter(adapter);
		mHeaderId = -1;
		if (adapter != null) {
			mObservedAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The header is measured to the list's width: measure it again.
		mHeaderId = -1;
	}

	private StickyListHeadersAdapter getStickyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		StickyListHeadersAdapter adapter = getStickyAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		// Rows of header views added with addHeaderView come before the data rows.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		long headerId = adapter.getHeaderId(position);
		if (mHeader == null || headerId != mHeaderId) {
			mHeader = adapter.getHeaderView(position, mHeader, this);
			mHeaderId = headerId;
			if (mHeader == null) {
				return;
			}
			measureHeader();
		}
		if (mHeader == null) {
			return;
		}
		int headerHeight = mHeader.getMeasuredHeight();
		// The first visible row of another group pushes the pinned header up.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int childPosition = getFirstVisiblePosition() + i - getHeaderViewsCount();
			View child = getChildAt(i);
			if (child.getTop() >= getPaddingTop() + headerHeight || childPosition >= adapter.getCount()) {
				break;
			}
			if (adapter.getHeaderId(childPosition) != headerId) {
				offset = child.getTop() - getPaddingTop() - headerHeight;
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, mHeader.getWidth(), headerHeight);
		mHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void measureHeader() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		if (params == null) {
			// A header inflated without a parent has none; a TextView needs them to take new text.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mHeader.setLayoutParams(params);
		}
		int heightSpec = params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(widthSpec, heightSpec);
		mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
	}
}
