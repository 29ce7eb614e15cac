package com.melsarel.child.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.control.MarketBlackControl;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Every second TxtwService looks at the app in front: during a lock it brings the lock screen back; the
 * parent's blocked apps, apps waiting for his audit, other app markets, other browsers and the phone's settings are
 * replaced by the desk, the guard's market or its browser.
 */
@RunWith(RobolectricTestRunner.class)
public class TxtwServiceTest {

	private static final String DESK = "com.pelmetia.txtw.activity.NoLauncher";

	private Application app;
	private ServiceController<TxtwService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 0);
		TxtwService.notLauncherStartSeting = false;
		SoftwareManageDao apps = new SoftwareManageDao(app);
		apps.deleteAllApplications();
		// the puzzle the child installed waits for the parent's audit
		com.melsarel.library.entity.ApplicationInfo puzzle = new com.melsarel.library.entity.ApplicationInfo();
		puzzle.iconPackage = "com.example.puzzle";
		puzzle.title = "拼图";
		puzzle.reviewStatus = 2;
		apps.addApplicationList(Collections.singletonList(puzzle));
		install("com.example.puzzle", "com.example.puzzle.MainActivity", "拼图", "1.0");
		install("com.example.chess", "com.example.chess.MainActivity", "中国象棋", "1.0");
		install("com.UCMobile", "com.UCMobile.main.UCMobile", "UC浏览器", "10.0");
		install("com.garralia.txtw", "com.garralia.txtw.activity.MainActivity", "绿网浏览器", "3.0.04");
		for (String browser : new String[] {"com.UCMobile", "com.garralia.txtw"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = app.getPackageManager().getPackageInfo(browser, 1).activities[0];
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE), info);
		}
		GuardTestSupport.stopTimeTick(app);
		service = Robolectric.buildService(TxtwService.class).create();
		shadowOf(app).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		GuardTestSupport.clearRules();
		service.destroy();
		GuardTestSupport.stopTimeTick(app);
		TimeStrategy.getInstance().clearCurrenStrategy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void blockedAndUnauditedAppsOtherMarketsAndBrowsersGiveWayToTheGuardsOwn() throws Exception {
		// the parent's black list of the market, as the device fetched it
		IcChildHandler.parentSets(GuardTestSupport.bindId, "market_black", "[{id:1,package_name:'com.example.chess',title:'中国象棋'}]");
		new MarketBlackControl().getMarketBlackList(app);

		front("com.example.chess", "com.example.chess.MainActivity");
		assertEquals(app.getString(R.string.str_nolauncher_app_black_not_open), ShadowToast.getTextOfLatestToast());
		assertEquals(DESK, started().getComponent().getClassName());

		front("com.example.puzzle", "com.example.puzzle.MainActivity");
		assertEquals(app.getString(R.string.str_nolauncher_app_audit_not_open), ShadowToast.getTextOfLatestToast());
		assertEquals(DESK, started().getComponent().getClassName());

		front("com.wandoujia.phoenix2", "com.wandoujia.phoenix2.ui.HomeActivity");
		assertEquals(app.getString(R.string.str_choose_lw_market), ShadowToast.getTextOfLatestToast());
		assertEquals(AppMarketMainActivity.class.getName(), started().getComponent().getClassName());

		// back to the desk, then the guard's browser opens (the latest start first)
		front("com.UCMobile", "com.UCMobile.main.UCMobile");
		assertEquals("com.garralia.txtw.activity.MainActivity", started().getComponent().getClassName());
		assertEquals(DESK, started().getComponent().getClassName());

		// the guard's own browser is left alone
		front("com.garralia.txtw", "com.garralia.txtw.activity.MainActivity");
		assertNull(started());
	}

	@Test
	public void duringALockOnlyTheLockScreenAndThePhoneMayBeInFront() throws Exception {
		TimeStrategy.getInstance().setCurrentStrategy(new boolean[] {false, true});

		front("com.example.game", "com.example.game.MainActivity");
		assertEquals(ScreenLockActivity.class.getName(), started().getComponent().getClassName());
		front("com.android.dialer", "com.android.dialer.DialtactsActivity");
		assertNull(started());
		front(app.getPackageName(), ScreenLockActivity.class.getName());
		assertNull(started());
	}

	@Test
	public void thePhonesSettingsAreOpenOnlyFromTheDesksSettings() throws Exception {
		front("com.android.settings", "com.android.settings.Settings");
		assertEquals(DESK, started().getComponent().getClassName());
		front("com.android.settings", "com.android.settings.MasterClear");
		assertEquals(DESK, started().getComponent().getClassName());

		// the desk's settings opened them: allowed until the desk is in front again
		TxtwService.notLauncherStartSeting = true;
		front("com.android.settings", "com.android.settings.Settings");
		assertNull(started());
		front("com.pelmetia.txtw.activity", DESK);
		front("com.android.settings", "com.android.settings.Settings");
		assertEquals(DESK, started().getComponent().getClassName());
	}

	/** the app in front for the next check */
	private void front(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Intent started() throws Exception {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private void install(String packageName, String className, String label, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.name = className;
		activity.packageName = packageName;
		activity.applicationInfo = info.applicationInfo;
		activity.nonLocalizedLabel = label;
		activity.exported = true;
		info.activities = new ActivityInfo[] {activity};
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
