package com.garralia.txtw.utils.controller;

import android.content.Intent;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.MainActivity;

/**
 * 分享当前页面的网址
 */
public class ShareUrlController {

	private static ShareUrlController sInstance;

	private MainActivity mMainActivity;

	public static synchronized ShareUrlController getInstance() {
		if (sInstance == null) {
			sInstance = new ShareUrlController();
		}
		return sInstance;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	/** 以文本 (标题 网址) 发给选中的应用 */
	public void shareUrl() {
		String url = mMainActivity.getWebSite();
		String title = mMainActivity.mTabs.getTitle();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
		mMainActivity.startActivity(Intent.createChooser(intent, mMainActivity.getString(R.string.Main_ShareChooserTitle)));
	}
}
