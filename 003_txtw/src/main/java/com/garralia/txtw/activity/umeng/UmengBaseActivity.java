package com.garralia.txtw.activity.umeng;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面显示、离开时通知
 */
public class UmengBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
