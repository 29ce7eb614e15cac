/*
 * Plays a Flash file in a WebView and closes itself when the Flash content signals that it is
 * quitting. onCreate binds the views, configures the WebView and reads the file URL from the
 * "path" extra. It then loads that URL only if the Flash player package is installed; otherwise it
 * shows a toast. A WebViewClient watches each loaded resource and calls finish once the last three
 * URLs form a quit sequence. Back press and onDestroy both detach and destroy the WebView.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanveno.study.R;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FlashPlayer extends Activity {
    
    /** the WebView is use to display the flash source */
    private WebView mWebView;
    
    /** the flash file url, passed in as the "path" extra */
    private String mFlashFileName;
    private RelativeLayout mFlashLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_player);

        // The views must be bound first, because setValues configures mWebView and playFlash loads
        // the URL that setValues reads.
        setView();
		setValues();
		playFlash();
    }

    private void setView() {
        mFlashLayout = (RelativeLayout) findViewById(R.id.rl_flash);
        mWebView = (WebView) findViewById(R.id.flash_webView);
    }
    
    private void setValues() {
        mWebView.getSettings().setJavaScriptEnabled(true);//设置web视图可用js
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//启用或禁用插件
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("GBK");//设置默认使用的编码，解决中文乱码的问题
        Intent intent = getIntent();
        mFlashFileName = intent.getStringExtra("path");
    }
    
    private void playFlash() {
    	try {
			// Waits half a second on the calling thread before checking for the player and loading
			// the URL.
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        boolean result = checkinstallornotadobeflashapk();
        if(result){
            mWebView.loadUrl(mFlashFileName);
            mWebView.setWebViewClient(new WebViewClient() {
            	// the last three loaded resource urls, used to detect the flash quit sequence
            	Queue<String> queue = new LinkedList<String>();
                @Override
                public void onLoadResource(WebView view, String url) {
                	
                	List<String> list = new ArrayList<String>(queue);
                	
                	// Keeps at most three URLs. When the queue is full, the oldest is dropped
                	// before the new one is added, so holding A, B, C and then loading D leaves B,
                	// C, D.
                	if (queue.size() >= 3) {
						queue.poll();
						queue.offer(url);
					} else {
						queue.offer(url);
					}
                	list = new ArrayList<String>(queue);
                	// Only a full window is checked. It finishes on main, title, flashquit in that
                	// order, or on title, flashquit, flashquit. Each match is a substring test, so
                	// any URL containing "title" counts as title.
                	if(list.size() == 3) {
                		String url1 = list.get(0);
						String url2 = list.get(1);
						String url3 = list.get(2);
                		if(url1.contains("main") && url2.contains("title") && url3.contains("flashquit")) {
                			finish();
                		}
                		if(url1.contains("title") && url2.contains("flashquit") && url3.contains("flashquit")) {
                			finish();
                		}
                	}
                	
                    super.onLoadResource(view, url);       
                }
            });

        }else{
        	ToastUtil.ToastLengthShort(this, getString(R.string.prompt_no_player));
        }
    }
    
    /**
     * Walks every installed package and returns true at the first one whose name equals the player
     * package name, or false if none matches.
     */
    private boolean checkinstallornotadobeflashapk(){

	    List<PackageInfo> pinfoList=this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);

	    for (PackageInfo pinfo : pinfoList)
	    {

	        if("com.adobe.flashplayer".equals(pinfo.packageName))
	        {
	            return true;
	        }
	    }

	    return false;
	}

    /**
     * Removes the WebView from its parent layout before destroying it, then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            mFlashLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        finish();
        System.gc();
        super.onBackPressed();
    }

	/**
	 * Repeats the WebView teardown from onBackPressed, so it also runs when the activity is
	 * destroyed without a back press.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
	        mFlashLayout.removeView(mWebView);
	        mWebView.removeAllViews();
	        mWebView.destroy();
	    }
	    finish();
	    System.gc();
	}
}
