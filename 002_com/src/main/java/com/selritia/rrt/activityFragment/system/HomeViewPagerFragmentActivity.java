/*
 * Home screen that shows four MyZoneListFragment pages in a ViewPager through
 * PagerFragmentActivityBase, switched by four radio buttons.
 */
package com.selritia.rrt.activityFragment.system;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selritia.rrt.R;
import com.selritia.rrt.activityFragment.PagerFragmentActivityBase;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerFragmentActivity extends PagerFragmentActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_viewpager_page_home);
		// Must come before initUI, which finds the pager and the radio group through activity.
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void loadExtrasData() {
	
	}
	
	@Override
	protected void initUI() {
		super.initUI();
	}
	
	@Override
	public void initTopBar() {
		
	}
	
	@Override
	public List<FragmentTab> intTabData() {
		List<FragmentTab> fragmentTabs = new ArrayList<FragmentTab>();
		//添加四个Fragment
		fragmentTabs.add(new FragmentTab(new MyZoneListFragment(activity), R.id.rdbbtn_first));
		fragmentTabs.add(new FragmentTab(new MyZoneListFragment(activity), R.id.rdbbtn_second));
		fragmentTabs.add(new FragmentTab(new MyZoneListFragment(activity), R.id.rdbbtn_third));
		fragmentTabs.add(new FragmentTab(new MyZoneListFragment(activity), R.id.rdbbtn_fourth));
		// The listener prints the checked button id whenever a page is selected.
		setOnTabClickListener(new OnTabChangedListener() {
			
			@Override
			public void OnTabCheckedChanged(FragmentTab fragmentTab) {
				System.out.println("选中事件:" + fragmentTab.radBtnId);
			}
		});
		return fragmentTabs;
	}
	
	@Override
	public void initData() {
	
	}
	
}
