package com.melsarel.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Applying an installed theme package's wallpaper (ThemeUtils.changeWallPaper, as the launcher's theme
 * receiver calls it): its first wallpaper drawable becomes the system wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeWallpaperTest {

	private static final String THEME = "com.pelmetia.txtw.theme.ocean";
	private static final int WALLPAPER_01 = 0x7f020001;

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ThemeManager.themeChangeWallPaper = false;
	}

	/** an installed theme APK whose drawables are theme_wallpaper_01 (a green picture) and nothing else */
	private void installTheme() throws Exception {
		Bitmap green = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = THEME;
		shadowOf(app.getPackageManager()).installPackage(info);
		Resources own = app.getResources();
		ShadowPackageManager.resources.put(THEME, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				return "theme_wallpaper_01".equals(name) && "drawable".equals(defType) && THEME.equals(defPackage) ? WALLPAPER_01 : 0;
			}

			@Override
			public InputStream openRawResource(int id) {
				return id == WALLPAPER_01 ? new ByteArrayInputStream(bytes) : null;
			}
		});
	}

	@Test
	public void installedThemesFirstWallpaperBecomesTheWallpaper() throws Exception {
		installTheme();

		ThemeUtils.changeWallPaper(app, THEME);

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(48, wallpaper.getWidth());
		assertEquals(Color.GREEN, wallpaper.getPixel(10, 10));
		assertTrue(ThemeManager.themeChangeWallPaper);
	}

	@Test
	public void themeThatIsNotInstalledLeavesTheWallpaper() {
		ThemeUtils.changeWallPaper(app, "com.pelmetia.txtw.theme.removed");

		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertFalse(ThemeManager.themeChangeWallPaper);
	}
}
