/*
 * Shows a community landing page whose onClick routes by view id: one entry opens QuestionActivity
 * and the other hands off to ApkConfig.weixin. onCreate loads the layout, records the activity
 * reference and then builds the UI, and initActionBar gives the bar a back button and a fixed
 * title.
 */
package com.selritia.rrt.activity.communicate;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.question.QuestionActivity;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

/**
 * 
 * 类描述: 与同学交流
 */

public class CommunicateActivity extends ActivityBase {
	
	private ViewHolder holder = new ViewHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commun_page_home);
		activity = this;
		initUI();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_ask:
			Util.startActivity(activity, QuestionActivity.class);
			break;
		case R.id.rlayout_students:
			//交流中的微信功能
			ApkConfig.weixin(activity);
			break;
		default:
			break;
        }
	}
	
	@Override
	protected void initUI() {
		super.initUI();
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);//true:左按钮是"返回"按钮，false：没有左按钮
		actionBar.setCenterView(actionBar.getTextView("校园社区"));
	}
	
	protected static class ViewHolder {
		public RelativeLayout rlayout_ask;
		public RelativeLayout rlayout_students;
	}
}
