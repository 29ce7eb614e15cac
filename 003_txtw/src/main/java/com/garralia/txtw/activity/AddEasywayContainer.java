package com.garralia.txtw.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garralia.txtw.R;
import com.garralia.txtw.adapter.HomePageAddEasywayAdapter;
import com.garralia.txtw.widgets.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页快捷网址的分页: 每页一个网格 (PAGE_SIZE 项), 下面的圆点指示当前页.
 */
public class AddEasywayContainer {

	public static final int PAGE_SIZE = 12;

	private final MainActivity mMainActivity;
	private final ScrollLayout mPager;
	private final ViewGroup mDots;
	private final List<HomePageAddEasywayAdapter> mAdapters = new ArrayList<HomePageAddEasywayAdapter>();

	public AddEasywayContainer(MainActivity mainActivity, ScrollLayout pager, ViewGroup dots) {
		mMainActivity = mainActivity;
		mPager = pager;
		mDots = dots;
		mPager.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int newPage, int pageCount, String url, boolean isForeHome, boolean isBackIntent) {
				updateDots();
			}
		});
		refreshPages();
	}

	/** 按 navigationInfo 重建各页; 删除后仍在删除状态时 (keepShaking) 接着抖动 */
	public void refreshPages() {
		int current = mPager.getCurScreen();
		mPager.removeAllViews();
		mAdapters.clear();
		int count = mMainActivity.navigationInfo.size();
		for (int from = 0; from < count; from += PAGE_SIZE) {
			GridView grid = (GridView) LayoutInflater.from(mMainActivity).inflate(R.layout.homepage_easyway_onepage, mPager, false);
			HomePageAddEasywayAdapter adapter = new HomePageAddEasywayAdapter(mMainActivity, from, Math.min(count, from + PAGE_SIZE));
			grid.setAdapter(adapter);
			mPager.addView(grid);
			mAdapters.add(adapter);
		}
		if (HomePageAddEasywayAdapter.keepShaking) {
			HomePageAddEasywayAdapter.keepShaking = false;
			if (count > 1) {
				HomePageAddEasywayAdapter.startShaking(mMainActivity);
			}
		}
		mPager.setToScreen(current);
		updateDots();
	}

	/** 重画最后一页 ("添加"所在的页) */
	public void refreshLast() {
		mAdapters.get(mAdapters.size() - 1).notifyDataSetChanged();
	}

	private void updateDots() {
		mDots.removeAllViews();
		int size = (int) (8 * mMainActivity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mPager.getChildCount(); i++) {
			View dot = new View(mMainActivity);
			dot.setBackgroundColor(i == mPager.getCurScreen() ? Color.rgb(0x42, 0x90, 0x37) : Color.LTGRAY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			mDots.addView(dot, params);
		}
	}
}
