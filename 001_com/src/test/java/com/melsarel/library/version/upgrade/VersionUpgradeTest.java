package com.melsarel.library.version.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.factory.VersionUpgradeFactory;
import com.melsarel.library.json.parse.VersionUpgradeJsonParse;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The child's "check for updates" (VersionUpgradeQuick over VersionUpgradeFactory's /system/upgrade2) and the
 * library (SO) check of /system/upgradeso.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {

	private static final String APK = "txtw-1.0.89.apk";

	private Activity host;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// the download manager kept an earlier test's application
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		LibConstantSharedPreference.setLoginClientType(host, 0);
		LibConstantSharedPreference.setProductVersion(host, 0);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionIsConfirmedDownloadedAndHandedToTheInstaller() throws Exception {
		VersionUpgradeQuick.versionUpgradeChildFore(host, "860000000000001");
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirm);
		Dialog confirm = ShadowDialog.getLatestDialog();
		String message = ((TextView) confirm.findViewById(R.id.txt_dialog_confirm_message)).getText().toString();
		assertTrue(message, message.startsWith("发现新版本：1.0.89\n修正若干问题"));

		confirm.findViewById(R.id.btn_dialog_confirm_left).performClick();
		TestServer.waitFor(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);

		Intent install = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(APK, apk.getName());
		assertEquals(new String(Files.readAllBytes(new File("../stubs/data/ic/apk/" + APK).toPath()), "UTF-8"),
				new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(host.getString(R.string.str_upgrade_download_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newestVersionOnlySaysSo() throws Exception {
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionName = "1.0.89";

		VersionUpgradeQuick.versionUpgradeChildFore(host, "860000000000001");
		TestServer.waitFor(() -> host.getString(R.string.str_upgrade_is_newest).equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(!(ShadowDialog.getLatestDialog() instanceof DialogConfirm));
	}

	@Test
	public void soCheckOffersOnlyANewerLibrary() {
		VersionUpgradeFactory factory = new VersionUpgradeFactory(host);

		Map<String, Object> older = factory.getSoVersionFromServer("libtxtwcore.so", "1");
		assertEquals("2", older.get(VersionUpgradeJsonParse.SO_VERSION));
		assertTrue(String.valueOf(older.get(VersionUpgradeJsonParse.URL)).endsWith("/ic/so/libtxtwcore-2.so"));

		Map<String, Object> current = factory.getSoVersionFromServer("libtxtwcore.so", "2");
		assertEquals("", current.get(VersionUpgradeJsonParse.URL));
	}
}
