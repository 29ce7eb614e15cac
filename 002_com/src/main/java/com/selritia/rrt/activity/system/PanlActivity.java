/*
 * Shows two empty pages in a view pager and keeps them in step with a two-button radio group in
 * the action bar. Checking a button moves the pager, and selecting a page checks the matching
 * button.
 */
package com.selritia.rrt.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ViewPagerActivityBase;
import com.selritia.rrt.widget.ActionBar;

public class PanlActivity extends ViewPagerActivityBase {
	private final String TAG = "< PanlActivity >";
	/**
	 * Holds the radio group view that initActionBar builds; radioGroupCheck looks up the group
	 * inside it, so it must be set before a page is selected.
	 */
	private View view;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_page_home);
		activity = this;
		initUI();
	}

	@Override
	public void initUI() {
		super.initUI();

	}

	@Override
	public void initActionBar() {
		ActionBar actionBar = new ActionBar(activity, false);
		view = actionBar.getRadioGroup("@我", "评论", new ActionBar.OnRadioGroupClicklistener() {
			@Override
			public void onCheckedChanged(int radioButtonId) {
				// Any button other than rdbbtn_first selects page 1.
				if (radioButtonId == R.id.rdbbtn_first)
					viewPager.setCurrentItem(0);
				else
					viewPager.setCurrentItem(1);
			}
		});
		actionBar.setCenterView(view);
	}

	@Override
	protected void initViewPager() {
		super.initViewPager();
		// ----------------------- add pager views --------------------//
		viewPagers.add(new View(activity));
		viewPagers.add(new View(activity));
		// Both pages must be added before viewPagersCommit is called.
		setPageIconShow(false);
		viewPagersCommit();
	}

	// ----------------------- override methods ----------------------//

	@Override
	public void onPageSelected(int curPageindex) {
		radioGroupCheck(curPageindex);
	}

	private void radioGroupCheck(int checkedId) {
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		// Any index other than 0 checks the second button, which matches the two pages added in
		// initViewPager.
		if (checkedId == 0)
			radioGroup.check(R.id.rdbbtn_first);
		else
			radioGroup.check(R.id.rdbbtn_second);
	}

}
