package com.melsarel.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.melsarel.library.R;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's SMS sending (SmsSendUtil: a text over 70 characters goes in parts, the result comes back through
 * its interface; no SIM, no SMS) and the device id every request carries (PhoneInfoUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSmsTest {

	private Application app;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		telephony = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
		LibConstantSharedPreference.setDeviceID(app, "");
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	@Test
	public void longSmsGoesInPartsAndReportsItsResult() throws Exception {
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		smsService();
		StringBuilder text = new StringBuilder();
		while (text.length() <= 70) {
			text.append("我在用绿色上网，推荐你也试试。");
		}
		final List<String> results = new ArrayList<String>();
		SmsSendUtil util = new SmsSendUtil();
		util.setSmsSendResultInterface(new SmsSendUtil.SmsSendResultInterface() {
			@Override
			public void onSendSuccess() {
				results.add("success");
			}

			@Override
			public void onSendFailure() {
				results.add("failure");
			}
		});

		util.sendSms(app, "13800002222", text.toString());

		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800002222", sent.getDestinationAddress());
		assertTrue(sent.getParts().size() > 1);
		assertEquals(text.toString(), String.join("", sent.getParts()));
		// the radio reports the first part as sent: the text is not all sent yet
		sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", results.toString());
		// then the other parts
		for (int i = 1; i < sent.getSentIntents().size(); i++) {
			sent.getSentIntents().get(i).send(app, Activity.RESULT_OK, null);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[success]", results.toString());
	}

	/** the phone's SMS service, which SmsManager.divideMessage asks for the SIM to use */
	private static void smsService() {
		final Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
		binder.attachInterface(sms, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	@Test
	public void withoutSimNothingIsSent() {
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);

		new SmsSendUtil().sendSms(app, "13800002222", "短信");

		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(app.getString(R.string.str_sim_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zteMeidOfACustomMachineGetsItsCheckDigitAndIsKept() {
		ShadowBuild.setModel("ZTE U950");
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		telephony.setDeviceId("af0123450abcde");

		assertEquals("AF0123450ABCDEC", PhoneInfoUtil.getDeviceID(app));

		telephony.setDeviceId("a00000000000ff");
		assertEquals("AF0123450ABCDEC", PhoneInfoUtil.getDeviceID(app));
	}
}
