package com.melsarel.child.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.strategy.TimeStrategy;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A network change asks the installed apps to be uploaded and, half a second later, tells the guard's
 * listeners: while the parent's rule cuts the network, a network the child switched on goes off again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

	private static final String UPLOAD_SOFTWARE = "com.pelmetia.txtw.action.UPLOAD_SOFTWARE";

	private Application app;
	private WifiManager wifi;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.boundChild(app, 1);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		// the rule is over
		NetStateStrategy.getInstance().executeTimePeriodStrategy(app, TimeStrategy.PROTECT_MODE_CONNECT);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void duringANetworkCutTheWifiTheChildSwitchesOnGoesOffAgain() {
		// the time rule cuts the network
		NetStateStrategy.getInstance().executeTimePeriodStrategy(app, TimeStrategy.PROTECT_MODE_DISCONNECT);
		assertFalse(wifi.isWifiEnabled());

		wifi.setWifiEnabled(true);
		int uploads = count(UPLOAD_SOFTWARE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(uploads + 1, count(UPLOAD_SOFTWARE));
		assertTrue(wifi.isWifiEnabled());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(wifi.isWifiEnabled());

		// once the rule is over the child's network stays on
		NetStateStrategy.getInstance().executeTimePeriodStrategy(app, TimeStrategy.PROTECT_MODE_CONNECT);
		wifi.setWifiEnabled(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(wifi.isWifiEnabled());
	}

	private int count(String action) {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}
}
