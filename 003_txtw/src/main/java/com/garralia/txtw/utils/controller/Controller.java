package com.garralia.txtw.utils.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.MainActivity;

/**
 * 全局状态: 主界面, 它的 Handler (网址检查的结果发到这里), 正在检查的网址和标签, 以及设置项.
 */
public class Controller {

	/** 启动页 (R.id.boot_home / boot_blank / boot_bookmark / boot_lastbookmark) */
	public static final String PREFERENCE_BOOT_PAGE = "BootPage";
	/** 是否滑动切换标签 */
	public static final String PREFERENCE_FLING_SCREEN = "FlingScreen";
	/** 无 SD 卡时是否提示 */
	public static final String PREFERENCE_NO_SDCARD_HINT = "NoSDCardHint";

	private static Controller sInstance;

	private MainActivity mMainActivity;
	private SharedPreferences mPreferences;
	private Handler mHandler;
	private String mUrl;
	private long mTabId;

	public static synchronized Controller getInstance() {
		if (sInstance == null) {
			sInstance = new Controller();
		}
		return sInstance;
	}

	public MainActivity getMainActivity() {
		return mMainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	public void setPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	/** 保存主界面的 Handler, 网址检查和访问结论广播把消息发给它 */
	public void delegateToHander(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public long getTabId() {
		return mTabId;
	}

	public void setTabId(long tabId) {
		mTabId = tabId;
	}

	public int getBootPage(Context context) {
		return getPreferences(context).getInt(PREFERENCE_BOOT_PAGE, R.id.boot_home);
	}

	public boolean isFlingScreen(Context context) {
		return getPreferences(context).getBoolean(PREFERENCE_FLING_SCREEN, true);
	}

	public boolean getNoSDCardHint(Context context) {
		return getPreferences(context).getBoolean(PREFERENCE_NO_SDCARD_HINT, true);
	}

	public void setNoSDCardHint(Context context, boolean hint) {
		getPreferences(context).edit().putBoolean(PREFERENCE_NO_SDCARD_HINT, hint).commit();
	}

	/** 每次按 context 取默认设置 (主界面之外也会读, 如下载) */
	private SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
