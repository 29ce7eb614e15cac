/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/** A single-sign-on handler; each platform has its own request code. No sign-in happens. */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	/** The activity result handed back by the app: no sign-in to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
