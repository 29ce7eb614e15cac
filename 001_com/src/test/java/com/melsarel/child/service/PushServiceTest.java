package com.melsarel.child.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.child.control.WebDownloadControl;
import com.melsarel.child.GuardSession;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.pelmetia.txtw.stubs.IcChildHandler;
import com.pelmetia.txtw.stubs.IcPushHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PushService polls the server's push messages and hands each to its push handler, which fetches what the
 * parent changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void parentChangesArePushedAndFetched() throws Exception {
		final int bindId = GuardSession.signIn(ctx, "860000000011001", "13300011001");
		IcChildHandler.parentSets(bindId, "family_numbers", "[{\"name\":\"爸爸\",\"number\":\"13800005501\",\"number_type\":1,\"enable\":1},"
				+ "{\"name\":\"妈妈\",\"number\":\"13800005502\",\"number_type\":1,\"enable\":1}]");
		IcChildHandler.parentSets(bindId, "web_black", "[\"game.example.com\",\"chat.example.org\"]");

		Robolectric.buildService(PushService.class).create().startCommand(0, 1);

		List<String> family = Arrays.asList("爸爸 13800005501", "妈妈 13800005502");
		TestServer.waitFor(() -> family.equals(familyNumbers())
				&& SharedPreferenceUtil.getString(ctx, WebDownloadControl.KEY_WEB_BLACK_URLS, "").contains("chat.example.org"));
		assertEquals("[\"game.example.com\",\"chat.example.org\"]", SharedPreferenceUtil.getString(ctx, WebDownloadControl.KEY_WEB_BLACK_URLS, ""));
		assertEquals(Arrays.asList("familyNumber", "webBlack"), IcPushHandler.delivered(bindId));
	}

	private List<String> familyNumbers() {
		List<String> names = new ArrayList<String>();
		for (FamilyNumberEntity n : new FamilyNumberDao(ctx).getFamilyNumberList(1, 10)) {
			names.add(n.getName() + " " + n.getNumber());
		}
		return names;
	}
}
