/*
 * Activity base that builds a FragmentTabHost from the list returned by intTabData, giving each
 * tab an inflated indicator with an icon and a label. Subclasses set activity and call initUI. Tab
 * changes are forwarded as the tab name to onTabChangedListener, which a subclass registers
 * through setOnTabClickListener.
 */
package com.selritia.rrt.activityFragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentActivityBase extends FragmentActivity {
	
	protected Activity activity;
	public FragmentTabHost tabHost;
	public OnTabChangedListener onTabChangedListener;
	private List<FragmentTab> fragmentTabs = new ArrayList<FragmentTab>();
	
	public void onClick(View v) {
		
	}
	
	public void loadExtrasData() {
	
	}
	
	protected void initUI() {
		initTopBar();
		initTabHost();
	}
	
	public void initTopBar() {
		
	}
	
	/**
	 * Needs the layout to contain android.R.id.tabhost and R.id.realtabcontent, and needs
	 * intTabData to return a non-null list.
	 */
	private void initTabHost() {
		tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		tabHost.setup(activity, getSupportFragmentManager(), R.id.realtabcontent);
		fragmentTabs = intTabData();
		for (int i = 0; i < fragmentTabs.size(); i++) {
			Fragment fragment = fragmentTabs.get(i).fragment;
			String tabName = fragmentTabs.get(i).tabName;
			int tabBg = fragmentTabs.get(i).tabBg;
			View view = getTabItemView(tabName, tabBg);
			// tabName serves as the tab id, so the String later passed to onTabChanged is this
			// name.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(view);
			// Only the fragment's class reaches the tab host, which creates its own instance
			// through the no-argument constructor when the tab is first shown.
			tabHost.addTab(tabSpec, fragment.getClass(), null/*Bundle*/);
			// Each pass installs an equivalent listener that replaces the previous one. The
			// listener reads onTabChangedListener at call time, so a listener set later is still
			// used.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					if (onTabChangedListener != null) {
						onTabChangedListener.onTabChanged(tabId);
					}
				}
			});
		}
	}
	
	public List<FragmentTab> intTabData() {
		return null;
	}
	
	/**
	 * Inflates one indicator view with the tab icon and label over the shared selector background.
	 */
	private View getTabItemView(String tabName, int tabBg) {
		View view = activity.getLayoutInflater().inflate(R.layout.system_ftab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(tabBg);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(tabName);
		view.setBackgroundResource(R.drawable.selector_ftab_bg);
		return view;
	}
	
	public void initData() {
	
	}
	
	protected void openProgressDialog() {
		Util.showProgressDialog(activity);
	}
	
	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}
	
	public class FragmentTab {
		public Fragment fragment;
		public String tabName;
		public int tabBg;
		
		/**
		 * 
		 * @param fragment Fragment .
		 * @param tabName  Tab Name.
		 * @param tabBg    Tab Background.
		 */
		public FragmentTab(int id, Fragment fragment, String tabName, int tabBg) {
			this.fragment = fragment;
			this.tabName = tabName;
			this.tabBg = tabBg;
		}
	}
	
	protected class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			closeProgressDialog();
		}
	}
	
	public void setOnTabClickListener(OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}
	
	/**
	 * 选项卡事件
	 */
	public interface OnTabChangedListener {
		
		void onTabChanged(String tabId);
	}
}
