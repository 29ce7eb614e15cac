/*
 * A transparent dialog that pairs a grid of quick switches with three sliders for screen
 * brightness, ringer volume and media volume. The constructor inflates and sizes the layout,
 * attaches listeners and then loads the current system values and themed images. Most grid taps
 * call performClick() on toggles held by the WidgetTool, so the widget and the dialog share one
 * toggle path. GPS and sync icons are written into the static WidgetTool.drawables array, and the
 * adapter is refreshed after changes.
 */
package com.pelmetia.txtw.launcher.widgetview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.adapter.QuickSwitchAdapter;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.lanveno.study.R;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.launcher.theme.ThemeManager;

public class WidgetQuickSettingDialog extends Dialog implements SeekBar.OnSeekBarChangeListener{
	/**
	 * These values index WidgetTool.drawables and match the grid positions handled in
	 * WidgetOnItemClickListener: position 5 opens GPS, 6 flips sync and 7 toggles Bluetooth.
	 */
	public static final int WIFI_TYPE = 0;
	public static final int GPRS_TYPE = 1;
	public static final int RING_TYPE = 2;
	public static final int BRIGHTNESS_TYPE = 3;
	public static final int BLUETOOTH_TYPE = 7;
	public static final int GPS_TYPE = 5;
	public static final int SYNC_TYPE = 6;
	private QuickSwitchAdapter adapter;
	private Context mContext;

	private GridView mGridView;
	private SeekBar sbBrightness;
	private SeekBar sbRinger;
	private SeekBar sbMultiMedia;
	private TextView tvRing = null;
	private TextView tvMultimusic = null;
	private TextView tvFlight = null;
	private View view = null;
	private WidgetTool widgetTool;

	/**
	 * setView must run first, because setListener and setValue use the views it looks up.
	 * Listeners are attached before setValue, so its setProgress calls reach onProgressChanged
	 * with fromUser false, and the brightness branch skips those calls.
	 */
	public WidgetQuickSettingDialog(Context context, WidgetTool widgetTool) {
		super(context, R.style.transparentDialogTheme);
		mContext = context;
		this.widgetTool = widgetTool;
		setCanceledOnTouchOutside(true);
		setView();
		setListener();
		setValue();
	}

	private void setView() {
		view = View.inflate(mContext,
				com.pelmetia.txtw.activity.R.layout.dialog_widget_quick_settting,
				null);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		if (view != null) {
			// Dividing before multiplying gives about 70% of the screen height, for example 1920 /
			// 10 * 7 = 1344 px. The width is the widget's width minus 30dp converted to pixels.
			int height = (ScreenUtil.getScreenHeight(getContext()) / 10) * 7;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widgetTool.getWidth()
					- ScreenUtil.getSizeOfDip(mContext, 30),height);
			setContentView(view, params);
		}
		mGridView = (GridView) view
				.findViewById(com.pelmetia.txtw.activity.R.id.gv_key_switch);
		sbBrightness = (SeekBar) view
				.findViewById(com.pelmetia.txtw.activity.R.id.sb_brightness);
		sbRinger = (SeekBar) view
				.findViewById(com.pelmetia.txtw.activity.R.id.sb_ringtone);
		sbMultiMedia = (SeekBar) view
				.findViewById(com.pelmetia.txtw.activity.R.id.sb_multimedia);
		tvRing = (TextView) view.findViewById(com.pelmetia.txtw.activity.R.id.tv_ring_widget);
		tvMultimusic = (TextView) view.findViewById(com.pelmetia.txtw.activity.R.id.tv_multimedia_widget);
		tvFlight = (TextView) view.findViewById(com.pelmetia.txtw.activity.R.id.tv_flashlight_widget);
	}

	private void setValue() {
		// Every image and colour comes from the launcher theme getter, so the dialog follows the
		// active theme.
		Drawable mDividerHorizontal = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.quickaction_divider_horizontal);
		findViewById(com.pelmetia.txtw.activity.R.id.img_widget_more_settings_line01).setBackgroundDrawable(mDividerHorizontal);		
		adapter = new QuickSwitchAdapter(mContext);
		mGridView.setAdapter(adapter);
		setGpsStatus(CommonUtil.getGpsStatus(mContext));
		// Passing the current sync state writes the same value back and picks the matching icon.
		setSyncAutomatically(CommonUtil.isSyncAutomatically());
		tvRing.setCompoundDrawablesWithIntrinsicBounds(null,ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_ring), null, null);
		tvMultimusic.setCompoundDrawablesWithIntrinsicBounds(null,ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_multimedia),null, null);
		tvFlight.setCompoundDrawablesWithIntrinsicBounds(null,ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.desk_ic_appwidget_settings_brightness_mid_normal),null,null);
		sbRinger.setThumb(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_overlay));
		sbMultiMedia.setThumb(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_overlay));
		sbBrightness.setThumb(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_overlay));
	    sbRinger.setProgressDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_style));
	    sbMultiMedia.setProgressDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_style));
	    sbBrightness.setProgressDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.seekbar_style));
	    mGridView.setSelector(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.item_selected));
	    ((TextView)view.findViewById(com.pelmetia.txtw.activity.R.id.tv_ring_widget)).setTextColor(ThemeManager.getLauncherThemeResourceGetter().getColor(mContext,com.melsarel.child.R.color.quick_switch_dialog_text_color));
		((TextView)view.findViewById(com.pelmetia.txtw.activity.R.id.tv_multimedia_widget)).setTextColor(ThemeManager.getLauncherThemeResourceGetter().getColor(mContext,com.melsarel.child.R.color.quick_switch_dialog_text_color));
		((TextView)view.findViewById(com.pelmetia.txtw.activity.R.id.tv_flashlight_widget)).setTextColor(ThemeManager.getLauncherThemeResourceGetter().getColor(mContext,com.melsarel.child.R.color.quick_switch_dialog_text_color));
		view.findViewById(com.pelmetia.txtw.activity.R.id.llayout_widget_more_settings_bottom).setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.white_quick_switch_bg));
		// 255 is the top of Android's screen-brightness scale.
		sbBrightness.setMax(255);
		sbBrightness.setProgress(getScreenBrightnessValue(mContext));
		// The ringer and media sliders use the stream's own maximum, so one slider step equals one
		// volume step.
		sbRinger.setMax(CommonUtil.getRingerMaxVolume(mContext));
		sbRinger.setProgress(CommonUtil.getCurrentRingerVolume(mContext));
		sbMultiMedia.setMax(CommonUtil.getMultiMediaMaxVolume(mContext));
		sbMultiMedia.setProgress(CommonUtil.getCurrentMultiMediaVolume(mContext));
	}

	/**
	 * Any stored brightness of 30 or less is shown as 0 (30 → 0, 31 → 31). This pairs with the
	 * floor of 30 in onProgressChanged, so an empty slider stands for the lowest brightness
	 * allowed.
	 */
	private int getScreenBrightnessValue(Context mContext){
		int value = CommonUtil.getScreenBrightnessValue(mContext);
		if(value <= 30){
			return 0;
		}
		return value;
	}

	/**
	 * Only the value 1 selects the "on" icon; any other value selects "off".
	 */
	public void setGpsStatus(int isGpsEnable) {
		if(isGpsEnable == 1){
			WidgetTool.drawables[GPS_TYPE] = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_gps_on_normal);
		}else{
			WidgetTool.drawables[GPS_TYPE] = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_gps_off_normal);
		}
	}

	/**
	 * Saves the sync setting first and then stores the icon that matches the new state.
	 */
	private void setSyncAutomatically(boolean isSyncAutomaticallys) {
		CommonUtil.setSyncAutomatically(mContext, isSyncAutomaticallys);
		if (!isSyncAutomaticallys) {
			WidgetTool.drawables[SYNC_TYPE]=ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_account_off_normal);
		} else {
			WidgetTool.drawables[SYNC_TYPE]=ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext,com.melsarel.child.R.drawable.ic_appwidget_settings_account_on_normal);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Only brightness is applied while the slider moves. Ringer and media volume are applied
		// on release, in onStopTrackingTouch.
		switch (seekBar.getId()) {
		case com.pelmetia.txtw.activity.R.id.sb_brightness:
			// Without this guard, setProgress calls made by code would write brightness back to
			// the system.
			if(fromUser){
				int brightness = progress;
				// Slider values below 30 are raised to 30, so dragging to 12 sets 30.
				if(brightness < 30){
					brightness = 30;
				}
	            // Automatic mode is switched off first so that the manual value can take effect.
	            if (CommonUtil.isAutoBrightnessMode(mContext)) {
	                CommonUtil.setAutoBrightnessMode(mContext, false);
	            }
				CommonUtil.setScreenBrightnessValue(mContext, brightness);

				widgetTool.setBrightness(brightness, false, true);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A ringer slider at 0 selects silent mode, and any higher value selects normal mode. The
		// chosen volume is then applied to the ring stream in either case.
		int ringerType = -1;
		switch(seekBar.getId()){
		case com.pelmetia.txtw.activity.R.id.sb_ringtone:
			ringerType = seekBar.getProgress();
			if(ringerType == 0){
				CommonUtil.setRingerMode(mContext, AudioManager.RINGER_MODE_SILENT);
				widgetTool.setVolMode(AudioManager.RINGER_MODE_SILENT);
			}else{
				CommonUtil.setRingerMode(mContext, AudioManager.RINGER_MODE_NORMAL);
				widgetTool.setVolMode(AudioManager.RINGER_MODE_NORMAL);
			}
			// The flags show the system volume panel, play a sample sound and vibrate.
			CommonUtil.setStreamVolume(mContext, AudioManager.STREAM_RING, seekBar.getProgress(),
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
			adapter.notifyDataSetChanged();
			break;
		case com.pelmetia.txtw.activity.R.id.sb_multimedia:
			// Media volume changes only the music stream and leaves the ringer mode untouched.
			CommonUtil.setStreamVolume(mContext, AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
			break;
		}
	}
	
	/**
	 * 设置铃声音量SeekBar的位置
	 * @param num
	 */
	public void setRingerSeekBarProgress(int num){
		// Called from code, so onProgressChanged receives fromUser false.
		sbRinger.setProgress(num);
	}
	
	/**
	 * 设置音乐音量SeekBar的位置
	 * @param num
	 */
	public void setMultiMediaSeekBarProgress(int num){
		sbMultiMedia.setProgress(num);
	}
	
	/**
	 * 设置亮度SeekBar的位置
	 * @param num
	 */
	public void setBrightnessSeekBarProgress(int num){
		// This does not apply the 30-or-below mapping that setValue uses.
		sbBrightness.setProgress(num);
	}

	/**
	 * 刷新
	 */
	public void notifyDataSetChanged(){
		// Guards against the adapter being unset, since it is created in setValue.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The dialog itself listens to all three sliders and tells them apart by view id.
	 */
	public void setListener() {
		sbMultiMedia.setOnSeekBarChangeListener(this);
		sbRinger.setOnSeekBarChangeListener(this);
		sbBrightness.setOnSeekBarChangeListener(this);
		mGridView.setOnItemClickListener(new WidgetOnItemClickListener());
	}

	/**
	 * 快捷键提示框设置监听
	 */
	private class WidgetOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Each grid position maps to one switch. Ringer and brightness reread the system value
			// after toggling so that their sliders stay in step.
			switch (position) {
			case 0:
				widgetTool.toggleWifi.performClick();
				break;
			case 1:
				widgetTool.toggleMobileNetwork.performClick();
				break;
			case 2:
				widgetTool.toggleRingtone.performClick();
				int mCurrentRingerVolume = CommonUtil.getCurrentRingerVolume(mContext);
				setRingerSeekBarProgress(mCurrentRingerVolume);
				break;
			case 3:
				widgetTool.toggleBrightness.performClick();
				// The value is read raw here, so low brightness values are not shown as 0 the way
				// setValue shows them.
				int mCurrentBrightnessValue = CommonUtil.getScreenBrightnessValue(mContext);
				setBrightnessSeekBarProgress(mCurrentBrightnessValue);
				break;
			case 4:
				break;
			case 5:
				// Opens the system GPS control and then dismisses the dialog.
				CommonUtil.openGps(mContext);
				dismiss();
				break;
			case 6:
				// Inverts the current sync setting and updates its icon.
				setSyncAutomatically(!CommonUtil.isSyncAutomatically());
				break;
			case 7:
				widgetTool.toggleBluetooth.performClick();
				break;
			default:
				break;
			}
			// Runs after every tap, including positions that do nothing, so the grid redraws.
			adapter.notifyDataSetChanged();
		}
	}

}
