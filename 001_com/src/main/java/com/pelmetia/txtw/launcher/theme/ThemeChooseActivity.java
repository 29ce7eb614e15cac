/*
 * Hosts a two-tab theme chooser in which a ViewPager and two radio buttons mirror each other.
 * Checking a button moves the pager, and selecting a page checks the matching button. Page 0 shows
 * ThemeLocalFragment and page 1 shows ThemeNetFragment. onCreate must call setView before
 * setListener and setAdapter, because those two use the fields that setView finds.
 */
package com.pelmetia.txtw.launcher.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.melsarel.library.BaseFragmentActivity;

public class ThemeChooseActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	private RadioButton rbLocalTheme;
	private RadioButton rbNetTheme;
	
	private TabFragmentPagerAdapter mAdapter;
	
	/**
	 * Page positions of the local and net tabs, equal to the cases 0 and 1 in getItem.
	 */
	public static final int localIndex = 0;
	public static final int netIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.theme_choose_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				com.melsarel.school.R.layout.title_bar_main);
		setView();
		setListener();
		setAdapter();
	}

	private void setView() {
		
		TextView txtMainTitle = (TextView) findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
		txtMainTitle.setText(R.string.theme_choose);
		View imgButton = findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		// INVISIBLE rather than GONE keeps the back button's space, so the title stays where the
		// layout puts it.
		imgButton.setVisibility(View.INVISIBLE);
		rbLocalTheme = (RadioButton)findViewById(R.id.rb_local_theme);
		rbNetTheme = (RadioButton)findViewById(R.id.rb_net_theme);
		viewPager = (ViewPager) findViewById(com.melsarel.child.R.id.viewpager);
	}

	private void setListener() {
		rbLocalTheme.setOnCheckedChangeListener(new WidgetOnCheckedChangeListener());
		rbNetTheme.setOnCheckedChangeListener(new WidgetOnCheckedChangeListener());
	}

	private void setAdapter() {
		
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new OnThemePageChangeListener());
	}
	
	private class OnThemePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 checks the local button, and every other position checks the net button;
			// since getCount is 2, only position 1 reaches the else branch.
			if (position == 0) {
				rbLocalTheme.setChecked(true);
			}else{
				rbNetTheme.setChecked(true);
			}
		}
		
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 and 1 would return null, but getCount limits the pager to those
			// two.
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = new ThemeLocalFragment();
				break;
			case 1:
				ft = new ThemeNetFragment();
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
	
	private class WidgetOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking one button unchecks the other, which fires this listener with false; only
			// the true call moves the pager, so each selection turns the page once.
			if (isChecked) {
				if (R.id.rb_local_theme == buttonView.getId()) {
					viewPager.setCurrentItem(0);// 显示本地主题Tab
				} else {
					viewPager.setCurrentItem(1);// 显示全部主题Tab
				}
			}
		}
		
	}

}
