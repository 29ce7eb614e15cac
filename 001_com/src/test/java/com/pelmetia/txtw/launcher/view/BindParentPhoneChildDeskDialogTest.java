package com.pelmetia.txtw.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.melsarel.child.GuardSession;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.factory.ParentSetFactory;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The child binds a parent phone from the desk: the code the server sends by SMS to that phone, then the
 * child's password; the server keeps the phone as the account's parent phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindParentPhoneChildDeskDialogTest {

	private static final String CHILD = "13300002901";
	private static final String PARENT = "13800002901";

	private BindParentPhoneChildDeskDialog bindPhone;

	@After
	public void tearDown() throws Exception {
		bindPhone.cancleTimer();
		Thread.sleep(200);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void parentPhoneIsBoundWithTheSmsCodeNotWithAWrongOne() throws Exception {
		final Activity desk = Robolectric.buildActivity(Activity.class).setup().get();
		GuardSession.signIn(desk, "86000000000C291", CHILD);
		bindPhone = new BindParentPhoneChildDeskDialog(desk);
		Dialog dialog = show(desk);

		dialog.findViewById(R.id.btnGetVeriCode).performClick();
		assertEquals(desk.getString(R.string.str_input_phone_null), ShadowToast.getTextOfLatestToast());
		assertNull(IcHandler.lastSms(PARENT));

		type(dialog, R.id.et_bind_parentphone, PARENT);
		dialog.findViewById(R.id.btnGetVeriCode).performClick();
		TestServer.waitFor(() -> IcHandler.lastSms(PARENT) != null
				&& desk.getString(com.melsarel.child.R.string.str_valide_code_send_already).equals(ShadowToast.getTextOfLatestToast()));
		Matcher m = Pattern.compile("\\d{6}").matcher(IcHandler.lastSms(PARENT));
		assertTrue(m.find());
		String code = m.group();

		// a wrong code: nothing is sent, the fields are cleared and the dialog stays open for another try
		type(dialog, R.id.et_bind_password, GuardSession.PASSWORD);
		type(dialog, R.id.et_bind_vericode, code.equals("000000") ? "111111" : "000000");
		dialog.findViewById(R.id.tv_bind_parent_phone_now).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("", ((EditText) dialog.findViewById(R.id.et_bind_parentphone)).getText().toString());
		assertEquals(CHILD, bindPhoneOnServer(desk));

		dialog = show(desk);
		type(dialog, R.id.et_bind_parentphone, PARENT);
		type(dialog, R.id.et_bind_password, GuardSession.PASSWORD);
		type(dialog, R.id.et_bind_vericode, code);
		dialog.findViewById(R.id.tv_bind_parent_phone_now).performClick();
		TestServer.waitFor(() -> PARENT.equals(ChildConstantSharedPreference.getBindPhone(desk)));
		assertEquals(desk.getString(R.string.str_modify_or_bind_success), ShadowToast.getTextOfLatestToast());
		assertEquals(PARENT, bindPhoneOnServer(desk));
	}

	private Dialog show(Activity desk) {
		bindPhone.showBindParentPhoneDialog(desk, "");
		return bindPhone.getBindPhoneDialog();
	}

	private static String bindPhoneOnServer(Activity desk) {
		return ((UserInfoEntity) new ParentSetFactory().downLoadUserInfo(desk, CHILD).get("user_info")).getBindPhoneNum();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}
}
