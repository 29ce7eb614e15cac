package com.melsarel.library.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.melsarel.library.TestServer;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.factory.OemInfoFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The settings stores as a job reads them. The invite SMS (InviteFriendFactory.sendInviteSms) takes the OEM
 * name and the invite or share link from OemConstantSharedPreference and the mode from LibConstantSharedPreference:
 * the app's own strings until the OEM information from the server is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	@Test
	public void inviteSmsUsesTheStoredOemNameAndLinks() {
		InviteFriendEntity grandma = new InviteFriendEntity();
		grandma.setName("外婆");
		grandma.setPhone("13800005555");
		InviteFriendEntity uncle = new InviteFriendEntity();
		uncle.setName("舅舅");
		uncle.setPhone("13800006666");
		ArrayList<InviteFriendEntity> friends = new ArrayList<InviteFriendEntity>(Arrays.asList(grandma, uncle));
		ArrayList<Integer> toSend = new ArrayList<Integer>(Arrays.asList(0, 1));

		InviteFriendFactory.sendInviteSms(app, friends, toSend);
		assertEquals("我在用儿童守护，推荐你也试试，下载地址：http://127.0.0.1:8090/invite", lastSms("13800006666"));

		new OemInfoFactory().getOemInfo(app, "TYLW");
		InviteFriendFactory.sendInviteSms(app, friends, toSend);
		assertEquals("我在用天翼绿网，推荐你也试试，下载地址：http://www.tylw.example/invite", lastSms("13800006666"));

		LibConstantSharedPreference.setInviteOrShare(app, 2);
		InviteFriendFactory.sendInviteSms(app, friends, toSend);
		assertEquals("我在用天翼绿网，推荐你也试试，下载地址：http://www.tylw.example/share", lastSms("13800006666"));
	}

	private static String lastSms(String phone) {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(phone, sms.getDestinationAddress());
		return sms.getText();
	}
}
