package com.garralia.txtw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.entity.RuleEntity;
import com.garralia.txtw.utils.UrlUtils;
import com.garralia.txtw.utils.controller.Constants;
import com.garralia.txtw.widgets.HomePageScrollLayout;
import com.garralia.txtw.widgets.ToolsPopWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理标签: 每个标签一页放在 HomePageScrollLayout 里, 首页 (快捷网址) 盖在它上面.
 * 打开网址时先交给 MainActivity.intercept 检查, 结论回来后由 openUrlSuccess / openUrlError 打开网页或拦截页.
 */
public class TabContoller {

	/** 网址检查阶段的进度上限, 网页开始加载时从这里接着走 */
	private static final int INTERCEPT_PROGRESS = 10;

	private final MainActivity mMainActivity;
	private final List<Tab> mTabs = new ArrayList<Tab>();
	private int mCurrent = -1;
	private HomePageScrollLayout mContainer;
	private final View mHomeView;
	private final ProgressBar mProgressBar;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/** 等待检查的网址和标签 */
	private final LinkedList<Object[]> mPendingChecks = new LinkedList<Object[]>();
	private Tab mCheckingTab;
	/** 正在检查的网址已被停止, 结论回来时不再打开 */
	private boolean mCheckCancelled;

	public TabContoller(MainActivity mainActivity) {
		mMainActivity = mainActivity;
		mHomeView = mainActivity.findViewById(R.id.rly_content);
		mProgressBar = (ProgressBar) mainActivity.findViewById(R.id.WebViewProgress);
	}

	public void setContainer(HomePageScrollLayout container) {
		mContainer = container;
	}

	public List<Tab> getTabs() {
		return mTabs;
	}

	public Tab getCurrentTab() {
		return mCurrent >= 0 && mCurrent < mTabs.size() ? mTabs.get(mCurrent) : null;
	}

	public WebView getCurrentWebView() {
		return getCurrentTab().getWebView();
	}

	/** 新开一个标签 (显示首页) 并切到它 */
	public void addTab() {
		Tab tab = new Tab(mMainActivity, this);
		mTabs.add(tab);
		mContainer.addView(tab.getPage(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mCurrent = mTabs.size() - 1;
		mContainer.setToScreen(mCurrent);
		showHome();
	}

	public boolean canRemoveTab() {
		return mTabs.size() > 1;
	}

	/** 关闭一个标签; 关掉最后一个时新开一个 */
	public void removeTab(int position) {
		Tab tab = mTabs.remove(position);
		mContainer.removeView(tab.getPage());
		tab.destroy();
		checkDone(tab);
		if (mTabs.isEmpty()) {
			mCurrent = -1;
			addTab();
		} else {
			if (position < mCurrent || mCurrent >= mTabs.size()) {
				mCurrent--;
			}
			showCurrent();
		}
		mMainActivity.setTabsCount();
	}

	public void switchTab(int position) {
		if (position >= 0 && position < mTabs.size()) {
			mCurrent = position;
			showCurrent();
		}
	}

	public void switchPreTab() {
		switchTab(mCurrent - 1);
	}

	public void switchNextTab() {
		switchTab(mCurrent + 1);
	}

	/** 手指滑到了第 position 页 (容器已在这一页) */
	public void setCurrentWebView(int position) {
		mCurrent = position;
		if (getCurrentTab().isHome()) {
			showHome();
		}
	}

	private void showCurrent() {
		mContainer.setToScreen(mCurrent);
		if (getCurrentTab().isHome()) {
			showHome();
		} else {
			showWebContainer();
		}
	}

	/**
	 * 在 tab (null 为当前标签) 中打开地址栏的输入: 网址或搜索. http/https 网址先检查, 其余 (about:, data:, file:) 直接打开.
	 */
	public void navigateToUrl(String input, Tab tab, boolean save) {
		if (input == null || input.trim().length() == 0) {
			Toast.makeText(mMainActivity, R.string.str_url_blank, Toast.LENGTH_SHORT).show();
			return;
		}
		if (tab == null) {
			tab = getCurrentTab();
		}
		String url = UrlUtils.getSmartUrl(input, Constants.URL_SEARCH_GOOGLE);
		tab.startCheck(save);
		if (url.startsWith("http:") || url.startsWith("https:")) {
			if (tab == getCurrentTab()) {
				updateProgress();
			}
			mPendingChecks.add(new Object[] { url, tab });
			if (mCheckingTab == null) {
				checkNext();
			}
		} else {
			load(tab, url, null);
		}
	}

	/**
	 * 一次只检查一个网址 (主界面的 Handler 处理一个结论时丢掉其他待处理的结论), 结论回来后再检查下一个.
	 */
	private void checkNext() {
		mCheckingTab = null;
		mCheckCancelled = false;
		while (!mPendingChecks.isEmpty()) {
			Object[] check = mPendingChecks.removeFirst();
			Tab tab = (Tab) check[1];
			if (mTabs.contains(tab)) {
				mCheckingTab = tab;
				mMainActivity.intercept((String) check[0], tab.getId());
				return;
			}
		}
	}

	/** 标签 tab 的检查有了结论 */
	private void checkDone(Tab tab) {
		if (tab == mCheckingTab) {
			checkNext();
		}
	}

	private Tab findTab(long id) {
		for (Tab tab : mTabs) {
			if (tab.getId() == id) {
				return tab;
			}
		}
		return null;
	}

	/** 网址可以打开: 在标签 id 的网页中加载 (标签已关闭时不做) */
	public void openUrlSuccess(String url, long id, boolean isChecked, ArrayList<Map<String, RuleEntity>> filterList) {
		Tab tab = findTab(id);
		if (tab == null) {
			return;
		}
		if (tab == mCheckingTab && mCheckCancelled) {
			checkDone(tab);
			return;
		}
		load(tab, url, filterList);
		checkDone(tab);
	}

	private void load(Tab tab, String url, ArrayList<Map<String, RuleEntity>> filterList) {
		tab.setProgress(INTERCEPT_PROGRESS);
		tab.load(url, filterList);
		if (tab == getCurrentTab()) {
			showWebContainer();
		}
	}

	/** 网址被拦截 (status "0"): 标签 id 显示拦截页 */
	public void openUrlError(String url, long id, boolean isChecked, String status) {
		Tab tab = findTab(id);
		if (tab == null) {
			return;
		}
		if (tab == mCheckingTab && mCheckCancelled) {
			checkDone(tab);
			return;
		}
		tab.block(url);
		if (tab == getCurrentTab()) {
			showWebContainer();
		}
		checkDone(tab);
	}

	public boolean isLoading() {
		return getCurrentTab().isLoading();
	}

	public void stopLoad() {
		Tab tab = getCurrentTab();
		for (Iterator<Object[]> it = mPendingChecks.iterator(); it.hasNext();) {
			if (it.next()[1] == tab) {
				it.remove();
			}
		}
		if (tab == mCheckingTab) {
			mCheckCancelled = true;
		}
		tab.stopLoading();
		mMainActivity.updateUI();
	}

	public void stopLoading() {
		stopLoad();
	}

	public void reload() {
		getCurrentWebView().reload();
	}

	public String getUrl() {
		return getCurrentTab().getUrl();
	}

	public String getTitle() {
		return getCurrentTab().getTitle();
	}

	public Bitmap getFavicon() {
		return getCurrentWebView().getFavicon();
	}

	public boolean isSameUrl(String text) {
		return text.equals(getUrl()) || text.equals(getTitle());
	}

	public boolean isError() {
		return getCurrentTab().isError();
	}

	public boolean isHome() {
		Tab tab = getCurrentTab();
		return tab == null || tab.isHome();
	}

	public void setIsHome(boolean isHome) {
		getCurrentTab().setHome(isHome);
	}

	/** 网页中能否后退 */
	public boolean canGoBackInWeb() {
		Tab tab = getCurrentTab();
		return !tab.isHome() && !tab.isError() && tab.getWebView().canGoBack();
	}

	public void goWebBack() {
		getCurrentWebView().goBack();
	}

	/** 能否从拦截页退回网页原来的内容 */
	public boolean canGoBack() {
		Tab tab = getCurrentTab();
		return !tab.isHome() && tab.isError() && tab.getWebView().getUrl() != null;
	}

	public void goBack() {
		getCurrentTab().closeIntercept();
		mMainActivity.updateUI();
	}

	public boolean canGoForward() {
		Tab tab = getCurrentTab();
		return !tab.isHome() && !tab.isError() && tab.getWebView().canGoForward();
	}

	public void goForward() {
		getCurrentWebView().goForward();
	}

	/** 在首页时, 标签是否有可回去的网页 */
	public boolean canGoToTab() {
		Tab tab = getCurrentTab();
		return tab.isHome() && tab.getUrl() != null;
	}

	public void showWebContainer() {
		mHomeView.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		mContainer.setToScreen(mCurrent);
		mMainActivity.updateUI();
	}

	public void showHome() {
		mContainer.setVisibility(View.GONE);
		mHomeView.setVisibility(View.VISIBLE);
		mMainActivity.updateUI();
	}

	/** 容器停在当前标签的页 */
	public void replaceCurrentView() {
		mContainer.setToScreen(mCurrent);
	}

	/** BACK 键: 不在首页时后退, 在首页时问是否退出 */
	public void simulateKeyBack() {
		if (isHome()) {
			ToolsPopWindow.showExitDialog(mMainActivity);
		} else {
			mMainActivity.navigatePrevious();
		}
	}

	/** 网址检查中的读条: 进度加 progress, 不超过检查阶段的上限 */
	public void updateProgress(float progress) {
		Tab tab = getCurrentTab();
		// 读条消息可能在退出 (标签已释放) 后才到
		if (tab == null) {
			return;
		}
		if (tab.getProgress() < INTERCEPT_PROGRESS) {
			tab.setProgress(Math.min(INTERCEPT_PROGRESS, tab.getProgress() + (int) progress));
		}
		updateProgress();
	}

	/** 检查结束: 进度到检查阶段的上限 */
	public void updateProgress4Intercept() {
		Tab tab = getCurrentTab();
		if (tab == null) {
			return;
		}
		if (tab.isLoading()) {
			tab.setProgress(Math.max(INTERCEPT_PROGRESS, tab.getProgress()));
		}
		updateProgress();
	}

	/** 进度条显示当前标签的进度, 不在加载时隐藏 */
	public void updateProgress() {
		Tab tab = getCurrentTab();
		if (tab.isLoading()) {
			mProgressBar.setProgress(tab.getProgress());
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			hideProgressBar();
		}
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/** 网页的全屏视图 (如视频) 盖住整个窗口 */
	void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		((FrameLayout) mMainActivity.getWindow().getDecorView()).addView(view, MainActivity.COVER_SCREEN_PARAMS);
	}

	public boolean canHideCustomView() {
		return mCustomView != null;
	}

	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		((FrameLayout) mMainActivity.getWindow().getDecorView()).removeView(mCustomView);
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
		mCustomViewCallback = null;
	}

	public void doOnPause() {
		for (Tab tab : mTabs) {
			tab.getWebView().onPause();
		}
	}

	public void doOnResume() {
		for (Tab tab : mTabs) {
			tab.getWebView().onResume();
		}
	}

	/** 截下当前显示的页 (首页或网页), 交给 CutViewActivity 裁剪 */
	public void loadScreenShot() {
		View view = isHome() ? mHomeView : getCurrentTab().getPage();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BrowserApplication application = (BrowserApplication) mMainActivity.getApplication();
		application.cutView = bitmap;
		application.currentWebView = isHome() ? null : getCurrentWebView();
		mMainActivity.startActivity(new Intent(mMainActivity, CutViewActivity.class));
	}

	/** 退出时释放全部网页 */
	public void recycle() {
		for (Tab tab : mTabs) {
			tab.destroy();
		}
		mTabs.clear();
		mPendingChecks.clear();
		mContainer.removeAllViews();
		mCurrent = -1;
	}

	/** 清除网页缓存 (缓存为全部 WebView 共用) */
	public void clearCache() {
		WebView webView = new WebView(mMainActivity);
		webView.clearCache(true);
		webView.destroy();
	}
}
