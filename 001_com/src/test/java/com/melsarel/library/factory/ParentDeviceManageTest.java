package com.melsarel.library.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.json.parse.ParentDeviceManageJsonParse;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A parent lists the devices bound to the children whose parent phone is theirs, renames one, reads it back and
 * removes its binding (ParentDeviceMangerFactory).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDeviceManageTest {

	private static final String PARENT = "13800002222";
	private static final String SECOND_DEVICE = "860000000000142";

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	private static UserEntity user(String name, String password, int mode) {
		UserEntity user = new UserEntity();
		user.setUserName(name);
		user.setPassword(password);
		user.setMode(mode);
		user.setType("TYLW");
		return user;
	}

	@Test
	public void parentListsRenamesAndRemovesTheChildsDevices() {
		// the child signs in on a second device, which binds it
		LibConstantSharedPreference.setDeviceID(ctx, SECOND_DEVICE);
		assertEquals(0, new LibLoginControl().login(ctx, user("13300001111", "abc123", 0)).get("ret"));
		int secondBind = IcHandler.bindIdOf(SECOND_DEVICE);

		assertEquals(0, new LibLoginControl().login(ctx, user(PARENT, "abc456", 1)).get("ret"));
		LibConstantSharedPreference.setParentUserName(ctx, PARENT);
		ParentDeviceMangerFactory factory = new ParentDeviceMangerFactory();
		Map<Integer, DeviceEntity> devices = devices(factory.getParentDeviceManageList(ctx, PARENT));
		assertEquals("小明的平板", devices.get(1001).getNick());
		assertEquals(SECOND_DEVICE, devices.get(secondBind).getDeviceId());

		DeviceEntity second = devices.get(secondBind);
		second.setNick("书房的手机");
		assertEquals(0, factory.modifyDeviceNick(ctx, second).get("ret"));
		LibConstantSharedPreference.setBindId(ctx, secondBind);
		DeviceEntity read = (DeviceEntity) factory.getSingleDeviceInfo(ctx).get(ParentDeviceManageJsonParse.ENTITY);
		assertEquals("书房的手机", read.getNick());

		assertEquals(0, factory.removeSingleDevice(ctx, second).get("ret"));
		assertEquals(-1, IcHandler.bindIdOf(SECOND_DEVICE));
		devices = devices(factory.getParentDeviceManageList(ctx, PARENT));
		assertTrue(devices.containsKey(1001));
		assertTrue(!devices.containsKey(secondBind));
	}

	private static Map<Integer, DeviceEntity> devices(Map<String, Object> result) {
		assertEquals(0, result.get("ret"));
		Map<Integer, DeviceEntity> devices = new HashMap<Integer, DeviceEntity>();
		for (Object o : (List<?>) result.get(ParentDeviceManageJsonParse.MAP_KEY_LIST)) {
			devices.put(((DeviceEntity) o).getBindId(), (DeviceEntity) o);
		}
		return devices;
	}
}
