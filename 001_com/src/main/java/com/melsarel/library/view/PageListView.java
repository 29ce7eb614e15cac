package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 分页列表：底部有“显示更多”栏（布局 pull_to_refresh_footer）。
 * 滑到底停下或点底栏时，若不在加载中且还有数据，进入加载状态并回调 OnRefreshListener；
 * 数据取回后由调用者调 onLoadMoreComplete，没有更多时 setIsNoMore(true) 并隐藏底栏。
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	/** 加载更多回调 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private View footerView;
	private View footerContent;
	private ProgressBar pbMore;
	private ImageView ivMore;
	private TextView tvMore;

	private OnRefreshListener loadMoreListener;
	/** 没有更多数据 */
	private boolean isNoMore;
	/** 正在加载 */
	private boolean isLoading;

	public PageListView(Context context) {
		super(context);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
		footerContent = footerView.findViewById(R.id.rly_pull_refresh);
		pbMore = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_more_progress);
		ivMore = (ImageView) footerView.findViewById(R.id.pull_to_refresh_more_image);
		tvMore = (TextView) footerView.findViewById(R.id.pull_to_refresh_more_text);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// 底栏在设置适配器之前加入
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
		onLoadMoreComplete();
	}

	public void setOnLoadMoreListener(OnRefreshListener listener) {
		this.loadMoreListener = listener;
	}

	public void setIsNoMore(boolean isNoMore) {
		this.isNoMore = isNoMore;
	}

	public boolean getIsNoMore() {
		return isNoMore;
	}

	/** 隐藏底栏：移出列表，getCount() 只数数据项（没有数据时为 0） */
	public void hideFotterMoreView() {
		removeFooterView(footerView);
	}

	/** 显示底栏 */
	public void showFooterMoreView() {
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
		footerContent.setVisibility(View.VISIBLE);
	}

	/** 底栏显示“加载中” */
	public void prepareForRefreshMore() {
		isLoading = true;
		pbMore.setVisibility(View.VISIBLE);
		ivMore.setVisibility(View.GONE);
		tvMore.setText(R.string.str_loading);
	}

	/** 加载结束，底栏回到“显示更多” */
	public void onLoadMoreComplete() {
		isLoading = false;
		pbMore.setVisibility(View.GONE);
		ivMore.setVisibility(View.VISIBLE);
		tvMore.setText(R.string.str_show_more);
	}

	private void loadMore() {
		if (!isLoading && !isNoMore && loadMoreListener != null) {
			prepareForRefreshMore();
			loadMoreListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项（底栏）时加载下一页
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
