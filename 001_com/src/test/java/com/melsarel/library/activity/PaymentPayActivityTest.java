package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcFareHandler;
import com.pelmetia.txtw.stubs.UpPayTnHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay the order; the payment stand-ins answer unpaid and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPayActivityTest {

	private static final String USER = "13300001111";

	private PaymentPayActivity pay;
	private FareOrderDetailEntity order;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		UserEntity user = new UserEntity();
		user.setUserName(USER);
		user.setPassword("abc123");
		user.setMode(1);
		user.setType(OemConstantSharedPreference.getOemType(context));
		assertEquals(0, new LibLoginControl().login(context, user).get("ret"));
		LibConstantSharedPreference.setFeeType(context, 0);
		final PaymentOrderActivity ordering = Robolectric
				.buildActivity(PaymentOrderActivity.class, new Intent().putExtra(PaymentOrderActivity.RealUserName, USER))
				.setup().get();
		TestServer.waitFor(() -> ((TextView) ordering.findViewById(R.id.tv_fare_money)).length() > 0);
		ordering.findViewById(R.id.btnSubbmit).performClick();
		Intent next = shadowOf(ordering).getNextStartedActivity();
		pay = Robolectric.buildActivity(PaymentPayActivity.class, next).setup().get();
		order = (FareOrderDetailEntity) next.getSerializableExtra("order_entity");
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alipayAnswersUnpaidAndTheResultScreenShowsTheFailure() throws Exception {
		int before = IcFareHandler.orders().size();
		pay.findViewById(R.id.btnSubbmit).performClick();
		assertEquals(pay.getString(R.string.str_please_install_alipy_plug), ShadowToast.getTextOfLatestToast());
		assertEquals(before, IcFareHandler.orders().size());

		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(pay.getPackageManager()).installPackage(alipay);
		pay.findViewById(R.id.btnSubbmit).performClick();
		TestServer.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaymentDisplayActivity.class.getName(), result.getComponent().getClassName());
		assertFalse(result.getBooleanExtra("pay_status", true));
		assertTrue(pay.isFinishing());

		JSONObject committed = IcFareHandler.orders().get(IcFareHandler.orders().size() - 1);
		assertEquals(USER, committed.getString("order_user"));
		assertEquals("ZFB", committed.getString("payment_type"));
		assertEquals(2, committed.getIntValue("package_id"));
		assertFalse(committed.getBooleanValue("paid"));

		PaymentDisplayActivity display = Robolectric.buildActivity(PaymentDisplayActivity.class, result).setup().get();
		assertEquals(display.getString(R.string.str_pay_display_fail),
				((TextView) display.findViewById(R.id.tv_display_payment)).getText().toString());
		assertEquals(USER, ((TextView) display.findViewById(R.id.tv_order_user)).getText().toString());
	}

	@Test
	public void unionPayGetsATransactionNumberButHasNoPluginToPayWith() throws Exception {
		pay.findViewById(R.id.cb_chinaunion_payment).performClick();
		pay.findViewById(R.id.btnSubbmit).performClick();
		final String askInstall = pay.getString(R.string.str_pay_need_unstall_chainpay);
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& askInstall.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		JSONObject committed = IcFareHandler.orders().get(IcFareHandler.orders().size() - 1);
		assertEquals("UP", committed.getString("payment_type"));
		assertFalse(committed.getBooleanValue("paid"));
		String data = "orderno=" + committed.getString("order_id") + "&orderam=12000&orderdes=" + order.getFareRemark();
		String hex = StringUtil.byteArrayToHexString(CryptUtil.encrypt(data.getBytes(), "REPLACE_WITH_3DES_KEY_24".getBytes()));
		assertTrue(UpPayTnHandler.tnIssued(hex));
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}
}
