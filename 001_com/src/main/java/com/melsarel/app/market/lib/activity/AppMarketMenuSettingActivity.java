package com.melsarel.app.market.lib.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.BaseActivity;

/**
 * 菜单"设置"：2G/3G 网络下是否允许下载（is_allow_3g_download）与每月流量上限（download_bytes_limit_by_3g，单位 MB），
 * 存在 app_market_config 中，开始下载前的检查读它们。
 */
public class AppMarketMenuSettingActivity extends BaseActivity {

	private static final String CONFIG_FILE = "app_market_config";
	private static final String KEY_ALLOW_3G_DOWNLOAD = "is_allow_3g_download";
	private static final String KEY_DOWNLOAD_LIMIT_BY_3G = "download_bytes_limit_by_3g";
	/** 流量上限最大可设 100MB */
	private static final int MAX_DOWNLOAD_LIMIT = 100;

	private ImageButton ib3gAllowDownload;
	private TextView tvDownloadLimitNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_setting_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		AppMarketTitleBar.init(this, getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE), AppMarketMainActivity.ACTION_FROM_CHILD);

		ib3gAllowDownload = (ImageButton) findViewById(R.id.ib_3g_allow_download);
		tvDownloadLimitNum = (TextView) findViewById(R.id.tv_download_limit_num);
		showSetting();

		View.OnClickListener allowListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAllow = SharedPreferenceUtil.getBoolean(AppMarketMenuSettingActivity.this, CONFIG_FILE, KEY_ALLOW_3G_DOWNLOAD, false);
				getConfig().edit().putBoolean(KEY_ALLOW_3G_DOWNLOAD, !isAllow).commit();
				showSetting();
			}
		};
		ib3gAllowDownload.setOnClickListener(allowListener);
		findViewById(R.id.rl_3g_allow_download).setOnClickListener(allowListener);
		findViewById(R.id.rl_3g_download_limite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadLimitDialog();
			}
		});
	}

	private SharedPreferences getConfig() {
		return getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
	}

	private void showSetting() {
		boolean isAllow = SharedPreferenceUtil.getBoolean(this, CONFIG_FILE, KEY_ALLOW_3G_DOWNLOAD, false);
		ib3gAllowDownload.setImageResource(isAllow ? R.drawable.app_market_switch_on : R.drawable.app_market_switch_off);
		int limit = SharedPreferenceUtil.getInt(this, CONFIG_FILE, KEY_DOWNLOAD_LIMIT_BY_3G, 0);
		tvDownloadLimitNum.setText(limit + "MB");
	}

	/**
	 * 拖动选择上限，确定后保存
	 */
	private void showDownloadLimitDialog() {
		final Dialog dialog = new Dialog(this, R.style.transparentDialogTheme);
		dialog.setContentView(R.layout.app_market_3g_download_limited_dialog);
		final SeekBar sbLimit = (SeekBar) dialog.findViewById(R.id.sb_download_limit_dialog);
		final TextView tvLimit = (TextView) dialog.findViewById(R.id.tv_setting_download_num);
		int limit = SharedPreferenceUtil.getInt(this, CONFIG_FILE, KEY_DOWNLOAD_LIMIT_BY_3G, 0);
		sbLimit.setMax(MAX_DOWNLOAD_LIMIT);
		sbLimit.setProgress(limit);
		tvLimit.setText(limit + "MB");
		sbLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvLimit.setText(progress + "MB");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		dialog.findViewById(R.id.bt_download_limit_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferenceUtil.setIntValue(AppMarketMenuSettingActivity.this, CONFIG_FILE, KEY_DOWNLOAD_LIMIT_BY_3G, sbLimit.getProgress());
				showSetting();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.bt_download_limit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
