package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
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

/** Reset a forgotten password with the code the server sends by SMS. */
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
		askCode();
		String code = code();
		type(R.id.edit_password, "newpw88");
		type(R.id.edit_confirm_password, "newpw88");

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

	/** Mismatched new passwords are caught on the phone: the confirmation is cleared and nothing is reset. */
	@Test
	public void mismatchedPasswordsAreNotSent() throws Exception {
		askCode();
		type(R.id.edit_password, "newpw88");
		type(R.id.edit_confirm_password, "newpw89");
		type(R.id.edit_input_valid_code, code());
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(activity.getString(R.string.str_input_pwd_unsame), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_confirm_password)).getText().toString());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals("abc123", IcHandler.passwordOf(USER));
	}

	/** The code belongs to the account it was sent for; another account typed afterwards must ask again. */
	@Test
	public void codeIsNotValidForAnotherAccount() throws Exception {
		askCode();
		type(R.id.edit_username, "13300001111");
		type(R.id.edit_password, "newpw88");
		type(R.id.edit_confirm_password, "newpw88");
		type(R.id.edit_input_valid_code, code());
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals(activity.getString(R.string.str_registered_phone_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", IcHandler.passwordOf("13300001111"));
	}

	/** While the 60 s countdown runs the button counts down and asks for no second code. */
	@Test
	public void codeButtonCountsDownAfterSending() throws Exception {
		askCode();
		final Button button = (Button) activity.findViewById(R.id.btn_get_valid_code);
		TestServer.waitFor(() -> button.getText().toString().endsWith(activity.getString(R.string.str_get_verifycode_alert)));
		String first = IcHandler.lastSms(USER);
		button.performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, IcHandler.lastSms(USER));
	}

	/** An account the server does not know gets the server's refusal and no SMS. */
	@Test
	public void unknownAccountIsRefusedByTheServer() throws Exception {
		type(R.id.edit_username, "13300009999");
		activity.findViewById(R.id.btn_get_valid_code).performClick();
		TestServer.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(IcHandler.lastSms("13300009999"));
	}

	private void askCode() throws Exception {
		final String before = IcHandler.lastSms(USER);
		type(R.id.edit_username, USER);
		activity.findViewById(R.id.btn_get_valid_code).performClick();
		TestServer.waitFor(() -> IcHandler.lastSms(USER) != null && !IcHandler.lastSms(USER).equals(before)
				&& activity.getString(R.string.str_valide_code_send_already).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String code() {
		Matcher m = Pattern.compile("\\d{6}").matcher(IcHandler.lastSms(USER));
		assertTrue(m.find());
		return m.group();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
