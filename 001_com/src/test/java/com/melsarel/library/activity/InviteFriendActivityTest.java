package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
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

/** J-LIB-02: invite friends by SMS from the server-kept list (add by hand, see them listed, clear the list). */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

	private static final String USER = "13300004444";

	private InviteFriendActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		UserEntity user = new UserEntity();
		user.setUserName(USER);
		user.setPassword("abc123");
		user.setMode(1);
		user.setType(OemConstantSharedPreference.getOemType(context));
		assertEquals(0, new LibLoginControl().login(context, user).get("ret"));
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
		Intent intent = new Intent().putExtra("username", USER).putExtra("contact_friend_type", 1);
		activity = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
		TestServer.waitFor(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null);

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
