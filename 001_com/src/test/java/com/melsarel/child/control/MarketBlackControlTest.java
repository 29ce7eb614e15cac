package com.melsarel.child.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melsarel.child.GuardSession;
import com.melsarel.child.R;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.TestServer;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The apps the parent bans (the market black list) come to the device with the push softBlack, and the guard
 * then keeps the child out of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketBlackControlTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannedAppsArePushedAndKeptClosed() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000021001", "13300021001");
		TimeStrategy.getInstance().clearCurrenStrategy();
		IcChildHandler.parentSets(bindId, "market_black", "[{\"id\":1,\"package_name\":\"com.example.fight\",\"title\":\"格斗\"},"
				+ "{\"id\":2,\"package_name\":\"com.example.funvideo\",\"title\":\"快看视频\"}]");

		Robolectric.buildService(PushService.class).create();

		MarketBlackControl control = new MarketBlackControl();
		TestServer.waitFor(() -> control.queryTopActivityIsBlack("com.example.funvideo", ctx));
		assertTrue(control.queryTopActivityIsBlack("com.example.fight", ctx));
		assertFalse(control.queryTopActivityIsBlack("com.example.reader", ctx));

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.fight", "com.example.fight.MainActivity");
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		Robolectric.buildService(TxtwService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

		assertEquals(ctx.getString(R.string.str_nolauncher_app_black_not_open), ShadowToast.getTextOfLatestToast());
		Intent desk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.pelmetia.txtw.activity", desk.getComponent().getPackageName());
	}
}
