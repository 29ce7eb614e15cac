package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.stubs.IcHandler;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pick phone contacts to share to; the sharing list shows them when the picker returns. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	private static final String USER = "13300004444";

	/** The phone's contacts: name, number, sort key. */
	public static class Contacts extends ContentProvider {
		static String[][] ROWS = {{"王五", "13912340013", "wang 王 wu 五"}, {"(Amy)", "13912340011", "(Amy)"},
				{"李四", "139-1234-0012", "li 李 si 四"}, {"10086", "10086", "10086"}, {"小李", "13912340012", "xiao 小 li 李"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < ROWS.length; i++) {
				List<Object> row = new ArrayList<Object>();
				for (String column : projection) {
					if (column.equals(ContactsContract.Data.DISPLAY_NAME)) {
						row.add(ROWS[i][0]);
					} else if (column.equals(Phone.NUMBER)) {
						row.add(ROWS[i][1]);
					} else if (column.equals(Phone.SORT_KEY_PRIMARY)) {
						row.add(ROWS[i][2]);
					} else if (column.equals(ContactsContract.Data.LOOKUP_KEY)) {
						row.add("lk" + i);
					} else {
						row.add(i + 1);
					}
				}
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

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		UserEntity user = new UserEntity();
		user.setUserName(USER);
		user.setPassword("abc123");
		user.setMode(1);
		user.setType(OemConstantSharedPreference.getOemType(context));
		assertEquals(0, new LibLoginControl().login(context, user).get("ret"));
		LibConstantSharedPreference.setInviteOrShare(context, 2);
		new InviteFriendFactory().inviteFriendClearDatas(context, USER);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void picksTwoContactsSharesToThemAndTheListShowsThem() throws Exception {
		Intent start = new Intent().putExtra("username", USER).putExtra("contact_friend_type", 2);
		final InviteFriendActivity share = Robolectric.buildActivity(InviteFriendActivity.class, start).setup().get();
		share.findViewById(R.id.btn_invite_friend).performClick();
		Intent pick = shadowOf(share).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());

		final ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(contacts.getString(R.string.str_add_share),
				((android.widget.TextView) contacts.findViewById(R.id.txt_title_bar_main_title)).getText().toString());
		// grouped A-Z by the cleaned sort key; numbers without dashes; a key outside A-Z is left out
		assertEquals(Arrays.asList("(Amy) 13912340011", "李四 13912340012", "王五 13912340013", "小李 13912340012"),
				shown(list.getAdapter()));

		Button add = (Button) contacts.findViewById(R.id.btn_add);
		add.performClick();
		assertEquals(contacts.getString(R.string.str_contact_not_data_selected), ShadowToast.getTextOfLatestToast());
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		assertEquals(contacts.getString(R.string.str_add, "2"), add.getText().toString());
		add.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		TestServer.waitFor(() -> contacts.isFinishing());
		assertEquals(Arrays.asList("13912340013", "13912340012"), IcHandler.friendPhones(USER, 2));
		assertEquals(contacts.getString(R.string.str_share_success), ShadowToast.getTextOfLatestToast());

		shadowOf(share).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		final ListView shared = (ListView) share.findViewById(R.id.listview);
		TestServer.waitFor(() -> shown(shared.getAdapter()).size() == 2);
		assertEquals(Arrays.asList("王五 13912340013", "李四 13912340012"), shown(shared.getAdapter()));
	}

	/** The search finds contacts by the initials of their names; one number can't be chosen twice under two names. */
	@Test
	public void searchesByInitialsAndRefusesTheSameNumberTwice() throws Exception {
		Intent pick = new Intent().putExtra("CLASS_NAME", InviteFriendActivity.class.getName()).putExtra("username", USER)
				.putExtra("contact_friend_type", 2);
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
		TestServer.waitFor(() -> list.getAdapter() != null);
		EditText search = (EditText) contacts.findViewById(R.id.et_search_keywords);
		search.setText("ls");
		assertEquals(Arrays.asList("李四 13912340012"), shown(list.getAdapter()));
		search.setText("");
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(3);
		assertEquals(contacts.getString(R.string.str_phone_has_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(contacts.getString(R.string.str_add, "1"), ((Button) contacts.findViewById(R.id.btn_add)).getText().toString());
	}

	/** A contact whose name is only punctuation has an empty sort key: it is left out of the list. */
	@Test
	public void contactNamedOnlyWithPunctuationIsLeftOut() throws Exception {
		String[][] rows = Contacts.ROWS;
		Contacts.ROWS = new String[][] {{".", "13912340014", "."}, rows[1]};
		try {
			Intent pick = new Intent().putExtra("username", USER).putExtra("contact_friend_type", 2);
			ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
			final ListView list = (ListView) contacts.findViewById(R.id.lv_contact);
			TestServer.waitFor(() -> list.getAdapter() != null);
			assertEquals(Arrays.asList("(Amy) 13912340011"), shown(list.getAdapter()));
		} finally {
			Contacts.ROWS = rows;
		}
	}

	private static List<String> shown(ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ContactEntity) {
				rows.add(((ContactEntity) item).getName() + " " + ((ContactEntity) item).getNumber());
			} else if (item instanceof InviteFriendEntity) {
				rows.add(((InviteFriendEntity) item).getName() + " " + ((InviteFriendEntity) item).getPhone());
			}
		}
		return rows;
	}
}
