package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.view.Window;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

/**
 * 菜单"已安装"：手机上已装的应用超市应用（分页），可打开、更新或看详情。
 */
public class AppMarketMenuInstalledActivity extends BaseActivity {

	private AppMarketAppListPage mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_installed_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		AppMarketTitleBar.init(this, getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE), AppMarketMainActivity.ACTION_FROM_CHILD);

		mPage = new AppMarketAppListPage(this, (PageListView) findViewById(R.id.pagelistview_menu_installed), findViewById(R.id.lly_no_info),
				AppMarketMainActivity.ACTION_FROM_CHILD, false, new AppMarketAppListPage.PageLoader() {
					@Override
					public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
						control.downloadAppMarketInstalledAppEntitys(AppMarketMenuInstalledActivity.this, pageNum, pageSize, callBack);
					}
				});
		mPage.load();
	}

	@Override
	protected void onDestroy() {
		mPage.unregisterBroadCastReceiver();
		super.onDestroy();
	}
}
