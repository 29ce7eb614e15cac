/*
 * A launcher quick-settings strip that shows and toggles Wi-Fi, mobile data, ringer mode, screen
 * brightness and Bluetooth, and can open a fuller settings dialog. After inflation it binds the
 * child views, attaches click and long-click handlers, reads the current system state, paints each
 * icon from the launcher theme, and registers a broadcast receiver and two settings observers. A
 * click flips the cached state and repaints the icon first, then asks the system for the change.
 * The receiver and observers later re-read the real state, repaint, and refresh an open dialog.
 * Each registered instance is kept in a static list so the launcher can release all of them at
 * once.
 */
package com.pelmetia.txtw.launcher.widgetview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each set*State method sets its own ImageView and also stores the same drawable in the static
 * drawables array, so the array holds the icons of whichever instance painted last.
 */
public class WidgetTool extends LinearLayout implements WidgetInterface {
	public final static String TAG = "WidgetTool";
	/**
	 * Brightness steps on the 0–255 system scale: 30 or below counts as low, 102 is the middle
	 * value a click jumps to, and 255 is full.
	 */
	private final static int MIDMUM_BACKLIGHT = 102;
	public final static int MINIMUM_BACKLIGHT = 30;
	private final static int MAXIMUM_BACKLIGHT = 255;

	private Context mContext;

	public ImageView toggleWifi;
	public ImageView toggleMobileNetwork;
	public ImageView toggleRingtone;
	public ImageView toggleBrightness;
	public ImageView toggleBluetooth;
	public ImageView toggleMore;
	
	private boolean isWifiOpen;
	private boolean isBluetoothOpen;
	private boolean isMobileNetworkOpen;
	private int ringerMode;
	/**
	 * Manual backlight level last read from or written to system settings; the brightness click
	 * cycle both reads and replaces it.
	 */
	private int currentBrightness = 0;

	private WidgetToolReceiver receiver;
	
	private ContentObserver brightnessValue;
	private BrightnessObserver brightnessMode;
	
	private WidgetQuickSettingDialog dialog;
	
	/**
	 * Every instance that has registered its receiver and observers. Adding and removing happen
	 * under the WidgetTool.class lock, which is the same monitor the static removal method holds.
	 */
	private static ArrayList<WidgetTool> widget = new ArrayList<WidgetTool>();
	private LinearLayout widgetTool;

	/**
	 * Shared by all instances: slot 0 is Wi-Fi, 1 mobile data, 2 ringer, 3 brightness and 7
	 * Bluetooth; this class writes no other slot.
	 */
	public static Drawable[] drawables = new Drawable[8];
	
	public LinearLayout llyToggleBluetooth;
	

	public WidgetTool(Context context) {
		super(context);
		this.mContext = context;
		
	}
	
	public WidgetTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * The three calls must run in this order because the listener and value steps use the views
	 * that setView looks up. setValue also registers listeners, so each inflated instance must
	 * later be released through unregisterBroadCastReceive or removeAllWidgetToolBroadCast.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setView();
		setListener();
		setValue();
	}

	private void setView() {
		widgetTool = (LinearLayout) findViewById(R.id.widget_tool);
		toggleWifi = (ImageView) findViewById(R.id.toggle_wifi);
		toggleBluetooth = (ImageView) findViewById(R.id.toggle_bluetooth);
		toggleMobileNetwork = (ImageView) findViewById(R.id.toggle_mobile_network);
		toggleRingtone = (ImageView) findViewById(R.id.toggle_ringtone);
		toggleBrightness = (ImageView) findViewById(R.id.toggle_brightness);
		toggleMore = (ImageView) findViewById(R.id.toggle_more);
		llyToggleBluetooth = (LinearLayout) findViewById(R.id.lly_toggle_bluetooth);
	}

	private void setValue() {
		widgetTool.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().
														getDrawable(mContext, 
																com.melsarel.child.R.drawable.white_widget_tool_bg));
		toggleMore.setImageDrawable(ThemeManager.getLauncherThemeResourceGetter().
												getDrawable(mContext, 
														com.melsarel.child.R.drawable.ic_appwidget_settings_more));
		
		isWifiOpen = NetWorkUtil.getWifiEnabled(mContext);
		
		// Without a SIM the data toggle is shown off, whatever the mobile-data setting says.
		if (PhoneInfoUtil.isSimExist(mContext)) {
			isMobileNetworkOpen = NetWorkUtil.getMobileDataEnabled(mContext);
		} else {
			isMobileNetworkOpen = false;
		}
		
		isBluetoothOpen = CommonUtil.isAvailableBluetooth();
		
		ringerMode = CommonUtil.getRingerMode(mContext);

		currentBrightness = CommonUtil.getScreenBrightnessValue(mContext);
		boolean isAutoBrightness = CommonUtil.isAutoBrightnessMode(mContext);
		
		setWifiState(isWifiOpen);
		setNetworkState(isMobileNetworkOpen);
		setBluetoothState(isBluetoothOpen);
		setVolMode(ringerMode);
		// Passing true selects the display-only branch, which leaves currentBrightness untouched.
		setBrightness(currentBrightness, isAutoBrightness, true);

		// Registration happens only here, once per inflation.
		registerBroadCastReceiver();
		
		// Hides the whole Bluetooth cell, not just its icon, on devices without Bluetooth; the
		// click handler still checks again.
		if(CommonUtil.isBluetoothExists(mContext)){
			llyToggleBluetooth.setVisibility(View.VISIBLE);
		}else{
			llyToggleBluetooth.setVisibility(View.GONE);
		}
	}

	/**
	 * Only repaints; the system Wi-Fi setting is changed by the click handler.
	 */
	public void setWifiState(boolean wifiState) {
		if (wifiState) {
			Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
									getDrawable(mContext, 
											com.melsarel.child.R.drawable.desk_ic_appwidget_settings_wifi_on_normal);
			toggleWifi.setImageDrawable(drawable);
			drawables[0] = drawable;
		} else {
			Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
										getDrawable(mContext, 
												com.melsarel.child.R.drawable.desk_ic_appwidget_settings_wifi_off_normal);
			toggleWifi.setImageDrawable(drawable);
			drawables[0] = drawable;
		}
	}

	public void setNetworkState(boolean isNetWorkValiable) {
		if (isNetWorkValiable) {
			Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
												getDrawable(mContext, 
														com.melsarel.child.R.drawable.desk_ic_appwidget_settings_data_on_normal);
			toggleMobileNetwork.setImageDrawable(drawable);
			drawables[1] = drawable;
		} else {
			Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
												getDrawable(mContext,
														com.melsarel.child.R.drawable.desk_ic_appwidget_settings_data_off_normal);
			toggleMobileNetwork.setImageDrawable(drawable);
			drawables[1] = drawable;
		}
	}

	/**
	 * A mode outside the three AudioManager values leaves the icon and drawables[2] unchanged.
	 */
	public void setVolMode(int ringerMode) {
		Drawable drawable;
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_NORMAL:
			drawable = ThemeManager.getLauncherThemeResourceGetter().
							getDrawable(mContext,
									com.melsarel.child.R.drawable.desk_ic_appwidget_settings_sound_ring_on_normal);
			toggleRingtone.setImageDrawable(drawable);
			drawables[2] = drawable;
			break;

		case AudioManager.RINGER_MODE_SILENT:
			drawable = ThemeManager.getLauncherThemeResourceGetter().
							getDrawable(mContext,
									com.melsarel.child.R.drawable.desk_ic_appwidget_settings_sound_silent_normal);
			toggleRingtone.setImageDrawable(drawable);
			drawables[2] = drawable;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			drawable = ThemeManager.getLauncherThemeResourceGetter().
							getDrawable(mContext,
									com.melsarel.child.R.drawable.desk_ic_appwidget_settings_sound_vibrate_on_normal);
			toggleRingtone.setImageDrawable(drawable);
			drawables[2] = drawable;
			break;
		}
	}
	
	public void setBluetoothState(boolean isOpen) {
		Drawable drawable;
		if (isOpen) {
			drawable = ThemeManager.getLauncherThemeResourceGetter().
						getDrawable(mContext,
								com.melsarel.child.R.drawable.ic_appwidget_settings_bouthteeth_on_normal);
			toggleBluetooth.setImageDrawable(drawable);
			drawables[7] = drawable;
		} else {
			drawable = ThemeManager.getLauncherThemeResourceGetter().
						getDrawable(mContext,
								com.melsarel.child.R.drawable.ic_appwidget_settings_bouthteeth_off_normal);
			toggleBluetooth.setImageDrawable(drawable);
			drawables[7] = drawable;
		}
	}

	/**
	 * Works in two modes. With justUpdateUIStatus true it only maps the given state to an icon and
	 * returns true: auto mode gives the auto icon, at most 30 gives the low icon, 31 to 254 the
	 * middle icon, and exactly 255 the full icon. With it false it advances one step of the click
	 * cycle, writes the next manual level into currentBrightness, and returns whether auto mode
	 * should be on next. nowBrightnesss is read only in the first mode; the second mode reads
	 * currentBrightness.
	 */
	public boolean setBrightness(int nowBrightnesss, boolean isAutoBrightness, boolean justUpdateUIStatus) {

		if (justUpdateUIStatus) {
			Drawable drawable;
			if (isAutoBrightness) {
				drawable = ThemeManager.getLauncherThemeResourceGetter().
								getDrawable(mContext, 
										com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_auto_normal);
				toggleBrightness.setImageDrawable(drawable);
				drawables[3] = drawable; 
			} else { // 关
				// 弱
				if (nowBrightnesss <= MINIMUM_BACKLIGHT) {
					drawable = ThemeManager.getLauncherThemeResourceGetter().
									getDrawable(mContext, 
											com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_off_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
				}
				// 中
				else if (nowBrightnesss > MINIMUM_BACKLIGHT && nowBrightnesss < MAXIMUM_BACKLIGHT) {
					drawable = ThemeManager.getLauncherThemeResourceGetter().
									getDrawable(mContext, 
											com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_mid_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
				}
				// 强
				else if (nowBrightnesss <= 255) {
					drawable = ThemeManager.getLauncherThemeResourceGetter().
									getDrawable(mContext, 
											com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_on_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
				}
			}
			return true;
		} else {
			// Step from auto: leave auto mode (return false) at level 30.
			if (isAutoBrightness) {
				currentBrightness = MINIMUM_BACKLIGHT;

				Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
										getDrawable(mContext,
												com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_off_normal);
				toggleBrightness.setImageDrawable(drawable);
				drawables[3] = drawable;
				return false;
			} else { 
				// 弱 
				if (currentBrightness <= MINIMUM_BACKLIGHT) {
					// Step from low: a level of 30 or below becomes 102, still manual.
					currentBrightness = MIDMUM_BACKLIGHT;

					Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
											getDrawable(mContext,
													com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_mid_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
					return false;

				} 
				// 中
				else if (currentBrightness < MAXIMUM_BACKLIGHT) {
					// Step from middle: for example, 102 becomes 255, still manual.
					currentBrightness = MAXIMUM_BACKLIGHT;

					Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
										getDrawable(mContext,
												com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_on_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
					return false;

				} 
				// 强
				else if (currentBrightness <= MAXIMUM_BACKLIGHT) {
					// Step from full: 255 returns to auto mode (true) while storing 102 as the
					// manual level, so the whole cycle is auto, 30, 102, 255, auto.
					currentBrightness = MIDMUM_BACKLIGHT;

					Drawable drawable = ThemeManager.getLauncherThemeResourceGetter().
											getDrawable(mContext,
													com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_auto_normal);
					toggleBrightness.setImageDrawable(drawable);
					drawables[3] = drawable;
					return true;
				}
			}
		}
		// A manual level above 255 matches no branch and lands here, keeping the level and icon;
		// the caller then turns auto mode on.
		return true;
	}

	/**
	 * One listener of each kind serves all six buttons and tells them apart by view id.
	 */
	private void setListener() {
		WidgetOnClickListener onClickListener = new WidgetOnClickListener();
		toggleWifi.setOnClickListener(onClickListener);
		toggleBluetooth.setOnClickListener(onClickListener);
		toggleMobileNetwork.setOnClickListener(onClickListener);
		toggleRingtone.setOnClickListener(onClickListener);
		toggleBrightness.setOnClickListener(onClickListener);
		toggleMore.setOnClickListener(onClickListener);
		
		WidgetOnLongClick longClickListener = new WidgetOnLongClick();
		toggleWifi.setOnLongClickListener(longClickListener);
		toggleBluetooth.setOnLongClickListener(longClickListener);
		toggleMobileNetwork.setOnLongClickListener(longClickListener);
		toggleRingtone.setOnLongClickListener(longClickListener);
		toggleBrightness.setOnLongClickListener(longClickListener);
		toggleMore.setOnLongClickListener(longClickListener);
	}

	public class WidgetOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.toggle_wifi:
					// Same as isWifiOpen = !isWifiOpen. The icon is repainted before the system
					// call, and the Wi-Fi broadcast later re-reads the real state and repaints if
					// the change did not take.
					isWifiOpen = !isWifiOpen == true ? true : false;
					setWifiState(isWifiOpen);
					NetWorkUtil.setWifiNetState(mContext, isWifiOpen);
					break;
				case R.id.toggle_mobile_network:
					// With no SIM the click does nothing: the cached state, icon and system
					// setting all stay as they are.
					if (PhoneInfoUtil.getSimState(mContext)) {
						isMobileNetworkOpen = !isMobileNetworkOpen == true ? true : false;
						setNetworkState(isMobileNetworkOpen);
						NetWorkUtil.setMobileNetworkState(mContext, isMobileNetworkOpen);
					} 
					break;
				case R.id.toggle_ringtone:
					// Relies on AudioManager's values SILENT 0, VIBRATE 1 and NORMAL 2. Normal (2)
					// goes to 3 % 3 = 0, silent, then to 1, vibrate, then back to 2, normal.
					ringerMode = (ringerMode + 1) % 3;
					setVolMode(ringerMode);
					CommonUtil.setRingerMode(mContext, ringerMode);
					break;
				case R.id.toggle_brightness:
					// Re-reads both settings instead of trusting the cached fields, since
					// brightness may have been changed elsewhere.
					boolean isAutoBrightness1 = CommonUtil.isAutoBrightnessMode(mContext);
					currentBrightness = CommonUtil.getScreenBrightnessValue(mContext);
					// Computes the next step into currentBrightness. The auto flag is written
					// before the level, and the level is written even when auto mode is switched
					// on.
					boolean setBrightness = setBrightness(currentBrightness, isAutoBrightness1, false);
					CommonUtil.setAutoBrightnessMode(mContext, setBrightness);
					CommonUtil.setScreenBrightnessValue(mContext, currentBrightness);
					break;
					
				case R.id.toggle_bluetooth:
					// Without Bluetooth hardware, a short toast is shown and nothing else changes.
					if(!CommonUtil.isBluetoothExists(mContext)){
						ToastUtil.ToastLengthShort(mContext, 
								mContext.getString(R.string.str_bluetooth_not_exists_hint));
						break;
					}
					isBluetoothOpen = !isBluetoothOpen == true ? true : false;
					setBluetoothState(isBluetoothOpen);
					CommonUtil.setBluetoothState(mContext, isBluetoothOpen);
					break;
					
				case R.id.toggle_more:
					// A new dialog replaces any earlier one in the field, and that field is what
					// the receiver and observers refresh.
					dialog = new WidgetQuickSettingDialog(mContext, WidgetTool.this);
					
					Window dialogWindow = dialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// Pins the dialog to the top centre, 15 dp below the top edge, converted to
					// pixels for this screen.
					lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					lp.y = ScreenUtil.getSizeOfDip(mContext, 15);

					dialogWindow.setAttributes(lp);
					dialog.show();
					break;
			}
		}
	}

	/**
	 * Does nothing if setValue never registered a receiver.
	 */
	public void unregisterWidgetToolReceive() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	/**
	 * Listens on the instance's context for Wi-Fi on/off, connectivity, Bluetooth adapter, ringer
	 * mode and volume changes; every action is handled in WidgetToolReceiver.
	 */
	private void registerWidgetTooReceive() {
		IntentFilter widgetToolFilter = new IntentFilter();
		// wifi开关状态改变
		widgetToolFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		// 网络连接状态改变
		widgetToolFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// 蓝牙开关状态改变
		widgetToolFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		// 振铃模式改变
		widgetToolFilter.addAction("android.media.RINGER_MODE_CHANGED");
		
		// Handled the same way as a ringer-mode change: the ringer mode is re-read and the ringer
		// icon repainted.
		widgetToolFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

		receiver = new WidgetToolReceiver();
		mContext.registerReceiver(receiver, widgetToolFilter);
	}

	/**
	 * Uses two observers of the same class, one for the brightness level and one for the
	 * auto/manual mode, and either change repaints the brightness icon. With notifyForDescendants
	 * false, only these exact URIs trigger them.
	 */
	private void registerBrightnessContentObserver() {
		brightnessValue = new BrightnessObserver();
		brightnessMode = new BrightnessObserver();

		Uri brightnessValueUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);

		mContext.getContentResolver().registerContentObserver(brightnessValueUri, false, brightnessValue);
		mContext.getContentResolver().registerContentObserver(brightnessModeUri, false, brightnessMode);
	}

	/**
	 * Each observer is checked separately because either may be null if registration never ran.
	 */
	public void unRegisterBrightnessContentObserver() {
		if (brightnessValue != null) {
			mContext.getContentResolver().unregisterContentObserver(brightnessValue);
		}
		
		if (brightnessMode != null) {
			mContext.getContentResolver().unregisterContentObserver(brightnessMode);
		}
	}
	
	/**
	 * Counterpart of registerBroadCastReceiver for one instance. Holding the class lock keeps the
	 * list removal and unregistering from interleaving with the static bulk removal.
	 */
	@Override
	public void unregisterBroadCastReceive() {
		synchronized (WidgetTool.class) {
			widget.remove(this);
			unregisterWidgetToolReceive();
			unRegisterBrightnessContentObserver();
		}
	}
	
	private void registerBroadCastReceiver() {
		synchronized (WidgetTool.class) {
			widget.add(this);
			registerWidgetTooReceive();
			registerBrightnessContentObserver();
		}
	}
	
	/**
	 * Being static synchronized, it locks WidgetTool.class, the same monitor used by the
	 * per-instance register and unregister. It releases every instance whose context is this
	 * launcher and drops it from the list; instances with other contexts stay.
	 */
	public static synchronized void removeAllWidgetToolBroadCast(Launcher launcher) {
		Iterator<WidgetTool> iterator = widget.iterator();
		while (iterator.hasNext()) {
			WidgetTool widgetTool = iterator.next();
			// This is a reference comparison, so only instances created with this exact Launcher
			// object match.
			if (widgetTool.mContext == launcher) {
				if (widgetTool.receiver != null) {
					widgetTool.mContext.unregisterReceiver(widgetTool.receiver);
				}
				if (widgetTool.brightnessValue != null) {
					widgetTool.mContext.getContentResolver().unregisterContentObserver(widgetTool.brightnessValue);
				}
				if (widgetTool.brightnessMode != null) {
					widgetTool.mContext.getContentResolver().unregisterContentObserver(widgetTool.brightnessMode);
				}
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the list.
				iterator.remove();
			}
		}
	}
	
	class WidgetOnLongClick implements OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// The cast requires the widget's context to be the Launcher activity; any other
			// context throws ClassCastException here.
			Launcher launcher = (Launcher) mContext;
			launcher.onLongClick(WidgetTool.this);
			// Returning false leaves the long press unconsumed after the launcher has handled it.
			return false;
		}
	}
	
	/**
	 * Registered without a handler, so it runs on the main thread. Each branch re-reads the system
	 * state rather than reading intent extras, then repaints.
	 */
	private class WidgetToolReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println(action);
			if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
				isWifiOpen = NetWorkUtil.getWifiEnabled(mContext);
				setWifiState(isWifiOpen);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// Applies the same rule as the initial read: with no SIM, data is shown off.
				if (PhoneInfoUtil.getSimState(mContext)) {
					isMobileNetworkOpen = NetWorkUtil.getMobileDataEnabled(mContext);
				} else {
					isMobileNetworkOpen = false;
				}
				setNetworkState(isMobileNetworkOpen);
			} else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				isBluetoothOpen = CommonUtil.isAvailableBluetooth();
				setBluetoothState(isBluetoothOpen);
			} else if (action.equals("android.media.RINGER_MODE_CHANGED") 
					|| action.equals("android.media.VOLUME_CHANGED_ACTION")){
				ringerMode = CommonUtil.getRingerMode(mContext);
				setVolMode(ringerMode);
				System.out.println(ringerMode);
			}
			
			// Refreshes the last created quick-settings dialog after any of the handled actions.
			if (dialog != null) {
				dialog.notifyDataSetChanged();
			}
		}
	}
	
	private class BrightnessObserver extends ContentObserver {

		public BrightnessObserver() {
			// The Handler is bound to the thread that constructs the observer, here the UI thread
			// during inflation, so onChange runs there and may touch the views.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {

			// Any failure while reading settings is printed, and the icon keeps its previous
			// state.
			try {
				currentBrightness = CommonUtil.getScreenBrightnessValue(getContext());
				boolean isAutoBrightness = CommonUtil.isAutoBrightnessMode(getContext());
				Log.v(TAG, "BrightnessObserver---->>>onChange当前亮度:" + currentBrightness);
				Log.v(TAG, "BrightnessObserver---->>>onChange是否自动调节:" + isAutoBrightness);
				// Display-only mode, so the stored level is just the system value read above.
				setBrightness(currentBrightness, isAutoBrightness, true);
				if (dialog != null) {
					dialog.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
