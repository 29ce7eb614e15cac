package com.garralia.txtw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralia.txtw.R;
import com.garralia.txtw.adapter.HomePageAddEasywayAdapter;
import com.garralia.txtw.dao.NavigationDao;
import com.garralia.txtw.providers.LastOpenPageDB;
import com.garralia.txtw.utils.controller.Controller;
import com.garralia.txtw.widgets.ScrollLayout;
import com.garralia.txtw.widgets.ToolsPopWindow;
import com.pelmetia.txtw.stubs.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs through MainActivity: start, pages, tabs, home quick links, upload, exit and restart. */
@RunWith(RobolectricTestRunner.class)
public class CoreBrowserTest {

	private static StandInServer server;
	private static String site;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0, new File("../stubs/data"));
		site = "http://127.0.0.1:" + server.getPort();
		System.setProperty("txtw.server", site);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("txtw.server");
	}

	@After
	public void resetStaticState() throws Exception {
		// threads of this test (URL check, update check, downloads) post to the main looper: let them land here
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		ToolsPopWindow.mDialogConfirm = null;
		HomePageAddEasywayAdapter.isShaking = false;
		HomePageAddEasywayAdapter.keepShaking = false;
		HomePageAddEasywayAdapter.childViewMap.clear();
	}

	/** runs the main looper until the URL check (server thread, then the access_result broadcast) has loaded url */
	private static void waitForLoad(WebView webView, String url) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (url.equals(shadowOf(webView).getLastLoadedUrl())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("not loaded: " + url + ", last " + shadowOf(webView).getLastLoadedUrl());
	}

	/** the WebView loads url as the engine would: history entry, then the page callbacks */
	private static void engineLoads(MainActivity activity, String url) throws InterruptedException {
		WebView webView = activity.mTabs.getCurrentWebView();
		waitForLoad(webView, url);
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	private static String urlBar(Activity activity) {
		return ((TextView) activity.findViewById(R.id.UrlText)).getText().toString();
	}

	private static boolean homeShown(Activity activity) {
		return activity.findViewById(R.id.rly_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startShowsHomeOrTheUrlOfTheIntent() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(homeShown(home));
		assertEquals(1, home.getTabsCount());
		assertSame(home, Controller.getInstance().getMainActivity());

		String url = site + "/sample.txt";
		MainActivity viewing = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
		waitForLoad(viewing.mTabs.getCurrentWebView(), url);
		assertFalse(homeShown(viewing));
		assertEquals(url, viewing.getWebSite());
		assertEquals(1, viewing.getTabsCount());
	}

	@Test
	public void urlBarBackForwardHomeReloadStop() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String first = site + "/sample.txt";
		String second = site + "/txtw/version.properties";

		// URL bar: MainEditActivity returns what was typed; an address without scheme gets http://
		for (String typed : new String[] { first.substring("http://".length()), second }) {
			activity.findViewById(R.id.UrlText).performClick();
			Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(MainEditActivity.class.getName(), edit.getComponent().getClassName());
			ActivityController<MainEditActivity> editor = Robolectric.buildActivity(MainEditActivity.class, edit).setup();
			((EditText) editor.get().findViewById(R.id.UrlText)).setText(typed);
			editor.get().findViewById(R.id.btn_go_go).performClick();
			shadowOf(activity).receiveResult(edit, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
			engineLoads(activity, typed.startsWith("http") ? typed : "http://" + typed);
		}
		WebView webView = activity.mTabs.getCurrentWebView();
		assertEquals(second, urlBar(activity));

		activity.findViewById(R.id.ibtn_previous).performClick();
		assertEquals(first, webView.getUrl());
		activity.findViewById(R.id.ibtn_next).performClick();
		assertEquals(second, webView.getUrl());

		activity.findViewById(R.id.ibtn_Home).performClick();
		assertTrue(homeShown(activity));
		activity.findViewById(R.id.ibtn_next).performClick();
		assertFalse(homeShown(activity));

		activity.findViewById(R.id.btn_select_cancel).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// an empty address is refused; while a URL is being checked, the button stops it
		activity.navigateToUrl(true, " ");
		assertEquals(activity.getString(R.string.str_url_blank), ShadowToast.getTextOfLatestToast());
		activity.navigateToUrl(true, site + "/slow");
		assertTrue(activity.mTabs.isLoading());
		activity.findViewById(R.id.btn_select_cancel).performClick();
		assertFalse(activity.mTabs.isLoading());
	}

	@Test
	public void openSwitchAndCloseTabs() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView count = (TextView) activity.findViewById(R.id.tv_tabsCount_main);
		count.performClick();
		Dialog tabsDialog = ShadowDialog.getLatestDialog();
		tabsDialog.findViewById(R.id.menu_addtab).performClick();
		assertEquals("2", count.getText().toString());
		String url = site + "/sample.txt";
		activity.navigateToUrl(true, url);
		engineLoads(activity, url);
		WebView second = activity.mTabs.getCurrentWebView();

		// the same dialog comes back (W-01) and lists both tabs
		count.performClick();
		assertSame(tabsDialog, ShadowDialog.getLatestDialog());
		ListView list = (ListView) tabsDialog.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.tab_title).performClick();
		assertNotSame(second, activity.mTabs.getCurrentWebView());
		assertTrue(homeShown(activity));
		assertEquals("", urlBar(activity));

		list.getAdapter().getView(0, null, list).findViewById(R.id.close_addtab_tv).performClick();
		assertEquals("1", count.getText().toString());
		assertSame(second, activity.mTabs.getCurrentWebView());
		assertEquals(url, urlBar(activity));
	}

	@Test
	public void addAndDeleteHomeLinks() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView page = (GridView) ((ScrollLayout) activity.findViewById(R.id.viewPager)).getChildAt(0);
		for (String[] link : new String[][] { { "", site + "/a" }, { "样例", site + "/sample.txt" }, { "版本", site + "/txtw/version.properties" } }) {
			// the last item is "add"
			page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.edit_home_name)).setText(link[0]);
			((EditText) dialog.findViewById(R.id.edit_home_url)).setText(link[1]);
			dialog.findViewById(R.id.btn_yes).performClick();
			if (link[0].isEmpty()) {
				assertEquals(activity.getString(R.string.navigation_namenull), ShadowToast.getTextOfLatestToast());
				assertTrue(dialog.isShowing());
			}
			page = (GridView) ((ScrollLayout) activity.findViewById(R.id.viewPager)).getChildAt(0);
		}
		NavigationDao dao = new NavigationDao(activity);
		assertEquals(2, dao.getScrollData().size());
		assertEquals(3, page.getAdapter().getCount());

		// tapping a link opens it
		page.getAdapter().getView(0, null, page).performClick();
		engineLoads(activity, site + "/sample.txt");
		activity.findViewById(R.id.ibtn_Home).performClick();

		// long press: delete state; BACK leaves it; long press again, delete the first link
		View first = page.getAdapter().getView(0, null, page);
		first.performLongClick();
		assertTrue(HomePageAddEasywayAdapter.isShaking);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(HomePageAddEasywayAdapter.isShaking);
		assertNull(ToolsPopWindow.mDialogConfirm);
		first.performLongClick();
		first.findViewById(R.id.img_home_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(1, dao.getScrollData().size());
		assertEquals("版本", dao.getScrollData().get(0).getNavigationName());
		dao.close();
		assertEquals(2, activity.navigationInfo.size());
	}

	@Test
	public void uploadChoosesOneFile() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.mTabs.getCurrentWebView();
		final Uri[][] received = new Uri[1][];
		final int[] calls = new int[1];
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				received[0] = value;
				calls[0]++;
			}
		}, null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri picked = Uri.parse("content://files/picked.txt");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(1, calls[0]);
		assertEquals(picked, received[0][0]);
	}

	@Test
	public void exitDialogThenRestartRestoresTabs() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		String[] urls = { site + "/sample.txt", site + "/txtw/version.properties" };
		activity.navigateToUrl(true, urls[0]);
		engineLoads(activity, urls[0]);
		activity.newTabOpen(urls[1]);
		engineLoads(activity, urls[1]);
		activity.navigateHome();

		// BACK on the home page asks, again after a rotation; "no" stays, "yes" finishes
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog asked = ToolsPopWindow.mDialogConfirm;
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		assertFalse(asked.isShowing());
		assertTrue(ToolsPopWindow.mDialogConfirm.isShowing());
		ToolsPopWindow.mDialogConfirm.findViewById(R.id.btn_no).performClick();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ToolsPopWindow.mDialogConfirm.findViewById(R.id.btn_yes).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(urls), new LastOpenPageDB(activity).queryALL());

		// started again with "last pages" as start page: both tabs come back
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(Controller.PREFERENCE_BOOT_PAGE, R.id.boot_lastbookmark).commit();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, again.getTabsCount());
		waitForLoad(again.getTabs().get(0).getWebView(), urls[0]);
		waitForLoad(again.getTabs().get(1).getWebView(), urls[1]);
	}

	@Test
	public void toolsMenuAndLinkMenuStartOtherScreens() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = site + "/sample.txt";
		activity.navigateToUrl(true, url);
		engineLoads(activity, url);

		activity.findViewById(R.id.ibtn_bottom_menu).performClick();
		PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.tools_grid);
		grid.performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		assertEquals(BookmarksHistoryTab.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		grid.performItemClick(null, 2, 2);
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		grid.performItemClick(null, 3, 3);
		assertEquals(CutViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertSame(activity.mTabs.getCurrentWebView(), ((BrowserApplication) activity.getApplication()).currentWebView);
		grid.performItemClick(null, 4, 4);
		assertEquals("http://203.0.113.10:8081/rm?" + url, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// long press on a link: download (13) and copy (14) carry the link
		WebView webView = activity.mTabs.getCurrentWebView();
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, site + "/a.apk"));
		webView.showContextMenu();
		AlertDialog linkMenu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, linkMenu.getListView().getAdapter().getCount());
		linkMenu.getListView().performItemClick(null, 1, 1);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(site + "/a.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.Commons_UrlCopyToastMessage), ShadowToast.getTextOfLatestToast());
	}
}
