package com.melsarel.child.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsarel.child.GuardSession;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.MarketBlackDao;
import com.melsarel.child.entity.MarketBlackEntity;
import com.melsarel.child.service.PushService;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parent side's "reset sync" command drops the device's sync state and synced data and syncs everything
 * again from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetSyncTimeControlTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		GuardSession.awaitSync();
	}

	@Test
	public void resetDropsStaleDataAndSyncsAgain() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000015001", "13300015001");
		IcChildHandler.parentSets(bindId, "family_numbers", "[{\"name\":\"妈妈\",\"number\":\"13800001502\",\"number_type\":1,\"enable\":1},"
				+ "{\"name\":\"奶奶\",\"number\":\"13800001503\",\"number_type\":1,\"enable\":1}]");
		// what the device kept from earlier syncs
		new FamilyNumberDao(ctx).clear();
		FamilyNumberEntity old = new FamilyNumberEntity();
		old.setName("旧号码");
		old.setNumber("13800001501");
		old.setType(1);
		new FamilyNumberDao(ctx).saveOrUpdateFamilyEntity(old);
		MarketBlackEntity banned = new MarketBlackEntity();
		banned.setPackageName("com.example.oldban");
		banned.setTitle("旧黑名单");
		new MarketBlackDao(ctx).updateMarketBlackList(Collections.singletonList(banned));
		ChildConstantSharedPreference.setPreSynchDatetime(ctx, "2026-01-01 08:00:00");
		ChildConstantSharedPreference.setUploadStatus(ctx, true);
		ChildConstantSharedPreference.setOnekeyLockDatetime(ctx, "2026-01-01 08:00:00");

		PushService.handleMessage(ctx, "resetSyncTime", null);

		TestServer.waitFor(() -> !"2000-01-01 12:00:00".equals(ChildConstantSharedPreference.getPreSynchDatetime(ctx))
				&& !"2026-01-01 08:00:00".equals(ChildConstantSharedPreference.getPreSynchDatetime(ctx)));
		List<String> numbers = new ArrayList<String>();
		for (FamilyNumberEntity n : new FamilyNumberDao(ctx).getFamilyNumberList(1, 10)) {
			numbers.add(n.getName() + " " + n.getNumber());
		}
		assertEquals(Arrays.asList("妈妈 13800001502", "奶奶 13800001503"), numbers);
		assertFalse(new MarketBlackControl().queryTopActivityIsBlack("com.example.oldban", ctx));
		assertFalse(ChildConstantSharedPreference.getUploadStatus(ctx));
		assertEquals("", ChildConstantSharedPreference.getOnekeyLockDatetime(ctx));
	}
}
