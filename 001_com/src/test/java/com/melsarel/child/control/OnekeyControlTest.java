package com.melsarel.child.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.GuardSession;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parent's one-key commands the device pulls on a sync (OnekeyControl) and applies: lock the screen,
 * cut the network.
 */
@RunWith(RobolectricTestRunner.class)
public class OnekeyControlTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		LibConstantSharedPreference.setFareState(ctx, 1);
		LibConstantSharedPreference.setFareExpireDateString(ctx, "");
		ChildConstantSharedPreference.setManuallyUnlockDatetime(ctx, null);
		ChildConstantSharedPreference.setForcedOpenNetEnable(ctx, false);
		TimeStrategy.getInstance().clearOneKeyScreen(ctx);
		TimeStrategy.getInstance().clearOneKeyNetwork(ctx);
	}

	@After
	public void tearDown() throws Exception {
		GuardSession.awaitSync();
	}

	@Test
	public void lockAndDisconnectCommandsArePulledAndApplied() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000013001", "13300013001");
		IcChildHandler.parentCommands(bindId, "lock");
		IcChildHandler.parentCommands(bindId, "disconnect");

		ServiceDataSynchHelper.executeServiceDateSynch(ctx, false);

		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScreenLockActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(ChildConstantSharedPreference.getOnekeyLockDatetime(ctx).isEmpty());
		assertFalse(ChildConstantSharedPreference.getOnekeyDisconnectDatetime(ctx).isEmpty());
		TestServer.waitFor(() -> !((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void lockSentBeforeTheChildsManualUnlockIsDropped() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000013002", "13300013002");
		IcChildHandler.parentCommands(bindId, "lock");
		IcChildHandler.parentCommands(bindId, "disconnect");
		// the child unlocked with the parent password after the lock was sent
		ChildConstantSharedPreference.setManuallyUnlockDatetime(ctx,
				DateTimeUtil.dateConvertDateTimeString(new Date(System.currentTimeMillis() + 60000)));

		assertTrue(new OnekeyControl().syncServiceOnekeyInfo(ctx));

		assertEquals("", ChildConstantSharedPreference.getOnekeyLockDatetime(ctx));
		assertFalse(ChildConstantSharedPreference.getOnekeyDisconnectDatetime(ctx).isEmpty());
	}
}
