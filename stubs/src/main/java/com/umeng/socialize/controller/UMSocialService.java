/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

/** The share service. openShare shows no share board: it only records the request. */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;
	private int openShareCount;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The last media set is the one shared. */
	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		openShareCount++;
	}

	// What was asked, for tests.

	public String getShareContent() {
		return shareContent;
	}

	public UMediaObject getShareMedia() {
		return shareMedia;
	}

	public int getOpenShareCount() {
		return openShareCount;
	}
}
