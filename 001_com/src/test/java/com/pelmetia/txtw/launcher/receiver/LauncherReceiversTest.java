package com.pelmetia.txtw.launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.control.NoLauncherBaseControl;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.LauncherProvider;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.ChildApps;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;
import com.pelmetia.txtw.launcher.util.SoftwareUploadUtil;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The desk's broadcast receivers as the system and the guard send to them (manifest entries): package
 * added/removed/replaced, fare complete, soft audit changed, load apps.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherReceiversTest {

	private Application app;
	private SoftwareManageDao apps;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device("860000000000033");
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 1);
		// one per process, holding the application of the test that made it
		ReflectionHelpers.setStaticField(SoftwareUploadUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(LauncherProvider.class, "sOpenHelper", null);
		apps = new SoftwareManageDao(app);
		apps.deleteAllApplications();
		// the next report is a first one: the server forgets what this binding reported before
		ChildConstantSharedPreference.setApplicationVerifyStatus(app, false);
		ChildSystemInfo.SysApplicationHashMap.clear();
		ChildSystemInfo.disablePackageNames.clear();
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void installedAppIsRecordedForAuditAndReportedAndItsRemovalToo() throws Exception {
		ChildApps.install(app, "com.example.storybooks", "故事书屋");
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.storybooks");

		List<ApplicationInfo> rows = apps.selectApplicationByFieldValue("iconPackage = 'com.example.storybooks'");
		assertEquals(1, rows.size());
		// a package the child brought in waits for the parent
		assertEquals(2, rows.get(0).reviewStatus);
		assertEquals(Integer.valueOf(2), ChildSystemInfo.disablePackageNames.get("com.example.storybooks故事书屋"));
		assertEquals("故事书屋", ChildSystemInfo.SysApplicationHashMap.get(0).title);
		TestServer.waitFor(() -> reported(IcChildHandler.softList(GuardTestSupport.bindId), "com.example.storybooks"));

		shadowOf(app.getPackageManager()).deletePackage("com.example.storybooks");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.storybooks");
		TestServer.waitFor(() -> reported(IcChildHandler.removedApps(GuardTestSupport.bindId), "com.example.storybooks"));
		// the server has it: the local record goes
		TestServer.waitFor(() -> apps.queryApplicationList("iconPackage = 'com.example.storybooks'", null, null, null, null).isEmpty());
		assertFalse(reported(IcChildHandler.softList(GuardTestSupport.bindId), "com.example.storybooks"));
	}

	@Test
	public void anUpdateWithASecondEntryRecordsItBesideTheFirst() throws Exception {
		ChildApps.install(app, "com.example.comics", "漫画屋");
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.comics");
		// the new version brings a second launcher entry
		ComponentName strips = new ComponentName("com.example.comics", "com.example.comics.StripsActivity");
		ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(strips);
		activity.applicationInfo = app.getPackageManager().getPackageInfo("com.example.comics", 0).applicationInfo;
		activity.nonLocalizedLabel = "四格漫画";
		activity.exported = true;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(strips, launcher);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.comics");

		assertEquals(2, apps.selectApplicationByFieldValue("iconPackage = 'com.example.comics'").size());
	}

	@Test
	public void guardReplacedByANewVersionSyncsAgainAndOpensTheDesk() throws Exception {
		ChildConstantSharedPreference.setNeedExcuteSynch(app, false);
		packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, app.getPackageName());
		assertTrue(ChildConstantSharedPreference.getNeedExcuteSynch(app));
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.Launcher"));
		// an app of the child replaced is no news for the desk
		ChildApps.install(app, "com.example.chess", "中国象棋");
		packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.chess");
		assertTrue(apps.selectApplicationByFieldValue(null).isEmpty());
	}

	@Test
	public void fareCompletePutsTheMarketOnTheDeskOrTakesItAway() throws Exception {
		String market = app.getString(R.string.app_market);
		LauncherModel.deleteDeskItemByField(app, "title", market);
		LauncherConstantSharedPreference.setUserDelApkMarketSate(app, false);
		LauncherConstantSharedPreference.setIsReflashDesk(app, false);
		OemConstantSharedPreference.setApkMarketSate(app, 1);
		send(new Intent("com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver"));
		assertTrue(titles().contains(market));
		assertTrue(LauncherConstantSharedPreference.getIsReflashDesk(app));

		OemConstantSharedPreference.setApkMarketSate(app, 0);
		send(new Intent("com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver"));
		assertFalse(titles().contains(market));
	}

	@Test
	public void auditChangeWithoutDeskReachesTheStoredApps() throws Exception {
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		LauncherModel.deleteDeskItemByField(app, "iconPackage", "com.example.puzzle");
		ApplicationInfo puzzle = new ApplicationInfo();
		puzzle.title = "拼图乐园";
		puzzle.iconPackage = "com.example.puzzle";
		puzzle.serviceId = "77";
		puzzle.reviewStatus = 2;
		LauncherModel.addItemToDatabase(app, puzzle, true);
		assertEquals(Integer.valueOf(2), new LauncherModel().getDisablePackageNamesByDB(app).get("com.example.puzzle"));

		// the parent allowed it
		ApplicationInfo allowed = new ApplicationInfo();
		allowed.serviceId = "77";
		allowed.reviewStatus = 1;
		SoftAuditListener.onSoftAuditChanged(app, new ArrayList<ApplicationInfo>(Collections.singletonList(allowed)));
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.waitFor(() -> !new LauncherModel().getDisablePackageNamesByDB(app).containsKey("com.example.puzzle"));
		LauncherModel.deleteDeskItemByField(app, "iconPackage", "com.example.puzzle");
	}

	@Test
	public void loadAppsBroadcastReadsTheInstalledAppsAndReportsThem() throws Exception {
		ChildApps.install(app, "com.example.filemgr", "文件管理");
		ChildApps.install(app, "com.example.pocketdict", "口袋词典");
		NoLauncherBaseControl.sendLoadAppBroadcast(app, true);
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.waitFor(() -> apps.selectApplicationByFieldValue(null).size() == 2);
		TestServer.waitFor(() -> reported(IcChildHandler.softList(GuardTestSupport.bindId), "com.example.filemgr")
				&& reported(IcChildHandler.softList(GuardTestSupport.bindId), "com.example.pocketdict"));
		assertEquals(2, ChildSystemInfo.SysApplicationHashMap.size());
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The system's package broadcast to the manifest's receiver (Robolectric registers manifest filters without their
	 * data scheme, so an intent with package: data never matches there).
	 */
	private void packageBroadcast(String action, String packageName) {
		new LauncherBroadcastReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (ApplicationInfo info : new LauncherModel().getApplicationInfoListByDB(app)) {
			titles.add(info.title);
		}
		return titles;
	}

	private static boolean reported(List<JSONObject> list, String packageName) {
		for (JSONObject item : list) {
			if (packageName.equals(item.getString("proc_name"))) {
				return true;
			}
		}
		return false;
	}
}
