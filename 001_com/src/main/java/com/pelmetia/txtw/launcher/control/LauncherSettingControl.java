/*
 * Builds the rows for three settings lists and an auto-brightness dialog. Each get...Data method
 * creates SettingsItem objects with an icon, a title, a flag constant and, for some rows, an
 * on/off status. It adds them to a new list, so the order of the add calls is the order of the
 * rows. Many rows are added only on custom machines, on some SDK levels, or when the device does
 * not match a given model string. The dialog writes every slider or checkbox change to the system
 * at once. It saves the values read when it was built in two instance fields, so Cancel can
 * restore them.
 */
package com.pelmetia.txtw.launcher.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.child.R;
import com.melsarel.library.entity.Models;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;

public class LauncherSettingControl {

	/**
	 * Row identifiers stored in SettingsItem.flag. Every value is distinct, so each built row can
	 * be told apart by its flag alone.
	 */
	public static final int MOBILE_NETWORK_SETTING = 0;
	public static final int WLAN_SETTING = 1;
	public static final int BLUETOOTH_SETTING = 2;
	public static final int DATA_SYNC = 3;
	public static final int SOUND_SETTING = 4;
	public static final int RINGTONE_SETTING = 5;
	public static final int ALARM_CLOCK_SETTING = 6;
	public static final int AUTO_ADJUST_BRIGHTNESS = 7;
	public static final int LANGUAGE_KEYBOARD = 8;
	public static final int SCREEN_PASSWORD_LOCK = 9;
	public static final int PROGRAM_MANAGE = 10;
	public static final int CALL_SETTING = 11;
	public static final int ABOUT_PHONE = 12;
	public static final int POS_AND_SAFE = 13;
	public static final int POSTION = 14;
	public static final int SAFE = 15;
	public static final int WRIELESS = 16;
	public static final int DIAPLAY = 17;
	public static final int STORAGE = 18;
	public static final int APPLICATION = 19;
	public static final int DATETIME = 20;
	public static final int DEVELOPER = 21;
	public static final int ADDITIONAL = 22;
	public static final int ABOUT_PHONE_CUSTOM = 23;
	
	/**
	 * 无线与网络数据
	 */
	public ArrayList<SettingsItem> getWirelessNetworkData(Context context) {
		// Returns three rows in fixed order: mobile network, WLAN, data sync. Only the first two
		// get a status; the sync row keeps the default false.
		ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();
		//移动网络
		SettingsItem mobileNetworkItem = new SettingsItem();
		mobileNetworkItem.icon = context.getResources().getDrawable(R.drawable.mobile_network);
		mobileNetworkItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_mobile_network_setting);
		mobileNetworkItem.flag = MOBILE_NETWORK_SETTING;
		// The mobile-data state is read only when the SIM check passes. Otherwise the row shows as
		// disabled, whatever NetWorkUtil would report.
		if (PhoneInfoUtil.getSimState(context)) {
			mobileNetworkItem.status = NetWorkUtil.getMobileDataEnabled(context);	
		} else {
			mobileNetworkItem.status = false;
		}
		list.add(mobileNetworkItem);
		//WLAN设置
		SettingsItem wlanSettingItem = new SettingsItem();
		wlanSettingItem.icon = context.getResources().getDrawable(R.drawable.wlan_setting);
		wlanSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_wlan_setting);
		wlanSettingItem.flag = WLAN_SETTING;
		wlanSettingItem.status = NetWorkUtil.getWifiEnabled(context);
		list.add(wlanSettingItem);
		//数据同步
		SettingsItem dataSyncItem = new SettingsItem();
		dataSyncItem.icon = context.getResources().getDrawable(R.drawable.data_sync);
		dataSyncItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_data_sync);
		dataSyncItem.flag = DATA_SYNC;
		list.add(dataSyncItem);
		return list;
	}
	
	/**
	 * 个人设置数据
	 */
	public ArrayList<SettingsItem> getPersonalSettingData(Context context) {
		// Read once and used below to decide whether any position or safety row is added at all.
		boolean isCustomVersion = CustomMachineUtil.isCustomMachine(context);
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 15) {
		}
		ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();
		//声音设置
		SettingsItem soundSettingItem = new SettingsItem();
		soundSettingItem.icon = context.getResources().getDrawable(R.drawable.sound);
		soundSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_sound_setting);
		soundSettingItem.flag = SOUND_SETTING;
		list.add(soundSettingItem);
		//铃声设置
		SettingsItem ringtoneSettingItem = new SettingsItem();
		ringtoneSettingItem.icon = context.getResources().getDrawable(R.drawable.ringtone);
		ringtoneSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_ringtone_setting);
		ringtoneSettingItem.flag = RINGTONE_SETTING;
		list.add(ringtoneSettingItem);
		//闹钟设置
		SettingsItem alarmClockSettingItem = new SettingsItem();
		alarmClockSettingItem.icon = context.getResources().getDrawable(R.drawable.alarm_clock);
		alarmClockSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_alarm_clock_setting);
		alarmClockSettingItem.flag = ALARM_CLOCK_SETTING;
		list.add(alarmClockSettingItem);
		//自动调节亮度
		SettingsItem autoAdjustBrightnessItem = new SettingsItem();
		autoAdjustBrightnessItem.icon = context.getResources().getDrawable(R.drawable.auto_adjust_brightness);
		autoAdjustBrightnessItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_auto_adjust_brightness);
		autoAdjustBrightnessItem.flag = AUTO_ADJUST_BRIGHTNESS;
		list.add(autoAdjustBrightnessItem);
		
		// All three position and safety rows are built every time, but at most one arrangement of
		// them is added further down.
		SettingsItem posAndSafe = new SettingsItem();
		posAndSafe.icon = context.getResources().getDrawable(R.drawable.posandsafe);
		posAndSafe.title = context.getString(com.pelmetia.txtw.activity.R.string.str_pos_safe_setting);
		posAndSafe.flag = POS_AND_SAFE;
		
		SettingsItem posSetting = new SettingsItem();
		posSetting.icon = context.getResources().getDrawable(R.drawable.ic_menu_location);
		posSetting.title = context.getString(com.pelmetia.txtw.activity.R.string.str_pos_setting);
		posSetting.flag = POSTION;
		
		
		SettingsItem safeSetting = new SettingsItem();
		safeSetting.icon = context.getResources().getDrawable(R.drawable.ic_lock_lock);
		safeSetting.title = context.getString(com.pelmetia.txtw.activity.R.string.str_safe_setting);
		safeSetting.flag = SAFE;
		
		// Custom machines only. If getSDK15() is true, POSTION then SAFE are added; if false, only
		// the combined POS_AND_SAFE row. Example: a custom machine on SDK 15 with neither excluded
		// model gets sound, ringtone, alarm, brightness, position, safe, language, lock, which is
		// eight rows; a non-custom one gets six.
		if (isCustomVersion) {
			if (PhoneInfoUtil.getSDK15()) {
				list.add(posSetting);
				list.add(safeSetting);
			} else {
				list.add(posAndSafe);
			}
		}
		//语言与键盘
		SettingsItem languageKeyboardSettingItem = new SettingsItem();
		languageKeyboardSettingItem.icon = context.getResources().getDrawable(R.drawable.language_keybroad);
		languageKeyboardSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_language_keyboard);
		languageKeyboardSettingItem.flag = LANGUAGE_KEYBOARD;
		// The language row is left out for one model string; the lock row below is skipped for
		// another.
		if (!Models.isModel("HS-I630T")) {
			list.add(languageKeyboardSettingItem);
		}
		
		// Unlike the rows above, which are built and then filtered, the lock row is built only
		// inside this branch.
		if (!Models.isModel("ZTE N5")) {
			//屏幕密码锁定
			SettingsItem screenPasswordLockSettingItem = new SettingsItem();
			screenPasswordLockSettingItem.icon = context.getResources().getDrawable(R.drawable.screen_password_lock);
			screenPasswordLockSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_screen_password_lock);
			screenPasswordLockSettingItem.flag = SCREEN_PASSWORD_LOCK;
			list.add(screenPasswordLockSettingItem);
		}
		
		return list;
	}
	
	
	/**
	 * 系统设置数据
	 */
	public ArrayList<SettingsItem> getSystemSettingData(Context context) {
		// Example for a custom machine on SDK 15, not the excluded model, with program manage
		// shown and Bluetooth present: program manage, wireless, call, Bluetooth, display,
		// storage, application, date/time, developer, additional, about, about-phone-custom, which
		// is twelve rows.
		boolean isCustomVersion = CustomMachineUtil.isCustomMachine(context);
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 15) {
		}
		ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();
		if (!Models.isProgramManageNotShow()) {
			//程序管理
			SettingsItem programManageSettingItem = new SettingsItem();
			programManageSettingItem.icon = context.getResources().getDrawable(R.drawable.program_manage);
			programManageSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_program_manage);
			programManageSettingItem.flag = PROGRAM_MANAGE;
			list.add(programManageSettingItem);
		}
		
		SettingsItem wrielessSetting = new SettingsItem();
		wrielessSetting.icon = context.getResources().getDrawable(R.drawable.set_wifi);
		wrielessSetting.title = context.getString(com.pelmetia.txtw.activity.R.string.str_wrieless_mobile);
		wrielessSetting.flag = WRIELESS;
		
		// The wireless row needs a custom machine whose model is not the excluded one.
		if (isCustomVersion && !Models.isModel("HS-I630T")) {
			list.add(wrielessSetting);
		}
		
		//通话设置
		SettingsItem callSettingItem = new SettingsItem();
		callSettingItem.icon = context.getResources().getDrawable(R.drawable.calls_setting);
		callSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_call_setting);
		callSettingItem.flag = CALL_SETTING;
		if (!Models.isModel("HS-I630T")) {
			list.add(callSettingItem);
		}
		// The Bluetooth row exists only when CommonUtil reports Bluetooth. Its status is read once
		// here, so it does not change if Bluetooth is toggled after the list is built.
		if (CommonUtil.isBluetoothExists(context)) {
			//蓝牙设置
			SettingsItem bluetoothSettingItem = new SettingsItem();
			bluetoothSettingItem.icon = context.getResources().getDrawable(R.drawable.bluetooth_setting);
			bluetoothSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_bluetooth_setting);
			bluetoothSettingItem.flag = BLUETOOTH_SETTING;
			bluetoothSettingItem.status = CommonUtil.isAvailableBluetooth();
			list.add(bluetoothSettingItem);
		}
		
		// These five rows are built every time but added only inside the custom-machine block
		// below.
		SettingsItem setDisplay = new SettingsItem();
		setDisplay.icon = context.getResources().getDrawable(R.drawable.display);
		setDisplay.title = context.getString(com.pelmetia.txtw.activity.R.string.str_display_setting);
		setDisplay.flag = DIAPLAY;
		
		SettingsItem setStorage = new SettingsItem();
		setStorage.icon = context.getResources().getDrawable(R.drawable.storage);
		setStorage.title = context.getString(com.pelmetia.txtw.activity.R.string.str_storage_setting);
		setStorage.flag = STORAGE;
		
		SettingsItem setApplication = new SettingsItem();
		setApplication.icon = context.getResources().getDrawable(R.drawable.tyl_soft);
		setApplication.title = context.getString(com.pelmetia.txtw.activity.R.string.str_application);
		setApplication.flag = APPLICATION;
		
		SettingsItem setDatetime = new SettingsItem();
		setDatetime.icon = context.getResources().getDrawable(R.drawable.setdate);
		setDatetime.title = context.getString(com.pelmetia.txtw.activity.R.string.str_datetime);
		setDatetime.flag = DATETIME;
		
		SettingsItem setDeveloper = new SettingsItem();
		setDeveloper.icon = context.getResources().getDrawable(R.drawable.ic_settings_development);
		setDeveloper.title = context.getString(com.pelmetia.txtw.activity.R.string.str_developer_option);
		setDeveloper.flag = DEVELOPER;
		
		SettingsItem setAdditional = new SettingsItem();
		setAdditional.icon = context.getResources().getDrawable(R.drawable.set_assist);
		setAdditional.title = context.getString(com.pelmetia.txtw.activity.R.string.str_additional_function);
		setAdditional.flag = ADDITIONAL;
		
		if (isCustomVersion) {
			//显示
			list.add(setDisplay);
			//储存
			if (!Models.isModel("HS-I630T")) {
				list.add(setStorage);
			}
			//应用程序
			list.add(setApplication);
			//日期和时间
			list.add(setDatetime);
			// Developer options need both getSDK15() and a model other than the excluded one.
			if (PhoneInfoUtil.getSDK15()) {
				if (!Models.isModel("HS-I630T")) {
					list.add(setDeveloper);
				}
			}
			list.add(setAdditional);
		}
		//关于手机
		SettingsItem aboutPhoneSettingItem = new SettingsItem();
		// On custom machines, ABOUT_PHONE gets the about-software title and update icon, and the
		// phone-info title moves to the ABOUT_PHONE_CUSTOM row added last (except for the excluded
		// model). Otherwise ABOUT_PHONE keeps the phone-info title and icon, and no second row is
		// added.
		if (isCustomVersion) {
			aboutPhoneSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_about_soft);
			aboutPhoneSettingItem.icon = context.getResources().getDrawable(R.drawable.set_check_update);
		} else {
			aboutPhoneSettingItem.title = context.getString(com.pelmetia.txtw.activity.R.string.str_about_phone);
			aboutPhoneSettingItem.icon = context.getResources().getDrawable(R.drawable.ic_launcher_phone_info);
		}

		aboutPhoneSettingItem.flag = ABOUT_PHONE;
		list.add(aboutPhoneSettingItem);
		
		
		SettingsItem aboutPhoneCustom = new SettingsItem();
		aboutPhoneCustom.icon = context.getResources().getDrawable(R.drawable.ic_launcher_phone_info);
		aboutPhoneCustom.title = context.getString(com.pelmetia.txtw.activity.R.string.str_about_phone);
		aboutPhoneCustom.flag = ABOUT_PHONE_CUSTOM;
		
		if (isCustomVersion) {
			if (!Models.isModel("HS-I630T")) {
				list.add(aboutPhoneCustom);
			}
		}
		return list;
	}
	
	/**
	 * Mutable holder for one row. status is false unless a builder sets it. As a non-static inner
	 * class, each instance keeps a reference to the LauncherSettingControl that created it.
	 */
	public class SettingsItem {
		public Drawable icon;
		public String title;
		public boolean status;//启用 true 禁用 false
		public int flag;
	}
	
	/**
	 * 获得自动调节亮度对话框
	 */
	public Dialog getAutoAdjustBrightnessSettingDialog(final Context context) {
		// The dialog is made non-cancelable, so it closes only through Confirm or Cancel, and both
		// of those call dismiss.
		View viewDialog = LayoutInflater.from(context).inflate(com.pelmetia.txtw.activity.R.layout.dialog_auto_adjust_brightness, null);
		final Dialog dialog = new Dialog(context, com.lanveno.study.R.style.transparentDialogTheme);
		dialog.setContentView(viewDialog);
		dialog.setCancelable(false);
		
		CheckBox mCheckBox = (CheckBox) viewDialog.findViewById(R.id.checkbox);
		final SeekBar mSeekBar = (SeekBar) viewDialog.findViewById(com.pelmetia.txtw.activity.R.id.seekBar);
		Button btnConfirm = (Button) viewDialog.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) viewDialog.findViewById(R.id.btn_cancel);
		
		// Snapshot saved in instance fields before any listener can change brightness; Cancel
		// restores from it. Building a second dialog from the same instance before the first one
		// closes overwrites this snapshot.
		oldValue = CommonUtil.getScreenBrightnessValue(context);
		oldAutoBrightness = CommonUtil.isAutoBrightnessMode(context);
		
		// Set before the listener is attached, so putting the current brightness into the slider
		// does not write it back to the system.
		mSeekBar.setProgress(oldValue);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Brightness never goes below 30. Dragging the slider to 10 writes 30 to the
				// system, while the slider itself still shows 10.
				if (progress < 30) {
					progress = 30;
				}
				CommonUtil.setScreenBrightnessValue(context, progress);
			}
		});
		
		// Turning auto mode on hides the slider and writes a fixed value of 102. Turning it off
		// shows the slider and applies its position with the same floor of 30, so progress 12
		// becomes 30.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonUtil.setAutoBrightnessMode(context, isChecked);
				if (isChecked) {
					mSeekBar.setVisibility(View.GONE);
					CommonUtil.setScreenBrightnessValue(context, 102);
				} else {
					mSeekBar.setVisibility(View.VISIBLE);
					int progress = mSeekBar.getProgress();
					if (progress < 30) {
						progress = 30;
					}
					CommonUtil.setScreenBrightnessValue(context, progress);
				}
			}
		});
		
		// Called after the listener is attached, so a saved auto mode of true fires
		// onCheckedChanged and hides the slider. CompoundButton calls the listener only when the
		// state changes, so if the box already has this state, nothing fires.
		mCheckBox.setChecked(oldAutoBrightness);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes were already applied as they were made, so Confirm only closes the
				// dialog.
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the brightness value first, then the auto mode, from the snapshot taken
				// when the dialog was built.
				transactionRollback(context);
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * Written by getAutoAdjustBrightnessSettingDialog and read only by transactionRollback.
	 */
	private int oldValue;
	private boolean oldAutoBrightness;
	
	private void transactionRollback(Context context) {
		CommonUtil.setScreenBrightnessValue(context, oldValue);
		CommonUtil.setAutoBrightnessMode(context, oldAutoBrightness);
	}
}
