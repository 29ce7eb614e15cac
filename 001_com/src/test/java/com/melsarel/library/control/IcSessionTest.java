package com.melsarel.library.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.factory.ServiceTimeFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.school.factory.SchoolFactory;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IC-server session. LibLoginControl logs in; LibAbstractServiceDataSynch connects again on -9, logs the
 * parent, the bound child or the teacher in again on -5 and repeats the request, and shows its own text on -1.
 */
@RunWith(RobolectricTestRunner.class)
public class IcSessionTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setDeviceID(ctx, "860000000000099");
		LibConstantSharedPreference.setProductVersion(ctx, 0);
		LibConstantSharedPreference.setUserIsLogin(ctx, false);
		LibConstantSharedPreference.setTeacherIsLogin(ctx, false);
		LibConstantSharedPreference.setBindId(ctx, -1);
	}

	@After
	public void tearDown() {
		// who logs in again on -5 is kept in the store: leave no parent or teacher behind for later tests
		LibConstantSharedPreference.setParentExit(ctx, true);
		LibConstantSharedPreference.setTeacherIsLogin(ctx, false);
		LibConstantSharedPreference.setUserIsLogin(ctx, false);
	}

	private static UserEntity parent(String password) {
		UserEntity parent = new UserEntity();
		parent.setUserName("13800002222");
		parent.setPassword(password);
		parent.setMode(1);
		parent.setType("TYLW");
		return parent;
	}

	@Test
	public void parentStaysSignedInWhenTheServerForgetsTheTokenAndTheLogin() {
		Map<String, Object> refused = new LibLoginControl().login(ctx, parent("abc000"));
		assertEquals(-2, refused.get("ret"));

		assertEquals(0, new LibLoginControl().login(ctx, parent("abc456")).get("ret"));
		// what the parent app keeps after its login
		LibConstantSharedPreference.setParentExit(ctx, false);
		LibConstantSharedPreference.setParentLoginUserName(ctx, "13800002222");
		LibConstantSharedPreference.setParentPwd(ctx, "abc456");

		// a token the server never issued: -9, connect, repeat; the new session has no login: -5, log in, repeat
		ConstantSharedPreference.setTokenStringValue(ctx, "0123456789abcdef");
		Map<String, Object> devices = new ParentDeviceMangerFactory().getParentDeviceManageList(ctx, "13800002222");

		assertEquals(0, devices.get("ret"));
		assertNotEquals("0123456789abcdef", ConstantSharedPreference.getTokenStringValue(ctx));
		List<String> nicks = new ArrayList<String>();
		for (Object o : (List<?>) devices.get("list")) {
			nicks.add(((DeviceEntity) o).getNick());
		}
		assertTrue(nicks.toString(), nicks.contains("小明的平板"));
	}

	@Test
	public void boundChildIsCheckedInAgainByItsDevice() {
		LibConstantSharedPreference.setParentExit(ctx, true);
		LibConstantSharedPreference.setUserIsLogin(ctx, true);
		LibConstantSharedPreference.setDeviceID(ctx, "860000000000001");
		new LibLoginControl().connectInterface(ctx);

		Map<String, Object> scores = new SchoolFactory().getList(ctx, SchoolFactory.URL_APPEND_SCORE_GET);

		assertEquals(0, scores.get("ret"));
		assertEquals(4, ((List<?>) scores.get(SchoolFactory.LIST)).size());
	}

	@Test
	public void teacherIsLoggedInAgainWithTheSavedAccount() {
		LibConstantSharedPreference.setParentExit(ctx, true);
		LibConstantSharedPreference.setTeacherIsLogin(ctx, true);
		LibConstantSharedPreference.setTeacherUserName(ctx, "13900003333");
		LibConstantSharedPreference.setTeacherPwd(ctx, "abc789");
		new LibLoginControl().connectInterface(ctx);

		Map<String, Object> messages = new SchoolFactory().getList(ctx, SchoolFactory.URL_APPEND_MESSAGE_GET);

		assertEquals(0, messages.get("ret"));
		assertEquals(3, ((List<?>) messages.get(SchoolFactory.LIST)).size());
	}

	@Test
	public void serverFailureShowsTheAppsServiceErrorText() {
		new LibLoginControl().connectInterface(ctx);
		IcHandler.failNext("/time/synchronous");

		Map<String, Object> time = new ServiceTimeFactory().getServiceTime(ctx);

		assertEquals(-1, time.get("ret"));
		assertEquals(ctx.getString(R.string.str_service_error), time.get("msg"));
	}
}
