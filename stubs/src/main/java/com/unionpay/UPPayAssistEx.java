/*
 * Stand-in for the UnionPay payment plugin helper (com.unionpay.UPPayAssistEx), which can't be had: only the members
 * the app calls. No UnionPay plugin is present, so payment is never started and nothing is paid: startPay answers
 * that the plugin is not installed, and there is no plugin to install.
 */
package com.unionpay;

import android.content.Context;

/** Starts the UnionPay payment plugin. */
public class UPPayAssistEx {

	/** The plugin is not installed. */
	public static final int PLUGIN_NOT_FOUND = -1;

	/** Starts paying the order tn; answers PLUGIN_NOT_FOUND (no plugin here). */
	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	/** Installs the plugin bundled with the app; there is none, so nothing is installed. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
