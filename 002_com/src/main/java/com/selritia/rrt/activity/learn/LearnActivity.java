/*
 * Presents the learning home page, whose onClick routes by view id: rlayout_tongbuxue opens
 * AudioBooksActivity, rlayout_tiantianlian opens PracticeTabActivity and rlayout_cuotiben calls
 * initCTBActivity. onCreate builds the UI before initData, and initActionBar gives the bar a back
 * button and a fixed title.
 */
package com.selritia.rrt.activity.learn;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.practice.PracticeTabActivity;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

/**
 * @ClassName: LearnActivity
 * @Description: 学习主页面
 */

public class LearnActivity extends ActivityBase {

	private ViewHolder holder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.learn_page_home);
		activity = this;
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_tongbuxue:
			Util.startActivity(activity, AudioBooksActivity.class);
			break;
		case R.id.rlayout_tiantianlian:
			Util.startActivity(activity, PracticeTabActivity.class);
			break;
		case R.id.rlayout_cuotiben:
			initCTBActivity();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);// true:左按钮是"返回"按钮，false：没有左按钮
		actionBar.setCenterView(actionBar.getTextView("学习吧"));// 设置ActionBar上的中间布局
	}

	@Override
	public void initData() {
		super.initData();

	}

	private void initCTBActivity() {

	}

	protected static class ViewHolder {
		public RelativeLayout rlayout_tongbuxue;
		public RelativeLayout rlayout_tiantianlian;
		public RelativeLayout rlayout_cuotiben;
	}
}
