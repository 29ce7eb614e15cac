package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import cn.mellerex.jiaofu.rrt.change.ChangeSchoolActivity;

import com.pelmetia.txtw.stubs.RrtPlatformHandler;
import com.pelmetia.txtw.stubs.RrtRegisterHandler;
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
import org.robolectric.shadows.ShadowToast;

/** Register a parent and child pair and the rules the form checks before it sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	private RegisterActivity register;
	private final String child = freshChild();
	private final String parent = "138" + child.substring(3);

	/** A China Telecom mobile no one has registered yet (server state lives as long as the JVM). */
	static String freshChild() {
		return "133" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		type(register, id, text);
	}

	private static void type(RegisterActivity register, int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Asks for the SMS code of the phone in this field and types what the registration host sent. */
	private static void fetchCode(final RegisterActivity register, final int button, final String mobile, int codeField)
			throws Exception {
		register.findViewById(button).performClick();
		TestServer.waitFor(() -> RrtRegisterHandler.codeFor(mobile) != null && !register.findViewById(button).isEnabled());
		type(register, codeField, RrtRegisterHandler.codeFor(mobile));
	}

	private void fillForm(String childPassword, String parentPassword) {
		type(R.id.register_et_childphone, child);
		type(R.id.register_et_parentphone, parent);
		type(R.id.register_et_childpwd, childPassword);
		type(R.id.register_et_parentpwd, parentPassword);
	}

	/** Registers the pair on the open form as a user does and returns the screen the form started. */
	static Intent registerPair(final RegisterActivity register, String child, String parent, String childPassword,
			String parentPassword) throws Exception {
		type(register, R.id.register_et_childphone, child);
		type(register, R.id.register_et_parentphone, parent);
		type(register, R.id.register_et_childpwd, childPassword);
		type(register, R.id.register_et_parentpwd, parentPassword);
		fetchCode(register, R.id.btn_validate_child, child, R.id.edit_validate_child);
		fetchCode(register, R.id.btn_validate_parent, parent, R.id.edit_validate_parent);
		register.findViewById(R.id.btn_register).performClick();
		TestServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void parentAndChildRegisterThenTheChildLogsIn() throws Exception {
		((Spinner) register.findViewById(R.id.register_sp_grade)).setSelection(6);
		Intent supply = registerPair(register, child, parent, "kid2024", "mum2024");
		assertEquals(ChangeSchoolActivity.class.getName(), supply.getComponent().getClassName());
		assertTrue(supply.hasCategory("supply_info"));
		assertEquals(child, supply.getStringExtra("account"));
		assertTrue(register.isFinishing());
		assertEquals("kid2024", RrtPlatformHandler.password(child));
		assertEquals("mum2024", RrtPlatformHandler.password(parent));

		Intent home = LoginSteps.logInStudent(child, "kid2024");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void formRulesStopARegistrationBeforeItIsSent() throws Exception {
		String[][] cases = {
				{"kid2024", "138", "目前只支持孩子手机号为电信号码注册"},
				{"12345678", "133", "学生手机密码:请输入至少六位的字母和数字的组合"},
				{"kid24", "133", "学生手机密码:请输入至少六位的字母和数字的组合"},
				{"kid2024", "133", "请先获取学生手机验证码"}};
		for (String[] c : cases) {
			fillForm(c[0], "mum2024");
			type(R.id.register_et_childphone, c[1] + child.substring(3));
			register.findViewById(R.id.btn_register).performClick();
			assertEquals(c[2], LoginSteps.toast());
		}
		type(R.id.edit_validate_child, "123456");
		type(R.id.register_et_parentphone, child);
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("家长和孩子的手机号不能相同", LoginSteps.toast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void wrongSmsCodeIsRefusedWithTheHostsText() throws Exception {
		fillForm("kid2024", "mum2024");
		fetchCode(register, R.id.btn_validate_child, child, R.id.edit_validate_child);
		fetchCode(register, R.id.btn_validate_parent, parent, R.id.edit_validate_parent);
		type(R.id.edit_validate_child, "000000".equals(RrtRegisterHandler.codeFor(child)) ? "111111" : "000000");
		ShadowToast.reset();
		register.findViewById(R.id.btn_register).performClick();
		TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("孩子手机验证码错误", LoginSteps.toast());
		assertFalse(register.isFinishing());
		assertNull(RrtPlatformHandler.password(child));
	}
}
