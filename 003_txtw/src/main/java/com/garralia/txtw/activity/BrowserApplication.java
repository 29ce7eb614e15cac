package com.garralia.txtw.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 浏览器的 Application: 保存最近的截图和截图时的网页, 给 CutViewActivity 用.
 */
public class BrowserApplication extends Application {

	public Bitmap cutView;

	public WebView currentWebView;
}
