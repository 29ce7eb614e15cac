package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.view.View;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

/**
 * 猜你喜欢标签（孩子端）：手机上还没装的应用；btn_guess 换一批（取下一页，取完后从头再来）。
 */
public class AppMarketGuessActivity extends BaseActivity {

	private AppMarketAppListPage mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_guess_activity);

		mPage = new AppMarketAppListPage(this, (PageListView) findViewById(R.id.pagelistview), findViewById(R.id.lly_no_info),
				AppMarketMainActivity.actionFrom, false, new AppMarketAppListPage.PageLoader() {
					@Override
					public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
						control.downloadAppMarketGuessApplicationEntitys(AppMarketGuessActivity.this, pageNum, pageSize, callBack);
					}
				});
		findViewById(R.id.btn_guess).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已显示的页之后还有应用就取下一页，否则回到第一页
				int pageNum = mPage.getPageNum();
				int shown = (pageNum - mPage.getFirstPageNum()) * mPage.getPageSize();
				if (shown >= mPage.getCount()) {
					pageNum = mPage.getFirstPageNum();
				}
				mPage.reload(pageNum);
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
