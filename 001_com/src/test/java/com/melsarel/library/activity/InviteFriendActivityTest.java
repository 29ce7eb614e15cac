package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.PageListView;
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

/** Invite friends by SMS from the server-kept list (add by hand, see them listed, clear the list). */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

	private static final String USER = "13300004444";

	private InviteFriendActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		LibConstantSharedPreference.setInviteOrShare(context, 1);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addsFriendsByHandSendsSmsListsThemAndClears() throws Exception {
		open(USER, "abc123");

		addByHand("", "");
		assertEquals(activity.getString(R.string.str_input_phone_null), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		addByHand("张三", "13912340001");
		TestServer.waitFor(() -> listed().size() == 1);
		assertEquals("13912340001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		addByHand("李四", "13912340002");
		TestServer.waitFor(() -> listed().size() == 2);
		assertEquals(Arrays.asList("13912340001", "13912340002"), listed());
		assertEquals(listed(), IcHandler.friendPhones(USER, 1));
		assertEquals(activity.getString(R.string.str_invite_success), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.img_title_bar_main_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		TestServer.waitFor(() -> listed().isEmpty() && IcHandler.friendPhones(USER, 1).isEmpty());
		activity.findViewById(R.id.img_title_bar_main_right).performClick();
		assertEquals(activity.getString(R.string.str_invite_friend_no_data), ShadowToast.getTextOfLatestToast());
	}

	/** A number in the wrong form, or a friend who has already joined, is refused before anything is sent. */
	@Test
	public void refusesAWrongNumberAndAFriendWhoAlreadyJoined() throws Exception {
		open("13800002222", "abc456");
		addByHand("", "1380000");
		assertEquals(activity.getString(R.string.str_pattern_wrong), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		addByHand("孩子", "13300001111");
		TestServer.waitFor(() -> listed().size() == 1);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		addByHand("孩子", "13300001111");
		assertEquals(activity.getString(R.string.str_already_invite_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("13300001111"), IcHandler.friendPhones("13800002222", 1));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	private void open(String user, String password) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserEntity entity = new UserEntity();
		entity.setUserName(user);
		entity.setPassword(password);
		entity.setMode(1);
		entity.setType(OemConstantSharedPreference.getOemType(context));
		assertEquals(0, new LibLoginControl().login(context, entity).get("ret"));
		Intent intent = new Intent().putExtra("username", user).putExtra("contact_friend_type", 1);
		activity = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
		TestServer.waitFor(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null
				&& ((PageListView) activity.findViewById(R.id.listview)).getIsNoMore());
	}

	private void addByHand(String name, String phone) {
		activity.findViewById(R.id.btn_manually_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText(name);
		((EditText) dialog.findViewById(R.id.et_number)).setText(phone);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private List<String> listed() {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
		List<String> phones = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof InviteFriendEntity) {
				phones.add(((InviteFriendEntity) item).getPhone());
			}
		}
		return phones;
	}
}
