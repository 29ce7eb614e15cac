/*
 * Builds a four-tab host whose last two tabs open screens that need a token, so the tabs are
 * created only once a token is known. onCreate takes the token from UserData.yxToken when that is
 * not the empty string and builds the UI at once. Otherwise startBBT posts the saved account and
 * password, stores the returned token and sends a message, and the handler then builds the UI.
 * initUI wires the radio group to switch tabs by tag, and intTabData copies the current token into
 * the third and fourth tab intents.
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
import cn.mellerex.jiaofu.ui.boardbook.BoardBookNewActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.TabActivityBase;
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

/**
 * 天天练(父标签)
 * 
 */
public class OtherTbktTabActivity extends TabActivityBase {

	private final String TAG = "< PracticeTabActivity >";
	private ViewHolder holder = new ViewHolder();
	// 标签标识
	private final String TAG_ONE = "one";
	private final String TAG_TWO = "two";
	private final String TAG_THREE = "three";
	private final String TAG_FOUR = "four";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_tbkt_tab_page_home);
		activity = this;

		// With a cached token the UI is built at once; without one, nothing is shown until the
		// request in startBBT succeeds.
		if (!"".equals(UserData.yxToken)) {
			token = UserData.yxToken;
			initUI();
		} else {
			startBBT();
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {

	}

	/**
	 * msg.what is ignored, so any message, including the 0 sent by startBBT, builds the UI.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initUI();
		}
	};

	@Override
	protected void initUI() {
		super.initUI();

		holder.radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		holder.rdbbtn_three = (RadioButton) this.findViewById(R.id.rdbbtn_three);

		// 切换标签
		holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unlike the practice tab hosts, switching here refreshes nothing; it only selects
				// the tab whose tag matches one from intTabData.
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
			}
		});

	}

	@Override
	public void errorReload() {
		// loadExtrasData is empty in this class, so a reload request does no work.
		loadExtrasData();
	}

	@Override
	public void initActionBar() {
		this.actionBar = new ActionBar(activity);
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
		tabData.add(new Tab(TAG_ONE, new Intent(this, OtherPracticeTabActivity.class)));
		tabData.add(new Tab(TAG_TWO, new Intent(this, TeacherPrelectionActivity.class)));

		Intent iJiaoFusw = new Intent(activity, JiaoFuMainActivity.class);
		// 添加一个分类，激活指定的Activity
		iJiaoFusw.addCategory("jiaofu_tong");
		// 只有不设置该参数，Activity 才与启动它的 Activity 位于同一个 Task 中
		iJiaoFusw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The token is read when this method runs, which is why both onCreate and the handler set
		// the token field before initUI is called.
		iJiaoFusw.putExtra("token", token);
		tabData.add(new Tab(TAG_THREE, iJiaoFusw));

		Intent itent = new Intent(activity, BoardBookNewActivity.class);
		// 添加一个分类，激活指定的Activity
		itent.addCategory("banban_tong");
		itent.putExtra("user_type", 1);
		itent.putExtra("token", token);
		tabData.add(new Tab(TAG_FOUR, itent));
		return tabData;
	}

	private void startBBT() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
		// Both values default to the empty string when nothing was saved under the config
		// preferences. The second lookups below return the same values, because a missing key
		// falls back to that same empty default.
		String account = pUtil.getString("account", "");
		String password = pUtil.getString("password", "");
		params.put("Account", pUtil.getString("account", account));
		params.put("Password", pUtil.getString("password", password));
		SystemService.beginYXToken(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA","beginYXToken success");
				ModelBase model = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// An empty token ends here with a toast and no message, so initUI is never called
				// and the tabs stay unbuilt.
				if (TextUtils.isEmpty(model.getToken())) {
					Util.showToast(activity, R.string.network_abnormal);
					return;
				}
				try {
					// The new token is stored only in the token field, and the empty message makes
					// the handler build the tabs with it.
					token = model.getToken();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					Util.showToast(activity, "未知错误无法打开应用，请重试");
				}

			}

			@Override
			public void onFailure(Throwable arg0) {
				Log.i("AAA","arg0:" + arg0);
				// A failed request only shows a toast; nothing retries it and the tabs are not
				// built.
				Util.showToast(activity, "网络不给力,请重试");
				
			}

		});
	}
}
