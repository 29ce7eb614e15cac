/*
 * Builds the home screen: a tile grid whose look comes from a saved skin number, a grid of four
 * shortcuts, an action bar with a settings button, and a dialog that checks a parent account
 * before opening parent management. onCreate sets the layout, creates the "config" preference
 * store in pUtil, then builds the UI and starts a version check; the skin code and the account
 * check both read pUtil, so it must exist before initUI runs. Tile clicks are routed by the string
 * id given to each tile, and grid clicks by list position. Pressing back twice within two seconds
 * stops the services and closes every activity.
 */
package com.selritia.rrt.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.communicate.CommunicateActivity;
import com.selritia.rrt.activity.practice.TbktTabActivity;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.VersionInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.VersionUpdateUtil;
import com.selritia.rrt.util.down.DownLoadService;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.tilelayout.Tile;
import com.selritia.rrt.util.tilelayout.TileLayout;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：首页
 */
public class HomeActivity extends ActivityBase implements
		Tile.OnTileClickListener {
	private final String TAG = "AAA";
	/**
	 * Holds every view reference used here, so the setup methods and click handlers share one
	 * place; the tile and grid fields are filled in initTileLayout and initGridView.
	 */
	private ViewHolder holder = new ViewHolder();
	/**
	 * Preferences named "config"; the keys read here are "whichSkin" (the skin number) and
	 * "account" (the logged-in account that the parent dialog refuses).
	 */
	private PreferenceUtil pUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Comes after requestWindowFeature, because Android rejects window features requested once
		// content has been set.
		setContentView(R.layout.home_page_home);

		// Assigned before the preference store and initUI, since both use activity as their
		// Context.
		activity = this;
		pUtil = new PreferenceUtil(activity, "config");
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
		// Opens the system messaging, dialer or contacts screens, or the parent password dialog,
		// depending on the clicked view's id; any other id does nothing.
		switch (v.getId()) {
		case R.id.llayout_message:
			Intent message = new Intent(Intent.ACTION_MAIN);
			message.addCategory(Intent.CATEGORY_DEFAULT);
			message.setType("vnd.android-dir/mms-sms");
			startActivity(message);
			break;
		case R.id.llayout_phone:
			Intent phone = new Intent();
			phone.setAction(Intent.ACTION_DIAL);
			startActivity(phone);
			break;
		case R.id.llayout_commun:
			Intent commun = new Intent();
			commun.setAction(Intent.ACTION_VIEW);
			commun.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivity(commun);
			break;
		case R.id.llayout_mangment:
			startInputPwd();
			break;
		}
	}

	/**
	 * Shows a dialog asking for a parent account and a numeric password; on confirm it checks the
	 * input locally, then asks the server through getParentUser.
	 */
	private void startInputPwd() {
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_input_pwd, null);
		dialog.setContentView(dialogView);
		final EditText edit_account = (EditText) dialogView
				.findViewById(R.id.edit_account);
		final EditText edit_pwd = (EditText) dialogView
				.findViewById(R.id.edit_pwd);

		// The password field takes digits only, and the eye control lets the user show or hide
		// what was typed.
		Util.setInputTypeToEditText(InputType.TYPE_CLASS_NUMBER, edit_pwd);
		Util.addEyeToEditText(activity, edit_pwd);

		Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = edit_account.getText().toString().trim();
				String pwd = edit_pwd.getText().toString().trim();

				// Either field empty after trimming: a toast is shown and the dialog stays open so
				// the user can correct it.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
					Util.showToast(activity, "账号或密码为空");
				} else {
					// The dialog closes before the remaining checks, so a rejected account below
					// means opening the dialog again.
					dialog.dismiss();

					String curAccount = pUtil.getString("account", "");
					// Rejects the account that is already logged in, and any input for which
					// matchesPhoneNumber returns 0.
					if (account.equals(curAccount)
							|| Util.matchesPhoneNumber(account) == 0) {
						Util.showToast(activity, "请输入正确的家长账号");
					} else {
						getParentUser(account, pwd);
					}
				}
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void initActionBar() {
		// The settings button opens SettingActivity and finishes this screen, so coming back means
		// creating the home screen again, which reruns the skin setup.
		actionBar = new ActionBar(activity, false);
		actionBar.setCenterView(actionBar.getTextView("人人通"));
		actionBar.setRightView(actionBar.getButton(R.drawable.btn_setting,
				new ActionBar.OnButtonClicklistener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(HomeActivity.this,
								SettingActivity.class);
						startActivity(intent);
						finish();
					}
				}));
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTileLayout();
		initGridView();
	}

	private int skinId; // 皮肤编号

	/**
	 * Creates the eight tiles, gives each an id and this activity as its click listener, gives
	 * them skin views, then adds them to a transparent TileLayout that is placed in
	 * linearlayout_tilelayout.
	 */
	private void initTileLayout() {
		holder.rlayout_bg = (RelativeLayout) findViewById(R.id.rlayout_bg);
		holder.llayout_bottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		holder.layout = new TileLayout(activity, 10);
		holder.layout.setBackgroundColor(Color.TRANSPARENT);

		holder.linearlayout_tilelayout = (LinearLayout) findViewById(R.id.linearlayout_tilelayout);

		holder.tbkt = new Tile(1, 1, 4, 4);

		holder.learnZone = new Tile(1, 5, 3, 2);

		holder.educationVideo = new Tile(1, 8, 3, 2);

		holder.schoolCommunity = new Tile(3, 5, 3, 2);

		holder.classclassTong = new Tile(3, 8, 3, 2);

		holder.securityWeb = new Tile(5, 1, 4, 2);

		holder.ydt = new Tile(5, 5, 3, 2);

		holder.app = new Tile(5, 8, 3, 2);
		// 设置Tag
		holder.tbkt.setTileId("tbkt");
		holder.learnZone.setTileId("learnZone");
		holder.educationVideo.setTileId("educationVideo");
		holder.schoolCommunity.setTileId("schoolCommunity");
		holder.classclassTong.setTileId("classclassTong");
		holder.securityWeb.setTileId("securityWeb");
		holder.ydt.setTileId("ydt");
		holder.app.setTileId("app");

		// 设置OnTileClickListener监听
		holder.tbkt.setOnTileClickListener(this);
		holder.learnZone.setOnTileClickListener(this);
		holder.educationVideo.setOnTileClickListener(this);
		holder.schoolCommunity.setOnTileClickListener(this);
		holder.classclassTong.setOnTileClickListener(this);
		holder.securityWeb.setOnTileClickListener(this);
		holder.ydt.setOnTileClickListener(this);
		holder.app.setOnTileClickListener(this);

		// Runs before the tiles are added, so each tile already has its view when the layout takes
		// it.
		checkSkinAndSetView();

		// 添加tile
		holder.layout.addTile(holder.tbkt);
		holder.layout.addTile(holder.learnZone);
		holder.layout.addTile(holder.educationVideo);
		holder.layout.addTile(holder.schoolCommunity);
		holder.layout.addTile(holder.classclassTong);
		holder.layout.addTile(holder.securityWeb);
		holder.layout.addTile(holder.ydt);
		holder.layout.addTile(holder.app);
		holder.linearlayout_tilelayout.addView(holder.layout);

	}

	/**
	 * 根据皮肤ID设置界面背景
	 */
	private void checkSkinAndSetView() {
		// Reads the skin number, defaulting to 1. Skins 1 and 0 use one set of images and 2 and 3
		// another; any other number sets no tile views and leaves both backgrounds as they were.
		skinId = pUtil.getInt("whichSkin", 1);

		switch (skinId) {
		case 0:
			holder.tbkt.setTileView(getChildViw(R.drawable.wvideo_skin1));
			holder.learnZone.setTileView(getChildViw(R.drawable.learn_skin1));
			holder.educationVideo.setTileView(getChildViw(R.drawable.commun_skin1));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.myzone_skin1));
			holder.classclassTong.setTileView(getChildViw(R.drawable.cct_skin1));
			holder.securityWeb.setTileView(getChildViw(R.drawable.sweb_skin1));
			holder.ydt.setTileView(getChildViw(R.drawable.ydt_skin1));
			holder.app.setTileView(getChildViw(R.drawable.app_skin1));
			holder.rlayout_bg.setBackgroundResource(R.drawable.bg_skin1);
			// Skins 0, 2 and 3 show a background image through a transparent bottom bar; skin 1
			// uses a white background and a light grey bottom bar instead.
			holder.llayout_bottom.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			holder.tbkt.setTileView(getChildViw(R.drawable.selector_img_wvideo));
			holder.learnZone.setTileView(getChildViw(R.drawable.selector_img_learn));
			holder.educationVideo.setTileView(getChildViw(R.drawable.selector_img_commun));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.selector_img_myzone));
			holder.classclassTong.setTileView(getChildViw(R.drawable.selector_img_cct));
			holder.securityWeb.setTileView(getChildViw(R.drawable.selector_img_sweb));
			holder.ydt.setTileView(getChildViw(R.drawable.selector_img_ydt));
			holder.app.setTileView(getChildViw(R.drawable.selector_img_app));
			holder.rlayout_bg.setBackgroundColor(Color.WHITE);
			holder.llayout_bottom.setBackgroundColor(Color.parseColor("#fafafa"));
			break;
		case 2:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_learn_11));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_myzone_11));
			holder.educationVideo.setTileView(getChildViw(R.drawable.skin_wvideo_11));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_community_11));
			holder.classclassTong.setTileView(getChildViw(R.drawable.skin_bbt_11));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_web_11));
			holder.ydt.setTileView(getChildViw(R.drawable.skin_ydt_11));
			holder.app.setTileView(getChildViw(R.drawable.skin_app_11));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_11);
			holder.llayout_bottom.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 3:
			holder.tbkt.setTileView(getChildViw(R.drawable.skin_learn_12));
			holder.learnZone.setTileView(getChildViw(R.drawable.skin_myzone_12));
			holder.educationVideo.setTileView(getChildViw(R.drawable.skin_wvideo_12));
			holder.schoolCommunity.setTileView(getChildViw(R.drawable.skin_community_12));
			holder.classclassTong.setTileView(getChildViw(R.drawable.skin_bbt_12));
			holder.securityWeb.setTileView(getChildViw(R.drawable.skin_web_12));
			holder.ydt.setTileView(getChildViw(R.drawable.skin_ydt_12));
			holder.app.setTileView(getChildViw(R.drawable.skin_app_12));
			holder.rlayout_bg.setBackgroundResource(R.drawable.skin_bg_12);
			holder.llayout_bottom.setBackgroundColor(Color.TRANSPARENT);
			break;
		}

	}

	@Override
	public void onTileClick(Tile tile) {

		// The ids compared here must match those set in initTileLayout; a tile whose id matches
		// none of them does nothing.
		if (tile.getTileId().equals("tbkt"))// 同步课堂
		{
			Util.startActivity(activity, TbktTabActivity.class);
		} else if (tile.getTileId().equals("learnZone"))
		{
			ApkConfig.tianYiYun(activity);
		} else if (tile.getTileId().equals("educationVideo"))
		{
			ApkConfig.eduVideo(activity);
		} else if (tile.getTileId().equals("schoolCommunity"))// 交流
		{
			Util.startActivity(activity, CommunicateActivity.class);
		} else if (tile.getTileId().equals("classclassTong"))// 班班通
		{
			ApkConfig.banBanTong(activity);
		} else if (tile.getTileId().equals("securityWeb"))// 绿色闪网
		{
			ApkConfig.lvSeShanWang(activity);
		} else if (tile.getTileId().equals("ydt"))
		{
			ApkConfig.yiDianTong(activity);
		} else if (tile.getTileId().equals("app"))// app推荐
		{
			ApkConfig.recommendApp(activity);
		}
	}

	/**
	 * The list order sets the positions used by the click switch below: 0 to 3 in the order the
	 * maps are added, so reordering the entries means reordering the cases too.
	 */
	private void initGridView() {

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.ztmm);
		map3.put("msg", "真题馍馍");
		data.add(map3);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("icon", R.drawable.jscb);
		map5.put("msg", "金山词霸");
		data.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("icon", R.drawable.zyb);
		map6.put("msg", "作业帮");
		data.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("icon", R.drawable.xc);
		map7.put("msg", "相册");
		data.add(map7);

		holder.gridView = (GridView) findViewById(R.id.gridView);
		// A transparent selector hides the grid's default highlight when an item is pressed.
		holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// SimpleAdapter copies each map's "icon" value into img_icon and its "msg" value into
		// txt_msg in every home_gridview_item row.
		SimpleAdapter adapter = new SimpleAdapter(activity, data,
				R.layout.home_gridview_item, new String[] { "icon", "msg" },
				new int[] { R.id.img_icon, R.id.txt_msg });
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:// 真题馍馍
					ApkConfig.zhentimomo(activity);
					break;
				case 1:// 金山词霸
					ApkConfig.jinShanCiBa(activity);
					break;
				case 2:// 作业帮
					ApkConfig.zuoYeBang(activity);
					break;
				case 3:// 相册
					// Position 3 opens the system picker for images in external storage, with no
					// result expected.
					Intent picture = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivity(picture);
					break;
				}
			}
		});

	}

	/**
	 * Wraps a drawable in a new ImageView as its background, giving each tile the view it
	 * displays.
	 */
	private View getChildViw(int resid) {
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(resid);
		return iv;
	}

	@Override
	public void initData() {
		super.initData();
		checkVersion();
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means the first press always shows
	 * the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: first press at 10000 ms gives 10000 − 0 > 2000, so the hint is shown and
			// exitTime becomes 10000; a second press at 11500 gives 1500, so the app exits. A
			// press at 12500 or later would only show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Util.showToast(activity, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// Exit order: stop the state service, start system exit, clear download
				// notifications, then close all activities.
				StateService.stop();
				SystemService.beginExit();
				DownLoadService.clearDownLoadNotice();
				activityTaskManager.closeAllActivity();
			}
			// Back is consumed on both paths, so the default handling never finishes this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检查版本更新
	private void checkVersion() {
		// The progress dialog opened here is closed in onSuccess; the response is parsed into
		// VersionInfo and passed to VersionUpdateUtil to decide whether to update.
		openProgressDialog();
		SystemService
				.beginVersion(new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Log.i(TAG, "arg0:" + arg0);
						VersionInfo versionInfo = FastJsonUtil.parseObject(
								arg0, VersionInfo.class);
						VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(
								activity);
						versionUpdateUtil.CheckVersion(versionInfo, null);
					}
				});
	}

	// 获取家长用户信息接口
	private void getParentUser(final String account, final String pwd) {
		openProgressDialog();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the first id in the comma-separated ParentsId is sent; if there is no comma the
		// whole string is sent.
		map.put("UserId", UserData.ParentsId.split(",")[0]);
		SystemService.beginResetUserRecord(map, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Log.i(TAG, "arg0:" + arg0);
				JSONObject jObject = (JSONObject) FastJsonUtil.parse(arg0);
				String Mobile = jObject.getString("Mobile");

				Log.i(TAG, "Mobile:" + Mobile + " account:" + account);
				// A missing or empty Mobile field means no parent to compare with, so the account
				// counts as not matching.
				if (Mobile == null || "".equals(Mobile)) {
					Util.showToast(activity, "家长账号不匹配,请重试");
				} else {
					// This is a substring test: an account that is only part of the stored mobile
					// value also passes. The password is not sent in this request; it is saved
					// with the account in UserData before parent management opens.
					if (Mobile.contains(account)) {
						UserData.ParentsAccount = account;
						UserData.ParentsPwd = pwd;
						ApkConfig.parentManagement(activity);
					} else
						Util.showToast(activity, "家长账号不匹配,请重试");
				}

			}

			@Override
			public void onFailure(Throwable arg0) {
				// Closes the progress dialog on failure too, so it never stays open when the
				// request fails.
				closeProgressDialog();
				Log.i(TAG, "arg0:" + arg0);
				Util.showToast(activity, "获取家长信息失败,请重试");

			}
		});

	}

	protected static class ViewHolder {
		// layout
		public TileLayout layout;
		public Tile tbkt;
		public Tile learnZone;
		public Tile educationVideo;
		public Tile schoolCommunity;
		public Tile classclassTong;
		public Tile securityWeb;
		public Tile ydt;
		public Tile app;
		public GridView gridView;
		public LinearLayout linearlayout_tilelayout;
		public LinearLayout llayout_message, llayout_phone, llayout_commun,
				llayout_mangment, llayout_bottom;
		public RelativeLayout rlayout_bg;

	}

}
