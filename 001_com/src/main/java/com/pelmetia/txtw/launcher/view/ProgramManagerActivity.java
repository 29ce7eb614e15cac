/*
 * Program-management screen with two tabs, installed applications and installation packages, shown
 * in a ViewPager and mirrored by a RadioGroup under a custom title bar. Selecting a radio button
 * moves the pager, and swiping the pager clicks the radio button at the same index, so both stay
 * in step. The title-bar delete button is shown only on the package tab and forwards to the
 * package fragment, whose reference the adapter keeps current.
 */
package com.pelmetia.txtw.launcher.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.fragment.ApplicationManagerFragment;
import com.pelmetia.txtw.launcher.fragment.InstallationPackageManagerFragment;
import com.melsarel.base.utils.ScreenUtil;

public class ProgramManagerActivity extends FragmentActivity {

	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private Button btnTitleBarMainDelete;
	
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	
	/**
	 * Page indices, used both by the adapter's switch and by the radio handler. The RadioGroup
	 * children must appear in the same order, because onPageSelected looks a child up by index.
	 */
	private static final int APPLICATION_MANAGE = 0;
	private static final int INSTALLATION_PACKAGE_MANAGE = 1;
	
	/**
	 * Set by the adapter and used by the delete button.
	 */
	public InstallationPackageManagerFragment installationPackageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView. The title layout is
		// then applied with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.program_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, com.melsarel.school.R.layout.title_bar_main);
		setView();
		setValue();

		setAdapter();
		setListener();
	}
	
	private void setView(){
		tvTitleBarMainTitle = (TextView)this.findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
		ivTitleBarMainBack = (ImageView)this.findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		
		mRadioGroup = (RadioGroup) this.findViewById(com.melsarel.child.R.id.radiogroup);
		mViewPager = (ViewPager) this.findViewById(com.melsarel.child.R.id.viewPager);
		btnTitleBarMainDelete = (Button) findViewById(com.melsarel.school.R.id.btn_title_bar_main_right);
	}
	
	private void setValue(){
		tvTitleBarMainTitle.setText(R.string.str_program_manage);
		btnTitleBarMainDelete.setText(com.melsarel.child.R.string.str_delete);
		// Hidden at start because the first tab shown is the application tab.
		btnTitleBarMainDelete.setVisibility(View.GONE);
		btnTitleBarMainDelete.setTextColor(Color.WHITE);
		btnTitleBarMainDelete.setBackgroundResource(com.melsarel.child.R.drawable.btn_right_arrow_bg);
		btnTitleBarMainDelete.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, ScreenUtil.getSizeOfDip(this, 10), 0);
	}
	
	private void setListener(){
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Also runs when onPageSelected clicks a button, so the delete button's visibility
				// follows swipes too.
				if (R.id.rb_app_manage == checkedId) {
					mViewPager.setCurrentItem(APPLICATION_MANAGE);
					btnTitleBarMainDelete.setVisibility(View.GONE);
				} else if (R.id.rb_installation_package_manage == checkedId) {
					mViewPager.setCurrentItem(INSTALLATION_PACKAGE_MANAGE);
					btnTitleBarMainDelete.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// performClick checks the matching radio button, which calls setCurrentItem with
				// the page already shown. The bounds check skips indices that have no child.
				if (mRadioGroup != null && mRadioGroup.getChildCount() > position)
					((RadioButton) mRadioGroup.getChildAt(position)).performClick();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		btnTitleBarMainDelete.setOnClickListener(widgetOnClickListener);
		ivTitleBarMainBack.setOnClickListener(widgetOnClickListener);
	}
	
	private void setAdapter(){
		TabFragmentPagerAdapter mViewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case APPLICATION_MANAGE:
				ft = new ApplicationManagerFragment();
				break;
			case INSTALLATION_PACKAGE_MANAGE:
				ft = installationPackageFragment = new InstallationPackageManagerFragment();
				break;
			}
			return ft;
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// The FragmentPagerAdapter can reuse a fragment already held by the FragmentManager
			// without calling getItem, for example after recreation. Re-reading it here keeps
			// installationPackageFragment pointing at the fragment actually displayed.
			if (position == INSTALLATION_PACKAGE_MANAGE) {
				installationPackageFragment = (InstallationPackageManagerFragment) item;
			}
			return item;
		}
	
		@Override
		public int getCount() {
			// Must match the two page indices above, because getItem returns null for any other
			// position.
			return 2;
		}
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The delete button is visible only while the package tab is selected, so it acts on
			// the package fragment.
			if (view == btnTitleBarMainDelete) {
				installationPackageFragment.deleteIntallationPackage();
			} else if (view == ivTitleBarMainBack) {
				finish();
			}
		}
		
	}
}
