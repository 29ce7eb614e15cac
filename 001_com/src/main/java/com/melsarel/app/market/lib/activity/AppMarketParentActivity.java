package com.melsarel.app.market.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

/**
 * 家长推荐标签（家长端）：家长已推荐的应用；推荐状态在任何界面改变后重新取列表。
 */
public class AppMarketParentActivity extends BaseActivity {

	private AppMarketAppListPage mPage;
	private RecommendChangedReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_parent_activity);

		mPage = new AppMarketAppListPage(this, (PageListView) findViewById(R.id.pagelistview), findViewById(R.id.lly_no_info),
				AppMarketMainActivity.ACTION_FROM_PARENT, false, new AppMarketAppListPage.PageLoader() {
					@Override
					public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
						control.downloadAppMarketRecomApplicationEntitys(AppMarketParentActivity.this,
								AppMarketSystemInfo.TYPE_ID_COMMEND[1], pageNum, pageSize, "", callBack);
					}
				});
		receiver = new RecommendChangedReceiver();
		IntentFilter filter = new IntentFilter(AppMarketMainActivity.ACTION_RECOMMEND_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
		mPage.load();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		mPage.unregisterBroadCastReceiver();
		super.onDestroy();
	}

	private class RecommendChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPage.reload(mPage.getFirstPageNum());
		}
	}
}
