package com.melsarel.child.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.R;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.child.entity.ScreenContactEntity;
import com.melsarel.child.service.data.FamilyPhoneNumDataSynch;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcChildHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the lock screen the child calls family, school and emergency numbers and sees recent calls with them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockContactActivityTest {

	private static final long DAY = 24L * 3600 * 1000;

	/** the phone's call log: number, type, how long ago */
	public static class Calls extends ContentProvider {
		static final Object[][] ROWS = {{"13800002222", CallLog.Calls.INCOMING_TYPE, DAY}, {"13912345678", CallLog.Calls.INCOMING_TYPE, 7200000L},
				{"110", CallLog.Calls.OUTGOING_TYPE, 2 * DAY}, {"13800003333", CallLog.Calls.MISSED_TYPE, 10 * DAY}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// "date > ?", "date desc"
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int i = 0; i < ROWS.length; i++) {
				long date = System.currentTimeMillis() - (Long) ROWS[i][2];
				if (date > Long.parseLong(args[0])) {
					rows.add(new Object[] {i + 1, ROWS[i][0], ROWS[i][1], date});
				}
			}
			rows.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "number", "type", "date"});
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;
	private ScreenLockContactActivity contacts;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GuardTestSupport.signIn(app);
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		OemConstantSharedPreference.setFamilyPhoneMgrSate(app, 1);
		ChildConstantSharedPreference.setBindPhone(app, "13800002222");
		// the parent's family and school numbers (grandpa switched off), fetched by the device
		IcChildHandler.parentSets(GuardTestSupport.bindId, "family_numbers", "[{name:'爸爸',number:'13800002222',number_type:1,enable:1},"
				+ "{name:'妈妈',number:'13800003333',number_type:1,enable:1},{name:'李老师',number:'13900003333',number_type:2,enable:1},"
				+ "{name:'爷爷',number:'13800004444',number_type:1,enable:0}]");
		FamilyPhoneNumDataSynch.getInstance().synchFamilyPhoneNumber(app);
		// the hours the school numbers may be called, as the family-time sync leaves them
		new FamilyNumberTimePeriodDao(app).addAll(new ArrayList<FamilyNumberTimePeriodEntity>(Arrays.asList(
				hours("1,2,3,4,5", "07:00", "21:00"), hours("0,6", "08:00", "22:00"))));
	}

	@After
	public void tearDown() throws Exception {
		GuardTestSupport.clearRules();
		// the screen's family-number listener goes with it
		if (contacts != null) {
			contacts.onActivityDestory();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChildCallsAFamilyNumberAndDialsAnEmergencyNumber() throws Exception {
		ScreenLockContactActivity contacts = open();
		ViewPager pager = (ViewPager) contacts.findViewById(R.id.vp_contact);
		assertEquals(3, pager.getAdapter().getCount());

		ExpandableListView family = (ExpandableListView) page(pager, 0);
		ExpandableListAdapter groups = family.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals(app.getString(R.string.str_family_number_home), groupName(groups, 0, family));
		assertEquals("[爸爸, 妈妈]", names(groups, 0));
		assertEquals(app.getString(R.string.str_family_number_school), groupName(groups, 1, family));
		assertEquals("[李老师]", names(groups, 1));
		// the school group shows its hours
		View school = groups.getGroupView(1, true, null, family);
		school.findViewById(R.id.tv_time_period).performClick();
		LinearLayout hours = (LinearLayout) school.findViewById(R.id.lly_time_period);
		assertEquals(View.VISIBLE, hours.getVisibility());
		assertEquals(3, hours.getChildCount());
		assertEquals("周一周二周三周四周五 07:00 21:00", row(hours.getChildAt(1)));
		assertEquals("周日周六 08:00 22:00", row(hours.getChildAt(2)));
		// calls of the last 7 days with known numbers, newest first
		assertEquals("[爸爸 13800002222, 报警电话 110]", entries((ListView) page(pager, 1)));
		assertEquals("[报警电话 110, 火警电话 119, 急救电话 120, 交通事故 122]", entries((ListView) page(pager, 2)));

		// mother: the call panel shows her, the call goes out at once
		family.performItemClick(null, 2, 0);
		View panel = contacts.findViewById(R.id.rly_call);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("妈妈", ((TextView) panel.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800003333", ((TextView) panel.findViewById(R.id.tv_phone_number)).getText().toString());
		panel.findViewById(R.id.tv_call_listening).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800003333", call.getDataString());
		assertEquals(View.GONE, panel.getVisibility());

		// an emergency number opens the dialer with it
		((RadioGroup) contacts.findViewById(R.id.rg_contact)).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		((ListView) page(pager, 2)).performItemClick(null, 0, 0);
		panel.findViewById(R.id.tv_call_listening).performClick();
		Intent dial = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:110", dial.getDataString());
		assertNull(shadowOf(contacts).getNextStartedActivity());
	}

	@Test
	public void withFamilyNumbersHiddenTheBoundParentPhoneLeadsTheUrgentNumbers() throws Exception {
		OemConstantSharedPreference.setFamilyPhoneMgrSate(app, 0);

		ScreenLockContactActivity contacts = open();

		ViewPager pager = (ViewPager) contacts.findViewById(R.id.vp_contact);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((RadioGroup) contacts.findViewById(R.id.rg_contact)).getChildCount());
		// the parent's phone (not in the phone's contacts) is named by its number; mother's call is not a known number now
		assertEquals("[13800002222 13800002222, 报警电话 110]", entries((ListView) page(pager, 0)));
		assertEquals("[13800002222 13800002222, 报警电话 110, 火警电话 119, 急救电话 120, 交通事故 122]",
				entries((ListView) page(pager, 1)));
	}

	private ScreenLockContactActivity open() throws Exception {
		contacts = Robolectric.buildActivity(ScreenLockContactActivity.class).setup().get();
		TestServer.waitFor(() -> contacts.findViewById(R.id.lly_loading).getVisibility() == View.GONE);
		return contacts;
	}

	private static View page(ViewPager pager, int index) {
		return ((ScreenLockContactActivity.ViewPagerAdapter) pager.getAdapter()).getViewItem(index);
	}

	private static FamilyNumberTimePeriodEntity hours(String week, String begin, String end) {
		FamilyNumberTimePeriodEntity hours = new FamilyNumberTimePeriodEntity();
		hours.setWeek(week);
		hours.setBeginTime(begin);
		hours.setEndTime(end);
		return hours;
	}

	private static String row(View row) {
		return ((TextView) row.findViewById(R.id.tv_week)).getText() + " " + ((TextView) row.findViewById(R.id.tv_begintime)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tv_endtime)).getText();
	}

	private static String groupName(ExpandableListAdapter groups, int group, ExpandableListView parent) {
		View view = groups.getGroupView(group, true, null, parent);
		return ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
	}

	private static String names(ExpandableListAdapter groups, int group) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < groups.getChildrenCount(group); i++) {
			names.add(((FamilyNumberEntity) groups.getChild(group, i)).getName());
		}
		return names.toString();
	}

	private static String entries(ListView list) {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ScreenContactEntity entity = (ScreenContactEntity) list.getAdapter().getItem(i);
			entries.add(entity.getName() + " " + entity.getNumber());
		}
		return entries.toString();
	}
}
