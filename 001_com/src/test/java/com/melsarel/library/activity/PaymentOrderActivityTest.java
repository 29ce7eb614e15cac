package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order or renew the service package. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderActivityTest {

	private PaymentOrderActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new order offers the first paid package of the OEM's list and hands the order on to payment. */
	@Test
	public void ordersTheFirstPaidPackageOfTheList() throws Exception {
		LibConstantSharedPreference.setFeeType(RuntimeEnvironment.getApplication(), 0);
		open("13300001111");
		TestServer.waitFor(() -> text(R.id.tv_fare_money).length() > 0 && text(R.id.tv_telephony_num).length() > 0);
		assertEquals("13300001111", text(R.id.tv_order_user));
		assertEquals("13800002222", text(R.id.tv_telephony_num));
		assertEquals("标准版（包年）", text(R.id.tv_fare_type));
		assertEquals("120.0" + activity.getString(R.string.str_amount_unit_year, 1), text(R.id.tv_fare_money));

		FareOrderDetailEntity order = submit();
		assertEquals("13300001111", order.getOrderUser());
		assertEquals(2, order.getFareId());
		assertEquals(120.0, order.getOrderAmount(), 0);
		assertEquals("ZFB", order.getPaymentType());
		assertEquals(2, order.getOrderStatus());
	}

	/** A renewal (fee type 1) orders the account's current package, under its original package id. */
	@Test
	public void renewalOrdersTheCurrentPackage() throws Exception {
		LibConstantSharedPreference.setFeeType(RuntimeEnvironment.getApplication(), 1);
		open("13300001111");
		TestServer.waitFor(() -> text(R.id.tv_fare_money).length() > 0);
		assertEquals("标准版（包年）", text(R.id.tv_fare_type));
		FareOrderDetailEntity order = submit();
		assertEquals(2, order.getFareId());
		assertEquals("2030-08-31 23:59:59", order.getExpTime());
	}

	/** A package list the server refuses shows the server's message (the list parser stores it as "message"). */
	@Test
	public void refusedPackageListShowsTheServersMessage() throws Exception {
		LibConstantSharedPreference.setFeeType(RuntimeEnvironment.getApplication(), 0);
		OemConstantSharedPreference.setOemType(RuntimeEnvironment.getApplication(), "NOSUCH");
		open("13300001111");
		TestServer.waitFor(() -> "未知的平台类型".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(R.id.tv_fare_type));
		activity.findViewById(R.id.btnSubbmit).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Without an account the screen closes before asking the server anything. */
	@Test
	public void noAccountClosesTheScreen() {
		open("");
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private void open(String user) {
		Intent intent = new Intent().putExtra(PaymentOrderActivity.RealUserName, user);
		activity = Robolectric.buildActivity(PaymentOrderActivity.class, intent).setup().get();
	}

	private FareOrderDetailEntity submit() {
		activity.findViewById(R.id.btnSubbmit).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentPayActivity.class.getName(), pay.getComponent().getClassName());
		return (FareOrderDetailEntity) pay.getSerializableExtra("order_entity");
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
