/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/** A single-sign-on handler; each platform has its own request code. No sign-in happens. */
public abstract class UMSsoHandler {

	private int lastResultCode;
	private int callBackCount;

	public abstract int getRequestCode();

	/** Records the activity result handed back by the app. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
		callBackCount++;
	}

	// What was asked, for tests.

	public int getCallBackCount() {
		return callBackCount;
	}

	public int getLastResultCode() {
		return lastResultCode;
	}
}
