package com.melsarel.app.market.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.HashMap;

/**
 * 标签页里的分页：RadioGroup 的第 i 个按钮对应 ViewPager 的第 i 页。
 * 翻页时把当前页写进主界面传来的 CURRENT_ITEM（currentPage），并广播侧滑菜单能否滑动：只有第 0 页能滑。
 * 每页第一次显示时回调 OnPageShowListener。
 */
class AppMarketTabPager {

	interface OnPageShowListener {
		void onPageShow(int position);
	}

	private Activity mActivity;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private View[] mPages;
	private boolean[] isPageShown;
	private OnPageShowListener mListener;
	private HashMap<String, Integer> mCurrentItem;

	@SuppressWarnings("unchecked")
	AppMarketTabPager(Activity activity, RadioGroup radioGroup, ViewPager viewPager, View[] pages, OnPageShowListener listener) {
		this.mActivity = activity;
		this.mRadioGroup = radioGroup;
		this.mViewPager = viewPager;
		this.mPages = pages;
		this.isPageShown = new boolean[pages.length];
		this.mListener = listener;
		this.mCurrentItem = (HashMap<String, Integer>) activity.getIntent().getSerializableExtra(AppMarketMainActivity.CURRENT_ITEM);

		mViewPager.setAdapter(new TabPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRadioGroup.getChildAt(position).performClick();
				onPageShow(position);
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = group.indexOfChild(group.findViewById(checkedId));
				if (index >= 0 && index < mPages.length && mViewPager.getCurrentItem() != index) {
					mViewPager.setCurrentItem(index);
				}
			}
		});
		mRadioGroup.getChildAt(0).performClick();
		onPageShow(0);
	}

	private void onPageShow(int position) {
		if (mCurrentItem != null) {
			mCurrentItem.put(AppMarketMainActivity.CURRENT_PAGE, position);
			Intent intent = new Intent(AppMarketMainActivity.ACTION_SLIDING_MENU);
			intent.putExtra(AppMarketMainActivity.CAN_SLIDING_MENU_KEY, position == AppMarketMainActivity.HOT_APPLICATION);
			mActivity.sendBroadcast(intent);
		}
		if (!isPageShown[position]) {
			isPageShown[position] = true;
			mListener.onPageShow(position);
		}
	}

	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPages[position]);
			return mPages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPages[position]);
		}
	}
}
