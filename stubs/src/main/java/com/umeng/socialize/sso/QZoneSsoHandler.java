/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

/** QZone sign-in handler. */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity) {
	}

	@Override
	public int getRequestCode() {
		return 5657;
	}
}
