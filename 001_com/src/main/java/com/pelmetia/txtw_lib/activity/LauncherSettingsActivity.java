/*
 * Settings screen that shows three lists of setting items from LauncherSettingControl and turns a
 * tap on any item into an action chosen by the item's integer flag, mostly opening a system
 * settings screen. onCreate looks up views, attaches adapters, configures the title bar, wires
 * listeners and registers a broadcast receiver, in that order. The wireless list's first two items
 * hold live mobile-data and Wi-Fi switch states, refreshed on every resume and on every
 * connectivity, Wi-Fi or Bluetooth broadcast. The title bar's right button, back icon and back key
 * decide between finishing, launching the native desktop, asking for a password or confirming an
 * exit.
 */
package com.pelmetia.txtw_lib.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.LauncherSettingAdapter;
import com.pelmetia.txtw.launcher.control.LauncherSettingControl;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.view.PasswordDialog;
import com.pelmetia.txtw.launcher.view.ProgramManagerActivity;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;

/**
 * setView must run first because every later step in onCreate reads the view fields. setAdapter
 * runs before setValue so each list already has its adapter when its height is set. The receiver
 * is registered last, after wirelessNetworkData exists, because its callback reads that list.
 */
public class LauncherSettingsActivity extends ChildBaseActivity {

	/*自定义标题条*/
	private RelativeLayout llyTitleBar;
	/*右边按钮*/
	private Button btnFamilyManage;
	
	private ImageView ivTitleBarMainBack;
	
	private TextView tvBarTitle;
	
	/**
	 * Milliseconds, compared with the gap between a touch event's time and its press-down time.
	 * For example, a press at 1000 with a later event at 11500 gives 10500, which passes the
	 * check.
	 */
	private static final int TIME_INTERVAL = 10000;
	
	/**
	 * Sent with the ringtone picker in flag 5 and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_ACTION_RINGTONE_PICKER = 0x01;
	
	private ListView lvWirelessNetwork;
	private ListView lvPersonalSetting;
	private ListView lvSystemSetting;
	
	private PasswordDialog passwordDialog;
	
	/**
	 * The same list object is passed to the wireless adapter. updateWirelessAndMobileNetworkStatus
	 * changes the status of items 0 and 1 here and then notifies that adapter.
	 */
	private ArrayList<LauncherSettingControl.SettingsItem> wirelessNetworkData;

	// 注册网络状态改变receiver
	private NetworkStatusChangeReceiver receiver;
	
	private DialogConfirm newMasterClearDialog;
	
	// 非绑定定制一体机时右边按钮用作退出
	private boolean isCustomExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_setting);
		setView();
		setAdapter();
		setValue();
		setListener();
		registerReceiver();
	}
	
	private void setView() {
		llyTitleBar = (RelativeLayout) findViewById(com.melsarel.child.R.id.rly_title_bar);
		lvWirelessNetwork = (ListView) findViewById(R.id.lv_wireless_network);
		lvPersonalSetting = (ListView) findViewById(R.id.lv_personal_setting);
		lvSystemSetting = (ListView) findViewById(R.id.lv_system_settting);
		// 自定义标题条
		ivTitleBarMainBack = (ImageView) findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		tvBarTitle = (TextView) findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
		btnFamilyManage = (Button) findViewById(com.melsarel.school.R.id.btn_title_bar_main_right);
	}
	
	private void setValue() {
		ListViewUtil.setListViewHeight(lvPersonalSetting);
		ListViewUtil.setListViewHeight(lvSystemSetting);
		ListViewUtil.setListViewHeight(lvWirelessNetwork);
		tvBarTitle.setText(getString(R.string.str_lw_system_setting, getString(com.melsarel.school.R.string.str_green_type)));
		passwordDialog = new PasswordDialog();
		isCustomExit = false;
		// The branches are checked in order. An unbound one-machine device gets an exit label. A
		// custom device that is not a one-machine hides the button. Every other device follows the
		// OEM exit and desk flags.
		if(!ChildConstantSharedPreference.isBind(this) && CustomMachineUtil.isCustomOneMachine(this)) {// 非绑定定制一体机
			btnFamilyManage.setText(getString(R.string.str_exit));
			isCustomExit = true;
		} else if(CustomMachineUtil.isCustomMachine(this) && !CustomMachineUtil.isCustomOneMachine(this)) {// 定制机（非一体机）
			btnFamilyManage.setVisibility(View.GONE);
		} else {
			// An exit state of 1 shows a styled exit button. Any other value hides it, and a value
			// of exactly 0 also hides the back icon.
			if(OemConstantSharedPreference.getHaveExitSate(this) == 1) {
				btnFamilyManage.setVisibility(View.VISIBLE);
				btnFamilyManage.setText(R.string.str_exit);
				btnFamilyManage.setTextColor(Color.WHITE);
				btnFamilyManage.setBackgroundResource(com.melsarel.child.R.drawable.title_right_btn_bg);
				btnFamilyManage.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0, ScreenUtil.getSizeOfDip(this, 10), 0);
			} else {
				btnFamilyManage.setVisibility(View.GONE);
			}
			if(OemConstantSharedPreference.getHaveExitSate(this) == 0) {
				ivTitleBarMainBack.setVisibility(View.GONE);
			}
			// 隐藏退出按钮，隐藏回到桌面
			if(OemConstantSharedPreference.getHaveDeskSate(this) == 0) {
				btnFamilyManage.setVisibility(View.GONE);
				ivTitleBarMainBack.setVisibility(View.GONE);
			}
		}
	}
	
	private void setAdapter() {
		LauncherSettingControl control = new LauncherSettingControl();
		wirelessNetworkData = control.getWirelessNetworkData(this);
		lvWirelessNetwork.setAdapter(new LauncherSettingAdapter(this, wirelessNetworkData));
		lvPersonalSetting.setAdapter(new LauncherSettingAdapter(this, control.getPersonalSettingData(this)));
		lvSystemSetting.setAdapter(new LauncherSettingAdapter(this, control.getSystemSettingData(this)));
	}
	
	private void setListener() {
		ListViewOnItemClickListener onItemClickListener = new ListViewOnItemClickListener();
		lvPersonalSetting.setOnItemClickListener(onItemClickListener);
		lvSystemSetting.setOnItemClickListener(onItemClickListener);
		lvWirelessNetwork.setOnItemClickListener(onItemClickListener);
		
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		ivTitleBarMainBack.setOnClickListener(widgetOnClickListener);
		btnFamilyManage.setOnClickListener(widgetOnClickListener);
		// 长按标题条超过TIME_INTERVAL弹出密码框
		if(LibConstantSharedPreference.getVersion(this) != 1) {
			// The listener returns true, so it consumes every touch on the title bar. The duration
			// is checked on each event of a gesture, so only events arriving more than
			// TIME_INTERVAL after the press can open the dialog. The dialog is created lazily
			// once, and it is cleared and shown only while it is not already showing, so a long
			// hold does not stack dialogs.
			llyTitleBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ((event.getEventTime() - event.getDownTime()) > TIME_INTERVAL) {
						if(passwordDialog.getDialog() == null) {
							passwordDialog.createPasswordDialog(LauncherSettingsActivity.this);
						}
						if(passwordDialog.getDialog() != null && !passwordDialog.getDialog().isShowing()) {
							passwordDialog.clearEditPassword();
							passwordDialog.getDialog().show();
						}
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * One instance serves all three lists. The item is read from the adapter of the list that was
	 * tapped, so only its flag decides the action.
	 */
	private class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LauncherSettingControl.SettingsItem item = (LauncherSettingControl.SettingsItem) parent.getAdapter().getItem(position);
			handleOnItemClickListener(item.flag);
		}
	}
	
	private void handleOnItemClickListener(int flag) {
		// Flags 2 and 5 pass the activity, and flag 5 needs it to receive the picker result. Most
		// other flags pass the application context. Flags 13 and 15 lead to the same security
		// settings call, and a flag outside 0 to 23 does nothing.
		switch (flag) {
		case 0:
			CommonUtil.startActivityForNetworkSetting(getApplicationContext());
			break;
			
		case 1:
			CommonUtil.startActivityForWifiSetting(getApplicationContext());
			break;
		case 2:
			CommonUtil.startActivityForBluetoothSetting(this);
			break;
		case 3:
			ServiceDataSynchHelper.executeServiceDateSynch(LauncherSettingsActivity.this, true);
			break;
		case 4:
			CommonUtil.startActivityForSoundSetting(getApplicationContext());
			break;
		case 5:
			CommonUtil.startActivityForRingtoneSetting(this, REQUEST_CODE_ACTION_RINGTONE_PICKER);
			break;
		case 6:
			CommonUtil.startActivityForAlarmClockSetting(getApplicationContext());
			break;
		case 7:
			LauncherSettingControl control = new LauncherSettingControl();
			control.getAutoAdjustBrightnessSettingDialog(this).show();
			break;
		case 8:
			CommonUtil.startActivityForLanguageAndKeyboardSetting(getApplicationContext());
			break;
		case 9:
			CommonUtil.startActivityForScreenPwdLock(getApplicationContext());
			break;
		case 10:
			// FLAG_ACTIVITY_NEW_TASK is set on this intent even though it is started from the
			// activity itself.
			Intent intent = new Intent(this, ProgramManagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case 11:
			CommonUtil.startActivityForCallSetting(getApplicationContext());
			break;
		case 12:
			CommonUtil.startActivityForAboutSoft(getApplicationContext());
			break;
		case 13:
			CommonUtil.startActivityForSecuritySettings(getApplicationContext());
			break;
		case 14:
			CommonUtil.startActivityForLocationSettings(getApplicationContext());
			break;
		case 15:
			CommonUtil.startActivityForSecuritySettings(getApplicationContext());
			break;		
		case 16:
			CommonUtil.startActivityForAriplaneModeSettings(getApplicationContext());
			break;		
		case 17:
			CommonUtil.startActivityForDisplaySettings(getApplicationContext());
			break;
		case 18:
			CommonUtil.startActivityForStorageSettings(getApplicationContext());
			break;
		case 19:
			CommonUtil.startActivityForApplicationSettings(getApplicationContext());
			break;	
		case 20:
			CommonUtil.startActivityForDateSettings(getApplicationContext());
			break;
		case 21:
			CommonUtil.startActivityForDevelopmentSettings(getApplicationContext());
			break;
		case 22:
			CommonUtil.startActivityForSetAssist(getApplicationContext());
			break;
		case 23:
			CommonUtil.startActivityForAboutPhone(getApplicationContext());
			break;	
		}
	}
	
	private void registerReceiver() {
		receiver = new NetworkStatusChangeReceiver();
		// One receiver covers connectivity, both Wi-Fi actions and Bluetooth state. Each broadcast
		// triggers the same full refresh, whatever the action.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(receiver, intentFilter);
	}
	
	private void updateWirelessAndMobileNetworkStatus() {
		// Assumes the wireless list has at least two items, with mobile data at index 0 and Wi-Fi
		// at index 1. When the SIM check fails, mobile data is shown as off whatever the setting
		// says.
		LauncherSettingControl.SettingsItem item = wirelessNetworkData.get(0);
		if (PhoneInfoUtil.getSimState(LauncherSettingsActivity.this)) {
			// 移动数据网络开关
			item.status = NetWorkUtil.getMobileDataEnabled(this);
		} else {
			item.status = false;
		}
		
		item = wirelessNetworkData.get(1);
		item.status = NetWorkUtil.getWifiEnabled(this);
		
		((LauncherSettingAdapter) lvWirelessNetwork.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateWirelessAndMobileNetworkStatus();
	}
	
	@Override
	protected void onDestroy() {
		// Null only if onCreate stopped before registerReceiver. The check keeps
		// unregisterReceiver from being called with no receiver.
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * NetworkStatusChangeReceiver 网络状态改变广播接收器
	 */
	private class NetworkStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateWirelessAndMobileNetworkStatus();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and unknown request codes are ignored. On success, the URI picked in
		// flag 5 is written as the device's default phone ringtone.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case REQUEST_CODE_ACTION_RINGTONE_PICKER:
					Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, pickedUri);
					break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, so the event is left unconsumed after the back handling has
		// already called finish.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			isStartNativeDesk();
		}
		return false;
	}
	
	/**
	 * 是否要启动原生桌面
	 */
	private void isStartNativeDesk(){
		//区分是否启动原生桌面
		if(!ChildConstantSharedPreference.getNotLauncherStartSeting(this)){
	        // Runs only while the stored flag is false. Setting it to true right afterwards means
	        // later back presses take the else branch instead of launching the native desktop
	        // again.
	        ChildCommonUtil.startNativeDesk(this);
			ChildConstantSharedPreference.setNotLauncherStartSeting(this, true);
		}else{
			// The static callback is invoked only when the user is logged in and some other code
			// has set it. Otherwise nothing is launched, but the activity still finishes.
			if(LibConstantSharedPreference.getUserIsLogin(this)&& FareCheckControl.gotoLauncherInterface!=null){
				FareCheckControl.gotoLauncherInterface.gotoLauncherInterface();
			}
		}
		finish();
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == ivTitleBarMainBack) {
				finish();
			} else {
				// A bound device builds a new PasswordDialog here rather than reusing the field
				// set in setValue. An unbound device without the custom exit mode does nothing on
				// this button.
				if(view == btnFamilyManage) {
					// 已绑定连接家护管理中心
					if(LibConstantSharedPreference.isBind(LauncherSettingsActivity.this)) {
						PasswordDialog passwordDialog = new PasswordDialog();
						passwordDialog.createPasswordDialog(LauncherSettingsActivity.this);
					} else if (isCustomExit) {
						ConfirmNewMasterClear dialogCancel = new ConfirmNewMasterClear();
						DialogConfirm.DialogConfirmConfig dialogConfirmConfig = 
								new DialogConfirm.DialogConfirmConfig(getString(
										R.string.str_exit_software), getString(R.string.str_exit_tip_msg
										, getString(com.melsarel.school.R.string.str_green_type)), dialogCancel);
						// Stored in a field so ConfirmNewMasterClear can dismiss this same dialog
						// when confirmed.
						newMasterClearDialog = new DialogConfirm(LauncherSettingsActivity.this, dialogConfirmConfig);
						newMasterClearDialog.show();
					} 
				}
			}
		}
	}
	
	private class ConfirmNewMasterClear implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Relies on newMasterClearDialog having been assigned just before the dialog was
			// shown. The dialog is dismissed before the master-clear call runs.
			newMasterClearDialog.dismiss();
			CommonUtil.startNewMasterClear(LauncherSettingsActivity.this);
		}
	}
}
