package com.pelmetia.txtw.launcher.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.pelmetia.txtw.activity.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.child.control.BrowserControl;

/**
 * Launcher helpers: system settings screens, ringer/volume/brightness/Bluetooth/GPS/sync
 * switches, and the preset desk apps and folders.
 */
public class CommonUtil {

	/** 亮度最大值 */
	public static final int MAX_BRIGHTNESS = 255;

	// ---------------------------------------------------------------- preset apps and folders

	private static boolean titleIn(Context context, String title, int[] ids) {
		if (title == null) {
			return false;
		}
		for (int id : ids) {
			if (title.equals(context.getString(id))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isChildPrefabricatedApp(Context context, String title) {
		return titleIn(context, title, SystemInfo.ChildPrefabricatedResourcesIDArr);
	}

	public static boolean isTeenagerPrefabricatedApp(Context context, String title) {
		return titleIn(context, title, SystemInfo.TeenagerPrefabricatedResourcesIDArr);
	}

	/**
	 * The own icon of a preset desk app (app market, filtered browser), found by its title; null
	 * for any other title.
	 */
	public static Drawable isPrefabricatedAppIcon(Context context, String title, Intent intent) {
		if (title == null) {
			return null;
		}
		if (title.equals(context.getString(R.string.str_app_market_widget))) {
			return context.getResources().getDrawable(com.melsarel.child.R.drawable.ic_widget_app_market_folder);
		}
		if (title.equals(context.getString(R.string.browser))) {
			return context.getResources().getDrawable(com.melsarel.child.R.drawable.img_green_brower_installed);
		}
		return null;
	}

	/**
	 * Opens a preset desk app by its title. Returns false when the title is not a preset app.
	 */
	public static boolean startPreAppActivity(Context context, String title, Intent intent) {
		if (title == null) {
			return false;
		}
		if (title.equals(context.getString(R.string.str_app_market_widget))) {
			Intent market = new Intent(context, AppMarketMainActivity.class);
			market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(market);
			return true;
		}
		if (title.equals(context.getString(R.string.browser))) {
			BrowserControl.startOrInstallLWBroswser(context);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- battery, sound, brightness

	public static int getBatteryPercent(Context context) {
		Intent battery = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return 0;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return scale > 0 ? level * 100 / scale : 0;
	}

	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getRingerMode(Context context) {
		return getAudioManager(context).getRingerMode();
	}

	public static void setRingerMode(Context context, int ringerMode) {
		getAudioManager(context).setRingerMode(ringerMode);
	}

	public static int getCurrentRingerVolume(Context context) {
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_RING);
	}

	public static int getRingerMaxVolume(Context context) {
		return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	public static int getCurrentMultiMediaVolume(Context context) {
		return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMultiMediaMaxVolume(Context context) {
		return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setStreamVolume(Context context, int streamType, int index, int flags) {
		getAudioManager(context).setStreamVolume(streamType, index, flags);
	}

	/** 当前屏幕亮度(0-255) */
	public static int getScreenBrightnessValue(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return MAX_BRIGHTNESS / 2;
		}
	}

	/** 设置屏幕亮度(0-255)，当前界面立即生效 */
	public static void setScreenBrightnessValue(Context context, int value) {
		if (value < 1) {
			value = 1;
		} else if (value > MAX_BRIGHTNESS) {
			value = MAX_BRIGHTNESS;
		}
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = value / (float) MAX_BRIGHTNESS;
			activity.getWindow().setAttributes(lp);
		}
	}

	public static boolean isAutoBrightnessMode(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	public static void setAutoBrightnessMode(Context context, boolean auto) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	// ---------------------------------------------------------------- Bluetooth, GPS, sync

	public static boolean isBluetoothExists(Context context) {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	/** 蓝牙是否已打开 */
	public static boolean isAvailableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static void setBluetoothState(Context context, boolean open) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		if (open) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	/** GPS 是否打开：1 打开，0 关闭 */
	public static int getGpsStatus(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
	}

	/** GPS 只能由用户在系统设置中开关 */
	public static void openGps(Context context) {
		startActivityForLocationSettings(context);
	}

	public static boolean isSyncAutomatically() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setSyncAutomatically(Context context, boolean sync) {
		ContentResolver.setMasterSyncAutomatically(sync);
	}

	// ---------------------------------------------------------------- system settings screens

	private static void startSettings(Context context, String action) {
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startActivityForNetworkSetting(Context context) {
		startSettings(context, Settings.ACTION_WIRELESS_SETTINGS);
	}

	public static void startActivityForWifiSetting(Context context) {
		startSettings(context, Settings.ACTION_WIFI_SETTINGS);
	}

	public static void startActivityForBluetoothSetting(Context context) {
		startSettings(context, Settings.ACTION_BLUETOOTH_SETTINGS);
	}

	public static void startActivityForSoundSetting(Context context) {
		startSettings(context, Settings.ACTION_SOUND_SETTINGS);
	}

	/** 铃声选择，结果(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)回到 requestCode */
	public static void startActivityForRingtoneSetting(Activity activity, int requestCode) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForAlarmClockSetting(Context context) {
		startSettings(context, "android.intent.action.SHOW_ALARMS");
	}

	public static void startActivityForLanguageAndKeyboardSetting(Context context) {
		startSettings(context, Settings.ACTION_INPUT_METHOD_SETTINGS);
	}

	public static void startActivityForScreenPwdLock(Context context) {
		startSettings(context, Settings.ACTION_SECURITY_SETTINGS);
	}

	public static void startActivityForCallSetting(Context context) {
		startSettings(context, "android.settings.CALL_SETTINGS");
	}

	public static void startActivityForAboutPhone(Context context) {
		startSettings(context, Settings.ACTION_DEVICE_INFO_SETTINGS);
	}

	public static void startActivityForAboutSoft(Context context) {
		Intent intent = new Intent(context, com.pelmetia.txtw.launcher.view.AccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForSecuritySettings(Context context) {
		startSettings(context, Settings.ACTION_SECURITY_SETTINGS);
	}

	public static void startActivityForLocationSettings(Context context) {
		startSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	public static void startActivityForAriplaneModeSettings(Context context) {
		startSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
	}

	public static void startActivityForDisplaySettings(Context context) {
		startSettings(context, Settings.ACTION_DISPLAY_SETTINGS);
	}

	public static void startActivityForStorageSettings(Context context) {
		startSettings(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
	}

	public static void startActivityForApplicationSettings(Context context) {
		startSettings(context, Settings.ACTION_APPLICATION_SETTINGS);
	}

	public static void startActivityForDateSettings(Context context) {
		startSettings(context, Settings.ACTION_DATE_SETTINGS);
	}

	public static void startActivityForDevelopmentSettings(Context context) {
		startSettings(context, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
	}

	public static void startActivityForSetAssist(Context context) {
		startSettings(context, Settings.ACTION_ACCESSIBILITY_SETTINGS);
	}

	/** 海信机型的系统设置 */
	public static void startHisActivity(Activity activity) {
		startSettings(activity, Settings.ACTION_SETTINGS);
	}

	/** 中兴等其他机型的系统设置 */
	public static void startZteActivity(Activity activity) {
		startSettings(activity, Settings.ACTION_SETTINGS);
	}

	/** 恢复出厂设置(系统的确认界面) */
	public static void startNewMasterClear(Activity activity) {
		startSettings(activity, Settings.ACTION_PRIVACY_SETTINGS);
	}
}
