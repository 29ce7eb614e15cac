package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.StateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recover a password by phone: ForgetPwdActivity as its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the phone and presses the action bar's submit button. */
	private static void submit(ForgetPwdActivity forget, String phone) {
		((EditText) forget.findViewById(R.id.et_phonenumber)).setText(phone);
		((LinearLayout) forget.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
	}

	private static String text(ForgetPwdActivity forget, int id) {
		return ((TextView) forget.findViewById(id)).getText().toString();
	}

	@Test
	public void registeredPhoneGetsANewPasswordAndLogsInWithIt() throws Exception {
		String child = RegisterJobsTest.freshChild();
		RegisterJobsTest.registerPair(Robolectric.buildActivity(RegisterActivity.class).setup().get(), child,
				"138" + child.substring(3), "kid2024", "mum2024");

		final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		submit(forget, child);
		TestServer.waitFor(() -> forget.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);

		assertEquals("新密码已发送到手机133****" + child.substring(7) + "，请留意短信", text(forget, R.id.tv_message));
		String newPassword = RrtPlatformHandler.password(child);
		assertNotEquals("kid2024", newPassword);
		String when = new PreferenceUtil(forget, "config").getString("doForgetPwdTime", "");
		assertEquals("上次操作时间：" + when, text(forget, R.id.tv_history));

		ForgetPwdActivity again = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		assertEquals(when + " 提交过。", text(again, R.id.tv_history));

		Intent home = LoginSteps.logInStudent(child, newPassword);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void badPhonesAreMarkedAndAnUnknownOneOffersTheServiceCall() throws Exception {
		final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		EditText phone = (EditText) forget.findViewById(R.id.et_phonenumber);
		submit(forget, "");
		assertEquals("手机号码不能为空", phone.getError().toString());
		submit(forget, "12345678901");
		assertEquals("手机号码不正确", phone.getError().toString());

		submit(forget, "13399990000");
		TestServer.waitFor(() -> forget.findViewById(R.id.btn_server_phone).getVisibility() == View.VISIBLE);
		assertEquals("该手机号码未在人人通注册，请联系客服", text(forget, R.id.tv_message));

		forget.findViewById(R.id.btn_server_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_yes).performClick();
		Intent call = shadowOf(forget).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + text(forget, R.id.btn_server_phone), call.getDataString());
	}
}
