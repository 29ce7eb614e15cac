/*
 * Hosts four tabbed screens behind a radio group, and makes sure a login token is available before
 * the tab UI is built. onCreate uses the token cached in UserData when it is not empty. Otherwise
 * startJFT posts the stored account and password to SystemService.beginYXToken, keeps the returned
 * token and, through the handler, calls initUI. The token field is shared state: intTabData copies
 * it into the first tab's intent, so it has to be set before the tabs are built. A failed or empty
 * token response only shows a toast, and errorReload repeats the request.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mellerex.jiaofu.rrt.JiaoFuMainActivity;
import cn.mellerex.jiaofu.util.RRTSpUtil;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.TabActivityBase;
import com.selritia.rrt.activity.learn.AudioBooksActivity;
import com.selritia.rrt.activity.wvideo.TeacherPrelectionActivity;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TbktTabActivity extends TabActivityBase {

	@SuppressWarnings("unused")
	private final String TAG = "< PracticeTabActivity >";

	// / <summary>
	// / 页面缓存
	// / </summary>
	private ViewHolder holder = new ViewHolder();
	/**
	 * These tags tie each radio button to its tab; intTabData registers tabs under the same
	 * strings, so both sides must change together.
	 */
	private final String TAG_ONE = "one";
	private final String TAG_TWO = "two";
	private final String TAG_THREE = "three";
	private final String TAG_FOUR = "four";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tbkt_tab_page_home);
		activity = this;
		String grade = RRTSpUtil.getGrade(this);
		Log.i("AAA", "grade:" + grade);
		// Only an exactly empty cached token starts a request; any other value, null included, is
		// copied and the UI is built at once.
		if (!"".equals(UserData.yxToken)) {
			token = UserData.yxToken;
			initUI();
		} else {
			startJFT();
		}

	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void loadExtrasData() {

	}

	@Override
	public void initData() {
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		holder.rdbbtn_three = (RadioButton) findViewById(R.id.rdbbtn_three);
		holder.radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids other than the four buttons fall to default and leave the current
						// tab unchanged.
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
						default:
							break;
						}
					}
				});

	}

	@Override
	public List<Tab> intTabData() {
		List<Tab> tabs = new ArrayList<TabActivityBase.Tab>();

		// The first tab carries the token as the "token" extra. The value is read when this method
		// runs, so a later change to token does not reach an intent already built.
		Intent intentJFT = new Intent(activity, JiaoFuMainActivity.class);
		intentJFT.addCategory("jiaofu_tong");
		intentJFT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentJFT.putExtra("token", token);
		tabs.add(new Tab(TAG_ONE, intentJFT));
		Intent two = new Intent(this, PracticeTabActivity.class);
		tabs.add(new Tab(TAG_TWO, two));
		tabs.add(new Tab(TAG_THREE, new Intent(this, AudioBooksActivity.class)));
		tabs.add(new Tab(TAG_FOUR, new Intent(this,
				TeacherPrelectionActivity.class)));
		return tabs;
	}

	@Override
	public void errorReload() {
		startJFT();
	}

	protected static class ViewHolder {
		public RadioGroup radiogroup;
		public RadioButton rdbbtn_three;
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper and handleMessage runs initUI there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			initUI();
		}

	};

	private void startJFT() {

		HashMap<String, Object> entityMap = new HashMap<String, Object>();
		PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
		String account = pUtil.getString("account", "");
		String password = pUtil.getString("password", "");
		// Both entries come from the "config" preferences and fall back to empty strings when
		// nothing is saved.
		entityMap.put("Account", pUtil.getString("account", account));
		entityMap.put("Password", pUtil.getString("password", password));

		SystemService.beginYXToken(entityMap, new ResponseHandler() {

			@Override
			public void onFailure(Throwable arg0) {
				Log.i("AAA", "arg0:" + arg0);
				Util.showToast(activity, "网络不给力,请重试");
			}

			@Override
			public void onSuccess(String value) {
				Log.i("AAA", "arg0:" + value);

				ModelBase model = FastJsonUtil.parseObject(value,
						ModelBase.class);
				// A response without a token counts as a failure: the token field is left as it
				// was and the UI is not built.
				if (TextUtils.isEmpty(model.getToken())) {
					Util.showToast(activity, R.string.network_abnormal);
				} else {

					try {
						token = model.getToken();
						// Building the UI is handed to the handler instead of being done here. If
						// this step throws, a toast is shown and the action bar's reload path is
						// started.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						Util.showToast(activity, "未知错误无法打开应用，请重试");
						actionBar.doErrorReload();
					}
				}

			}
		});
	}
}
