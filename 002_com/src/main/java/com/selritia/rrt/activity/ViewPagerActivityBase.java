/*
 * Base class for slideshow screens built on a ViewPager with an optional page-number label. A
 * subclass calls initUI, which sets up the action bar and finds viewPager and txt_index, then
 * fills viewPagers and calls viewPagersCommit. That wraps the views in a ViewPagerAdapter and
 * installs a page listener. On each page change the listener maps the pager position back to a
 * view index and updates the label with a scale animation. It then hands the zero-based index to
 * the onPageSelected hook.
 */
package com.selritia.rrt.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.util.ViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 幻灯片父类
 */
public class ViewPagerActivityBase extends ActivityBase {

	protected ViewPager viewPager;
	protected ArrayList<View> viewPagers = new ArrayList<View>();
	protected ViewPagerAdapter viewPagerAdapter;
	protected TextView txt_index;
	/**
	 * Remembered so later page changes keep the label's visibility in step with the last
	 * setPageIconShow call.
	 */
	private boolean isShowIndex = false;

	public void onClick(View v) {
	}

	public void loadExtrasData() {
	}

	protected void initUI() {
		super.initUI();
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	protected void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		txt_index = (TextView) findViewById(R.id.txt_index);
	}

	/**
	 * 设置页码是否显示
	 * 
	 * @param show
	 */
	protected void setPageIconShow(boolean show) {
		isShowIndex = show;
		if (txt_index != null) {
			// The null check allows layouts without a txt_index view.
			txt_index.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 将幻灯片控件填充到viewPager
	 */
	protected void viewPagersCommit() {
		// viewPager must already be set by initViewPager and viewPagers filled, because both go
		// into the adapter here.
		viewPagerAdapter = new ViewPagerAdapter(viewPagers, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("onPageSelected");

				// The modulo maps any pager position into the view list and adds 1 for display,
				// e.g. 3 views at position 7 gives 7 % 3 + 1 = 2.
				int pageIndex = arg0 % viewPagers.size() + 1;
				if (isShowIndex) {
					if (txt_index != null) {
						txt_index.setVisibility(View.VISIBLE);
						setCurrentPageNumber(pageIndex);
					}
				} else {
					if (txt_index != null) {
						txt_index.setVisibility(View.INVISIBLE);
					}
				}
				// Subclasses receive the zero-based index, here 1 for the example above.
				ViewPagerActivityBase.this.onPageSelected(pageIndex - 1);

				viewPagerAdapter.pagerAdapter.notifyDataSetChanged();
			}
		});
		viewPagerAdapter.setFirstViewPage(true);
	}

	public void onPageSelected(int curPageindex) {}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	private void setCurrentPageNumber(final int page) {
		if (txt_index != null) {
			// Loads through the activity field, so subclasses must assign it before pages change.
			Animation scaleInAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.global_viewpager_scale_in);
			scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// The number is swapped while the label is scaled in, then the scale-out
					// animation shows it.
					txt_index.setText(page + "");
					Animation scaleOutAnimation = AnimationUtils
							.loadAnimation(activity,
									R.anim.global_viewpager_scale_out);
					txt_index.startAnimation(scaleOutAnimation);
				}
			});
			txt_index.startAnimation(scaleInAnimation);
		}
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
