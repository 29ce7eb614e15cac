/*
 * Home screen that shows four tabs through TabFragmentActivityBase, each backed by
 * MyZoneListFragment with its own label and icon.
 */
package com.selritia.rrt.activityFragment.system;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selritia.rrt.R;
import com.selritia.rrt.activityFragment.TabFragmentActivityBase;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragmentActivity extends TabFragmentActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_tabfragment_page_home);
		// activity must be set before initUI, because the base looks up the tab host and inflates
		// the indicators through it.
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
		// Tabs appear in the order they are added; the leading ints are passed to FragmentTab but
		// not kept.
		List<FragmentTab> fragmentTabs = new ArrayList<FragmentTab>();
		//添加四个Fragment
		fragmentTabs.add(new FragmentTab(1, new MyZoneListFragment(activity), "我的空间", R.drawable.btn_my_zone));
		fragmentTabs.add(new FragmentTab(2, new MyZoneListFragment(activity), "视频广场", R.drawable.btn_vidao_square));
		fragmentTabs.add(new FragmentTab(3, new MyZoneListFragment(activity), "课堂内外", R.drawable.btn_class_room));
		fragmentTabs.add(new FragmentTab(4, new MyZoneListFragment(activity), "特色应用", R.drawable.btn_feature_app));
		// This works here because initTabHost calls this method before it adds the tabs. The
		// listener prints the tab name, which is also the tab id.
		setOnTabClickListener(new OnTabChangedListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				//tabId ： 选项卡名称
				System.out.println("-----" + tabId);
			}
		});
		return fragmentTabs;
	}
	
	@Override
	public void initData() {
	
	}
}
