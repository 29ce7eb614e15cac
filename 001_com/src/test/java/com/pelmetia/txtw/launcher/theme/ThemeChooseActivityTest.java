package com.pelmetia.txtw.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.launcher.theme.ThemeSharedPreference;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.receiver.ChangeThemeReceiver;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme chooser applies an installed theme package (local tab) and downloads a theme of the stand-in
 * server (net tab).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeChooseActivityTest {

	private static final String OCEAN = "com.pelmetia.txtw.theme.ocean";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device("860000000000035");
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 1);
		ThemeSharedPreference.setThemePackageName(app, "txtw.Default theme");
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		DownloadTaskManager downloads = DownloadTaskManager.getInstance(app);
		for (DownloadEntity old : downloads.getDownloadingTaskList(app)) {
			downloads.deleteDownloadFileTask(app, old);
		}
		PackageInfo ocean = new PackageInfo();
		ocean.packageName = OCEAN;
		ocean.applicationInfo = new ApplicationInfo();
		ocean.applicationInfo.packageName = OCEAN;
		ocean.applicationInfo.nonLocalizedLabel = "海洋之心";
		shadowOf(app.getPackageManager()).installPackage(ocean);
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void installedThemeIsAppliedAndANetThemeIsDownloaded() throws Exception {
		ThemeChooseActivity chooser = Robolectric.buildActivity(ThemeChooseActivity.class).setup().get();
		assertEquals(app.getString(R.string.theme_choose),
				((TextView) chooser.findViewById(com.melsarel.school.R.id.txt_title_bar_main_title)).getText().toString());
		ListView local = list(chooser, ThemeLocalFragment.class);
		// the guard's own theme and the installed package
		assertEquals(2, local.getAdapter().getCount());
		assertEquals(app.getPackageName(), ((PackageInfo) local.getAdapter().getItem(0)).packageName);
		assertEquals(OCEAN, ((PackageInfo) local.getAdapter().getItem(1)).packageName);

		local.performItemClick(null, 1, 1);
		ChildSession.settle();
		Intent sent = ChildSession.sent(ChangeThemeReceiver.ACTION_THEME_RECEIVER_REG).get(0);
		assertEquals(OCEAN, sent.getStringExtra(ChangeThemeReceiver.EXTRA_CHANGE_THEME_PACKAGENAME));
		assertEquals(OCEAN, ThemeSharedPreference.getThemePackageName(app, null));
		// the receiver sends the child back to the desk, which shows the new theme
		assertNotNull(ChildSession.started("com.pelmetia.txtw.activity.Launcher"));

		chooser.findViewById(R.id.rb_net_theme).performClick();
		assertEquals(1, ((ViewPager) chooser.findViewById(com.melsarel.child.R.id.viewpager)).getCurrentItem());
		ListView net = list(chooser, ThemeNetFragment.class);
		TestServer.waitFor(() -> net.getAdapter().getCount() == 3);
		assertEquals(View.GONE, ((View) net.getParent()).findViewById(R.id.tv_theme_choose_loading).getVisibility());

		// the installed one is not fetched again
		net.performItemClick(null, 0, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
		@SuppressWarnings("unchecked")
		String forest = ((Map<String, String>) net.getAdapter().getItem(1)).get("apkUrl");
		net.performItemClick(null, 1, 1);
		assertEquals(app.getString(com.melsarel.child.R.string.str_add_to_download_manager), ShadowToast.getTextOfLatestToast());
		// the package comes from the stand-in and reaches the installer
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.pelmetia.txtw.theme.forest-1.2.apk", install.getData().getLastPathSegment());
		assertEquals(TestServer.start() + "/launcher/themes/com.pelmetia.txtw.theme.forest-1.2.apk", forest);
	}

	private static ListView list(ThemeChooseActivity chooser, Class<? extends Fragment> type) {
		for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(com.melsarel.child.R.id.listview);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
