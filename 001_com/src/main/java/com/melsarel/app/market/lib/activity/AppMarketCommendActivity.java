package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

/**
 * 推荐标签（孩子端）：第 0 页官方推荐（TYPE_ID_COMMEND[0]），第 1 页家长推荐（TYPE_ID_COMMEND[1]）。
 */
public class AppMarketCommendActivity extends BaseActivity {

	private AppMarketAppListPage[] mPages = new AppMarketAppListPage[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_commend_activity);

		LayoutInflater inflater = LayoutInflater.from(this);
		View[] views = new View[mPages.length];
		for (int i = 0; i < mPages.length; i++) {
			views[i] = inflater.inflate(R.layout.app_market_category_app_item, null);
			mPages[i] = new AppMarketAppListPage(this, (PageListView) views[i].findViewById(R.id.pagelistview),
					views[i].findViewById(R.id.lly_no_info), AppMarketMainActivity.actionFrom, false, getPageLoader(i));
		}
		new AppMarketTabPager(this, (RadioGroup) findViewById(R.id.radiogroup), (ViewPager) findViewById(R.id.viewPager_commend), views,
				new AppMarketTabPager.OnPageShowListener() {
					@Override
					public void onPageShow(int position) {
						mPages[position].load();
					}
				});
	}

	private AppMarketAppListPage.PageLoader getPageLoader(int position) {
		if (position == 0) {
			return new AppMarketAppListPage.PageLoader() {
				@Override
				public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
					control.downloadAppMarketAppEntitysByKeywordsAndCategory(AppMarketCommendActivity.this,
							AppMarketSystemInfo.TYPE_ID_COMMEND[0], pageNum, pageSize, "", callBack);
				}
			};
		}
		return new AppMarketAppListPage.PageLoader() {
			@Override
			public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
				control.downloadAppMarketRecomApplicationEntitys(AppMarketCommendActivity.this,
						AppMarketSystemInfo.TYPE_ID_COMMEND[1], pageNum, pageSize, "", callBack);
			}
		};
	}

	@Override
	protected void onDestroy() {
		for (AppMarketAppListPage page : mPages) {
			page.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}
}
