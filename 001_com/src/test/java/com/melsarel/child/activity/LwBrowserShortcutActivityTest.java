package com.melsarel.child.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.melsarel.child.R;
import com.melsarel.library.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The desk shortcut of the filtered browser (003_txtw, com.garralia.txtw) opens it, or installs the bundled
 * browser when it is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class LwBrowserShortcutActivityTest {

	private static final String BROWSER = "com.garralia.txtw";

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missingBrowserIsInstalledFromTheBundledApk() throws Exception {
		File apk = ctx.getFileStreamPath("browser3.0.04.apk");
		File older = ctx.getFileStreamPath("browser3.0.01.apk");
		new FileOutputStream(older).close();

		Robolectric.buildActivity(LwBrowserShortcutActivity.class).setup();

		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(raw(R.raw.browser), Files.readAllBytes(apk.toPath()));
		assertFalse(older.exists());
	}

	@Test
	public void installedBrowserIsOpened() throws Exception {
		shadowOf(ctx.getPackageManager()).installPackage(browser("3.0.05"));

		Robolectric.buildActivity(LwBrowserShortcutActivity.class).setup();

		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BROWSER, open.getComponent().getPackageName());
		assertEquals("com.garralia.txtw.activity.MainActivity", open.getComponent().getClassName());
	}

	/** versions compare by number: 10.0.1 is newer than the bundled 3.0.04 and is kept */
	@Test
	public void newerInstalledBrowserIsOpenedNotReplaced() throws Exception {
		shadowOf(ctx.getPackageManager()).installPackage(browser("10.0.1"));

		Robolectric.buildActivity(LwBrowserShortcutActivity.class).setup();

		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.garralia.txtw.activity.MainActivity", open.getComponent().getClassName());
	}

	private static PackageInfo browser(String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = BROWSER;
		info.versionName = versionName;
		return info;
	}

	private byte[] raw(int id) throws Exception {
		InputStream in = ctx.getResources().openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}
}
