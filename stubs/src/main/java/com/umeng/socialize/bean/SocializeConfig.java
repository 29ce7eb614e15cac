/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Share settings of one service: SSO handlers by request code, WeChat platforms, platform order. */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final List<SHARE_MEDIA> supported = new ArrayList<SHARE_MEDIA>();
	private List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();

	/** A later handler with the same request code replaces the earlier one. */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose request code this is, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		if (!supported.contains(SHARE_MEDIA.WEIXIN)) {
			supported.add(SHARE_MEDIA.WEIXIN);
		}
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		if (!supported.contains(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			supported.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		}
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(order));
	}

	// What was asked, for tests.

	public List<SHARE_MEDIA> getPlatformOrder() {
		return platformOrder;
	}

	/** The WeChat platforms turned on with supportWX*Platform. */
	public List<SHARE_MEDIA> getSupportedPlatforms() {
		return supported;
	}
}
