package com.melsarel.app.market.lib.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.library.BaseActivity;

/**
 * 菜单"关于我们"：应用名与版本
 */
public class AppMarketMenuAboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_aboutus_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		AppMarketTitleBar.init(this, getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE), AppMarketMainActivity.ACTION_FROM_CHILD);

		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.label_app_version) + versionName);
	}
}
