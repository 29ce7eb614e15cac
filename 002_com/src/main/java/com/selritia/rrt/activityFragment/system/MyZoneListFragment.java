/*
 * Placeholder page fragment that shows its own hash code, so each tab instance can be told apart.
 * Its lifecycle hooks only call the FragmentBase versions.
 */
package com.selritia.rrt.activityFragment.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activityFragment.FragmentBase;

public class MyZoneListFragment extends FragmentBase {
	
	/**
	 * Used when the framework or FragmentTabHost creates the fragment, which leaves activity null.
	 */
	public MyZoneListFragment() {
	}
	
	public MyZoneListFragment(Activity activity) {
		super(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container does not apply the layout
		// root's own layout params.
		View view = inflater.inflate(R.layout.my_zone_page_list, null);
		TextView txt = (TextView) view.findViewById(R.id.txt);
		txt.setText(this.hashCode() + "");
		return view;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void loadExtrasData() {
		super.loadExtrasData();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
	}
	
	@Override
	public void initTopBar() {
		super.initTopBar();
	}
	
	@Override
	public void initData() {
		super.initData();
	}
	
}
