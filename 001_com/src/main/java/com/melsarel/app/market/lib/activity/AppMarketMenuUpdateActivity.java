package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketUpdateAppAdapter;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 菜单"可更新"：手机上有新版本的应用（分页），逐个更新或打开。
 * 取到的总数广播给主界面的更新角标。
 */
public class AppMarketMenuUpdateActivity extends BaseActivity {

	private PageListView plvUpdate;
	private PageEntity<AppMarketInstalledAppEntity> mPageEntity = new PageEntity<AppMarketInstalledAppEntity>();
	private AppMarketUpdateAppAdapter mAdapter;
	private AppMarketControl mControl = new AppMarketControl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_update_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		AppMarketTitleBar.init(this, getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE), AppMarketMainActivity.ACTION_FROM_CHILD);

		plvUpdate = (PageListView) findViewById(R.id.pagelistview_menu_update);
		mAdapter = new AppMarketUpdateAppAdapter(this, mPageEntity.getEntitys());
		plvUpdate.setAdapter(mAdapter);
		plvUpdate.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!plvUpdate.getIsNoMore()) {
					loadUpdateApps();
				}
			}
		});
		plvUpdate.prepareForRefreshMore();
		loadUpdateApps();
	}

	private void loadUpdateApps() {
		mControl.downloadAppMarketUpdateAppEntitys(this, mPageEntity.getPageNum(), mPageEntity.getPageSize(), new AppMarketControl.DataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(Map<String, Object> map) {
				if (map != null && map.size() > 0) {
					if (map.get("ret").equals(0)) {
						int count = (Integer) map.get("count");
						mPageEntity.setCount(count);
						mPageEntity.getEntitys().addAll((ArrayList<AppMarketInstalledAppEntity>) map.get("list"));
						mPageEntity.setPageNum(mPageEntity.getPageNum() + 1);
						mAdapter.notifyDataSetChanged();
						if (count <= mAdapter.getCount()) {
							plvUpdate.setIsNoMore(true);
							plvUpdate.hideFotterMoreView();
						}
						if (count == 0) {
							plvUpdate.setEmptyView(findViewById(R.id.lly_no_info));
						}
						Intent intent = new Intent(AppMarketMainActivity.ACTION_REFRESH_UPDATE_APP_NUM);
						intent.putExtra(AppMarketMainActivity.UPDATE_NUM, count);
						sendBroadcast(intent);
					} else {
						ToastUtil.ToastLengthShort(AppMarketMenuUpdateActivity.this, map.get("msg").toString());
					}
				}
				plvUpdate.onLoadMoreComplete();
			}
		});
	}
}
