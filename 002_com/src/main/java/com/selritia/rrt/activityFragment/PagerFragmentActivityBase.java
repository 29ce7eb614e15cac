/*
 * Activity base that pairs a ViewPager of fragments with a RadioGroup of tab buttons and keeps the
 * two in step. Subclasses set activity and then call initUI. initUI builds the tab list from
 * intTabData, hands it to the pager adapter and wires a listener on each side. Swiping to a page
 * checks its button and informs onTabChangedListener, and checking a button moves the pager to
 * that page. Both listeners search the shared fragmentTabs list by index.
 */
package com.selritia.rrt.activityFragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentActivityBase extends FragmentActivity {
	
	protected Activity activity;
	private ViewPager viewPager; //页面容器  
	private RadioGroup radioGroup; //选项卡按钮 
	public OnTabChangedListener onTabChangedListener;
	private List<FragmentTab> fragmentTabs = new ArrayList<FragmentTab>();
	
	public void onClick(View v) {
		
	}
	
	public void loadExtrasData() {
	
	}
	
	/**
	 * Order matters: fragmentTabs must be filled before the adapter is built. activity must
	 * already be non-null, because both view lookups go through it.
	 */
	protected void initUI() {
		initTopBar();
		fragmentTabs = intTabData();
		initViewPager();
		initRadioGroup();
	}
	
	public void initTopBar() {
		
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) activity.findViewById(R.id.vPager);
		if (viewPager != null) {
			viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentTabs));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				// Finds the tab at position and checks its button. For example, swiping to page 2
				// checks fragmentTabs.get(2).radBtnId, and the group listener then asks for item
				// 2, which is the page already shown.
				public void onPageSelected(int position) {
					if (fragmentTabs != null) {
						for (int i = 0; i < fragmentTabs.size(); i++) {
							if (i == position) {
								int radBtnId = fragmentTabs.get(i).radBtnId;
								// radioGroup is assigned by initRadioGroup, which initUI runs
								// right after this method.
								RadioButton btn = (RadioButton) radioGroup.findViewById(radBtnId);
								btn.setChecked(true);
								if (onTabChangedListener != null) {
									onTabChangedListener.OnTabCheckedChanged(fragmentTabs.get(i));
								}
							}
						}
					}
				}
				
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		}
	}
	
	/**
	 * Subclasses override this to supply the tabs. The base value of null gives a zero-page
	 * adapter and is skipped by the listeners' null checks.
	 */
	public List<FragmentTab> intTabData() {
		return null;
	}
	
	private void initRadioGroup() {
		radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// arg1 is the id of the newly checked button, and the index of the matching tab
			// becomes the current pager item.
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (fragmentTabs != null) {
					for (int i = 0; i < fragmentTabs.size(); i++) {
						int radBtnId = fragmentTabs.get(i).radBtnId;
						if (radBtnId == arg1) {
							viewPager.setCurrentItem(i);
						}
					}
				}
			}
		});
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
		/**
		 * Id of the RadioButton inside R.id.radioGroup that stands for this page.
		 */
		public int radBtnId;
		
		/**
		 * 
		 * @param fragment Fragment .
		 * @param radBtnId RadioButton Id.
		 */
		public FragmentTab(Fragment fragment, int radBtnId) {
			this.fragment = fragment;
			this.radBtnId = radBtnId;
		}
	}
	
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<FragmentTab> fragmentTabs;
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm, List<FragmentTab> fragmentTabs) {
			super(fm);
			this.fragmentTabs = fragmentTabs;
		}
		
		@Override
		public int getCount() {
			return fragmentTabs == null ? 0 : fragmentTabs.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// Hands the adapter the instance created in intTabData; position ranges from 0 to
			// getCount() - 1.
			return fragmentTabs.get(position).fragment;
		}
		
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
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
		
		void OnTabCheckedChanged(FragmentTab fragmentTab);
	}
}
