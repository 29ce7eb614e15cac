/*
 * Paged list screen base for items of a ModelBase type. The list comes either from a
 * PullToRefreshListView with id pull_refresh_list, paged by pull gestures, or from the plain
 * ListActivity list, paged by a "load more" footer shown by the scroll listener. Both paths page
 * the same way: pageNum is incremented and the subclass's loadData fetches that page into
 * pageData. refreshData resets to page 1 and empties the list. Subclasses override initAdapter and
 * loadData, call initUI after setting their layout, and call onRefreshComplete when a
 * pull-triggered load finishes.
 */
package com.selritia.rrt.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

import java.lang.reflect.Field;

public class ListActivityBase<T extends ModelBase> extends ListActivity
		implements View.OnClickListener, ActionBar.OnReloadListener {

	protected Activity activity;
	protected ActionBar actionBar;
	protected BaseAdapter adapter;
	protected ActivityTaskManager activityTaskManager;
	protected ListView listView;
	protected PullToRefreshListView mPullRefreshListView;
	protected LayoutInflater inflater = null;
	/**
	 * Holds the accumulated rows and the server's total count, which the scroll listener compares
	 * to decide whether more pages remain.
	 */
	protected PageData<T> pageData = new PageData<T>();
	/**
	 * Page numbers start at 1; the load-more and pull-up paths increment before loading, and
	 * refreshData resets to 1.
	 */
	protected int pageNum = 1;

	private View moreView;
	private Button btn_return;
	private TextView txt_more;
	private final String TAG = "< ListActivityBase >";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		activityTaskManager.putActivity(this.getClass().getSimpleName(), this);

	}

	/**
	 * 绑定单击事件
	 */
	public void onClick(View v) {
	}

	/**
	 * 获取传递过来的参数
	 */
	public void loadExtrasData() {
	}

	/**
	 * 初始化界面
	 */
	protected void initUI() {
		initActionBar();
		initListView();
		initAdapter();
	}

	/**
	 * 初始化actionBar
	 */
	public void initActionBar() {}

	/**
	 * 初始化listView
	 */
	protected void initListView() {

		// Layout choice decides the paging mode: when the layout has no pull_refresh_list view,
		// the footer mode is used.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		if (mPullRefreshListView == null) {
			listView = this.getListView();
			listView.setOnScrollListener(new ScrollListener());
			initLoadMoreView();
		} else {
			listView = mPullRefreshListView.getRefreshableView();
			initRefreshView();
		}

	}

	/**
	 * 初始化加载更多
	 */
	protected void initLoadMoreView() {

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		// The footer view is inflated once and reused on later calls.
		if (moreView == null) {
			moreView = inflater.inflate(R.layout.global_listitem_loadmore, null);
		}

		btn_return = (Button) moreView.findViewById(R.id.btn_return);
		txt_more = (TextView) moreView.findViewById(R.id.txt_more);
		// Removing before adding keeps repeated calls from stacking duplicate footers.
		listView.removeFooterView(moreView);
		listView.addFooterView(moreView);
		listView.setFooterDividersEnabled(false);
		txt_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment first so loadData requests the next page, e.g. from page 1 to page 2.
				pageNum++;
				loadData();

			}

		});

		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});

	}

	/**
	 * 初始化下拉刷新
	 */
	protected void initRefreshView() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Restores both directions in case onlyDownRefresh or disableRefresh had
						// narrowed the mode.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						refreshData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						pageNum++;
						loadData();

					}

				});
	}

	/**
	 * 设置仅下拉刷新
	 */
	protected void onlyDownRefresh() {
		// This mode helper and the three below dereference mPullRefreshListView, so they work only
		// in pull-to-refresh layouts.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	/**
	 * 设置仅上拉刷新/加载
	 */
	protected void onlyUpRefresh() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	}

	/**
	 * 设置上拉、下拉都有效
	 */
	protected void bothRefresh() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 设置刷新无效
	 */
	protected void disableRefresh() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	protected void onRefreshComplete() {
		// Ends the pull animation; subclasses call this when a pull-triggered load completes.
		mPullRefreshListView.onRefreshComplete();
	}

	public void initAdapter() {}

	protected void initData() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		pageNum = 1;
		// The rows are cleared and the adapter notified before reloading, so the old page never
		// shows alongside the new page-1 results.
		pageData.getList().clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData();

	}

	public void errorReload() {
	}

	/**
	 * 打开进度条
	 */
	protected void openProgressDialog() {
		Util.showProgressDialog(activity);
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}

	/**
	 * 数据返回
	 * 
	 */
	public class ResponseHandler extends AsyncHttpResponseHandler {

		protected ResponseHandler() {
		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			Logger.i("错误提示:" + content);
			if (actionBar != null) {
				actionBar.doErrorReload();
			}
			closeProgressDialog();
		}

	}

	/**
	 * 监听滚动事件
	 * 
	 */
	protected class ScrollListener implements AbsListView.OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The footer sits just past the last row, so with 20 rows and no headers, last visible
			// position 20 means the footer is on screen.
			if ((view.getLastVisiblePosition()) >= pageData.getList().size()) {
				// Example: 20 rows of 45 total shows "more"; once 45 of 45 are loaded the footer
				// is hidden.
				if (pageData.getList().size() >= pageData.getTotalNum()) {
					txt_more.setVisibility(View.INVISIBLE);
					moreView.setVisibility(View.GONE);

				} else {
					txt_more.setVisibility(View.VISIBLE);
					moreView.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * Uses reflection to swap the fast-scroll thumb for global_list_scrollbar by reading
	 * AbsListView's private mFastScroller and then its mThumbDrawable. Any exception, such as a
	 * missing field on some platform version, is swallowed and the default thumb is kept.
	 */
	private void setFastScrollBarStyle(ListView listView) {
		Field field;
		try {
			field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object o = field.get(listView);
			field = field.getType().getDeclaredField("mThumbDrawable");
			field.setAccessible(true);
			Drawable drawable = (Drawable) field.get(o);
			Drawable newDrawable = getResources().getDrawable(
					R.drawable.global_list_scrollbar);
			field.set(o, newDrawable);
		} catch (Exception e) {
		}
	}



}
