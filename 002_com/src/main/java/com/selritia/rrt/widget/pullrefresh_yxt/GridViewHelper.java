/*
 * Drives a paged GridView whose data comes from a GridViewListener. initData fetches the first
 * page (or a refreshed first page) on a new thread and sets a new adapter. loadMoreData fetches
 * the next page and appends it to the current pageData. Each fetch runs off the main thread and
 * ends by sending a numbered message to updateHandler, which changes views on the thread that
 * built the helper, since the Handlers use that thread's looper. pageNum is shared by both paths
 * and moves forward after each successful fetch, so refresh resets it to 1 first. setShowNoData
 * finds the optional progress and no-data views, and setRefreshGridView hooks pull-down refresh
 * and load-more; both need the grid view already set.
 */
package com.selritia.rrt.widget.pullrefresh_yxt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.rrt.R;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.util.Util;

public class GridViewHelper implements AdapterView.OnItemClickListener {
	protected Activity activity;
	protected GridView gridview;
	protected PulltoRefreshGridView refreshGridView;
	protected GridViewAdapter adapter;
	/**
	 * The PageData the adapter shows. Each initData fetch replaces it, and each load-more message
	 * extends its list in place.
	 */
	protected PageData pageData;
	protected int gridViewId;
	protected int itemLayoutId;
	/**
	 * Defaults are pageSize 30 and pageNum 1. pageNum is the next page to request, not the page on
	 * screen.
	 */
	protected int pageSize;
	protected int pageNum;
	protected GridViewListener listener;
	
	public GridViewHelper(Activity activity) {
		this.activity = activity;
		pageSize = 30;
		pageNum = 1;
	}
	
	
	/**
	 * setGridView runs last and calls a method on gridView, so gridView must not be null here.
	 */
	public GridViewHelper(Activity activity,int  layoutItemId, GridView gridView, GridViewListener listener) {
		this(activity);
		itemLayoutId = layoutItemId;
		this.listener = listener;
		setGridView(gridView);
	}
	
	/**
	 * Looks up R.id.gridview in the activity's content. If the view is missing or of the wrong
	 * type, the error is logged and gridview is left null.
	 */
	public GridViewHelper(Activity activity, int layoutItemId, GridViewListener listener) {
		this(activity);
		itemLayoutId = layoutItemId;
		this.listener = listener;
		try {
			GridView gridView = (GridView)activity.findViewById(R.id.gridview);
			setGridView(gridView);
		} catch (Exception e) {
			Log.e("GridViewHelper", e.getMessage(), e);
		}
	}
	
	/**
	 * isShowNoData gates the inline progress view and the empty and error results. isPullToRefresh
	 * is set by the header listener and cleared when messages 0, 3 or 5 handle the refresh result.
	 */
	private boolean isShowNoData = false;
	private LinearLayout progressBar;
	private LinearLayout nodataBackgroud;
	private boolean isPullToRefresh = false;
	
	/**绑定nodata事件
	 * @param isShowNoData
	 */
	public void setShowNoData(boolean isShowNoData) {
		// The views are looked up only when the feature is enabled. Passing false just turns the
		// feature off and keeps any views found earlier.
		if(isShowNoData) {
			try {
				progressBar = (LinearLayout) activity.findViewById(R.id.progressbar);
				nodataBackgroud = (LinearLayout) activity.findViewById(R.id.ll_nodata);
				this.isShowNoData = isShowNoData;
			} catch (Exception e) {
				Log.e("GridViewHelper", e.getMessage(), e);
			}
		}else
			this.isShowNoData = false;
	}
	/**绑定加载动画和无数据事件
	 * @param isShowNoData
	 * @param mFrameLayout 父类FrameLayout
	 */
	public void setShowNoData(boolean isShowNoData,FrameLayout mFrameLayout) {
		// A null frame layout turns the feature off, just as passing false does.
		if(isShowNoData && mFrameLayout != null) {
			try {
				progressBar = (LinearLayout) mFrameLayout.findViewById(R.id.progressbar);
				nodataBackgroud = (LinearLayout) mFrameLayout.findViewById(R.id.ll_nodata);
				this.isShowNoData = isShowNoData;
			} catch (Exception e) {
				Log.e("GridViewHelper", e.getMessage(), e);
			}
		}else
			this.isShowNoData = false;
	}
	
	/**
	 * 显示加载失败背景，点击后重新加载
	 */
	public void setErrorData() {
		// nodataBackgroud must already be set through setShowNoData. The retry icon and click
		// handler are added only when the first child is an ImageView. A click removes the
		// handler, restores the normal icon and reloads with a progress indicator.
		nodataBackgroud.setVisibility(View.VISIBLE);
		//查找并修改图标
		if(nodataBackgroud.getChildAt(0) instanceof ImageView) {
			final ImageView iv = (ImageView)nodataBackgroud.getChildAt(0);
			iv.setImageResource(R.drawable.backgroud_nodata_click);
			nodataBackgroud.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nodataBackgroud.setOnClickListener(null);
					nodataBackgroud.setVisibility(View.GONE);
					iv.setImageResource(R.drawable.backgroud_nodata);
					initData(true);
				}
			});
		}
	}
	/**
	 * 添加错误操作，如重新加载
	 * @return 是否已处理，当前始终返回false
	 */
	private boolean addErrorReload(){
		// Always returns false, so message 4 always falls through to setErrorData when the no-data
		// view exists.
		return false;
	}
	
	/**
	 * Load-more appends to the same PageData object this adapter holds, so notifyDataSetChanged is
	 * enough there. A new first page gets a new adapter.
	 */
	private class GridViewAdapter extends BaseAdapter {
		PageData pageData;
		
		public GridViewAdapter(PageData pageData) {
			this.pageData = pageData;
		}
		
		public void bindData(PageData pageData) {
			this.pageData = pageData;
		}

		@Override
		public int getCount() {
			// A null page counts as zero items. getItem and getView are only reached when the
			// count is above zero.
			return (pageData == null ? 0 : pageData.getList().size());
		}

		@Override
		public Object getItem(int position) {
			return pageData.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(int position) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(itemLayoutId, null);
			if (listener != null) listener.setItemView(itemView, position);
			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated and filled. A recycled view is refilled by setItemView for
			// its new position.
			if (convertView == null) {
				convertView = makeItemView(position);
			} else {
				if (listener != null) listener.setItemView(convertView, position);
			}
			return convertView;
		}
	}
	
	/**
	 * Loads starting from the current pageNum. refresh, by contrast, resets pageNum to 1.
	 */
	public void bindData() {
		initData(true);
	}
	
	public void bindData(boolean showProgressDialog) {
		initData(showProgressDialog);
	}
	
	public void refresh() {
		refresh(true);
	}
	
	/**
	 * Turns load-more back on and hides the no-data view before reloading page 1.
	 */
	public void refresh(boolean showProgressDialog) {
		if (refreshGridView != null) {
			refreshGridView.setIsLoadMore(true);
		}
		if (nodataBackgroud!=null) {
			nodataBackgroud.setVisibility(View.GONE);
		}
		pageNum = 1;
		initData(showProgressDialog);
	}
	
	public void refreshGrid(){
		 if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	protected Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Util.error(activity);
		};
	};
	
	/**
	 * Message codes: 0 first page fetched, 1 load-more page, 2 load-more failed, 3 empty result, 4
	 * first load failed, 5 pull refresh failed.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj holds the fetched page. Its items are appended, totalNum is updated and pageNum
			// is advanced. Example: 20 items shown, totalNum 25, a 5-item page arrives; 25 >= 25,
			// so load-more is turned off.
			if (msg.what == 1) {
				refreshGridView.onFooterRefreshComplete();
				if (msg.obj != null) {
					PageData pd = (PageData) msg.obj;
					pageData.getList().addAll(pd.getList());
					pageData.setTotalNum(pd.getTotalNum());
					pageNum++;
				}
				adapter.notifyDataSetChanged();
				if (refreshGridView != null && pageData.getList().size() >= pageData.getTotalNum())
					refreshGridView.setIsLoadMore(false);
			} else if(msg.what == 0) {
				 // A null pageData here leaves the grid unchanged.
				 if(pageData != null){
					if(progressBar!=null){
						progressBar.setVisibility(View.GONE);
					}
					if(nodataBackgroud!=null){
						nodataBackgroud.setVisibility(View.GONE);
					}
				    adapter = new GridViewAdapter(pageData);
					gridview.setAdapter(adapter);
					if (listener != null)
						gridview.setOnItemClickListener(GridViewHelper.this);
					// The toast appears only when the refreshed list has items. The header
					// animation is always finished.
					if(isPullToRefresh){//如果下拉刷新成功
						if(pageData.getList().size()>0){
							Util.showToast(activity, "已经是最新数据！");
						}
						isPullToRefresh = false;
						refreshGridView.onHeaderRefreshComplete();
					}
					// Example: totalNum 8 with pageSize 10 gives 8 >= 8, so load-more is turned
					// off right after the first page.
					if (refreshGridView != null
							&& pageData.getList().size() >= pageData.getTotalNum())
						refreshGridView.setIsLoadMore(false);
				} 
			} else if (msg.what == 2) {
				Util.showToast(activity, "网络不给力,加载更多失败");
				refreshGridView.onFooterRefreshComplete();
			} else if (msg.what == 3) {
				// Sent only with isShowNoData on and an empty list. The adapter is replaced only
				// when an earlier one exists, which clears the old items from the grid.
				Util.showToast(activity, "没有搜索到匹配数据");
				if (adapter != null) {
					adapter = new GridViewAdapter(pageData);
					gridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if(nodataBackgroud!=null){
					nodataBackgroud.setVisibility(View.VISIBLE);
				}
				//无数据就把下拉刷新也关闭掉
				if(isPullToRefresh){
					isPullToRefresh = false;
					refreshGridView.onHeaderRefreshComplete(false);
				}
			} else if (msg.what == 4) {
				Util.showToast(activity, "网络不给力,数据加载失败");
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				//添加重新加载
				if (!addErrorReload()) {
					if (nodataBackgroud != null) {
						setErrorData();
					}
				}
			} else if (msg.what == 5 ) {//下拉刷新刷新失败
				Util.showToast(activity, "网络不给力,刷新数据失败");
				isPullToRefresh = false;
				refreshGridView.onHeaderRefreshComplete(false);
			}
		};
	};
	
	/**
	 * Shows the inline progress view when no-data support is on and this is not a pull refresh.
	 * Otherwise it shows the dialog if asked. The result checks run in order: pull refresh with a
	 * null page sends 5, no-data mode with a null page sends 4, no-data mode with an empty list
	 * sends 3, and anything else advances pageNum and sends 0.
	 */
	private void initData(final boolean showProgressDialog) {
		if(isShowNoData&&progressBar!=null&&!isPullToRefresh){
			progressBar.setVisibility(View.VISIBLE);
		}else if (showProgressDialog) {
			Util.showProgressDialog(activity);
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (listener != null) {
					// Called on the worker thread, so getPageData may block but must not touch
					// views.
					pageData = listener.getPageData(pageSize, pageNum);
					if(refreshGridView!=null){
						refreshGridView.setIsLoading(false);
					}
					if (showProgressDialog) {
						Util.dismissProgressDialog();
					}
					// The pull-refresh check comes first, so a failed pull refresh reports 5 even
					// when no-data support is on.
					if (isPullToRefresh&&pageData==null) {//设置下拉刷新失败
						updateHandler.sendEmptyMessage(5);
						return;
					}
					if (isShowNoData&&pageData==null) {
						updateHandler.sendEmptyMessage(4);
						return;
					}
					if(isShowNoData&&pageData.getList()!=null&&pageData.getList().size()==0){
						updateHandler.sendEmptyMessage(3);
						return;	
					}
					System.out.println("pageNum:" + pageNum);
					// Advanced so the next load-more asks for the following page. Example: the
					// first fetch uses pageNum 1 and leaves pageNum at 2.
					pageNum++;
				}
				// With no listener, message 0 is sent with pageData unchanged.
				updateHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/** 支持下拉刷新,和加载更多*/
	public void setRefreshGridView(boolean isRefreshHead, boolean isLoadMore) {
		// Checks the parent and up to four more ancestors for a PulltoRefreshGridView. If none is
		// found, nothing is hooked.
		ViewParent vp = gridview.getParent();
		int i = 0;
		while (vp != null && !(vp instanceof PulltoRefreshGridView) && i < 4) {
			vp = vp.getParent();
			i = i + 1;
		}
		if (vp != null && vp instanceof PulltoRefreshGridView) {
			refreshGridView = (PulltoRefreshGridView) vp;
			if (isRefreshHead) {
				refreshGridView.setOnHeaderRefreshListener(new PulltoRefreshGridView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PulltoRefreshGridView view) {
						// The flag is set before refresh, so initData skips the inline progress
						// view and the result goes to the header completion calls.
						isPullToRefresh = true;//设置下拉刷新
						refresh();
					}
				});
			}
			if (isLoadMore) {
				refreshGridView.setOnFooterRefreshListener(new PulltoRefreshGridView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PulltoRefreshGridView view) {
						loadMoreData();
					}
				});
			}
		}
	}

	/**
	 * Fetches page pageNum on a new thread. A null page sends message 2. Otherwise the page is
	 * sent as obj of message 1, where pageNum is advanced. With no listener, message 1 carries no
	 * obj and only notifies the adapter.
	 */
	private void loadMoreData() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					PageData pd = listener.getPageData(pageSize, pageNum);
					if (pd == null) {
						Util.dismissProgressDialog();
						updateHandler.sendEmptyMessage(2);
						return;
					}
					// The page is appended on updateHandler's thread, together with the adapter notify.
					updateHandler.obtainMessage(1, pd).sendToTarget();
					return;
				}
				updateHandler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
							int position, long id) {
		// This is registered as the click listener only when a listener was present at message 0.
		listener.onItemClick(parent, view, position, id);
	}

	public void setSelection(int position) {
		// Any exception is swallowed, for example when gridview is null.
		try {
			gridview.setSelection(position);
		} catch (Exception e) {}
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setListener(GridViewListener listener) {
		this.listener = listener;
	}

	public GridViewListener getListener() {
		return listener;
	}

	public PageData getPageData() {
		return pageData;
	}
	
	public void setGridView(GridView gridview) {
		this.gridview = gridview;
		// A cache color hint of 0 is transparent.
		this.gridview.setCacheColorHint(0);
	}

	public void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}

}
