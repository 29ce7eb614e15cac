package com.melsarel.app.market.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibDownloadUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Download notifications and what happens when a download ends (DownloadUtil, as its callers use it). */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	private Application ctx;
	private NotificationManager notifications;
	private String site;

	@Before
	public void setUp() throws Exception {
		site = TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		notifications = ctx.getSystemService(NotificationManager.class);
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		// downloads are recorded in a database the whole test run shares: start with none
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadedTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadingTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void finishedDownloadIsNotifiedAndOpened() throws Exception {
		DownloadEntity entity = entity(site + "/ic/books/zk-math-1.zip", "中考数学冲刺卷（一）");
		ProgressBar bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		bar.setTag(entity.getUrl());
		DownloadTask task = DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, DownloadUtil.getDownloadFileCompleteListener(ctx));
		task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(entity, bar, ctx, null, DownloadUtil.getPendingItent(ctx)));

		TestServer.waitFor(() -> shadowOf(ctx).peekNextStartedActivity() != null);
		Intent open = shadowOf(ctx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File saved = new File(open.getData().getPath());
		assertEquals(new File("../stubs/data/ic/books/zk-math-1.zip").length(), saved.length());
		assertEquals(100, bar.getProgress());
		Notification done = shadowOf(notifications).getNotification(entity.getId());
		assertEquals("下载完成，点击查看", done.tickerText.toString());
		assertEquals(DownloadUtil.ACTION_DOWNLOAD_NOTIFY_CLICK, shadowOf(done.contentIntent).getSavedIntent().getAction());
		boolean told = false;
		for (Intent sent : shadowOf(ctx).getBroadcastIntents()) {
			told |= "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START".equals(sent.getAction()) && sent.getIntExtra("BROADCAST_ACTION_FROM_FLAG", 0) == -2;
		}
		assertTrue(told);
	}

	@Test
	public void brokenApkIsDeletedNotInstalledAndDownloadedAgainOnTheNextTry() throws Exception {
		// a placeholder of the stand-in data that is no package
		DownloadEntity entity = entity(site + "/txtw/txtw-1.1.apk", "中国象棋");
		DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, DownloadUtil.getDownloadFileCompleteListener(ctx));
		TestServer.waitFor(() -> "安装包损坏，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(entity.getSaveDirPath(), entity.getSaveFileName()).exists());
		assertNull(shadowOf(ctx).getNextStartedActivity());

		// "please download again": the next try fetches the package anew
		DownloadEntity again = entity(entity.getUrl(), "中国象棋");
		DownloadTaskManager.getInstance(ctx).startDownloadEntitys(again, DownloadUtil.getDownloadFileCompleteListener(ctx));
		TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("安装包损坏，请重新下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadIsToldThenCountedAmongPausedOnes() throws Exception {
		DownloadEntity entity = entity(site + "/appmarket/apk/missing.apk", "不存在的应用");
		DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, DownloadUtil.getDownloadFileCompleteListener(ctx));
		String timeOut = ctx.getString(com.melsarel.library.R.string.str_socket_time_out);
		TestServer.waitFor(() -> timeOut.equals(ShadowToast.getTextOfLatestToast()));

		DownloadUtil.updatePendingTaskNotify(ctx);
		Notification paused = shadowOf(notifications).getNotification(-100);
		assertEquals("1个下载任务已暂停，点击查看", paused.tickerText.toString());
		DownloadUtil.stopAllDownloadTask(ctx);
		assertNull(shadowOf(notifications).getNotification(-100));
	}

	private static DownloadEntity entity(String url, String name) {
		DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url);
		entity.setDisplayName(name);
		entity.setAutoChooseFilePath(1);
		return entity;
	}
}
