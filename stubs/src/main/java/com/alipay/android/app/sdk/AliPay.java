/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk), which can't be had: only the members the
 * app calls. No Alipay client or service is reached and nothing is paid: every order is answered as not paid
 * (resultStatus 4000, order payment failed). No key, order text or setting makes it answer paid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/** Pays an order through the Alipay client. */
public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * Pays the order (blocking; not on the main thread). Answers in the SDK's form
	 * resultStatus={code};memo={text};result={text}; here always 4000, not paid.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
