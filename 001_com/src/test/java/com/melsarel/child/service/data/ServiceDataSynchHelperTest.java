package com.melsarel.child.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsarel.child.GuardSession;
import com.melsarel.child.R;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;
import com.pelmetia.txtw.stubs.IcHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A sync brings the parent's settings and the family phone book to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataSynchHelperTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		GuardSession.awaitSync();
	}

	@Test
	public void syncBringsParentSettingsAndFamilyNumbers() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000016001", "13300016001");
		IcChildHandler.parentSets(bindId, "soft_level", 2);
		IcChildHandler.parentSets(bindId, "age_group", 3);
		IcChildHandler.parentSets(bindId, "alarm", 0);
		IcChildHandler.parentSets(bindId, "amap_switch", 1);
		IcChildHandler.parentSets(bindId, "family_numbers", "[{\"name\":\"爸爸\",\"number\":\"13800006601\",\"number_type\":1,\"enable\":1},"
				+ "{\"name\":\"张老师\",\"number\":\"13900006602\",\"number_type\":2,\"enable\":1},"
				+ "{\"name\":\"舅舅\",\"number\":\"13800006603\",\"number_type\":1,\"enable\":0}]");
		ChildConstantSharedPreference.setRemindAlarmSwitch(ctx, true);

		ServiceDataSynchHelper.executeServiceDateSynch(ctx, true);

		assertEquals(ctx.getString(R.string.str_synch_data_start), ShadowToast.getTextOfLatestToast());
		TestServer.waitFor(() -> ctx.getString(R.string.str_synch_data_complete).equals(ShadowToast.getTextOfLatestToast()));
		ParentSetEntity set = new ParentSetDao(ctx).getParentSetEntity();
		assertEquals(2, set.getSoftManageLevel());
		assertEquals(3, set.getAgeGroup());
		assertEquals(3, LibConstantSharedPreference.getAgeGroup(ctx));
		assertFalse(ChildConstantSharedPreference.getRemindAlarmSwitch(ctx));
		assertTrue(ChildConstantSharedPreference.getLocationAmapSwitch(ctx));
		List<String> numbers = new ArrayList<String>();
		for (FamilyNumberEntity n : new FamilyNumberDao(ctx).getFamilyNumberList(1, 10)) {
			numbers.add(n.getName() + " " + n.getNumber() + " " + n.getType());
		}
		assertEquals(Arrays.asList("爸爸 13800006601 1", "张老师 13900006602 2"), numbers);
	}

	@Test
	public void failedSyncKeepsThePhoneBookAndIsDueAgain() throws Exception {
		int bindId = GuardSession.signIn(ctx, "860000000016002", "13300016002");
		IcChildHandler.parentSets(bindId, "family_numbers", "[{\"name\":\"外婆\",\"number\":\"13800006611\",\"number_type\":1,\"enable\":1}]");
		new FamilyNumberDao(ctx).clear();
		FamilyNumberEntity mum = new FamilyNumberEntity();
		mum.setName("妈妈");
		mum.setNumber("13800006612");
		mum.setType(1);
		new FamilyNumberDao(ctx).saveOrUpdateFamilyEntity(mum);
		ChildConstantSharedPreference.setPreSynchDatetime(ctx, "2026-12-01 08:00:00");
		ChildConstantSharedPreference.setNeedExcuteSynch(ctx, false);
		IcHandler.failNext("/user/family/get");

		ServiceDataSynchHelper.executeServiceDateSynch(ctx, true);

		TestServer.waitFor(() -> ctx.getString(R.string.str_synch_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ChildConstantSharedPreference.getNeedExcuteSynch(ctx));
		assertEquals("2026-12-01 08:00:00", ChildConstantSharedPreference.getPreSynchDatetime(ctx));
		List<FamilyNumberEntity> kept = new FamilyNumberDao(ctx).getFamilyNumberList(1, 10);
		assertEquals(1, kept.size());
		assertEquals("13800006612", kept.get(0).getNumber());
	}
}
