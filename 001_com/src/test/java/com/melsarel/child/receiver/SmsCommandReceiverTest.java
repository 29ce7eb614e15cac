package com.melsarel.child.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melsarel.child.GuardSession;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A parent's command sent by SMS (12 bytes in base64: bind id, mode, timeout, send time, checksum) reaches
 * SmsCommandReceiver, is checked by SmsCommandControl and dispatched like the push message of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCommandReceiverTest {

	private static final int BIND_ID = 4711;
	private static final int MODE_LOCK = 1;
	private static final int MODE_FAMILY_NUMBER = 29;

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		GuardSession.newProcess();
		LibConstantSharedPreference.setUserIsLogin(ctx, true);
		LibConstantSharedPreference.setBindId(ctx, BIND_ID);
		LibConstantSharedPreference.setFareState(ctx, 1);
		LibConstantSharedPreference.setFareExpireDateString(ctx, "");
		ChildConstantSharedPreference.setManuallyUnlockDatetime(ctx, null);
		TimeStrategy.getInstance().clearOneKeyScreen(ctx);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockCommandLocksOnlyForThisDevicesBinding() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		receiveSms(command(BIND_ID + 1, MODE_LOCK, 600, now));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ChildConstantSharedPreference.getOnekeyLockDatetime(ctx));

		receiveSms(command(BIND_ID, MODE_LOCK, 600, now));

		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScreenLockActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(ChildConstantSharedPreference.getExecuteLock(ctx));
		assertTrue(ChildConstantSharedPreference.getOnekeyLockDatetime(ctx).length() > 0);
	}

	@Test
	public void expiredCommandIsIgnored() throws Exception {
		long dayAgo = System.currentTimeMillis() / 1000 - 24 * 3600;
		receiveSms(command(BIND_ID, MODE_LOCK, 10, dayAgo));

		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", ChildConstantSharedPreference.getOnekeyLockDatetime(ctx));
	}

	@Test
	public void commandWhileOfflineTurnsTheNetworkOnAndRunsOnceItIsBack() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000012001", "13300012001");
		IcChildHandler.parentSets(bindId, "family_numbers", "[{\"name\":\"爸爸\",\"number\":\"13800001201\",\"number_type\":1,\"enable\":1},"
				+ "{\"name\":\"妈妈\",\"number\":\"13800001202\",\"number_type\":1,\"enable\":1}]");
		new FamilyNumberDao(ctx).clear();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		wifi.setWifiEnabled(false);

		receiveSms(command(bindId, MODE_FAMILY_NUMBER, 600, System.currentTimeMillis() / 1000));

		assertTrue(wifi.isWifiEnabled());
		assertEquals(0, new FamilyNumberDao(ctx).getFamilyNumberList(1, 10).size());
		shadowOf(cm).setActiveNetworkInfo(online);
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TestServer.waitFor(() -> new FamilyNumberDao(ctx).getFamilyNumberList(1, 10).size() == 2);
	}

	/** the parent side's command text: 12 bytes, base64 */
	private static String command(int bindId, int mode, int timeoutMinutes, long sendSeconds) {
		byte[] b = new byte[12];
		b[0] = (byte) (bindId >>> 24);
		b[1] = (byte) (bindId >>> 16);
		b[2] = (byte) (bindId >>> 8);
		b[3] = (byte) bindId;
		b[4] = (byte) mode;
		b[5] = (byte) (timeoutMinutes >>> 8);
		b[6] = (byte) timeoutMinutes;
		b[7] = (byte) (sendSeconds >>> 24);
		b[8] = (byte) (sendSeconds >>> 16);
		b[9] = (byte) (sendSeconds >>> 8);
		b[10] = (byte) sendSeconds;
		int sum = 0;
		for (int i = 0; i < 11; i++) {
			sum += b[i] & 0xff;
		}
		b[11] = (byte) (sum % 255);
		return Base64.getEncoder().encodeToString(b);
	}

	/** the system's SMS_RECEIVED broadcast of a text from the parent's phone (GSM SMS-DELIVER, UCS-2) */
	private void receiveSms(String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0x00, 0x04, 0x0B, (byte) 0x81, 0x31, 0x08, 0x00, 0x20, 0x22, (byte) 0xF2, 0x00, 0x08,
				0x62, 0x21, 0x71, 0x40, (byte) 0x80, 0x00, 0x23});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body);
		Intent intent = new Intent(SmsCommandReceiver.ACTION_SMS_RECEIVED);
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		ctx.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
