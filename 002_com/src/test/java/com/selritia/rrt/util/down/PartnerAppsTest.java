package com.selritia.rrt.util.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.mellerex.jiaofu.ui.boardbook.BoardBookNewActivity;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.system.AppInstallReceiver;
import com.selritia.rrt.activity.system.HomeActivity;
import com.selritia.rrt.activity.system.HomeJobsTest;
import com.selritia.rrt.activity.system.LoginActivity;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.BridgeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/** Partner apps: start with single sign-on, install or update, and the receivers that continue it. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppsTest {

	private static final String APK = "application/vnd.android.package-archive";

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

	static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static Intent nextStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeStartsInstalledPartnersSignedOnAndInstallsAMissingOne() throws Exception {
		install("air.com.selritia.ydt", 1);
		HomeActivity a = HomeJobsTest.home();
		ViewGroup tiles = (ViewGroup) ((ViewGroup) a.findViewById(R.id.linearlayout_tilelayout)).getChildAt(0);

		tiles.getChildAt(12).performClick(); // 易点通: a request token of this user and the platform key
		Intent ydt = nextStarted();
		assertEquals(new ComponentName("air.com.selritia.ydt", "air.com.selritia.ydt.AppEntry"), ydt.getComponent());
		assertEquals(Long.valueOf(1001), RrtPlatformHandler.userIdForIssued(ydt.getStringExtra("requestToken")));
		assertEquals(DataServiceBase.platformKey, ydt.getStringExtra("platformKey"));
		assertTrue(DataServiceBase.platformKey.length() > 0);

		tiles.getChildAt(8).performClick(); // 班班通: the login's token
		Intent board = nextStarted();
		assertEquals(BoardBookNewActivity.class.getName(), board.getComponent().getClassName());
		assertTrue(board.hasCategory("banban_tong"));
		assertEquals(1, board.getIntExtra("user_type", 0));
		assertEquals(UserData.yxToken, board.getStringExtra("token"));

		GridView grid = a.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(2), 2, 2); // 作业帮 is not installed
		HomeJobsTest.dialog("下载提示:").findViewById(R.id.btn_yes).performClick();
		Intent setup = nextStarted();
		assertEquals(Intent.ACTION_VIEW, setup.getAction());
		assertEquals(APK, setup.getType());
		File apk = new File(setup.getData().getPath());
		assertEquals("zyb.apk", apk.getName());
		assertEquals(a.getAssets().open("apk/zyb.apk").available(), apk.length());
	}

	@Test
	public void olderPartnerIsOfferedAnUpdateAndOneWithoutBundledApkIsDownloaded() throws Exception {
		HomeActivity a = HomeJobsTest.home();
		install(LoginSteps.CHILD_GUARD, 1000);
		ApkConfig.childMonitor(a);
		HomeJobsTest.dialog("更新提示:").findViewById(R.id.btn_yes).performClick();
		assertEquals("txtw_child_rrt_.apk", Uri.parse(nextStarted().getDataString()).getLastPathSegment());

		ItemClickListener.Menu menu = new ItemClickListener.Menu();
		menu.appId = 212;
		menu.appName = "tbkt.apk";
		menu.compPkg = "com.selritia.tbkt";
		menu.compCLS = "com.selritia.tbkt.MainActivity";
		menu.downloadUrl = TestServer.start() + "/rrt/tbkt-1.0.apk";
		new ItemClickListener(a).doEvent(menu);
		HomeJobsTest.dialog("下载提示:").findViewById(R.id.btn_yes).performClick();
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedService() != null);
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
		assertEquals(menu.downloadUrl, download.getStringExtra("downLoadUrl"));
		assertEquals(212, download.getIntExtra("serviceId", 0));
	}

	@Test
	public void installedChildGuardContinuesToTheMonitorLoginAndHome() throws Exception {
		LoginSteps.loggedOut();
		final LoginActivity login = LoginSteps.typeAndLogin("13300000004", "abc123");
		assertEquals(APK, nextStarted().getType()); // no child-guard app yet: its bundled apk

		LoginSteps.installChildGuard(1088);
		install("cn.mellerex.rrt", 1);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LoginSteps.CHILD_GUARD));
		login.sendBroadcast(added); // the login screen's own receiver
		// the manifest's receiver, made and called as the system does for each broadcast (Robolectric registers
		// manifest receivers without their data scheme, so its broadcast would not reach it)
		ResolveInfo declared = login.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		assertEquals(AppInstallReceiver.class.getName(), declared.activityInfo.name);
		((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance()).onReceive(login, added);
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			Intent next = nextStarted();
			seen.append(next.getComponent().getClassName()).append(' ');
			if (next.getComponent().getPackageName().equals("cn.mellerex.rrt")) {
				assertEquals(Long.valueOf(1004), RrtPlatformHandler.userIdForIssued(next.getStringExtra("token")));
			}
		}
		assertTrue(seen.toString(), seen.indexOf("com.melsarel.child.activity.LauncherGuidePage") >= 0);
		assertTrue(seen.toString(), seen.indexOf("cn.mellerex.LoginActivity") >= 0);
		assertTrue(seen.toString(), seen.indexOf(HomeActivity.class.getName()) >= 0);
		assertTrue(StateService.bRunning);
		assertTrue(login.isFinishing());
	}

	@Test
	public void childGuardAddedWithHomeInFrontReachesTheManifestReceiver() throws Exception {
		HomeActivity a = HomeJobsTest.home();
		Application app = RuntimeEnvironment.getApplication();
		// the host made the manifest's receiver at start; Robolectric registered it without its data scheme
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof AppInstallReceiver) {
				w.intentFilter.addDataScheme("package");
			}
		}
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LoginSteps.CHILD_GUARD)));
		TestServer.waitFor(a::isFinishing);
		// the login screen left under home answers the broadcast too (the child-guard app's start)
		String started = nextStarted().getComponent().getClassName() + " " + nextStarted().getComponent().getClassName();
		assertTrue(started, started.contains(HomeActivity.class.getName()));
	}

	@Test
	public void bridgeHandsASignOnToTheAppThatAsks() throws Exception {
		HomeJobsTest.home();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, BridgeReceiver.class))
				.putExtra("pkgName", "air.com.selritia.ydt"));
		Intent ydt = nextStarted();
		assertEquals("air.com.selritia.ydt.AppEntry", ydt.getComponent().getClassName());
		assertEquals(Long.valueOf(1001), RrtPlatformHandler.userIdForIssued(ydt.getStringExtra("requestToken")));
	}
}
