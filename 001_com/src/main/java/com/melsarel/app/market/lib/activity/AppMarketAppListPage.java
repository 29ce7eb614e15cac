package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.data.listener.AppDisablePackageNameListener;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一个可翻页的应用列表：第一次 load 时取第一页，滑到底取下一页，点击进入详情。
 * 孩子端用 AppMarketAppAdapterForChild（被家长禁用的应用只提示不进详情），家长端用 AppMarketAppAdapterForParent。
 * 使用者在 onDestroy 里调 unregisterBroadCastReceiver。
 */
class AppMarketAppListPage {

	/**
	 * 取一页数据，结果交给 callBack（ret, msg, count, list）
	 */
	interface PageLoader {
		void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack);
	}

	private Activity mActivity;
	private int mActionFrom;
	private PageListView mListView;
	private View mEmptyView;
	private PageLoader mLoader;
	private PageEntity<AppMarketApplicationEntity> mPageEntity = new PageEntity<AppMarketApplicationEntity>();
	private AppMarketAppAdapter mAdapter;
	private AppMarketControl mControl = new AppMarketControl();
	private int mFirstPageNum;
	private boolean isLoaded;
	private int mRequestSeq;

	AppMarketAppListPage(Activity activity, PageListView listView, View emptyView, int actionFrom, boolean isShowRating, PageLoader loader) {
		this.mActivity = activity;
		this.mListView = listView;
		this.mEmptyView = emptyView;
		this.mActionFrom = actionFrom;
		this.mLoader = loader;
		this.mFirstPageNum = mPageEntity.getPageNum();
		if (actionFrom == AppMarketMainActivity.ACTION_FROM_PARENT) {
			mAdapter = new AppMarketAppAdapterForParent(activity, mPageEntity.getEntitys());
		} else {
			mAdapter = new AppMarketAppAdapterForChild(activity, mPageEntity.getEntitys(), isShowRating);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!mListView.getIsNoMore()) {
					requestPage();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 页脚也会回调，超出数据的位置不处理
				if (position < 0 || position >= mPageEntity.getEntitys().size()) {
					return;
				}
				AppMarketApplicationEntity appInfo = mPageEntity.getEntitys().get(position);
				if (mActionFrom != AppMarketMainActivity.ACTION_FROM_PARENT && appInfo.getPackageName() != null
						&& AppDisablePackageNameListener.getDisablePackageNames().containsKey(appInfo.getPackageName())) {
					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.msg_app_disable));
					return;
				}
				Intent intent = new Intent(mActivity.getApplicationContext(), AppMarketAppDetailsActivity.class);
				intent.putExtra(AppMarketMainActivity.ACTION_FROM, mActionFrom);
				intent.putExtra(AppMarketMainActivity.APPLICATION_ID, appInfo.getId());
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 第一次调用时取第一页，之后不再取
	 */
	void load() {
		if (!isLoaded) {
			isLoaded = true;
			reload(mFirstPageNum);
		}
	}

	/**
	 * 清空后从 pageNum 页重新取
	 */
	void reload(int pageNum) {
		isLoaded = true;
		mRequestSeq++;
		mPageEntity.getEntitys().clear();
		mPageEntity.setCount(0);
		mPageEntity.setPageNum(pageNum);
		mAdapter.notifyDataSetChanged();
		mListView.setIsNoMore(false);
		mListView.showFooterMoreView();
		mListView.prepareForRefreshMore();
		requestPage();
	}

	/**
	 * 下一次请求的页号
	 */
	int getPageNum() {
		return mPageEntity.getPageNum();
	}

	int getFirstPageNum() {
		return mFirstPageNum;
	}

	int getCount() {
		return mPageEntity.getCount();
	}

	int getPageSize() {
		return mPageEntity.getPageSize();
	}

	void unregisterBroadCastReceiver() {
		mAdapter.unregisterBroadCastReceiver();
	}

	private void requestPage() {
		final int seq = mRequestSeq;
		mLoader.load(mControl, mPageEntity.getPageNum(), mPageEntity.getPageSize(), new AppMarketControl.DataCallBack() {
			@Override
			public void callBack(Map<String, Object> resultMap) {
				// 重新加载之前发出的请求结果不再使用
				if (seq == mRequestSeq) {
					mDataCallBack.callBack(resultMap);
				}
			}
		});
	}

	private AppMarketControl.DataCallBack mDataCallBack = new AppMarketControl.DataCallBack() {
		@SuppressWarnings("unchecked")
		@Override
		public void callBack(Map<String, Object> resultMap) {
			if (resultMap != null && resultMap.size() > 0) {
				if (resultMap.get("ret").equals(0)) {
					mPageEntity.setCount((Integer) resultMap.get("count"));
					mPageEntity.getEntitys().addAll((ArrayList<AppMarketApplicationEntity>) resultMap.get("list"));
					mPageEntity.setPageNum(mPageEntity.getPageNum() + 1);
					mAdapter.notifyDataSetChanged();
					// 已取到服务器给出的总数时不再加载更多
					if (mPageEntity.getCount() <= mAdapter.getCount()) {
						mListView.setIsNoMore(true);
						mListView.hideFotterMoreView();
					}
					if (mPageEntity.getCount() == 0 && mEmptyView != null) {
						mListView.setEmptyView(mEmptyView);
					}
				} else {
					ToastUtil.ToastLengthShort(mActivity, resultMap.get("msg").toString());
				}
			}
			mListView.onLoadMoreComplete();
		}
	};
}
