package com.garralia.txtw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.gnw.DetermineWebsiteReceiver;
import com.garralia.txtw.R;
import com.garralia.txtw.control.CheckUpdateControl;
import com.garralia.txtw.control.CheckUrlControl;
import com.pelmetia.txtw.stubs.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Jobs through MainActivity: URL check and ad filter, update at start. */
@RunWith(RobolectricTestRunner.class)
public class CheckJobsTest {

	private static final File DATA = new File("../stubs/data");
	private static StandInServer server;
	private static String site;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0, DATA);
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

	@Test
	public void serverAllowsOrBlocksAndAdsAreFiltered() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String page = site + "/sample.txt";
		main.navigateToUrl(true, page);
		Tab allowed = main.mTabs.getCurrentTab();
		waitForLoad(allowed, page);
		assertFalse(allowed.isError());

		// on the server's block list (a subdomain of blocked.example.com): the blocked page, in a second tab
		String bad = "http://www.blocked.example.com/news";
		main.newTabOpen(bad);
		Tab blocked = main.mTabs.getCurrentTab();
		waitForBlock(blocked, bad);
		// the timeout posted with the check must not open the blocked page later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CheckUrlControl.TIMEOUT));
		assertTrue(blocked.isError());
		assertNull(shadowOf(blocked.getWebView()).getLastLoadedUrl());

		// ad requests of an opened page get empty answers: a listed ad host, a listed URL piece
		WebView web = allowed.getWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertNotNull(client.shouldInterceptRequest(web, "http://pos.baidu.com/s?id=1"));
		assertNotNull(client.shouldInterceptRequest(web, site + "/adserver/banner.js"));
		assertNull(client.shouldInterceptRequest(web, site + "/sample.txt"));
	}

	@Test
	public void parentalControlAppBlocksSitesAndKeywords() throws Exception {
		// the parental-control app is installed: found by its receiver of determine_website
		Context app = RuntimeEnvironment.getApplication();
		ComponentName gnw = new ComponentName("com.android.gnw", DetermineWebsiteReceiver.class.getName());
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(gnw);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(gnw, new IntentFilter(DetermineWebsiteReceiver.ACTION_DETERMINE));
		app.registerReceiver(new DetermineWebsiteReceiver(), new IntentFilter(DetermineWebsiteReceiver.ACTION_DETERMINE));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String game = "http://game.example.com/play";
		main.navigateToUrl(true, game);
		waitForBlock(main.mTabs.getCurrentTab(), game);

		String search = "http://www.baidu.com/s?wd=%E7%BD%91%E6%B8%B8";
		main.newTabOpen(search);
		waitForBlock(main.mTabs.getCurrentTab(), search);

		String page = site + "/sample.txt";
		main.newTabOpen(page);
		waitForLoad(main.mTabs.getCurrentTab(), page);
	}

	@Test
	public void withoutAnAnswerTheTimeoutOpensThePage() throws Exception {
		System.setProperty("txtw.server", "http://127.0.0.1:1");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			String page = site + "/sample.txt";
			main.navigateToUrl(true, page);
			Tab tab = main.mTabs.getCurrentTab();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CheckUrlControl.TIMEOUT));
			assertEquals(page, shadowOf(tab.getWebView()).getLastLoadedUrl());
		} finally {
			System.setProperty("txtw.server", site);
		}
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedSameVersionIsNot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app is version 1, the server offers 1.1 (code 2)
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertEquals("新版本：1.1\n修正若干问题，网页打开更快。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(main).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Files.readAllBytes(new File(DATA, "txtw/txtw-1.1.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

		// installed 1.1: nothing at start; asked by the user, "already newest"
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
		new CheckUpdateControl().checkUpdate(same, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** runs the main looper until the check (server thread, then the access_result broadcast) has loaded url in tab */
	private static void waitForLoad(final Tab tab, final String url) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shadowOf(tab.getWebView()).getLastLoadedUrl());
			}
		});
	}

	/** the same, until tab shows the blocked page for url (and has not loaded it) */
	private static void waitForBlock(final Tab tab, final String url) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.isError();
			}
		});
		TextView text = (TextView) tab.getPage().findViewById(R.id.tv_content_intercept_home);
		assertTrue(text.isShown());
		assertTrue(text.getText().toString(), text.getText().toString().contains(url));
		assertNull(shadowOf(tab.getWebView()).getLastLoadedUrl());
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
