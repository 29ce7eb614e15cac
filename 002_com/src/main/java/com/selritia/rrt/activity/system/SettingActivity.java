/*
 * Runs a settings screen whose rows open password change, user management, skin choice, the update
 * check and the about dialog, and whose switch stores the auto-login flag. onCreate builds a
 * "config" PreferenceUtil, binds the views, sets the switch from AUTO_LOGIN_KEY with a default of
 * false, and only then attaches the listeners. Because of that order, restoring the saved state
 * does not write it back. Pressing back starts the home screen named by the launching intent and
 * closes this one.
 */
package com.selritia.rrt.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.mellerex.jiaofu.rrt.pass.ChangePassActivity;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.VersionInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.VersionUpdateUtil;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.SwitchButton;

/**
 * 设置
 */
public class SettingActivity extends ActivityBase {
	private final String TAG = "< SettingActivity >";
	private PreferenceUtil pUtil;
	private ViewHolder holder = new ViewHolder();

	/** 皮肤选择key */
	public static final String SKIN_CHOSE_KEY = "whichSkin";
	/** 自动登录key */
	public static final String AUTO_LOGIN_KEY = "isAutoLogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_setting_page);
		this.activity = this;
		// pUtil must exist before initView reads the saved flag, and before any toggle writes it.
		pUtil = new PreferenceUtil(activity, "config");
		initUI();
		initView();
		initListener();
	}
	
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("设置"));
	}
	
	@Override
	public void onBackPressed() {
		// The home screen is started before this one finishes, so the back stack does not empty
		// when back is pressed.
		Util.startActivity(activity, home());
		finish();
	}

	/** The home screen that opened this one (OtherHomeActivity says so), restarted with the chosen skin. */
	private Class<?> home() {
		Class<?> home = (Class<?>) getIntent().getSerializableExtra("home");
		// When the launching intent has no "home" extra, HomeActivity is used.
		return home != null ? home : HomeActivity.class;
	}

	protected void initUI() {
		super.initUI();
		holder.ll_changePwd = (LinearLayout) findViewById(R.id.setting_ll_changepwd);
		holder.llayout_mangment = (LinearLayout) findViewById(R.id.llayout_mangment);
		holder.ll_changeskin = (LinearLayout) findViewById(R.id.setting_ll_changeskin);
		holder.sb_autoLogin = (SwitchButton) findViewById(R.id.setting_sb_autologin);
		holder.ll_checkUpdate = (LinearLayout) findViewById(R.id.setting_ll_checkupdate);
		holder.ll_about = (LinearLayout) findViewById(R.id.setting_ll_about);
	}

	private void initView() {
		holder.sb_autoLogin.setChecked(pUtil.getBoolean(AUTO_LOGIN_KEY,false));
	}

	private void initListener() {
		holder.ll_changePwd.setOnClickListener(this);
		holder.llayout_mangment.setOnClickListener(this);
		holder.ll_changeskin.setOnClickListener(this);
		holder.ll_checkUpdate.setOnClickListener(this);
		holder.ll_about.setOnClickListener(this);

		// Each toggle writes the new value to the "config" preferences at once, through
		// changeAutoLogin.
		holder.sb_autoLogin.setOnCheckedChangeListener(autoLoginCheckChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_mangment:
			// The row itself does no work here; it hands the activity to ApkConfig.userInfo.
			ApkConfig.userInfo(activity);
			break;
		case R.id.setting_ll_changepwd:
			startChangePwd();
			break;
		case R.id.setting_ll_changeskin:
			changeSkin();
			break;
		case R.id.setting_ll_checkupdate:
			checkVersion();
			break;
		case R.id.setting_ll_about:
			showAbout();
			break;
		}
	}

	/**
	 * 替换新密码
	 * 
	 */
	private void startChangePwd() {
		Intent in = new Intent(activity, ChangePassActivity.class);
		// The password screen gets the shared UserData.yxToken as its "token" extra.
		in.putExtra("token", UserData.yxToken);
		startActivity(in);
	}

	/**
	 * 跳到选择皮肤的页面
	 * 
	 */
	private void changeSkin() {
		Util.startActivity(activity, ChoseSkinActivity.class);
	}

	/**
	 * 检查版本号
	 * 
	 */
	private void checkVersion() {
		openProgressDialog();
		// The progress dialog closes when the reply arrives. The reply is parsed into VersionInfo,
		// and VersionUpdateUtil compares it with the installed app. The listener below runs only
		// when no update is needed, and it shows the current version number in a toast.
		SystemService.beginVersion(new ActivityBase.ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				Log.i(TAG, "arg0:" + response);
				VersionInfo versionInfo = FastJsonUtil.parseObject(response,VersionInfo.class);

				VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(
						activity);
				versionUpdateUtil.CheckVersion(versionInfo,
						new VersionUpdateUtil.OnUpdateListener() {
							@Override
							public void OnUpdate(int version) {
								Util.showToast(activity, "现在是最新版本:"+version+",不需要更新");
							}
						});
			}
		});
	}
	
	private void showAbout()
	{
		Util.showDialogImg(activity);
	}

	/**
	 * 自动登录开关切换事件
	 */
	private CompoundButton.OnCheckedChangeListener autoLoginCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			changeAutoLogin(isChecked);
		}
	};

	private void changeAutoLogin(boolean isAutoLogin) {
		pUtil.setBoolean(AUTO_LOGIN_KEY, isAutoLogin);
	}

	protected static class ViewHolder{
		public EditText et_old_pwd, et_new_pwd0, et_new_pwd1;
		public LinearLayout ll_changePwd,llayout_mangment,ll_changeskin,ll_checkUpdate,ll_about;
		public SwitchButton sb_autoLogin;
	}

}
