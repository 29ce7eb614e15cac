package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;

/**
 * 菜单与搜索界面的标题栏（title_bar_common）：标题、返回键关闭界面，右边的按钮和搜索框不用。
 * 家长端标题栏为黑色。
 */
class AppMarketTitleBar {

	static void init(final Activity activity, String title, int actionFrom) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.txt_title_bar_main_title);
		ImageView ivBack = (ImageView) activity.findViewById(R.id.img_title_bar_main_back);
		tvTitle.setText(title);
		ivBack.setImageResource(R.drawable.app_market_go_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.findViewById(R.id.et_title_bar_search).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_title_bar_main_right).setVisibility(View.GONE);
		activity.findViewById(R.id.img_title_bar_main_right).setVisibility(View.GONE);
		if (actionFrom == AppMarketMainActivity.ACTION_FROM_PARENT) {
			activity.findViewById(R.id.content_title_bar).setBackgroundResource(R.drawable.title_bar_bg_black);
		}
	}
}
