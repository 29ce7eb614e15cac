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

/** Share settings of one service: SSO handlers by request code, platform order. */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();

	/** A later handler with the same request code replaces the earlier one. */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose request code this is, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** WeChat sharing is not rebuilt: nothing to turn on. */
	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(order));
	}

	// What was asked, for tests.

	public List<SHARE_MEDIA> getPlatformOrder() {
		return platformOrder;
	}
}
