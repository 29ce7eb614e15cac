package com.garralia.txtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garralia.txtw.activity.BookmarksHistoryTab;
import com.garralia.txtw.activity.MainActivity;
import com.garralia.txtw.activity.MainBookmarksEditor;
import com.garralia.txtw.activity.MainEditActivity;
import com.garralia.txtw.providers.BookmarksDB;
import com.pelmetia.txtw.stubs.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Bookmarks and history through MainActivity, and MainEditActivity's part of the URL bar. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	private static StandInServer server;
	private static String site;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0, new File("../stubs/data"));
		site = "http://127.0.0.1:" + server.getPort();
		System.setProperty("txtw.server", site);
	}

	@After
	public void drainLooper() throws Exception {
		// threads of this test (URL check, update check, downloads) post to the main looper: let them land here
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("txtw.server");
	}

	/** runs the main looper until the URL check has let the current tab load url */
	private static void waitForLoad(MainActivity main, String url) throws InterruptedException {
		WebView webView = main.mTabs.getCurrentWebView();
		long deadline = System.currentTimeMillis() + 10000;
		while (!url.equals(shadowOf(webView).getLastLoadedUrl())) {
			assertTrue("not loaded: " + url, System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** loads url in the current tab, as the engine would, and adds it as a bookmark from the menu */
	private void visitAndBookmark(MainActivity main, String url, String title) throws InterruptedException {
		main.navigateToUrl(true, url);
		waitForLoad(main, url);
		WebView webView = main.mTabs.getCurrentWebView();
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

		main.openAddBookmarkDialog();
		MainBookmarksEditor editor = Robolectric.buildActivity(MainBookmarksEditor.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(url, ((EditText) editor.findViewById(R.id.EditBookmarkActivity_UrlValue)).getText().toString());
		EditText titleValue = (EditText) editor.findViewById(R.id.EditBookmarkActivity_TitleValue);
		titleValue.setText("");
		editor.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		assertEquals(editor.getString(R.string.bookmark_name_isnull), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		titleValue.setText(title);
		editor.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		assertTrue(editor.isFinishing());
	}

	private String row(ListView list, int position, String column) {
		Cursor cursor = (Cursor) list.getAdapter().getItem(position);
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private void longClickMenu(ListView list, int position, int item) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void bookmarksAddShowEditDeleteOpen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String a = site + "/sample.txt";
		String b = site + "/txtw/version.properties";
		visitAndBookmark(main, a, "A");
		visitAndBookmark(main, b, "B");

		main.openBookmarksHistoryActivity();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<BookmarksHistoryTab> controller = Robolectric.buildActivity(BookmarksHistoryTab.class, request.intent).setup();
		BookmarksHistoryTab tab = controller.get();
		ListView list = (ListView) tab.findViewById(R.id.BookmarksListActivity_List);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("B", row(list, 0, "title"));

		// the visited pages are in the history
		tab.findViewById(R.id.tv_history_tab).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(b, row(list, 0, "url"));
		tab.findViewById(R.id.tv_bookmark_tab).performClick();

		// delete B (third item of the bookmark menu)
		longClickMenu(list, 0, 2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(a, row(list, 0, "url"));

		// edit A: the editor gets its id and saves over it
		longClickMenu(list, 0, 1);
		MainBookmarksEditor editor = Robolectric.buildActivity(MainBookmarksEditor.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.EditBookmarkActivity_TitleValue)).setText("A2");
		editor.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		controller.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("A2", row(list, 0, "title"));

		// open A in a new tab: MainActivity adds a tab and loads it there
		longClickMenu(list, 0, 0);
		assertTrue(tab.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
		assertEquals(2, main.getTabsCount());
		waitForLoad(main, a);
	}

	@Test
	public void historyShowsVisitedPagesOnceNewestFirst() {
		BookmarksDB.addHistory(RuntimeEnvironment.getApplication(), "Page A", "http://a.test/");
		BookmarksDB.addHistory(RuntimeEnvironment.getApplication(), "Page B", "http://b.test/");
		BookmarksDB.addHistory(RuntimeEnvironment.getApplication(), "Page A again", "http://a.test/");

		BookmarksHistoryTab tab = Robolectric.buildActivity(BookmarksHistoryTab.class).setup().get();
		tab.findViewById(R.id.tv_history_tab).performClick();
		ListView list = (ListView) tab.findViewById(R.id.BookmarksListActivity_List);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Page A again", row(list, 0, "title"));
	}

	@Test
	public void urlBarReturnsTypedUrlButNotEmptyInput() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEditActivity.class);
		intent.putExtra("url", "http://old.test/");
		MainEditActivity edit = Robolectric.buildActivity(MainEditActivity.class, intent).setup().get();
		EditText urlText = (EditText) edit.findViewById(R.id.UrlText);
		assertEquals("http://old.test/", urlText.getText().toString());

		urlText.setText("   ");
		edit.findViewById(R.id.btn_go_go).performClick();
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.search_content_null), ShadowToast.getTextOfLatestToast());

		urlText.setText("www.example.com");
		edit.findViewById(R.id.btn_go_go).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("www.example.com", shadowOf(edit).getResultIntent().getStringExtra("url"));

		// the next time it is offered again, and filtered by what is typed
		MainEditActivity next = Robolectric.buildActivity(MainEditActivity.class, intent).setup().get();
		((EditText) next.findViewById(R.id.UrlText)).setText("xample");
		ListView history = (ListView) next.findViewById(R.id.search_sites_history_listview);
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertEquals("www.example.com", shadowOf(next).getResultIntent().getStringExtra("url"));
	}
}
