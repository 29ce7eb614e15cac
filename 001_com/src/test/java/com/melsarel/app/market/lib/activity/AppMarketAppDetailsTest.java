package com.melsarel.app.market.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.AppMarketHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An app's details: install (download, installer), pause/go on/cancel, parent recommend. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketAppDetailsTest {

	private Application ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setBindId(ctx, 1001);
		// the download manager is one per process: let it belong to this test's application
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		// downloads are recorded in a database the whole test run shares: start with none
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadedTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadingTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void childInstallsAppDownloadedFromMarket() throws Exception {
		int before = AppMarketHandler.installedCount(2);
		String apk = new File(DownloadFileUtil.getFileCacheDir(ctx), "com.example.mathdrill-1.3.2.apk").getPath();
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.example.mathdrill";
		shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(apk, archive);

		AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_CHILD, 2);
		Button install = (Button) details.findViewById(R.id.btn_install);
		assertEquals(details.getString(R.string.label_btn_setup_big), install.getText().toString());
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.lly_screenshots)).getChildCount());

		install.performClick();
		TestServer.waitFor(() -> shadowOf(ctx).peekNextStartedActivity() != null);
		Intent installer = shadowOf(ctx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk, installer.getData().getPath());
		assertTrue(new File(apk).isFile());
		assertEquals(before + 1, AppMarketHandler.installedCount(2));
		boolean finished = false;
		for (Notification n : shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications()) {
			finished |= "下载完成，点击查看".equals(String.valueOf(n.tickerText));
		}
		assertTrue(finished);
	}

	@Test
	public void anInstalledNewerVersionIsOpenedNotOfferedAsUpdate() throws Exception {
		// the market has 1.3.2: 1.3.10 is newer, though it sorts before it as text
		AppMarketBrowseTest.installed(ctx, "com.example.mathdrill", "1.3.10");
		AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_CHILD, 2);
		assertEquals(details.getString(R.string.str_open), ((Button) details.findViewById(R.id.btn_install)).getText().toString());
	}

	@Test
	public void downloadIsPausedGoesOnAndIsCancelled() throws Exception {
		// three downloads the test holds fill the running slots, so the app's download waits
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = "slow".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.start();
		try {
			for (int i = 0; i < 3; i++) {
				DownloadEntity entity = new DownloadEntity();
				entity.setUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/hold-" + i + ".bin");
				entity.setAutoChooseFilePath(1);
				DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, null);
			}
			String chessApk = System.getProperty("appmarket.server") + "/appmarket/apk/com.example.chess-1.0.5.apk";
			AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_CHILD, 4);
			Button install = (Button) details.findViewById(R.id.btn_install);
			Button pause = (Button) details.findViewById(R.id.bt_pause);
			View downloading = details.findViewById(R.id.ll_is_downloading);
			install.performClick();
			TestServer.waitFor(() -> downloading.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, install.getVisibility());

			pause.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(details.getString(R.string.str_go_on), pause.getText().toString());
			assertEquals(View.VISIBLE, downloading.getVisibility());
			pause.performClick();
			assertEquals(details.getString(R.string.str_pause), pause.getText().toString());
			assertTrue(DownloadTaskManager.getInstance(ctx).getDownloadTask(chessApk) != null);

			details.findViewById(R.id.bt_cancel).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, DownloadTaskManager.getInstance(ctx).getDownloadTask(chessApk));
			assertEquals(View.VISIBLE, install.getVisibility());
			assertEquals(details.getString(R.string.label_btn_setup_big), install.getText().toString());
			assertEquals(View.GONE, downloading.getVisibility());
		} finally {
			release.countDown();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			slow.stop(0);
		}
	}

	@Test
	public void onMobileNetworkTheChildConfirmsAndTheBytesAreCounted() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		SharedPreferenceUtil.setIntValue(ctx, "app_market_config", "download_bytes_by_3g", 0);
		AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_CHILD, 5);
		details.findViewById(R.id.btn_install).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(details.getString(R.string.str_2g_3g_confirm_download),
				((TextView) confirm.findViewById(com.melsarel.library.R.id.txt_dialog_confirm_message)).getText().toString());
		confirm.findViewById(com.melsarel.library.R.id.btn_dialog_confirm_left).performClick();
		long size = new File("../stubs/data/appmarket/apk/com.example.filemgr-2.0.0.apk").length();
		TestServer.waitFor(() -> SharedPreferenceUtil.getInt(ctx, "app_market_config", "download_bytes_by_3g", 0) == size);
	}

	@Test
	public void mobileDownloadAllowedInSettingsWithinItsLimitStartsWithoutAsking() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		AppMarketMenuSettingActivity setting = Robolectric.buildActivity(AppMarketMenuSettingActivity.class, new Intent()
				.putExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE, "设置")).setup().get();
		setting.findViewById(R.id.rl_3g_allow_download).performClick();
		setting.findViewById(R.id.rl_3g_download_limite).performClick();
		Dialog limit = ShadowDialog.getLatestDialog();
		((SeekBar) limit.findViewById(R.id.sb_download_limit_dialog)).setProgress(5);
		limit.findViewById(R.id.bt_download_limit_confirm).performClick();
		assertEquals("5MB", ((TextView) setting.findViewById(R.id.tv_download_limit_num)).getText().toString());

		AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_CHILD, 6);
		details.findViewById(R.id.btn_install).performClick();
		long size = new File("../stubs/data/appmarket/apk/com.example.storybooks-1.2.0.apk").length();
		TestServer.waitFor(() -> SharedPreferenceUtil.getInt(ctx, "app_market_config", "download_bytes_by_3g", 0) == size);
		assertEquals(limit, ShadowDialog.getLatestDialog());
	}

	@Test
	public void parentRecommendsAndCancels() throws Exception {
		AppMarketAppDetailsActivity details = open(AppMarketMainActivity.ACTION_FROM_PARENT, 3);
		Button button = (Button) details.findViewById(R.id.btn_install);
		assertEquals(details.getString(R.string.str_recommend), button.getText().toString());

		button.performClick();
		TestServer.waitFor(() -> button.getText().toString().equals(details.getString(R.string.str_cancel_recommend)));
		assertTrue(AppMarketHandler.recommendedApps(1001).contains(3));
		Intent changed = shadowOf(ctx).getBroadcastIntents().get(shadowOf(ctx).getBroadcastIntents().size() - 1);
		assertEquals(AppMarketMainActivity.ACTION_RECOMMEND_CHANGED, changed.getAction());
		assertEquals(1, changed.getIntExtra(AppMarketMainActivity.AppLICATION_PARENT_RECOMMEND_STATE, -1));

		button.performClick();
		TestServer.waitFor(() -> button.getText().toString().equals(details.getString(R.string.str_recommend)));
		assertTrue(!AppMarketHandler.recommendedApps(1001).contains(3));
	}

	@Test
	public void anUnknownAppIsRefusedWithTheServersMessage() throws Exception {
		Robolectric.buildActivity(AppMarketAppDetailsActivity.class, new Intent()
				.putExtra(AppMarketMainActivity.ACTION_FROM, AppMarketMainActivity.ACTION_FROM_CHILD)
				.putExtra(AppMarketMainActivity.APPLICATION_ID, 99)).setup();
		TestServer.waitFor(() -> "没有该应用".equals(ShadowToast.getTextOfLatestToast()));
	}

	private AppMarketAppDetailsActivity open(int from, int appId) throws Exception {
		AppMarketAppDetailsActivity details = Robolectric.buildActivity(AppMarketAppDetailsActivity.class, new Intent()
				.putExtra(AppMarketMainActivity.ACTION_FROM, from).putExtra(AppMarketMainActivity.APPLICATION_ID, appId)).setup().get();
		View info = details.findViewById(R.id.ll_appInfo);
		TestServer.waitFor(() -> info.getVisibility() == View.VISIBLE);
		return details;
	}

	private void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}
}
