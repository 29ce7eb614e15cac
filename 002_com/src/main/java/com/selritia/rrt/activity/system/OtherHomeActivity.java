/*
 * Builds a tile-based home screen with a skin chosen from preferences, opens a screen or external
 * feature for each tile tapped, and guards the parent tile with an account/password check against
 * the server. onCreate runs in order: the layout is set, tiles are built and skinned, a version
 * check is requested, and then user tokens are restored from backup if the launching intent says
 * this is a return after an error. Server calls show a progress dialog and close it in their
 * callbacks. The activity state, the preference store and the views in ViewHolder are shared by
 * all these steps.
 */
package com.selritia.rrt.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.communicate.CommunicateActivity;
import com.selritia.rrt.activity.practice.OtherTbktTabActivity;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.VersionInfo;
import com.selritia.rrt.model.user.ErrorReturnInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.VersionUpdateUtil;
import com.selritia.rrt.util.down.DownLoadService;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.tilelayout.Tile;
import com.selritia.rrt.util.tilelayout.TileLayout;
import com.selritia.rrt.widget.ActionBar;

import java.util.HashMap;

public class OtherHomeActivity extends ActivityBase implements Tile.OnTileClickListener {
	private final String TAG = "AAA";
	private ViewHolder holder = new ViewHolder();
	private PreferenceUtil pUtil;
	/**
	 * Read from the "whichSkin" preference in checkSkinAndSetView; values 0 to 3 pick one drawable
	 * set.
	 */
	private int skinId;// 切换皮肤标记

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_home_page_home);
		// activity must be assigned before pUtil and the init calls, because they all build views,
		// dialogs and preferences from it.
		activity = this;
		pUtil = new PreferenceUtil(activity, "config");
		initUI();
		initData();
		loadExtrasData_errorReturnHome();
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always fall outside the 2000 ms window.
	 */
	private long exitTime = 0;// 返回键退出参数

	/** 输入家长的账号和密码 */
	private void startInputPwd() {
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_input_pwd, null);
		dialog.setContentView(dialogView);

		final EditText edit_account = (EditText) dialogView
				.findViewById(R.id.edit_account);
		final EditText edit_pwd = (EditText) dialogView
				.findViewById(R.id.edit_pwd);
		Util.setInputTypeToEditText(2,
				edit_pwd);
		Util.addEyeToEditText(activity, edit_pwd);

		Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = edit_account.getText().toString().trim();
				String pwd = edit_pwd.getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as empty and
				// keeps the dialog open.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
					Util.showToast(activity, "账号或密码为空");
				} else {
					// The dialog closes before the account is checked, so a rejected account needs
					// a new tap on the parent tile to retry.
					dialog.dismiss();
					String curAccount = pUtil.getString("account", "");
					// An account equal to the stored "account" preference, or one for which
					// Util.matchesPhoneNumber returns 0, is rejected before any network call.
					if (account.equals(curAccount)
							|| Util.matchesPhoneNumber(account) == 0) {
						Util.showToast(activity, "请输入正确的家长账号");
						return;
					}
					getParentUser(account, pwd);
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, false);
		// -- center view --//
		actionBar.setCenterView(actionBar.getTextView("人人通"));
		// -- right view --//
		actionBar.setRightView(actionBar.getButton(R.drawable.btn_setting,
				new ActionBar.OnButtonClicklistener() {
					@Override
					public void onClick(View view) {
						// Passes this class as the "home" extra and finishes, so this screen is
						// not left on the back stack behind the settings screen.
						startActivity(new Intent(OtherHomeActivity.this,
								SettingActivity.class).putExtra("home", OtherHomeActivity.class));
						finish();
					}
				}));
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTileLayout();
	}

	private void initTileLayout() {
		// -- layout --//
		holder.rlayout_bg = (RelativeLayout) findViewById(R.id.rlayout_bg);
		holder.llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		holder.layout = new TileLayout(activity, 10, 10, 10);
		holder.layout.setBackgroundColor(0);
		holder.linearlayout_tilelayout = (LinearLayout) findViewById(R.id.linearlayout_tilelayout);
		// -- tile --//
		holder.tbkt = new Tile(1, 1, 7, 6);
		holder.learnZone = new Tile(4, 8, 3, 3);
		holder.schoolCommunity = new Tile(1, 8, 3, 3);
		holder.securityWeb = new Tile(7, 1, 10, 3);
		holder.app = new Tile(10, 4, 7, 3);
		holder.parent = new Tile(10, 1, 3, 3);
		// -- set tile id --//
		holder.app.setTileId("app");
		holder.parent.setTileId("parent");
		holder.tbkt.setTileId("tbkt");
		holder.learnZone.setTileId("learnZone");
		holder.schoolCommunity.setTileId("schoolCommunity");
		holder.securityWeb.setTileId("securityWeb");
		// -- set listener --//
		holder.tbkt.setOnTileClickListener(this);
		holder.learnZone.setOnTileClickListener(this);
		holder.schoolCommunity.setOnTileClickListener(this);
		holder.securityWeb.setOnTileClickListener(this);
		holder.parent.setOnTileClickListener(this);
		holder.app.setOnTileClickListener(this);
		checkSkinAndSetView();
		holder.layout.addTile(holder.tbkt);
		holder.layout.addTile(holder.learnZone);
		holder.layout.addTile(holder.schoolCommunity);
		holder.layout.addTile(holder.securityWeb);
		holder.layout.addTile(holder.app);
		holder.layout.addTile(holder.parent);
		holder.linearlayout_tilelayout.addView(holder.layout);
	}

	/* 检测皮肤包，并相应的对应对应位置显示图片 */
	private void checkSkinAndSetView() {
		skinId = pUtil.getInt("whichSkin", 0);
		// A skinId outside 0 to 3 matches no case, so no tile view or background is set here.
		switch (skinId) {
		case 0:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_wvideo_00));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_learn_00));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_myzone_00));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_sweb_00));
			holder.app.setTileView(getChildViw(R.drawable.skin_app_00));
			holder.parent.setTileView(getChildViw(R.drawable.skin_parent_00));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_00);
			break;
		case 1:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_wvideo_01));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_learn_01));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_myzone_01));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_sweb_01));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_01);
			holder.app.setTileView(getChildViw(R.drawable.skin_app_01));
			holder.parent.setTileView(getChildViw(R.drawable.skin_parent_01));
			break;
		case 2:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_wvideo_02));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_learn_02));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_myzone_02));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_sweb_02));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_02);
			holder.app.setTileView(getChildViw(R.drawable.skin_app_02));
			holder.parent.setTileView(getChildViw(R.drawable.skin_parent_02));
			break;
		case 3:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_wvideo_03));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_learn_03));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_myzone_03));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_sweb_03));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_03);
			holder.app.setTileView(getChildViw(R.drawable.skin_app_03));
			holder.parent.setTileView(getChildViw(R.drawable.skin_parent_03));
			break;
		}
	}

	/**
	 * 根据点击的磁贴ID跳转
	 */
	@Override
	public void onTileClick(Tile tile) {
		// Branches are tested in order by exact string match on the id set in initTileLayout.
		if (tile.getTileId().equals("tbkt")) {
			Util.startActivity(activity, OtherTbktTabActivity.class);
		} else if(tile.getTileId().equals("learnZone")) {
			ApkConfig.tianYiYun(activity);
		} else if(tile.getTileId().equals("educationVideo")) {
		} else if(tile.getTileId().equals("schoolCommunity")) {
			Util.startActivity(activity, CommunicateActivity.class);
		} else if(tile.getTileId().equals("classclassTong")) {
		} else if(tile.getTileId().equals("securityWeb")) {
			ApkConfig.lvSeShanWang(activity);
		} else if(tile.getTileId().equals("parent")) {
			// The parent tile opens the account dialog instead of a screen; access continues only
			// after getParentUser confirms the account.
			startInputPwd();
		} else if(tile.getTileId().equals("app")) {
			ApkConfig.recommendApp(activity);
		}
	}

	private View getChildViw(int resid) {
		// The drawable is set as the background, so it is stretched to whatever size the tile
		// layout gives the view.
		View view = new ImageView(this);
		view.setBackgroundResource(resid);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		checkVersion();
	}

	private void checkVersion() {
		// The dialog opened here is closed only in the onSuccess override below.
		openProgressDialog();
		SystemService.beginVersion(new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Log.i("AAA", "arg0:" + arg0);
				VersionInfo versionInfo = FastJsonUtil.parseObject(arg0, VersionInfo.class);
				// The parsed VersionInfo goes to VersionUpdateUtil with null as the second
				// argument.
				new VersionUpdateUtil(activity).CheckVersion(versionInfo, null);
			}
		});
	}

	/**
	 * 出现异常返回首页时，从ErrorReturnInfo的备份中还原token、platformKey、yxToken；
	 * 否则重置异常计数
	 */
	private void loadExtrasData_errorReturnHome() {
		// Defaults to false, so a normal launch takes the else branch and resets the error
		// counter.
		boolean returnHome = getIntent().getBooleanExtra("returnHome", false);// flag
																				// 用于标记是否将用户信息从备份获取然后重新赋值
		if (returnHome) {
			Util.showToast(activity, "很抱歉,程序出现异常,请重新操作！");
			// Static fields read by other screens and services are refilled from ErrorReturnInfo,
			// so later requests carry the restored token and platformKey.
			DataServiceBase.token = ErrorReturnInfo.read("token");// 将备份数据还原
			DataServiceBase.platformKey = ErrorReturnInfo.read("platformKey");
			UserData.yxToken = ErrorReturnInfo.read("yxToken");
			Log.i(TAG, "--------token, platformKey, yxToken restored");
		} else {
			pUtil.setInt("error2Times", 0);// 重置异常计数
		}
	}

	/** 检查家长账号是否属于该账号 */
	private void getParentUser(final String account, final String pwd) {
		openProgressDialog();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the first comma-separated entry of ParentsId is sent; for "12,34" the UserId is
		// "12".
		map.put("UserId", UserData.ParentsId.split(",")[0]);
		SystemService.beginResetUserRecord(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Log.i("AAA", "arg0:" + arg0);
				JSONObject data = (JSONObject) FastJsonUtil.parse(arg0);
				String Mobile = data.getString("Mobile");
				Log.i("AAA", "Mobile:" + Mobile + " account:" + account);
				// A missing or empty Mobile field is treated as a mismatch, not an error.
				if (Mobile == null || "".equals(Mobile)) {
					Util.showToast(activity, "家长账号不匹配,请重试");
				} else if (Mobile.contains(account)) {
					// The verified credentials are kept in static UserData fields before the
					// parent management feature starts.
					UserData.ParentsAccount = account;
					UserData.ParentsPwd = pwd;
					ApkConfig.parentManagement(activity);
				} else {
					Util.showToast(activity, "家长账号不匹配,请重试");
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				closeProgressDialog();
				Log.i("AAA", "arg0:" + arg0);
				Util.showToast(activity, "网络请求失败,请重试");
			}
		});
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses at most 2000 ms apart exit. With exitTime 10000, a press at 11500 (gap
			// 1500) exits, while a press at 12500 (gap 2500) shows the hint again and sets
			// exitTime to 12500.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Util.showToast(activity, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// Stops the state service, sends the exit request and clears the download notice
				// before closing every activity.
				StateService.stop();
				SystemService.beginExit();
				DownLoadService.clearDownLoadNotice();
				activityTaskManager.closeAllActivity();
			}
			// Returning true consumes the back key, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches the background, the layouts and the six tiles that initTileLayout and
	 * checkSkinAndSetView fill in.
	 */
	protected static class ViewHolder {
		public RelativeLayout rlayout_bg;
		public LinearLayout llayout_bottom;
		public TileLayout layout;

		// tile layout
		public LinearLayout linearlayout_tilelayout;
		public Tile tbkt; // 同步课堂
		public Tile learnZone;
		public Tile schoolCommunity; // 学校社区
		public Tile app;
		public Tile securityWeb;
		public Tile parent;
	}
}
