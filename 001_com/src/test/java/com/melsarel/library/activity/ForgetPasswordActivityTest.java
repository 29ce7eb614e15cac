package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.factory.ParentSetFactory;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J-LIB-01: reset a forgotten password with the code the server sends by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private static final String USER = "13300004444";

	private ForgetPasswordActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		activity.verifyCodeControl.cancleTimer();
		new ParentSetFactory().modifyPassword(activity, USER, "", "abc123");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resetsPasswordWithTheSmsCodeAfterAWrongCode() throws Exception {
		type(R.id.edit_username, USER);
		type(R.id.edit_password, "newpw88");
		type(R.id.edit_confirm_password, "newpw88");
		activity.findViewById(R.id.btn_get_valid_code).performClick();
		TestServer.waitFor(() -> IcHandler.lastSms(USER) != null
				&& activity.getString(R.string.str_valide_code_send_already).equals(ShadowToast.getTextOfLatestToast()));
		Matcher m = Pattern.compile("\\d{6}").matcher(IcHandler.lastSms(USER));
		assertTrue(IcHandler.lastSms(USER), m.find());
		String code = m.group();

		type(R.id.edit_input_valid_code, code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(activity.getString(R.string.str_input_verifycode_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", IcHandler.passwordOf(USER));

		type(R.id.edit_input_valid_code, code);
		activity.findViewById(R.id.btn_confirm).performClick();
		TestServer.waitFor(() -> activity.isFinishing());
		assertEquals("newpw88", IcHandler.passwordOf(USER));
		assertEquals(activity.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
