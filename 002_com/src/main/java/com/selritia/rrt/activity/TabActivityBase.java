/*
 * Base class for TabActivity screens. It registers with ActivityTaskManager by simple class name
 * and reports to MobclickAgent on resume and pause. initUI sets up the action bar and then the
 * TabHost. The subclass supplies its tabs by overriding intTabData, and tabSubmit adds one tab per
 * entry in list order. Request failures close the progress dialog and put the ActionBar into its
 * reload state.
 */
package com.selritia.rrt.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TabActivityBase extends TabActivity implements View.OnClickListener,
		ActionBar.OnReloadListener {

	/**
	 * Pairs a tag, used as both tab id and visible label, with the Intent of the activity shown as
	 * that tab's content.
	 */
	public class Tab {
		private String tag;
		private Intent intent;

		public Tab(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public Intent getIntent() {
			return intent;
		}

		public void setIntent(Intent intent) {
			this.intent = intent;
		}

	}

	protected Activity activity;
	protected ActionBar actionBar;
	protected TabHost tabHost;
	protected ActivityTaskManager activityTaskManager;
	/**
	 * Replaced by whatever intTabData returns when initTabHost runs.
	 */
	private List<Tab> tabs = new ArrayList<Tab>();
	private final String TAG = "< TabActivityBase >";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		activityTaskManager.putActivity(this.getClass().getSimpleName(), this);

	}

	/**
	 * 绑定单击事件
	 */
	public void onClick(View v) {
	}

	/**
	 * 获取传递过来的参数
	 */
	public void loadExtrasData() {
	}

	/**
	 * 初始化actionBar
	 */
	public void initActionBar() {
	}

	protected void initUI() {
		initActionBar();
		initTabHost();

	}

	private void initTabHost() {
		tabHost = getTabHost();
		// The subclass's list replaces the default empty one.
		tabs = intTabData();
		// With an empty list no tabs are added.
		if (tabs.size() > 0) {
			tabSubmit();
		}

	}

	public List<Tab> intTabData() {
		return null;

	}

	private void tabSubmit() {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			String tag = tab.getTag();
			Intent intent = tab.getIntent();
			// Tabs are added in list order, so the first entry becomes the first tab.
			tabHost.addTab(buildTabSpec(tag, intent));

		}

	}

	public void initData() {
	}

	public void errorReload() {
	}

	/**
	 * 打开进度条
	 */
	protected void openProgressDialog() {
		Util.showProgressDialog(activity);
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}

	/**
	 * 数据返回
	 * 
	 */
	public class ResponseHandler extends AsyncHttpResponseHandler {

		protected ResponseHandler() {
		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			Logger.i("错误提示:" + content);
			if (actionBar != null) {
				actionBar.doErrorReload();
			}
			closeProgressDialog();
		}

	}

	protected void onDestroy() {

		super.onDestroy();
		// Drops the references to the tab Intents once the activity is gone.
		tabs.clear();

	}

	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		// The same string serves as the tab id and the indicator text, so tags should be unique
		// and readable.
		return tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
	}

	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

}
