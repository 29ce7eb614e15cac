/*
 * Hosts a two-tab mail screen whose tabs are switched from a radio group in the action bar.
 * onCreate reads the "returnHome" extra before initUI, because the login check in initUI branches
 * on it: a true flag shows an error toast, and otherwise the "error2Times" counter in the "config"
 * preferences is reset to 0. intTabData supplies the tab tags and intents, and the radio listener
 * switches tabs by those same tags.
 */
package com.selritia.rrt.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.MainActivity;
import com.selritia.rrt.activity.TabActivityBase;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends TabActivityBase {
	private final String TAG = "< HomeActivity >";
	private final String TAG_ONE = "one";
	private final String TAG_TWO = "teo";

	private PreferenceUtil pUtil;

	/**
	 * Set only from the launching intent, and false when the extra is absent.
	 */
	private boolean returnHome;

	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mail_page_home);
		activity = this;
		pUtil = new PreferenceUtil(activity, "config");
		app = (MyApplication) getApplication();
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			returnHome = getIntent().getBooleanExtra("returnHome", false);
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(this, false);
		// The first radio button selects the TAG_ONE tab and any other checked id selects TAG_TWO,
		// so these tags must match the ones used in intTabData.
		View groupView = actionBar.getRadioGroup("收件箱", "发件箱",
				new ActionBar.OnRadioGroupClicklistener() {

					@Override
					public void onCheckedChanged(int checkId) {
						if (checkId == R.id.rdbbtn_first) {
							tabHost.setCurrentTabByTag(TAG_ONE);
						} else {
							tabHost.setCurrentTabByTag(TAG_TWO);
						}
					}
				});
		actionBar.setCenterView(groupView);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		reloadLoginInfo();
	}

	private void reloadLoginInfo() {
		if (returnHome) {
			Util.showToast(activity, "很抱歉,程序出现异常,请重新操作！");
		} else {
			pUtil.setInt("error2Times", 0);
		}
	}
	

	@Override
	public void initData() {
	}

	@Override
	public List<Tab> intTabData() {
		// The first tab, TAG_ONE, opens the received-mail list and the second, TAG_TWO, opens
		// MainActivity.
		List<Tab> tabLists = new ArrayList<Tab>();
		tabLists.add(new Tab(TAG_ONE, 
			new Intent(this, ReceiveListActivity.class)));
		tabLists.add(new Tab(TAG_TWO, 
				new Intent(this, MainActivity.class)));
		return tabLists;
	}
}
