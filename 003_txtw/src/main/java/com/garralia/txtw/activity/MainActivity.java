/*
 * Runs the browser's main screen: it builds the URL bar, the tab controller and the scrolling home
 * page, opens the configured start page, and stores the open tab URLs when destroyed. Before a
 * page opens, intercept or interceptChildApp passes the URL to a checker or a broadcast. The
 * verdict comes back as messages to the shared handler: message 1 carries a status, message 2
 * opens the page without one, and message 3 ticks the progress bar meanwhile. The
 * mDelayedReceiveTxtws flag is shared by messages 1 and 2 so that only the first to arrive opens
 * the page. Home-page navigation entries are added and deleted through two dialogs backed by
 * dbHelper.
 */
package com.garralia.txtw.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.navigation.EmulateController;
import com.garralia.txtw.adapter.HomePageAddEasywayAdapter;
import com.garralia.txtw.beans.DownloadBean;
import com.garralia.txtw.control.CheckUpdateControl;
import com.garralia.txtw.control.CheckUrlControl;
import com.garralia.txtw.download.DownloadDBConfig;
import com.garralia.txtw.entity.RuleEntity;
import com.garralia.txtw.event.EventController;
import com.garralia.txtw.event.IDownloadEventsListener;
import com.garralia.txtw.event.NavigationBean;
import com.garralia.txtw.providers.LastOpenPageDB;
import com.garralia.txtw.utils.AdFilterUtil;
import com.garralia.txtw.utils.UrlUtils;
import com.garralia.txtw.utils.controller.Constants;
import com.garralia.txtw.utils.controller.Controller;
import com.garralia.txtw.utils.controller.DownloadManager;
import com.garralia.txtw.utils.controller.Global;
import com.garralia.txtw.utils.controller.Logger;
import com.garralia.txtw.utils.controller.ShareUrlController;
import com.garralia.txtw.widgets.HomePageScrollLayout;
import com.garralia.txtw.widgets.ScrollLayout;
import com.garralia.txtw.widgets.ToolsPopWindow;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also receives download events through EventController. It registers in onCreate and unregisters
 * in onDestroy.
 */
public class MainActivity extends AbsMainActivity implements IDownloadEventsListener{
	EditText edit_home_name;
	EditText edit_home_url;
	private static final String TAG = "MainActivity";
	/**
	 * Layout parameters that match the parent in both width and height. Being static, the one
	 * instance is shared by every caller.
	 */
	public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 * ACTIVITY_OPEN_DOWNLOADS has no branch there, so a result from the downloads list is ignored.
	 */
	private static final int ACTIVITY_OPEN_BOOKMARKS_HISTORY = 0;
	private static final int ACTIVITY_OPEN_DOWNLOADS = 1;
	public static final int ACTIVITY_OPEN_FILE_CHOOSER = 2;
	private static final int ACTIVITY_OPEN_INPUT_EDIT = 3;
	
	/**
	 * Progress value that onPageStarted reports as soon as a load begins.
	 */
	private static final int INITIAL_PROGRESS = 10;

	/**
	 * Options-menu ids start at Menu.FIRST and each is one more than the previous.
	 * MENU_PREFERENCES has no case in onMenuItemSelected, so it goes to the superclass.
	 */
	private static final int MENU_ADD_BOOKMARK = Menu.FIRST;
	private static final int MENU_SHOW_BOOKMARKS = MENU_ADD_BOOKMARK + 1;
	private static final int MENU_SHOW_DOWNLOADS = MENU_SHOW_BOOKMARKS + 1;
	private static final int MENU_PREFERENCES = MENU_SHOW_DOWNLOADS + 1;
	private static final int MENU_EXIT = MENU_PREFERENCES + 1;

	private static final int FLAG_RESUME_NONE = 1;
	private static final int FLAG_RESUME_EDIT = FLAG_RESUME_NONE + 1;
	/**
	 * Set to FLAG_RESUME_EDIT when the URL edit screen returns a result.
	 */
	private int flagResumeFromWhere = FLAG_RESUME_NONE;

	private static final int FLIP_PIXEL_THRESHOLD = 200;
	private static final int FLIP_TIME_THRESHOLD = 400;

	private static final int DOUBLE_CLICK_TIME = 350;
	/**
	 * Ad filter rules loaded by setAdFilter and passed with every successful open in the handler.
	 */
	private ArrayList<Map<String, RuleEntity>> filterList;

	public TextView mUrlEditText;
	private ValueCallback<Uri> mUploadMessage;
	MainAddTabsDialog dialog;
	public static final int DIALOG_DELETE = 4;
	public static final int DIALOG_CUSTOMALERT = 5;
	private View menu_gridview;
	/**
	 * Each hasMeasured flag lets its pre-draw listener record a height only on the first pass. The
	 * heights are static, so they outlive this instance and are shared with getMeasureViewHeight.
	 */
	private boolean hasMeasured; // 判断是否已经被测量过
	private LinearLayout llyBoxMain;
	private static int bottomViewHeight;
	private static int mainBoxViewHeight;
	private static int viewGroupViewHeight;
	private boolean hasMeasuredMainBox;
	private boolean hasMeasuredViewGroup;
	private boolean hasMeasuredView;
	private View viewGroup;
	ImageView mUrlButton;
	private boolean waitDouble = true;

	/**
	 * Set true by message 2 and read by message 1. It makes the later of the two return without
	 * opening the page again. intercept and interceptChildApp reset it before each check.
	 */
	private boolean mDelayedReceiveTxtws;

	/**
	 * Created while the activity is constructed, so it runs on the main thread. Messages are
	 * therefore handled only between lifecycle callbacks, never during onCreate.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					// 此超时操作是针对拦截处理的,所以需判断如果已经执行了通知txtws&even
					// trigger则取消执行此超时操作
					if (mDelayedReceiveTxtws) {
						mDelayedReceiveTxtws = false;
						return;
					}

					// msg.obj must be a Long. A zero id falls back to the tab id that intercept
					// stored in Controller.
					long appId = (Long) msg.obj;
					if (appId == 0) {
						appId = Controller.getInstance().getTabId();
					}

					Bundle bundle = msg.getData();
					String url = bundle.getString("Delegate_url");
					String status = bundle.getString("Delegate_status");

					// 移除对应的超时消息, 否则它随后再打开页面 (被拦截的也会打开)
					handler.removeMessages(2);
					// Dropping any queued copies of message 1 stops a second verdict from opening
					// the same page twice.
					if (handler.hasMessages(1)) {
						handler.removeMessages(1);
					}
					// Message 3 re-posts itself every second while a check is pending. Removing it
					// ends the tick, and the tab controller is then told the intercept phase is
					// over.
					if (handler.hasMessages(3)) {
						handler.removeMessages(3);
						updateProgress4Intercept();
					}

					// Only the string "0" opens the error page. Any other status, null included,
					// takes the success path, because "0".equals(null) is false.
					if ("0".equals(status)) { // 地址错误
						mTabs.openUrlError(url, appId, true, "0");
					} else {
						mTabs.openUrlSuccess(url, appId, true, filterList);
					}
					break;
				}
				case 2: {
					long appId = (Long) msg.obj;
					String url = msg.getData().getString("Delegate_url");

					// 查询是否有对应的拦截消息
					handler.hasMessages(1, appId);
					// 设定标识符告诉"拦截动作"或"事件触发动作"不要执行了
					mDelayedReceiveTxtws = true;
					// 移除读条
					if (handler.hasMessages(3)) {
						handler.removeMessages(3);
						updateProgress4Intercept();
					}

					// Unlike case 1, this passes false as the third argument to openUrlSuccess.
					mTabs.openUrlSuccess(url, appId, false, filterList);
					break;
				}
				case 3: {
					// Advances the progress bar, then schedules itself again in 1000 ms. It keeps
					// looping until case 1 or 2 removes it.
					updateProgress(1f);
					handler.sendEmptyMessageDelayed(3, 1000);
					break;
				}
			}
			// The early return in case 1 skips this call.
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Controller is given this activity, the default preferences and the handler before any
		// view exists. The methods called after setContentView depend on them.
		UMengUtil.loadUmeng(this);
		
		Controller.getInstance().setMainActivity(this);
		Constants.initializeConstantsFromResources(this);
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		Controller.getInstance().delegateToHander(handler);
		setProgressBarVisibility(true);
		setContentView(R.layout.main);
		// Registered here and removed in onDestroy, so download events reach only a live activity.
		EventController.getInstance().addDownloadListener(this);

		// The order matters. setView finds the views, setValue creates mTabs on top of them, and
		// setListener attaches handlers to both.
		setView();
		setValue();
		setListener();

		checkNetwork();

		// Runs after setValue because it adds tabs to mTabs. jumpToBootPage follows and may add
		// more.
		handleIntent(savedInstanceState);

		initializeWebIconDatabase();
	
		jumpToBootPage();
		
		//检查版本更新
		CheckUpdateControl checkUpdateControl = new CheckUpdateControl();
		checkUpdateControl.checkUpdate(this,true);
		
		//设置是否屏蔽广告和小游戏
		setAdFilter();
	}

	

	/**
	 * Public so the filter list can be reloaded after settings change.
	 */
	public void setAdFilter(){
		filterList = AdFilterUtil.loadFilterList(MainActivity.this);
	}
	private void jumpToBootPage() {
		// The boot-page setting is stored as one of the radio-button view ids tested below.
		final int bootPage = Controller.getInstance().getBootPage(this);
		switch (bootPage) {
			case R.id.boot_lastbookmark: {
				LastOpenPageDB lastOpenPageDB = new LastOpenPageDB(this);
				List<String> urls = lastOpenPageDB.queryALL();
				boolean hasUrl = false;
				if (urls.size() > 0) {
					// Opens one new tab for every stored URL that is neither null nor empty. For
					// example, ["a", "", "b"] opens two tabs.
					for (int idx = 0; idx < urls.size(); idx++) {
						if (urls.get(idx) != null && !urls.get(idx).equals("")) {
							newTabOpen(urls.get(idx));
							hasUrl = true;
						}
					}
				}

				// handleIntent adds no tab for this boot page, so when nothing was stored this is
				// where the single blank tab comes from.
				if (hasUrl == false) {
					mTabs.addTab();
					setTabsCount();
				}
				break;
			}
			case R.id.boot_blank: {
				// Loads about:blank into the tab already created by handleIntent.
				hideGridView();
				navigateToUrl(true, "about:blank");
				break;
			}
			case R.id.boot_bookmark: {
				openBookmarksHistoryActivity();
				break;
			}
			// Nothing to do: the home page shown in the tab created by handleIntent stays.
			case R.id.boot_home:
				break;
		}
	}

	/*
	 * @Method:setView
	 * @Description:初始化控件
	 */

	public void setView() {
		mUrlButton = (ImageView) findViewById(R.id.btn_select_cancel);
		mUrlEditText = (TextView) findViewById(R.id.UrlText);
		homePageGroup = (HomePageScrollLayout) findViewById(R.id.container_web);
		menu_gridview = findViewById(R.id.menu_gridview);
		llyBoxMain = (LinearLayout) findViewById(R.id.lly_box_main);
		viewGroup = findViewById(R.id.viewGroup);

		// Three pre-draw listeners capture the heights of the bottom menu, the main box and the
		// view group. They stay registered and return true so that drawing always proceeds.
		final ViewTreeObserver vto = menu_gridview.getViewTreeObserver();
		final ViewTreeObserver vtoLlyBoxMain = llyBoxMain.getViewTreeObserver();
		final ViewTreeObserver vtoViewGroup = viewGroup.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					bottomViewHeight = menu_gridview.getMeasuredHeight();
					menu_gridview.getMeasuredWidth();
					hasMeasured = true;
				}
				return true;
			}
		});
		vtoLlyBoxMain.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasuredMainBox) {
					mainBoxViewHeight = llyBoxMain.getMeasuredHeight();
					llyBoxMain.getMeasuredWidth();
					hasMeasuredMainBox = true;
				}
				return true;
			}
		});

		vtoViewGroup.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasuredViewGroup) {
					viewGroupViewHeight = viewGroup.getMeasuredHeight();
					llyBoxMain.getMeasuredWidth();
					hasMeasuredViewGroup = true;
				}
				return true;
			}
		});
	}

	/**
	 * Adds the three cached heights, for example 120 + 80 + 60 = 260. The result is 0 until the
	 * views have been drawn once. The context argument is not read.
	 */
	public static int getMeasureViewHeight(Context context) {
		return (bottomViewHeight + mainBoxViewHeight + viewGroupViewHeight);
	}

	public void setValue() {
		mUrlEditText.setCompoundDrawablePadding(5);
		// mTabs is created here, so no method that uses it may run before setValue.
		mTabs = new TabContoller(this);
		mTabs.setContainer(homePageGroup);
		ShareUrlController.getInstance().setMainActivity(this);

		// The database version string must parse as an int, or parseInt throws
		// NumberFormatException and onCreate fails.
		DownloadDBConfig.dbconfig.setDbVersion(Integer.parseInt(getResources().getString(R.string.database_version)));
		DownloadDBConfig.dbconfig.setDbName(getResources().getString(R.string.database_name));

		// 要创建数据库则必须有对应的bean与便,这里把它加载进来.
		ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();
		String modelBean = getResources().getString(R.string.database_bean);
		// The bean class is loaded by name from a string resource. If it is missing, the stack
		// trace is printed and the table list is passed on empty.
		try {
			mBeanList.add((Class<? extends AbstractBaseModel>) Class.forName(modelBean));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		DownloadDBConfig.dbconfig.setDbTables(mBeanList);
	}

	/*
	 * @Method:setListener
	 * @Description:设置监听
	 */
	public void setListener() {
		mUrlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button stops a page that is loading and reloads one that is not.
				// updateUI swaps its icon to match.
				if (mTabs.isLoading()) {
					mTabs.stopLoad();
				} else {
					mTabs.reload();
				}
			}
		});

		mUrlEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing happens in a separate activity. The URL it returns is loaded in
				// onActivityResult under ACTIVITY_OPEN_INPUT_EDIT.
				Intent i = new Intent(MainActivity.this, MainEditActivity.class);
				i.putExtra("url", mTabs.getUrl());
				overridePendingTransition(0, 0);
				MainActivity.this.startActivityForResult(i, ACTIVITY_OPEN_INPUT_EDIT);

			}
		});

		homePageGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			@Override
			public void onScreenChange(int newPage, int pageCount, String url, boolean isForeHome, boolean isBackIntent) {
				// Scrolling to page 0 while the home screen is in front acts as a back navigation,
				// not a tab switch. Any other page selects the web view at that index and
				// refreshes the bars.
				if (isForeHome && newPage == 0) {
					navigatePrevious();
				} else {
					mTabs.setCurrentWebView(newPage);
					updateUI();
					isScreenChange = true;
					if (onBookmarkChange != null) {
						onBookmarkChange.onChange(url);
					}
				}
			}
		});
	}

	public void handleIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A URL in the launch intent always gets its own new tab, whatever the boot-page setting.
		String url = getIntentUrl(intent);
		if (url != null) {
			mTabs.addTab();
			setTabsCount();
			mTabs.navigateToUrl(url, null, true);
		} else {
			boolean lastPageRestored = false;
			int bootPage = Controller.getInstance().getBootPage(this);
			// For the last-bookmark boot page no tab is added here, because jumpToBootPage opens
			// the stored pages itself.
			if (bootPage == R.id.boot_lastbookmark) {
				lastPageRestored = true;
			}
			if (!lastPageRestored) {
				mTabs.addTab();
				setTabsCount();
			}
		}
	}

	public void removeTab(int position) {
		mTabs.removeTab(position);
	}

	public void switchTab(int position) {
		mTabs.switchTab(position);
	}

	public void switchPreTab() {
		mTabs.switchPreTab();
	}

	public void switchNextTab() {
		mTabs.switchNextTab();
	}

	public void navigateToUrl(boolean save) {
		mUrlEditText.clearFocus();
		// Loads whatever text the URL bar currently shows into the current tab.
		String url = mUrlEditText.getText().toString();
		mTabs.navigateToUrl(url, null, save);
	}

	public void navigateToUrl(boolean save, String url) {
		mUrlEditText.clearFocus();
		mTabs.navigateToUrl(url, null, save);
	}

	public void updateUrlBar(String inText) {
		mUrlEditText.setText(inText);
	}

	private void updateProgress(float progress) {
		mTabs.updateProgress(progress);
	}

	private void updateProgress4Intercept() {
		mTabs.updateProgress4Intercept();
	}

	private void initializeWebIconDatabase() {
		WebIconDatabase db = WebIconDatabase.getInstance();
		// The icon database lives in the app-private "icons" directory and is closed again in
		// onDestroy.
		db.open(this.getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		// Collects the URL of every tab that has one, so jumpToBootPage can reopen them on the
		// next start. This has to happen before mTabs.recycle.
		final List<Tab> tabs = mTabs.getTabs();
		List<String> lastPage = new ArrayList<String>();
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getUrl() != null) {
				lastPage.add(tabs.get(i).getUrl());
			}
		}

		LastOpenPageDB lastOpenPageDB = new LastOpenPageDB(this);
		// Deleting before inserting replaces the previous set, so the store holds only the tabs
		// open at this exit.
		lastOpenPageDB.delete();
		lastOpenPageDB.insert(lastPage);

		WebIconDatabase.getInstance().close();
		mTabs.recycle();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("PrivacyClearCacheOnExit", false)) {
			mTabs.clearCache();
		}

		EventController.getInstance().removeDownloadListener(this);

		super.onDestroy();
		// The adapter's static view map would otherwise keep views from this activity after it is
		// gone.
		HomePageAddEasywayAdapter.childViewMap.clear();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		final String action = intent.getAction();
		// Unlike handleIntent, a URL from a later intent is loaded into the current tab rather
		// than a new one.
		if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEARCH.equals(action) || MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(action)
				|| "android.intent.action.WEB_SEARCH".equals(action)) {
			final String url = getIntentUrl(intent);
			if (url != null) {
				this.findViewById(R.id.BarLayout).clearFocus();
				navigateToUrl(true, url);
				setTabsCount();
			}
		}
		super.onNewIntent(intent);
	}

	private String getIntentUrl(Intent intent) {
		String url = null;
		if (intent != null) {
			final String action = intent.getAction();
			// VIEW intents carry the address as their data URI. The three search actions carry the
			// raw query text, which is passed on unchanged as the URL. Any other action, or a null
			// intent, yields null.
			if (Intent.ACTION_VIEW.equals(action)) {
				final Uri data = intent.getData();
				if (data != null) {
					url = data.toString();
				}
			} else if (Intent.ACTION_SEARCH.equals(action)
					|| MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(action) || "android.intent.action.WEB_SEARCH".equals(action)) {
				url = intent.getStringExtra(SearchManager.QUERY);
			}
		}
		return url;
	}

	/**
	 * A web search request came from somebody else. Pass it on to a Web Search activity, without keeping it as a request inside the Browser.
	 * 
	 * @param query The search terms
	 * @param appData Optional bundle from a Search Key.
	 * @param extraData In the typical case, extra data provided by searchbox to be encoded in the URL as URL requests.
	 */
	private boolean handleWebSearchRequest(String query, Bundle appData, String extraData) {
		// Returns true, and starts an external web search, only when the fixed text matches
		// neither Patterns.WEB_URL nor the accepted URI schemes. Free text such as "weather today"
		// is searched, while a bare host name matches WEB_URL and returns false.
		boolean isWebSearchRequest = false;
		if (query != null) {
			final String fixedUrl = UrlUtils.fixUrl(query).trim();
			if (!Patterns.WEB_URL.matcher(fixedUrl).matches() && !UrlUtils.ACCEPTED_URI_SCHEMA.matcher(fixedUrl).matches()) {
				isWebSearchRequest = true;
				final Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(SearchManager.QUERY, fixedUrl);
				if (appData != null) {
					i.putExtra(SearchManager.APP_DATA, appData);
				}
				if (extraData != null) {
					i.putExtra(SearchManager.EXTRA_DATA_KEY, extraData);
				}

				i.putExtra(Browser.EXTRA_APPLICATION_ID, this.getPackageName());
				startActivity(i);

			}
		}
		return isWebSearchRequest;
	}

	public void restartApplication() {
		// Uses request code 0 and no flags. The RTC alarm type does not wake a sleeping device, so
		// the relaunch may wait until the device wakes.
		final int mPendingIntentId = 0;

		// Reuses this activity's intent. The alarm fires 2000 ms later in wall-clock
		// time and relaunches the activity after the process has exited.
		PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), mPendingIntentId, new Intent(getIntent()), 0);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, mPendingIntent);
		// Kill the process; the alarm starts the activity again
		System.exit(2);
	}

	public void swithToSelectAndCopyTextMode() {
		try {
			// Sends a left-shift key-down to the current WebView. Any exception is rethrown as an
			// unchecked AssertionError rather than swallowed.
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mTabs.getCurrentWebView());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public void hideKeyboard(boolean clearUrlBarFocus) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
	}

	@Override
	public boolean navigatePrevious() {
		boolean prevResult = false;
		mUrlEditText.clearFocus();

		// Tries three things in order: the page history, then the tab's own back stack, then the
		// home screen. Only the first two return true, so going home reports false.
		if (mTabs.canGoBackInWeb()) {
			mTabs.goWebBack();
			prevResult = true;
		} else if (mTabs.canGoBack()) {
			mTabs.goBack();
			prevResult = true;
		} else if (!mTabs.isHome()) {
			navigateHome();
		}

		return prevResult;
	}

	@Override
	public boolean navigateNext() {
		boolean nextResult = false;
		mUrlEditText.clearFocus();
		hideKeyboard(true);

		// Returns true only when forward history exists.
		if (mTabs.canGoForward()) {
			mTabs.goForward();
			nextResult = true;
		} 

		return nextResult;
	}

	@Override
	public boolean navigateToTab() {
		boolean result = false;
		mUrlEditText.clearFocus();
		hideKeyboard(true);
		// Leaves the home screen and shows the tab's web view only when the tab controller allows
		// it. Otherwise nothing changes and false is returned.
		if (mTabs.canGoToTab()) {
			mTabs.setIsHome(false);
			mTabs.showWebContainer();
			result = true;
		}

		return result;
	}

	@Override
	public void refreshWebView() {
		// A loading page is stopped. Otherwise the page is reloaded only when the URL bar still
		// shows its address and it has no error. Any other text is loaded as a new address, with
		// save set to false.
		if (mTabs.isLoading()) {
			mTabs.stopLoading();
		} else {
			if (isSameUrl() && !isError()) {
				mTabs.reload();
			} else {
				navigateToUrl(false);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// Volume key-ups are consumed unless the preference holds its default "DEFAULT".
				// With any other value, the system volume change does not happen on release.
				String storedBehaviour = prefs.getString("GeneralVolumeKeysBehaviour", "DEFAULT");
				if (storedBehaviour.equals("DEFAULT")) {
					result = super.onKeyUp(keyCode, event);
				} else {
					result = true;
				}
				break;
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String storedBehaviour = prefs.getString("GeneralVolumeKeysBehaviour", "DEFAULT");

		switch (keyCode) {
			// Back closes a full-screen custom view first, then tries the emulated-activity path,
			// and otherwise passes a simulated back to the tabs. Because result stays true, the
			// back key never reaches the superclass here.
			case KeyEvent.KEYCODE_BACK:
				if (mTabs.canHideCustomView()) {
					mTabs.hideCustomView();
				} else if (EmulateController.fireEmulateActivity(this)) {
					mainUtils.getAddEasywayContainer().refreshLast();
				} else {
					mTabs.simulateKeyBack();
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	private void clearTitle() {
		Resources res = getResources();
		setTitle(res.getString(R.string.ApplicationName));
	}

	private void updateTitle() {
		String title = mTabs.getTitle();

		// Uses the ApplicationNameUrl format with the page title. A null or empty title falls back
		// to the plain application name.
		if (title != null && title.length() > 0) {
			Resources res = getResources();
			setTitle(String.format(res.getString(R.string.ApplicationNameUrl), title));
		} else {
			clearTitle();
		}
	}

	private BitmapDrawable getNormalizedFavicon() {
		// When there is no favicon, this wrapper around a null bitmap is returned as is.
		BitmapDrawable favicon = new BitmapDrawable(getResources(), mTabs.getFavicon());

		if (mTabs.getFavicon() != null) {
			int sizeButton = Global.getImageButtonSize(this);
			int sizeFavicon = Global.getFaviconSize(this);

			// Create a transparent bitmap to hold the final favicon
			Bitmap bm = Bitmap.createBitmap(sizeButton, sizeButton, Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(bm);
			// Draw the favicon
			favicon.setBounds(sizeButton / 2 - sizeFavicon / 2, sizeButton / 2 - sizeFavicon / 2, sizeButton / 2 + sizeFavicon / 2, sizeButton / 2 + sizeFavicon / 2);
			favicon.draw(c);
			favicon = new BitmapDrawable(getResources(), bm);
		}

		return favicon;
	}

	void clearWebInput() {
		mUrlEditText.setText("");
	}

	public void updateUI() {
		String title = mTabs.getTitle();
		// The URL bar shows the page title, and the URL only when the title is empty.
		if (StringUtil.isEmpty(title)) {
			updateUrlBar(mTabs.getUrl());
		} else {
			updateUrlBar(title);
		}

		ibtn_previous.setEnabled(!isHome());
		showBackAndNext(mTabs);
		ibtn_next.setEnabled(mTabs.canGoForward() || mTabs.canGoToTab());
		// The stop/reload button is hidden on the home screen. It shows the cancel icon while a
		// page loads and the refresh icon otherwise.
		if (mTabs.isHome()) {
			mUrlButton.setVisibility(View.GONE);
		} else if (mTabs.isLoading()) {
			mUrlButton.setVisibility(View.VISIBLE);
			mUrlButton.setImageResource(R.drawable.select_cancel);
		} else {
			mUrlButton.setVisibility(View.VISIBLE);
			mUrlButton.setImageResource(R.drawable.refresh_input_box);
		}
		if (mTabs.isHome()) {
			mTabs.hideProgressBar();
		}
		mUrlEditText.clearFocus();
		mTabs.updateProgress();
		updateTitle();
	}

	public void openAddBookmarkDialog() {
		final Intent intent = new Intent(this, MainBookmarksEditor.class);
		// A new entry is passed the id -1 along with the current title and URL.
		intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
		intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", mTabs.getTitle());
		intent.putExtra("EXTRA_ID_BOOKMARK_URL", mTabs.getUrl());
		startActivity(intent);
	}

	public void openBookmarksHistoryActivity() {
		Intent i = new Intent(this, BookmarksHistoryTab.class);
		// The literal 0 equals ACTIVITY_OPEN_BOOKMARKS_HISTORY, so the result is handled by that
		// branch of onActivityResult.
		startActivityForResult(i, 0);

	}

	void openDownloadsList() {
		Intent i = new Intent(this, DownloadsExpandableListActivity.class);
		startActivityForResult(i, ACTIVITY_OPEN_DOWNLOADS);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

			case MENU_ADD_BOOKMARK:
				openAddBookmarkDialog();
				break;
			case MENU_SHOW_BOOKMARKS:
				openBookmarksHistoryActivity();
				break;
			case MENU_SHOW_DOWNLOADS:
				openDownloadsList();
				break;
			case MENU_EXIT:
				finish();
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// An exit dialog open during a configuration change is cancelled and shown again, so it is
		// built for the new configuration.
		if (ToolsPopWindow.mDialogConfirm != null && ToolsPopWindow.mDialogConfirm.isShowing()) {
			ToolsPopWindow.mDialogConfirm.cancel();
			ToolsPopWindow.showExitDialog(this);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens a file chooser for a file upload requested by a web page.
	 * 
	 * @param uploadMsg The callback that receives the chosen file.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		// Kept until the chooser returns. onActivityResult delivers exactly one value to it and
		// then clears the field.
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, getString(R.string.Main_FileChooserPrompt)), ACTIVITY_OPEN_FILE_CHOOSER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == ACTIVITY_OPEN_BOOKMARKS_HISTORY) {

			// The listener is told the current site whether or not a bookmark was picked.
			if (onBookmarkChange != null) {
				onBookmarkChange.onChange(getWebSite());
			}

			if (intent != null) {
				Bundle b = intent.getExtras();
				if (b != null) {
					// With EXTRA_ID_NEW_TAB set, the chosen URL opens in a fresh tab. Otherwise it
					// replaces the current tab's page.
					if (b.getBoolean("EXTRA_ID_NEW_TAB")) {
						mTabs.addTab();
						setTabsCount();
					}

					mTabs.navigateToUrl(b.getString("EXTRA_ID_URL"), null, true);
				}
			}
		} else if (requestCode == ACTIVITY_OPEN_FILE_CHOOSER) {
			if (mUploadMessage != null) {
				// A cancelled chooser or a missing intent still delivers null, so the page's
				// upload request always gets an answer.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == ACTIVITY_OPEN_INPUT_EDIT)
		{
			flagResumeFromWhere = FLAG_RESUME_EDIT;

			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK return carries a URL to load. A cancel just records where the
				// resume came from.
				String url = intent.getStringExtra("url");
				navigateToUrl(true, url);
			}
		}
	}

	@Override
	protected void onPause() {
		mTabs.doOnPause();
		// Pairs with the registerReceiver call in onResume, so the receiver is registered only
		// while the activity is in the foreground.
		unregisterReceiver(mNetworkStateIntentReceiver);
		// Stops the home page's shaking edit animation so it does not continue while paused.
		if (HomePageAddEasywayAdapter.isShaking) {
			HomePageAddEasywayAdapter.homeAdapterStopAnimation(MainActivity.this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mTabs.doOnResume();
		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
		homePageGroup.setSlidingEnable(Controller.getInstance().isFlingScreen(this));
		// 选过皮肤时顶栏和底部菜单栏换上它的标准色, 没选则保留布局的颜色
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The 0 default is never used because contains is checked first. Without a stored colour
		// the layout colours stay unchanged.
		if (prefs.contains("standardcolor")) {
			findViewById(R.id.BarLayout).setBackgroundColor(prefs.getInt("standardcolor", 0));
			menu_gridview.setBackgroundColor(prefs.getInt("standardcolor", 0));
		}
		super.onResume();
	}

	public void onPageFinished(String url) {
		if (onBookmarkChange != null) {
			onBookmarkChange.onChange(url);
		}

		updateUI();

		if (!TextUtils.isEmpty(url)) {
			// Keeps the favicon of every finished page with a non-empty URL in the icon database.
			WebIconDatabase.getInstance().retainIconForPageUrl(url);
		}
	}

	public void onPageStarted(WebView view, String url) {
		mUrlButton.setImageResource(R.drawable.select_cancel);
		// Shows the cancel icon and an initial progress of 10 right away. A network dialog follows
		// when the last known state is offline.
		onProgressChanged(view, INITIAL_PROGRESS);
		if (mIsNetworkUp == false) {
			createAndShowNetworkDialog();
		}
	}

	@Override
	public void onDownloadEvent(String event, Object object) {
		// Only finished downloads that have an error message and were saved to the SD card produce
		// a toast. All other events are ignored.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			final DownloadBean bean = (DownloadBean) object;
			if (bean.getErrorMessage() != null && bean.isSaveSDCard()) {
				// Show the error message
				Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg, bean.getErrorMessage()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int item) {
		Dialog result = null;
		// Only ids 4 and 5 build a dialog, and any other id returns null. Because the activity
		// reuses a dialog built here, both builders clear their input fields on every dismiss.
		switch (item) {
			case DIALOG_DELETE:
				result = isDelNavigation(this);
				break;
			case DIALOG_CUSTOMALERT:
				result = addNavigation(this);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * 添加导航网站弹出框
	 */

	private Dialog addNavigation(final MainActivity homeActivity) {
		View view = getLayoutInflater().inflate(R.layout.addnavigation_easyway_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.wiboxDialogTheme);
		dialog.setContentView(view);
		edit_home_name = (EditText) view.findViewById(R.id.edit_home_name);
		edit_home_url = (EditText) view.findViewById(R.id.edit_home_url);
		Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationBean navigationBean = new NavigationBean();
				String name = edit_home_name.getText().toString();
				String url = edit_home_url.getText().toString();
				// The entry is saved only if checkUser accepts the name and URL and isExist finds
				// no saved site with the same normalized URL. A duplicate shows a toast and only
				// clears the URL field.
				if (MainActivity.this.checkUser(name, url) && !MainActivity.this.isExist(url, true)) {
					navigationBean.setNavigationName(name);
					navigationBean.setNavigationUrl(url);
					long id = dbHelper.save(navigationBean);
					navigationBean.setNavigationId(id);
					if (navigationInfo == null) {
						navigationInfo = new ArrayList<NavigationBean>();
					}
					int size = navigationInfo.size();
					// The new entry is inserted before the last element, which stays at the end;
					// an empty list takes it as its first entry.
					navigationInfo.add(Math.max(size - 1, 0), navigationBean);
					mainUtils.addPage();
					edit_home_name.setText("");
					edit_home_url.setText("");
					dialog.dismiss();
				} else {
					edit_home_url.setText("");
				}
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_home_name.setText("");
				edit_home_url.setText("");
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 删除导航弹出框
	 */
	private Dialog isDelNavigation(final MainActivity homeActivity) {
		View view = getLayoutInflater().inflate(R.layout.isdel_navigation_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.wiboxDialogTheme);
		dialog.setContentView(view);
		Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the clicked entry in this order: stop the shaking, drop its view from
				// the map keyed by its label, delete the database row, then remove it from the
				// list and the pager. The row id must be read before the list entry is removed.
				HomePageAddEasywayAdapter.ViewHolder holderss = mainUtils.getCurrentClickView();
				HomePageAddEasywayAdapter.homeAdapterStopAnimation(MainActivity.this);
				HomePageAddEasywayAdapter.childViewMap.remove(holderss.text.getText().toString());
				HomePageAddEasywayAdapter.keepShaking = true;
				int id = mainUtils.getCurrentClickPosition();
				dbHelper.delete(navigationInfo.get(id).getNavigationId());
				navigationInfo.remove(id);
				mainUtils.deletePage(id);
				dialog.dismiss();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling restores the clicked item: its open flag at that position becomes 1,
				// and its animation and delete badge are cleared.
				HomePageAddEasywayAdapter.ViewHolder holderss = mainUtils.getCurrentClickView();
				int id = mainUtils.getCurrentClickPosition();
				isOpen.set(id, 1);
				holderss.deleteFlag = 1;
				holderss.contentView.clearAnimation();
				holderss.del_image.setVisibility(View.GONE);
			}
		});
		return dialog;
	}

	public void intercept(final String url, final long tabId) {
		// The stored URL and tab id are what handler message 1 uses when its own id is 0.
		Controller.getInstance().setUrl(url);
		Controller.getInstance().setTabId(tabId);

		// Reset before each check so that the next verdict is not discarded as a late duplicate.
		mDelayedReceiveTxtws = false;
		CheckUrlControl checkUrlControl = new CheckUrlControl();
		checkUrlControl.checkUrl(MainActivity.this,url,tabId);

	}

	public void interceptChildApp(final String url, final long tabId) {
		boolean isTxtwInstalled = Global.hasInterceptHandler(this);
		Logger.v(TAG, "\u662f\u5426\u6709\u62e6\u622a\ue5ca:" + isTxtwInstalled);
		// When the handling app is present, the URL, tab id and any search keywords go out in a
		// determine_website broadcast. Otherwise an access_result broadcast with status "1" is
		// sent straight away.
		if (isTxtwInstalled) {
			String keywords = UrlUtils.getKeywordsBySearchUrl(url);
			Logger.v("Intercept", "intercept---url:" + url + " keywords:" + keywords);
			Controller.getInstance().setUrl(url);
			Controller.getInstance().setTabId(tabId);
			mDelayedReceiveTxtws = false;

			Intent intent = new Intent("com.android.gnw.action.determine_website");
			intent.putExtra("determine_url", url);
			intent.putExtra("determine_id", tabId);
			if (keywords != null) {
				intent.putExtra("determine_keywords", keywords);
			}
			sendBroadcast(intent);
		} else {
			sendAllowAccessBroad(url, tabId, "1");
		}
	}

	public void sendAllowAccessBroad(String url, long id, String status) {
		Intent intent = new Intent("com.garralia.txtw.action.access_result");
		intent.putExtra("access_url", url);
		intent.putExtra("access_id", id);
		intent.putExtra("access_status", status);
		sendBroadcast(intent);
	}

	@Override
	public void navigateHome() {
		// Clears the emulated-activity state, marks the tab as home, shows the home page and
		// replaces the current view, in that order.
		EmulateController.removeFireEmulateActivity(this);
		mTabs.setIsHome(true);
		mTabs.showHome();
		mTabs.replaceCurrentView();
	}

	@Override
	protected void loadScreenShot() {
		mTabs.loadScreenShot();
	}

	@Override
	public void showNewTabDialog() {
		// The dialog is built once, anchored to the bottom of the window. Later calls refresh its
		// content and show the same instance.
		if (dialog == null) {
			dialog = new NewMainAddTabsDialog(this, R.style.Dialog_Fullscreen, false);
			Window mWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(lp);
			dialog.show();

		} else {
			dialog.refresh();
			dialog.show();
		}
	}

	public boolean canRemoveTab() {
		return mTabs.canRemoveTab();
	}

	public int getTabsCount() {
		return getTabs().size();
	}

	public void setTabsCount() {
		setTabsCount(getTabsCount());
	}

	public boolean isSameUrl() {
		// Compares the URL bar text with the current tab's URL. refreshWebView uses this to choose
		// between reload and a new load.
		return mTabs.isSameUrl(mUrlEditText.getText().toString());
	}

	public boolean isError() {
		return mTabs.isError();
	}

	public void reload() {
		mTabs.reload();
	}

	public boolean isNavigation() {
		// Checks the current site against the saved navigation entries without showing a toast.
		return isExist(getWebSite(), false);
	}

	public void setIsNavigation(boolean isNav) {
		isNavagation = isNav;
	}

	public Boolean isExist(String webSite, boolean isToast) {
		List<NavigationBean> navigationBeanList = dbHelper.getScrollData();
		Boolean flag = false;
		// Both sides go through UrlUtils.analyseUrl and are compared ignoring case. The loop stops
		// at the first match, and an empty list gives false.
		webSite = UrlUtils.analyseUrl(webSite);
		for (int i = 0; i < navigationBeanList.size(); i++) {
			String siteUrl = UrlUtils.analyseUrl(navigationBeanList.get(i).getNavigationUrl());
			if (siteUrl.equalsIgnoreCase(webSite)) {
				if (isToast) {
					Toast.makeText(MainActivity.this, R.string.navigation_exist, Toast.LENGTH_LONG).show();
				}
				flag = true;
				break;
			}
		}
		return flag;

	}

	public void onReceivedTitle(String title) {
		mUrlEditText.setText(title);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		// Items that carry no intent are passed straight to the superclass.
		if (item != null && item.getIntent() != null) {
			Bundle b = item.getIntent().getExtras();

			switch (item.getItemId()) {
				// Id 13 downloads the URL from the extras, and id 14 shows the copied-URL toast;
				// both act only when extras exist. Id 16 is consumed with no action.
				case 13:
					if (b != null) {

						DownloadManager.getInstance().doDownloadStart(MainActivity.this, b.getString("EXTRA_ID_URL"));
					}
					break;

				case 14:
					if (b != null) {
						Toast.makeText(this, getString(R.string.Commons_UrlCopyToastMessage), Toast.LENGTH_SHORT).show();
					}
					break;
				case 16:
					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}
}
