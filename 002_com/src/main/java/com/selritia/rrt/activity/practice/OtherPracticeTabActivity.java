/*
 * Hosts four practice tabs (problem sets, records, pushes, collections), but builds the tab UI
 * only after a request token arrives. onCreate builds the action bar, then loadExtrasData hands
 * the handler to a new UserData, which starts the token request. The handler builds the UI on code
 * 100, or on 404 asks the action bar for an error reload, which leads back to errorReload and a
 * fresh request. Once built, the radio buttons switch tabs by tag and refresh the embedded
 * activity. Activity results are passed on to the embedded activity that is showing.
 */
package com.selritia.rrt.activity.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.TabActivityBase;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 天天练(父标签)
 * 
 */
public class OtherPracticeTabActivity extends TabActivityBase {
	private final String TAG = "< PracticeTabActivity >";
	private ViewHolder holder = new ViewHolder();
	// 标签标识
	private final String TAG_ONE = "one";
	private final String TAG_TWO = "two";
	private final String TAG_THREE = "three";
	private final String TAG_FOUR = "four";
	UserData data;
	private MyApplication app;
	private int userType; // 当前用户类别
	String userId; // 用户ID
	private int validationCount = 1;
	private static int mWindowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window rejects feature requests once its
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_pratice_tab_page_home);
		app = (MyApplication) this.getApplication();
		activity = this;

		// The action bar is built before the token request starts, so the handler's 404 branch
		// finds it non-null.
		this.initActionBar();
		loadExtrasData();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void loadExtrasData() {
		// 异步获取请求令牌
		this.data = new UserData(this.activity, this.handler);
		this.data.initRequestToken(UserData.AppKey_tbkt_ttl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult--requestCode=" + requestCode + "resultCode=" + resultCode);
		// Results delivered to this parent go to whichever embedded tab activity is showing, but
		// only if it implements OnTabActivityResultListener.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, including codes that neither branch
			// handles.
			closeProgressDialog();
			switch (msg.what) {
			case 100: // 数据加载成功
				initUI();
				break;
			case 404:
				actionBar.doErrorReload();
				break;
			}
		}
	};

	@Override
	public void errorReload() {
		loadExtrasData();
	}

	@Override
	protected void initUI() {
		super.initUI();

		holder.radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		holder.rdbbtn_three = (RadioButton) this.findViewById(R.id.rdbbtn_three);
		// Only user types 40 and 50 relabel the third button; any other type keeps the label from
		// the layout.
		if (UserData.userType == 40) {
			holder.rdbbtn_three.setText("我的推送");
		} else if (UserData.userType == 50) {
			holder.rdbbtn_three.setText("老师推送");
		}
		// 切换标签
		holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdbbtn_one:
					tabHost.setCurrentTabByTag(TAG_ONE);
					break;
				case R.id.rdbbtn_two:
					tabHost.setCurrentTabByTag(TAG_TWO);
					break;
				case R.id.rdbbtn_three:
					tabHost.setCurrentTabByTag(TAG_THREE);
					break;
				case R.id.rdbbtn_four:
					tabHost.setCurrentTabByTag(TAG_FOUR);
					break;
				}
				// Every tab activity must implement Refreshable, since the current one is cast
				// without a check after each switch. An id outside the four cases leaves the tab
				// unchanged but still refreshes it.
				Refreshable activity = (Refreshable) getLocalActivityManager().getCurrentActivity();
				activity.refresh();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		 // Kept in a static field so other classes can read it through getWindowWidth without
		 // holding this activity; it stays 0 until the first onResume.
		 mWindowWidth = outMetrics.widthPixels;
	}
	
	public static int getWindowWidth() {
		return mWindowWidth;
	}

	@Override
	public void initActionBar() {
		// The null check means repeated calls keep the first bar and its click listener.
		if (actionBar == null) {
			actionBar = new ActionBar(activity, true);
			actionBar.setCenterView(actionBar.getTextView("天天练"));
			actionBar.setRightView(actionBar.getImgView(R.drawable.btn_course_choice, new ActionBar.OnButtonClicklistener() {
				
				@Override
				public void onClick(View view) {
					startActivity(new Intent(activity,CustomChoiseActivity.class));
				}
			}));
		}
	}

	@Override
	public void initData() {
	}

	protected static class ViewHolder {
		public RadioGroup radiogroup;
		public RadioButton rdbbtn_three;
	}

	@Override
	public List<Tab> intTabData() {
		List<Tab> tabData = new ArrayList<Tab>();
		// These tags must match the ones onCheckedChanged passes to setCurrentTabByTag, or a
		// button selects no tab.
		tabData.add(new Tab(TAG_ONE, new Intent(this, ProblemSetsActivity.class)));
		tabData.add(new Tab(TAG_TWO, new Intent(this, RecordActivity.class)));
		tabData.add(new Tab(TAG_THREE, new Intent(this, PushActivity.class)));
		tabData.add(new Tab(TAG_FOUR, new Intent(this, CollectionActivity.class)));
		return tabData;
	}
}
