package com.selritia.rrt.util.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.system.HomeActivity;
import com.selritia.rrt.activity.system.HomeJobsTest;
import com.selritia.rrt.dataservice.StateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Update this app: the version check offers the newer build, DownLoadService fetches it, the installer opens. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		HomeActivity a = HomeJobsTest.home();
		TestServer.waitFor(() -> HomeJobsTest.dialog("发现新版本") != null);
		Dialog offer = HomeJobsTest.dialog("发现新版本");
		assertEquals("修正若干问题，提升稳定性。", ((TextView) offer.findViewById(R.id.txt_content)).getText().toString());
		offer.findViewById(R.id.btn_yes).performClick();

		Intent download = shadowOf(a).getNextStartedService();
		assertEquals("rrt_gd", download.getStringExtra("appName"));
		assertEquals(110, download.getIntExtra("serviceId", 0));
		Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);

		Application app = RuntimeEnvironment.getApplication();
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent setup = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", setup.getType());
		File apk = new File(setup.getData().getPath());
		assertEquals("rrt_gd.apk", apk.getName());
		assertEquals(new File("../stubs/data/rrt/rrt_gd-1.1.apk").length(), apk.length());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(nm).getNotification(110);
		assertEquals("下载完成,点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		TestServer.waitFor(() -> !DownLoadService.serviceSet.contains(110));
	}

	@Test
	public void aFailedDownloadSaysSoAndFreesItsId() throws Exception {
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class)
				.putExtra("appName", "rrt_gd").putExtra("serviceId", 110)
				.putExtra("downLoadUrl", TestServer.start() + "/rrt/missing.apk");
		Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
		TestServer.waitFor(() -> !DownLoadService.serviceSet.contains(110));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载失败", shadowOf(nm).getNotification(110).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
