package com.garralia.txtw.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garralia.txtw.R;
import com.garralia.txtw.entity.RuleEntity;
import com.garralia.txtw.providers.BookmarksDB;
import com.garralia.txtw.utils.AdFilterUtil;
import com.garralia.txtw.widgets.WebView.BrowserWebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 一个标签: 它的网页 (BrowserWebView) 和拦截页, 以及网址、是否在首页、加载状态.
 * 页面中点开的链接也先经过网址检查 (TabContoller.navigateToUrl).
 */
public class Tab {

	private static long sNextId = 1;

	private final long mId;
	private final MainActivity mMainActivity;
	private final TabContoller mTabContoller;
	private final FrameLayout mPage;
	private final BrowserWebView mWebView;
	private View mInterceptView;

	/** 最后打开 (或被拦截) 的网址, 没有时为 null */
	private String mUrl;
	private boolean mIsHome = true;
	private boolean mIsError;
	private boolean mIsLoading;
	private int mProgress;
	/** 加载完成时是否记入历史 */
	private boolean mSave = true;
	private ArrayList<Map<String, RuleEntity>> mFilterList;

	public Tab(MainActivity mainActivity, TabContoller tabContoller) {
		mId = sNextId++;
		mMainActivity = mainActivity;
		mTabContoller = tabContoller;
		mWebView = new BrowserWebView(mainActivity);
		mWebView.setWebViewClient(new TabWebViewClient());
		mWebView.setWebChromeClient(new TabWebChromeClient());
		mainActivity.registerForContextMenu(mWebView);
		mPage = new FrameLayout(mainActivity);
		mPage.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public long getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	/** 网页的标题; 在首页或拦截页时为 null */
	public String getTitle() {
		return mIsHome || mIsError ? null : mWebView.getTitle();
	}

	public BrowserWebView getWebView() {
		return mWebView;
	}

	/** 放在标签容器里的页 */
	public View getPage() {
		return mPage;
	}

	public boolean isHome() {
		return mIsHome;
	}

	public void setHome(boolean isHome) {
		mIsHome = isHome;
	}

	public boolean isError() {
		return mIsError;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = Math.min(progress, 100);
	}

	/** 开始检查网址: 进度从 0 起 */
	void startCheck(boolean save) {
		mSave = save;
		mIsLoading = true;
		mProgress = 0;
	}

	/** 网址通过检查: 在网页中打开, 按 filterList 过滤广告 */
	void load(String url, ArrayList<Map<String, RuleEntity>> filterList) {
		mFilterList = filterList;
		mIsHome = false;
		mIsError = false;
		if (mInterceptView != null) {
			mInterceptView.setVisibility(View.GONE);
		}
		setUrl(url);
		mIsLoading = true;
		mWebView.loadUrl(url);
	}

	/** 网址被拦截: 显示拦截页 */
	void block(String url) {
		mIsHome = false;
		mIsError = true;
		mIsLoading = false;
		setUrl(url);
		mWebView.stopLoading();
		if (mInterceptView == null) {
			mInterceptView = LayoutInflater.from(mMainActivity).inflate(R.layout.webview_intercept, mPage, false);
			mPage.addView(mInterceptView);
		}
		((TextView) mInterceptView.findViewById(R.id.tv_content_intercept_home)).setText(mMainActivity.getString(R.string.home_intercept_content, url));
		mInterceptView.setVisibility(View.VISIBLE);
	}

	/** 离开拦截页, 回到网页原来的内容 */
	void closeIntercept() {
		mIsError = false;
		mInterceptView.setVisibility(View.GONE);
		setUrl(mWebView.getUrl());
	}

	void stopLoading() {
		mIsLoading = false;
		mWebView.stopLoading();
	}

	void destroy() {
		mMainActivity.unregisterForContextMenu(mWebView);
		mWebView.destroy();
	}

	private void setUrl(String url) {
		mUrl = url;
		mPage.setTag(url);
	}

	private boolean isCurrent() {
		return mTabContoller.getCurrentTab() == this;
	}

	private class TabWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 网页中的链接 (http/https) 也要检查, 通过后由 openUrlSuccess 打开
			if (url.startsWith("http:") || url.startsWith("https:")) {
				mTabContoller.navigateToUrl(url, Tab.this, true);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mIsLoading = true;
			setUrl(url);
			if (isCurrent()) {
				mMainActivity.onPageStarted(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mIsLoading = false;
			mProgress = 100;
			if (mSave) {
				BookmarksDB.addHistory(mMainActivity, view.getTitle(), url);
			}
			if (isCurrent()) {
				mMainActivity.onPageFinished(url);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// 广告请求返回空内容
			if (AdFilterUtil.isAd(mFilterList, url)) {
				return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
			}
			return null;
		}
	}

	private class TabWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(newProgress);
			if (isCurrent()) {
				mMainActivity.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (isCurrent()) {
				mMainActivity.onReceivedTitle(title);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mTabContoller.showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			mTabContoller.hideCustomView();
		}

		/** 网页要上传文件 (<input type=file>): 由主界面选文件, 选中的一个文件交回网页 */
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			mMainActivity.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			});
			return true;
		}

		/** 旧版 WebView (Android 4.1-4.4) 的上传文件入口 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mMainActivity.openFileChooser(uploadMsg);
		}
	}
}
