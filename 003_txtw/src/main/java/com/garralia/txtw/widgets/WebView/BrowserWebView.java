package com.garralia.txtw.widgets.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 浏览器用的 WebView: 打开脚本和缩放.
 */
public class BrowserWebView extends WebView {

	public BrowserWebView(Context context) {
		super(context);
		initSettings();
	}

	public BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
