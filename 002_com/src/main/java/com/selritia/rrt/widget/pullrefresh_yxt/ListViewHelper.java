/*
 * Drives a paged ListView whose rows and pages come from a ListViewListener. Worker threads call
 * listener.getPageData(pageSize, pageNum) and report back to the UI thread through updateHandler
 * message codes: 0 data ready, 100 empty first page, 101 first page has rows, 102 load failed, 103
 * pull refresh failed. bindData or refreshData loads a page. When the loading footer scrolls into
 * view and the list comes to rest, onScrollStateChanged calls loadMoreData, which appends to the
 * shared pageData. Two footers, a loading row and an empty-state area, go through addFooterView
 * and removeFooterView, whose flags keep each one attached at most once. The inner ListViewAdapter
 * draws rows by handing inflated views to the listener.
 */
package com.selritia.rrt.widget.pullrefresh_yxt;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.pullrefresh_yxt.PullToRefreshListView.OnRefreshListener;
import com.selritia.rrt.widget.sticky.StickyListHeadersAdapter;
import com.selritia.rrt.widget.sticky.StickyListHeadersListView;
import com.selritia.rrt.widget.sticky.StickyListViewListener;

public class ListViewHelper implements OnItemClickListener, OnScrollListener {

    protected Activity activity;

    /**
     * Written by the worker in initBaseData and appended to on the UI thread by loadMoreData;
     * message 0 rebinds the adapter to it, so appends appear after notifyDataSetChanged.
     */
    protected PageData pageData; // 缓存当前已加载的最新数据

    protected ListViewAdapter adapter; // 适配器

    protected ListView listView; // 列表

    protected int layoutItemId; // 列表的数据项UI xml资源，必须赋值

    protected ListViewListener listener; // ListView 功能接口 ，必须实现

    private boolean isloadmore = true; //是否在滚动到底部的时候加载下一页数据

    public boolean isSetBackground = true; //是否设置默认背景

    private PulltoRefreshGridView parentPullToRefresh; //父控件为PulltoRefreshGridView

    /**
     * Index of the last visible row, with the pull header row also subtracted;
     * onScrollStateChanged compares it with the item count to tell that the footer row is visible.
     */
    protected int lastItem = 0; //当前滚动栏最后记录的索引位置

    /**
     * Default 12; getPageSize raises it to 24 on non-phone devices, but only while it still equals
     * 12.
     */
    protected int pageSize = 12; //下拉刷新时加载数据时，每页数据记录数

    /**
     * Page requested next; starts at 1, refreshData resets it, and it advances only after a
     * non-empty page arrives.
     */
    protected int pageNum = 1; //当前加载数据的页码

    protected boolean divider = true; //默认有分割线

    public boolean isShowNoData = true; // 当没有数据时 是否显示提示语“没有数据”，默认显示

    /**
     * Also set by addFooterView and cleared by removeFooterView; the message handlers check it
     * before building the empty-state footer again.
     */
    public boolean isShowNoDataBackgroup = false; //是否已经 显示了“没有数据 布局”

    public boolean isBasedOnChildren = false; //是否设置动态高度

    protected LinearLayout loadingLayout; //“数据加载中布局 ”

    protected LinearLayout noDataLayout;  //“没有数据 布局”

    protected ProgressBar progressBar; //“数据加载中布局 ”进度条

    protected ImageView noDataRefresh; //当没有数据时，刷新按钮

    protected View viewPageBar;  //分页Bar

    /**
     * Set and cleared only by addFooterView and removeFooterView, so the loading footer is never
     * added or removed twice.
     */
    protected boolean isShowLoadingMoreData = false;  //是否已经 显示了“数据加载中布局”

    protected boolean isLoadMoreDataException = false; //是否“加载更多数据，操作时报异常（网络不给力，重新加载数据失败）”

    /**
     * Volatile because the worker thread clears it while the UI thread reads it; it limits
     * loadMoreData to one request at a time.
     */
    private volatile boolean isLoadingMore = false; //是否正在加载下一页数据

    /**
     * Set by either pull listener; message 0 or 103 clears it and closes the pull header, and
     * initBaseData uses it to pick 103 over 102 on failure.
     */
    protected boolean isPullToRefresh = false;  // 是否为下拉刷新数据

    public boolean goBottom = false;  //适配数据后，是否停留在底部

    /**
     * 错误消息处理器
     */
    protected Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            Util.error(activity);
        }
    };

    /**
     * 页面UI刷新消息处理器
     */
    protected Handler updateHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the helper, so
        // every footer and adapter change runs there while worker threads only send codes.
        public void handleMessage(Message msg) {
            // 100: the first page came back empty. The empty-state footer is shown without a click
            // action and the adapter is dropped, so the 0 message initBaseData sends right after
            // builds a new one bound to the empty page.
            if (msg.what == 100) {
                if (!isShowNoDataBackgroup) {
                    initNodataBackground();
                    isShowNoDataBackgroup = true;
                }
                addClickListener(false);
                adapter = null;
            } else if (msg.what == 101) {
                // 101: the first page has rows while the empty-state footer is still attached, so
                // the footer is taken down.
                if (isShowNoDataBackgroup) {
                    removeFooterView(noDataLayout);
                    isShowNoDataBackgroup = false;
                }
            }
            // 102: a load failed outside pull refresh. Unless addErrorReload takes over, the
            // empty-state footer gets a tap-to-reload action, and an adapter is created if none
            // exists so the list has one attached.
            if (msg.what == 102) {
                if (!addErrorReload()) {
                    if (!isShowNoDataBackgroup) {
                        initNodataBackground();
                        isShowNoDataBackgroup = true;
                    }
                    addClickListener(true);
                    if (adapter == null) {
                        adapter = new ListViewAdapter(pageData);
                    }
                }
            } else if (msg.what == 0) {
                // 0: pageData holds either a fresh page from initBaseData or rows appended by
                // loadMoreData.
                if (pageData != null) {
                    if (isPullToRefresh) {
                        isPullToRefresh = false;
                        if (pageData.getList().size() > 0) {
                            Util.showToast(activity, "已经是最新数据！");
                        }
                        // The pull header is closed on whichever pull widget setListView found.
                        if (isPullToRefreshListView()) {
                            ((PullToRefreshListView) listView).onRefreshComplete();
                        } else if (parentPullToRefresh != null) {
                            parentPullToRefresh.onHeaderRefreshComplete();
                        }
                    }
                    // The first delivery creates the adapter, which attaches itself to the list;
                    // later deliveries rebind and notify.
                    if (adapter == null) {
                        adapter = new ListViewAdapter(pageData);
                    } else {
                        adapter.bindData(pageData);
                        adapter.notifyDataSetChanged();
                    }
                    if (goBottom && listView != null) {
                        listView.setSelection(listView.getCount() - 1);
                    }
                    // The loading footer stays while rows remain: with 12 of 30 rows loaded it is
                    // shown, with 30 of 30 it is removed.
                    if (isloadmore && adapter.getCount() < pageData.getTotalNum()) {
                        initSearchControl();
                    } else {
                        removeFooterView(loadingLayout);
                    }
                }
            } else if (msg.what == 103) {
                // 103: a pull refresh failed. The header is closed with the failure flag, and when
                // nothing is loaded yet a 102 is queued so the reload footer appears.
                Util.showToast(activity, "网络不给力,刷新数据失败");
                isPullToRefresh = false;

                if (isPullToRefreshListView()) {
                    ((PullToRefreshListView) listView).onRefreshComplete(false);
                } else if (parentPullToRefresh != null) {
                    parentPullToRefresh.onHeaderRefreshComplete(false);
                }

                if (pageData == null || pageData.getList().size() == 0) {
                    updateHandler.sendEmptyMessage(102);
                }
            }
        }

    };

    /**
     * Leaves list, row layout and listener unset; setListView must be called before bindData,
     * which uses the list directly, and setLayoutItemId before rows are drawn.
     */
    public ListViewHelper(Activity activity) {
        this.activity = activity;
    }

    public ListViewHelper(Activity activity, int layoutItemId,
                          ListView listView, ListViewListener listener) {
        this.activity = activity;
        this.layoutItemId = layoutItemId;
        this.listener = listener;
        setListView(listView);
    }

    /**
     * Hooks pull refresh from either source, the list being a PullToRefreshListView or its parent
     * a PulltoRefreshGridView. Both callbacks mark isPullToRefresh and reload from page 1 without
     * the progress dialog.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        if (isPullToRefreshListView()) {
            ((PullToRefreshListView) this.listView)
                    .setOnRefreshListener(new OnRefreshListener() {
                        public void onRefresh() {
                            isPullToRefresh = true;
                            refreshData(false);
                        }
                    });
        }
        if (isParentPullToRefresh()) {
            this.parentPullToRefresh = (PulltoRefreshGridView) listView.getParent();
            // 设置下拉刷新监听器
            this.parentPullToRefresh.setOnHeaderRefreshListener(new PulltoRefreshGridView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PulltoRefreshGridView view) {
                    isPullToRefresh = true;
                    refreshData(false);
                }
            });
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setLayoutItemId(int layoutItemId) {
        this.layoutItemId = layoutItemId;
    }

    public PageData getPageData() {
        return this.pageData;
    }

    public void setListener(ListViewListener listener) {
        this.listener = listener;
    }

    public ListViewListener getListener() {
        return this.listener;
    }

    /**
     * 加载下一页数据
     */
    protected void loadMoreData() {
        // The request runs on a worker thread. A null page sets isLoadMoreDataException, which makes a tap on
        // the loading footer retry. pageNum advances only after a page is appended.
        if (isLoadingMore) {
            return;
        }
        // Set on the UI thread before the worker starts, so a second scroll or tap arriving while
        // the request runs returns at the check above.
        isLoadingMore = true;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                isLoadMoreDataException = false;
                if (listener != null) {
                    final PageData data = listener.getPageData(getPageSize(), pageNum);
                    if (data == null) { // exception
                        isLoadMoreDataException = true;
                        isLoadingMore = false;
                        Util.dismissProgressDialog();
                        return;
                    }
                    // Appends on the UI thread into the same PageData instance the adapter is
                    // bound to. The 0 message then only has to notify the adapter.
                    updateHandler.post(new Runnable() {
                        public void run() {
                            pageData.getList().addAll(data.getList());
                            pageData.setTotalNum(data.getTotalNum());
                            pageNum++;
                            isLoadingMore = false;
                        }
                    });
                } else {
                    isLoadingMore = false;
                }
                // Messages on one handler run in the order queued, so the append posted above runs
                // before this 0 message updates the adapter and footer.
                updateHandler.sendEmptyMessage(0);
                Util.dismissProgressDialog();
            }
        });
        thread.start();
    }

    /**
     * 显示“数据加载中布局”，点击时重新加载更多数据
     */
    public void initSearchControl() {
        // Takes the empty-state footer down before adding the loading one, the reverse of what
        // initNodataBackground does.
        removeFooterView(noDataLayout);
        // The footer is built on the first call and reused on later ones.
        if (loadingLayout != null) {
            addFooterView(loadingLayout);
        } else {
            View.OnClickListener mOnClickListener = new OnClickListener() {
                public void onClick(View v) {
                    // A tap retries only after a failed load; while a load runs or after a success
                    // it does nothing.
                    if (isLoadMoreDataException) {
                        isLoadMoreDataException = false;
                        loadMoreData();
                    }
                }
            };

            LinearLayout searchLayout = new LinearLayout(activity);
            // Minimum height is in pixels.
            searchLayout.setMinimumHeight(80);
            searchLayout.setOrientation(LinearLayout.HORIZONTAL);
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
            progressBar.setIndeterminateDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.pb_loading));
            progressBar.setPadding(0, 0, 0, 0);
            searchLayout.addView(progressBar, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(activity);
            textView.setText(R.string.loading_data);
            textView.setTextColor(MyApplication.getInstance().getResources().getColorStateList(R.color.load_more_data));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            searchLayout.addView(textView, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
            searchLayout.setGravity(Gravity.CENTER);

            loadingLayout = new LinearLayout(activity);
            loadingLayout.addView(searchLayout, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            loadingLayout.setGravity(Gravity.CENTER);

            searchLayout.setOnClickListener(mOnClickListener);
            progressBar.setOnClickListener(mOnClickListener);
            loadingLayout.setOnClickListener(mOnClickListener);
            textView.setOnClickListener(mOnClickListener);
            addFooterView(loadingLayout);
            // Registering the scroll listener here is what turns on bottom detection and therefore
            // loadMoreData.
            listView.setOnScrollListener(this);
        }
    }

    /**
     * 没有数据 网络问题 显示的布局
     */
    public void initNodataBackground() {
        // The loading footer is removed so the empty-state area takes its place.
        removeFooterView(loadingLayout);
        if (noDataLayout != null) {
            addFooterView(noDataLayout);
        } else {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);

            noDataRefresh = new ImageView(activity);
            content.addView(noDataRefresh, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            noDataLayout = new LinearLayout(activity);
            // The empty-state area takes the list's own height, or two thirds of the screen height
            // when the list has not been laid out yet and reports 0; a 1920 pixel screen gives
            // 1280.
            noDataLayout
                    .addView(
                            content,
                            new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    listView.getHeight() != 0 ? listView
                                            .getHeight() : (MyApplication.getInstance()
                                            .getScreenHeight() * 2 / 3)));
            noDataLayout.setGravity(Gravity.CENTER);

            addFooterView(noDataLayout);
            listView.setOnScrollListener(this);
            // Dividers are cleared while the empty state shows; removeFooterView puts them back
            // when divider is true.
            listView.setDivider(null);
        }
    }

    /**
     * 比如说：网络 不给力 给数据 加一个重新加载的功能
     */
    private boolean addErrorReload() {
        return false;
    }

    /**
     * 给“没有数据 布局”添加或移除重新加载的点击事件
     */
    private void addClickListener(boolean isRefresh) {
        // Needs noDataLayout and noDataRefresh already built, which the 100 and 102 paths ensure
        // by calling initNodataBackground when the footer is not shown.
        removeFooterView(loadingLayout);
        // With isRefresh, tapping the area or its image calls initBaseData(true), and pull refresh
        // on a PullToRefreshListView is switched off until removeFooterView takes the footer down;
        // otherwise the tap action is cleared.
        if (isRefresh) {
            noDataRefresh.setImageResource(R.drawable.backgroud_nodata_click);
            noDataLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    initBaseData(true);
                }
            });
            noDataRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    initBaseData(true);
                }
            });
            if (isPullToRefreshListView()) {
                ((PullToRefreshListView) listView).setRefreshable(false);
            }
        } else {
            noDataRefresh.setImageResource(R.drawable.backgroud_nodata);
            noDataLayout.setOnClickListener(null);
            noDataRefresh.setOnClickListener(null);
        }
    }

    /**
     * 设置Adapter 为HeaderViewListadapter 以便于删除 添加 footer
     */
    private void setHeaderViewListAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || !(adapter instanceof HeaderViewListAdapter)) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * 绑定数据
     */
    public void bindData() {
        bindData(true);
    }

    public void bindData(boolean showProgressDialog) {
        // A sticky-header list needs a listener that can supply headers, or the adapter's header
        // calls would have nothing to delegate to.
        if (listView instanceof StickyListHeadersListView && !(listener instanceof StickyListViewListener)) {
            throw new IllegalArgumentException("Listener 必须实现StickyListHeadersAdapter 接口");
        }
        // Applies a 1 pixel divider or none, then loads at the current pageNum, which is 1 on a
        // new helper.
        if (divider) {
            listView.setDivider(activity.getResources().getDrawable(R.drawable.bg_fenge));
            listView.setDividerHeight(1);
        } else {
            listView.setDivider(null);
        }
        initBaseData(showProgressDialog);
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        refreshData(true);
    }

    public boolean isPullToRefreshListView() {
        return listView != null && listView instanceof PullToRefreshListView;
    }

    public boolean isParentPullToRefresh() {
        return listView != null && listView.getParent() instanceof PulltoRefreshGridView;
    }

    /**
     * 刷新
     *
     * @param showProgressDialog 是否显示进度条
     */
    public void refreshData(boolean showProgressDialog) {
        // Resets paging and takes down both footers so the next 0 or 100 message rebuilds the
        // footer state from the new first page.
        pageNum = 1;
        removeFooterView(loadingLayout);
        removeFooterView(noDataLayout);
        initBaseData(showProgressDialog);
    }

    /**
     * 初始化数据
     */
    protected void initBaseData(boolean showProgressDialog) {
        if (showProgressDialog) {
            Util.showProgressDialog(activity);
        }
        // The listener call may block, so it runs on a new thread; results reach the views only
        // through updateHandler.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (listener != null) {
                    try {
                        PageData data = listener.getPageData(getPageSize(), pageNum);
                        // Only page 1 decides between showing the empty state (100) and clearing
                        // it (101).
                        if (pageNum == 1 && data != null) {
                            if (data.getList().size() == 0) {
                                updateHandler.sendEmptyMessage(100);
                                if (isShowNoData) {
                                    Util.showToast(activity, R.string.notDataForSearch);
                                }
                            } else {
                                if (isShowNoDataBackgroup) {
                                    updateHandler.sendEmptyMessage(101);
                                }
                            }
                        }

                        // A null page means the load failed: 103 if the user pulled to refresh,
                        // otherwise 102.
                        if (data == null) {
                            if (isPullToRefresh) {
                                updateHandler.sendEmptyMessage(103);
                            } else {
                                updateHandler.sendEmptyMessage(102);
                            }
                            if (showProgressDialog) {
                                Util.dismissProgressDialog();
                            }
                            return;
                        }
                        // Replaces the cached page; an empty page leaves pageNum unchanged.
                        pageData = data;
                        if (data.getList().size() > 0) {
                            pageNum++;
                        }
                        updateHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        // An exception from the listener is only logged; no message is sent, but
                        // the progress dialog below is still dismissed.
                        Log.e("ListViewHelper", "showNotData", e);
                    }
                }
                if (showProgressDialog) {
                    Util.dismissProgressDialog();
                }
            }
        });
        thread.start();
    }


    /**
     * 向页面列表添加 底部视图
     */
    private void addFooterView(View view) {
        // Only loadingLayout and noDataLayout are tracked, each added at most once through its
        // flag. Setting a plain adapter again afterwards lets ListView wrap it in a
        // HeaderViewListAdapter, which removeFooterView requires.
        if (view != null) {
            if (view == loadingLayout && !isShowLoadingMoreData) {
                listView.addFooterView(view);
                isShowLoadingMoreData = true;
            } else if (view == noDataLayout && !isShowNoDataBackgroup) {
                listView.addFooterView(view);
                isShowNoDataBackgroup = true;
            }
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null && !(adapter instanceof HeaderViewListAdapter)) {
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * 删除底部视图
     */
    private void removeFooterView(View view) {
        if (view == null) {
            return;
        }
        // While the list has no wrapped adapter nothing is removed and the flags stay as they are.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter instanceof HeaderViewListAdapter) {
            if (view == loadingLayout && isShowLoadingMoreData) {
                listView.removeFooterView(view);
                isShowLoadingMoreData = false;
            } else if (view == noDataLayout && isShowNoDataBackgroup) {
                listView.removeFooterView(view);
                isShowNoDataBackgroup = false;
                // Leaving the empty state turns pull refresh back on and restores the divider that
                // initNodataBackground cleared.
                if (isPullToRefreshListView()) {
                    ((PullToRefreshListView) listView).setRefreshable(true);
                }
                if (divider) {
                    listView.setDivider(activity.getResources().getDrawable(R.drawable.bg_fenge));
                    listView.setDividerHeight(1);
                }
            }
        }
    }

    /**
     * 实现 OnItemClickListener 接口
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A PullToRefreshListView counts its pull header as position 0, so positions shift down by
        // one; clicks at or past the item count, such as on a footer, are ignored.
        if (isPullToRefreshListView()) {
            position--;
        }
        if (listener != null && position < pageData.getList().size()) {
            listener.onItemClick(adapterView, view, position, id);
        }
    }

    /**
     * 实现 OnScrollListener 接口
     */
    public void onScroll(AbsListView v, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With 12 items, first visible 5 and 8 visible, a plain list gives 5 + 8 - 1 = 12, equal
        // to the item count, which is the footer's index.
        if (isPullToRefreshListView()) {
            lastItem = firstVisibleItem + visibleItemCount - 1 - 1;
        } else {
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }
    }

    /**
     * 实现 OnScrollListener 接口
     */
    public void onScrollStateChanged(AbsListView v, int state) {
        // Loads the next page only when the footer row is the last visible one, fewer rows are
        // loaded than the total, the list has come to rest and loading more is enabled.
        if (pageData != null &&
                lastItem == pageData.getList().size() &&
                pageData.getList().size() < pageData.getTotalNum()) {
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isloadmore) {
                loadMoreData();
            }
        }
    }

    /**
     * 手机版pageSize 12，平板版pageSize 24,如果已经手动设置，则保持手动值<br>
     * 手动设置 ： setPageSize(int)
     */
    public int getPageSize() {
        // A non-phone device bumps the default 12 to 24 the first time this is read; other values
        // set through setPageSize are kept, though an explicit 12 is bumped too.
        if (!Util.isPhone() && pageSize == 12) {
            pageSize = 24;
        }
        return pageSize;
    }

    /**
     * 设置分页数
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置listview的高度,根据listview每个子视图的高度计算listview的总高度
     **/
    public void setListViewHeightBasedOnChildren() {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Measures each row with unspecified size, sums the heights, then adds one divider between
        // each pair of rows and 12 pixels: three 100 pixel rows with a 1 pixel divider give 314.
        // The count comes from the list's current adapter, so when it is the footer wrapper,
        // attached footers are counted too.
        if (listAdapter != null) {
            // 固定listview的高度
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 12;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Creating one makes it the list's adapter and item-click listener, so construction is how
     * rows first reach the list; message 0 creates it once and later rebinds it.
     */
    public class ListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Inflater used by getView to build new rows.
         */
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        PageData pageData;

        public ListViewAdapter(PageData pageData) {
            this.pageData = pageData;
            listView.setOnItemClickListener(ListViewHelper.this);
            listView.setAdapter(this);
            if (isBasedOnChildren) {
                setListViewHeightBasedOnChildren();
            }
        }

        public void bindData(PageData pageData) {
            this.pageData = pageData;
        }

        @Override
        public int getCount() {
            // A null page yields zero rows.
            return pageData == null ? 0 : pageData.getList().size();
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
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(layoutItemId, null);
            if (listener != null) {
                listener.setItemView(itemView, position);
                if (isSetBackground) {
                    itemView.setBackgroundResource(R.drawable.listview_item_bg);
                }
            }
            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Recycled rows still hold a previous position's content, and setItemView is
                // called on every pass to overwrite it.
                if (convertView == null) {
                    // 加载布局文件
                    convertView = inflater.inflate(layoutItemId, null);
                }
                if (listener != null) {
                    listener.setItemView(convertView, position);
                }

            } catch (Exception e) {
                // Exceptions while building or filling the row are logged and convertView is
                // returned as it stands.
                Log.e("ListViewHelper", "刷新head生成后，切换班级列表为空时报错，不必处理。", e);
            }
            return convertView;
        }

        /**
         * 注销BaseAdapter的“观察者”，observer 为空时忽略
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Header views come from a StickyListViewListener; any other listener gives none.
            return listener != null && listener instanceof StickyListViewListener ? ((StickyListViewListener) listener).getHeaderView(position, convertView, parent) : null;
        }

        @Override
        public long getHeaderId(int position) {
            // Without a sticky listener each position is its own header id, so every row gets a
            // section of its own.
            return listener != null && listener instanceof StickyListViewListener ? ((StickyListViewListener) listener).getHeaderId(position) : position;
        }
    }

    public boolean isIsloadmore() {
        return isloadmore;
    }

    /**
     * When false, message 0 removes the loading footer instead of showing it, and scrolling to the
     * bottom does not load more.
     */
    public void setIsloadmore(boolean isloadmore) {
        this.isloadmore = isloadmore;
    }

    public boolean isDivider() {
        return divider;
    }

    /**
     * Read by bindData and removeFooterView, so it takes effect on the next bind or footer
     * removal.
     */
    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    /**
     * 刷新当前数据
     */
    public void refreshList() {
        refreshList(goBottom);
    }

    /**
     * 刷新数据
     */
    public void refreshList(boolean goBottom) {
        // Redraws the current rows without reloading, optionally jumps to the last row, and takes
        // down the empty-state footer once the adapter has rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (goBottom && listView != null) {
            listView.setSelection(listView.getCount() - 1);
        }
        if (isShowNoDataBackgroup && listView != null && adapter != null && adapter.getCount() > 0) {
            removeFooterView(noDataLayout);
            isShowNoDataBackgroup = false;
        }
    }

}
