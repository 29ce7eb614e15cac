package com.garralia.txtw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.dao.NavigationDao;
import com.garralia.txtw.event.NavigationBean;
import com.garralia.txtw.preference.SkinPreference;
import com.garralia.txtw.utils.controller.ShareUrlController;
import com.garralia.txtw.widgets.HomePageScrollLayout;
import com.garralia.txtw.widgets.ToolsPopWindow;
import com.melsarel.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器主界面的基类: 底部工具栏 (后退、前进、主页、标签数、菜单) 和工具菜单, 网络状态, 首页快捷网址的数据,
 * 进度, 网页链接的长按菜单.
 */
public abstract class AbsMainActivity extends Activity {

	/** 当前网页变了 (加载完、切换标签、从书签返回) */
	public interface OnBookmarkChangeListener {
		void onChange(String url);
	}

	public TabContoller mTabs;
	public HomePageScrollLayout homePageGroup;
	public MainUtils mainUtils;
	/** 首页的快捷网址, 最后一项是"添加" */
	public ArrayList<NavigationBean> navigationInfo;
	public NavigationDao dbHelper;
	public OnBookmarkChangeListener onBookmarkChange;
	public boolean isScreenChange;
	public View ibtn_previous;
	public View ibtn_next;
	/** 与 navigationInfo 一一对应: 1 正常, 0 删除状态 */
	public List<Integer> isOpen = new ArrayList<Integer>();
	/** 当前网页是否已是快捷网址 */
	public boolean isNavagation;
	public BroadcastReceiver mNetworkStateIntentReceiver;
	public IntentFilter mNetworkStateChangedFilter;
	public boolean mIsNetworkUp = true;

	private TextView mTabsCount;
	private AlertDialog mNetworkDialog;

	public abstract boolean navigatePrevious();

	public abstract boolean navigateNext();

	public abstract boolean navigateToTab();

	public abstract void refreshWebView();

	public abstract void navigateHome();

	protected abstract void loadScreenShot();

	public abstract void showNewTabDialog();

	public abstract void openBookmarksHistoryActivity();

	public abstract void openAddBookmarkDialog();

	abstract void openDownloadsList();

	public abstract boolean isNavigation();

	public abstract void setIsNavigation(boolean isNav);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new NavigationDao(this);
		navigationInfo = new ArrayList<NavigationBean>(dbHelper.getScrollData());
		navigationInfo.add(new NavigationBean());
		for (int i = 0; i < navigationInfo.size(); i++) {
			isOpen.add(1);
		}
		onBookmarkChange = new OnBookmarkChangeListener() {
			@Override
			public void onChange(String url) {
				setIsNavigation(isNavigation());
			}
		};
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	/** 放入布局后接上底部工具栏和首页快捷网址 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ibtn_previous = findViewById(R.id.ibtn_previous);
		ibtn_next = findViewById(R.id.ibtn_next);
		mTabsCount = (TextView) findViewById(R.id.tv_tabsCount_main);
		ibtn_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigatePrevious();
			}
		});
		ibtn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!navigateNext()) {
					navigateToTab();
				}
			}
		});
		findViewById(R.id.ibtn_Home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateHome();
			}
		});
		mTabsCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewTabDialog();
			}
		});
		final View menuButton = findViewById(R.id.ibtn_bottom_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ToolsPopWindow(AbsMainActivity.this).show(menuButton);
			}
		});
		mainUtils = new MainUtils((MainActivity) this);
	}

	/** 工具菜单第 position 项 (顺序见 R.array.setting_string) */
	public void onToolsItemClick(int position) {
		switch (position) {
			case 0:
				openBookmarksHistoryActivity();
				break;
			case 1:
				openAddBookmarkDialog();
				break;
			case 2:
				openDownloadsList();
				break;
			case 3:
				loadScreenShot();
				break;
			case 4: {
				Intent intent = new Intent(this, ReadabilityActivity.class);
				// 阅读模式服务器 (system property txtw.readability) 后接网页的网址
				intent.putExtra("url", System.getProperty("txtw.readability", "http://203.0.113.10:8081/rm?") + getWebSite());
				intent.putExtra("content", mTabs.getTitle());
				startActivity(intent);
				break;
			}
			case 5:
				startActivity(new Intent(this, SkinPreference.class));
				break;
			case 6:
				ShareUrlController.getInstance().shareUrl();
				break;
			case 7:
				refreshWebView();
				break;
			case 8:
				ToolsPopWindow.showExitDialog(this);
				break;
		}
	}

	/** 记下当前的网络状态, 准备网络变化的广播 (onResume 注册) */
	public void checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		mIsNetworkUp = info != null && info.isConnected();
		mNetworkStateChangedFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mIsNetworkUp = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			}
		};
	}

	public void createAndShowNetworkDialog() {
		if (mNetworkDialog == null) {
			mNetworkDialog = new AlertDialog.Builder(this).setTitle(R.string.checknetwork).setMessage(R.string.str_no_network_is_currently)
					.setPositiveButton(R.string.Commons_Ok, null).create();
		}
		if (!mNetworkDialog.isShowing()) {
			mNetworkDialog.show();
		}
	}

	/** 新开一个标签打开 url */
	public void newTabOpen(String url) {
		mTabs.addTab();
		setTabsCount(getTabs().size());
		mTabs.navigateToUrl(url, null, true);
	}

	/** 收起首页, 显示网页 */
	public void hideGridView() {
		mTabs.setIsHome(false);
		mTabs.showWebContainer();
	}

	/** 当前网页的网址; 在首页或没有网址时为 "" */
	public String getWebSite() {
		String url = mTabs.getUrl();
		return isHome() || url == null ? "" : url;
	}

	public boolean isHome() {
		return mTabs.isHome();
	}

	/** 后退、前进按钮是否可用 */
	public void showBackAndNext(TabContoller tabs) {
		ibtn_previous.setEnabled(tabs.canGoBackInWeb() || tabs.canGoBack() || !tabs.isHome());
		ibtn_next.setEnabled(tabs.canGoForward() || tabs.canGoToTab());
	}

	public List<Tab> getTabs() {
		return mTabs.getTabs();
	}

	public void setTabsCount(int count) {
		mTabsCount.setText(String.valueOf(count));
	}

	/** 网页加载进度 */
	public void onProgressChanged(WebView view, int newProgress) {
		Tab tab = mTabs.getCurrentTab();
		if (tab.getWebView() == view) {
			tab.setProgress(newProgress);
			mTabs.updateProgress();
		}
	}

	/** 快捷网址的名称和网址都不能为空 */
	public boolean checkUser(String name, String url) {
		if (StringUtil.isEmpty(name)) {
			Toast.makeText(this, R.string.navigation_namenull, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (StringUtil.isEmpty(url)) {
			Toast.makeText(this, R.string.navigation_urlnull, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 长按网页中的链接: 下载 (13), 复制链接 (14); 选中后由 onContextItemSelected 处理 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (!(v instanceof WebView)) {
			return;
		}
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		if (result == null
				|| (result.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
			return;
		}
		final String url = result.getExtra();
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID_URL", url);
		menu.setHeaderTitle(url);
		menu.add(0, 13, 0, R.string.Main_MenuDownload).setIntent(intent);
		menu.add(0, 14, 0, R.string.Main_MenuCopyLinkUrl).setIntent(intent).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
				// false: 接着由 onContextItemSelected 提示已复制
				return false;
			}
		});
	}
}
