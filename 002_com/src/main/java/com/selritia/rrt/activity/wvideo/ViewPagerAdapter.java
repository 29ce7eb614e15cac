package com.selritia.rrt.activity.wvideo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a tab screen: one view per tab, page index = tab (radio button) index. Creating it sets
 * it as the pager's adapter.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private ViewPager viewPager;
	/** Index of the tab whose radio button is checked. */
	private int currentRadioButtonIndex = 0;

	public ViewPagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
		viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Shows the page of tab index (the pager then reports it through onPageSelected).
	 */
	public void setViewPagesetCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Records the tab whose radio button is now checked.
	 */
	public void setCureentRadioButtontIndex(int index) {
		currentRadioButtonIndex = index;
	}

	/**
	 * true: shows the first page; false: shows the page of the recorded tab.
	 */
	public void setFirstViewPage(boolean isFirst) {
		viewPager.setCurrentItem(isFirst ? 0 : currentRadioButtonIndex);
	}
}
