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
 * 排行标签：四页分别是最热、下载最多、评价最好、最新发布（TYPE_ID_RANK[0..3]），评价页显示评分。
 */
public class AppMarketOrderActivity extends BaseActivity {

	/** 评价最好的页显示评分而不是安装人数 */
	private static final int PAGE_APPRAISE_BEST = 2;

	private AppMarketAppListPage[] mPages = new AppMarketAppListPage[AppMarketSystemInfo.TYPE_ID_RANK.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_order_activity);

		LayoutInflater inflater = LayoutInflater.from(this);
		View[] views = new View[mPages.length];
		for (int i = 0; i < mPages.length; i++) {
			final String typeId = AppMarketSystemInfo.TYPE_ID_RANK[i];
			views[i] = inflater.inflate(R.layout.app_market_category_app_item, null);
			mPages[i] = new AppMarketAppListPage(this, (PageListView) views[i].findViewById(R.id.pagelistview),
					views[i].findViewById(R.id.lly_no_info), AppMarketMainActivity.actionFrom, i == PAGE_APPRAISE_BEST,
					new AppMarketAppListPage.PageLoader() {
						@Override
						public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
							control.downloadAppMarketAppEntitysByKeywordsAndCategory(AppMarketOrderActivity.this, typeId, pageNum, pageSize, "", callBack);
						}
					});
		}
		new AppMarketTabPager(this, (RadioGroup) findViewById(R.id.radiogroup_order), (ViewPager) findViewById(R.id.viewPager_order), views,
				new AppMarketTabPager.OnPageShowListener() {
					@Override
					public void onPageShow(int position) {
						mPages[position].load();
					}
				});
	}

	@Override
	protected void onDestroy() {
		for (AppMarketAppListPage page : mPages) {
			page.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}
}
