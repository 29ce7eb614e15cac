/*
 * Shows a page in a reader-mode WebView with text-size, zoom and share controls. The intent
 * supplies url and content; content plus url becomes the share text. The WebView client rewrites
 * each followed link and shows a progress dialog while each page loads.
 */
package com.garralia.txtw.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.umeng.UmengBaseActivity;
import com.garralia.txtw.utils.DialogUtil;
import com.garralia.txtw.widgets.WebView.BrowserWebView;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

public class ReadabilityActivity extends UmengBaseActivity {
	
	private BrowserWebView webView;
	ProgressDialog progressDialog = null;
	/**
	 * Ordered smallest to largest; changeTextsize steps through it by index.
	 */
	private WebSettings.TextSize textsize[] = {WebSettings.TextSize.SMALLEST,WebSettings.TextSize.SMALLER,WebSettings.TextSize.NORMAL,WebSettings.TextSize.LARGER,WebSettings.TextSize.LARGEST};
	private UMSocialService mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readability);
		// A single dialog is reused for every page load.
		progressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, null);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL); 
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		final String url=getIntent().getStringExtra("url");
		final String content=getIntent().getStringExtra("content");
		webView = (BrowserWebView) findViewById(R.id.readability_webview);
		webView.setWebViewClient(new OwnerWebView());
		webView.loadUrl(url);
		
		// For example, content "Title" and url "u" give "Title u"; a missing extra appears as
		// "null".
		mController.setShareContent(content+" "+url);
	}
	
	public void back(View v){
		this.finish();
	}
	
	public void changeTextsize(View v){
		WebSettings.TextSize curTextSize = webView.getSettings().getTextSize();
		// Moves one step up and wraps. NORMAL (index 2) becomes LARGER, and LARGEST (index 4,
		// where 4+2 > 5) becomes SMALLEST. A size not in the array is left unchanged.
		for(int i=0; i<textsize.length; i++){
			if (curTextSize.equals(textsize[i])){
				if ( (i+2) <= textsize.length){
					webView.getSettings().setTextSize(textsize[i+1]);
				}else{
					webView.getSettings().setTextSize(textsize[0]);
				}
				break;
			}
		}
	}
	
	public void enlarge(View v){
		webView.zoomIn();
	}
	
	public void deflate(View v){
		webView.zoomOut();
	}

	public void share(View v){
		  mController.openShare(ReadabilityActivity.this, false);
	}
	
	// routes every link through the readability server (address: system property txtw.readability)
	private class OwnerWebView extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link that already contains the server prefix loads as is; any other gets the
			// prefix prepended, so the prefix is never doubled. Returning true stops the WebView
			// from loading the raw link.
			if (url.contains(System.getProperty("txtw.readability", "http://203.0.113.10:8081/rm?"))){
				view.loadUrl(url);
			}else{
				view.loadUrl(System.getProperty("txtw.readability", "http://203.0.113.10:8081/rm?")+url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start shows the shared dialog, and onPageFinished hides it.
			progressDialog.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	
	
}
