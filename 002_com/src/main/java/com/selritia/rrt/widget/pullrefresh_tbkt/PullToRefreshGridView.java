package com.selritia.rrt.widget.pullrefresh_tbkt;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView around a GridView, with listeners that receive the grid variant.
 */
public class PullToRefreshGridView extends PullToRefreshView {

	private OnHeaderRefreshGridViewListener mOnHeaderRefreshGridViewListener;
	private OnFooterRefreshGridViewListener mOnFooterRefreshGridViewListener;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onHeaderRefreshStart() {
		super.onHeaderRefreshStart();
		if (mOnHeaderRefreshGridViewListener != null) {
			mOnHeaderRefreshGridViewListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void onFooterRefreshStart() {
		super.onFooterRefreshStart();
		if (mOnFooterRefreshGridViewListener != null) {
			mOnFooterRefreshGridViewListener.onFooterRefresh(this);
		}
	}

	public void setOnHeaderRefreshGridViewListener(OnHeaderRefreshGridViewListener headerRefreshListener) {
		mOnHeaderRefreshGridViewListener = headerRefreshListener;
	}

	public void setOnFooterRefreshGridViewListener(OnFooterRefreshGridViewListener footerRefreshListener) {
		mOnFooterRefreshGridViewListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshGridViewListener {
		public void onHeaderRefresh(PullToRefreshGridView view);
	}

	public interface OnFooterRefreshGridViewListener {
		public void onFooterRefresh(PullToRefreshGridView view);
	}
}
