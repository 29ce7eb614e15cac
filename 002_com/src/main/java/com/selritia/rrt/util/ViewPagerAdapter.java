package com.selritia.rrt.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Endless slides: the pager's positions run on past the last view, and position p shows view
 * p % size, so the slides can be swiped round in both directions.
 */
public class ViewPagerAdapter {

	/** Rounds of the slides a looping pager offers (its scroll offsets must stay in int range). */
	private static final int LOOP_ROUNDS = 1000;

	/** Set on the pager by the constructor. */
	public PagerAdapter pagerAdapter;

	private ArrayList<View> views;
	private ViewPager viewPager;

	public ViewPagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
		pagerAdapter = new LoopPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Shows the first view. With loop true the pager starts in the middle of its positions, so
	 * the user can swipe back from the first view to the last one; with false it starts at
	 * position 0.
	 */
	public void setFirstViewPage(boolean loop) {
		int size = views.size();
		if (loop && size > 1) {
			viewPager.setCurrentItem(size * (LOOP_ROUNDS / 2), false);
		} else {
			viewPager.setCurrentItem(0, false);
		}
	}

	private class LoopPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One view cannot be beside itself, so a single slide does not loop.
			return views.size() > 1 ? views.size() * LOOP_ROUNDS : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position % views.size());
			// With few views the same view can be asked for at two positions; it moves to the
			// newer one.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Only removed if no other live position took it over (see instantiateItem).
			if (!isShownElsewhere(position, view)) {
				container.removeView(view);
			}
		}

		private boolean isShownElsewhere(int position, View view) {
			int current = viewPager.getCurrentItem();
			for (int p = current - 1; p <= current + 1; p++) {
				if (p != position && p >= 0 && views.get(p % views.size()) == view) {
					return true;
				}
			}
			return false;
		}
	}
}
