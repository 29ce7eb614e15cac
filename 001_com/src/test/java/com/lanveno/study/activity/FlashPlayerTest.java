package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.lanveno.study.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The flash experiment plays only where the Flash player app is installed. */
@RunWith(RobolectricTestRunner.class)
public class FlashPlayerTest {

	private static final String MAIN = "file:///data/flash/0/main.swf";

	@Test
	public void playsWithTheFlashPlayerAndClosesOnItsQuitSequence() {
		PackageInfo player = new PackageInfo();
		player.packageName = "com.adobe.flashplayer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);

		FlashPlayer activity = Robolectric.buildActivity(FlashPlayer.class, new Intent().putExtra("path", MAIN)).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.flash_webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(MAIN, shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// the player's quit button loads its title page and then flashquit
		for (String url : new String[] { MAIN, "file:///data/flash/0/title.swf", "file:///data/flash/0/flashquit.html",
				"file:///data/flash/0/flashquit.html" }) {
			shadow.getWebViewClient().onLoadResource(web, url);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutTheFlashPlayerSaysSo() {
		FlashPlayer activity = Robolectric.buildActivity(FlashPlayer.class, new Intent().putExtra("path", MAIN)).setup().get();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.flash_webView)).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.prompt_no_player), ShadowToast.getTextOfLatestToast());
	}
}
