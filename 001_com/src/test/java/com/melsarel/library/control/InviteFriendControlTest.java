package com.melsarel.library.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.activity.ScanQrCodeActivity;
import com.melsarel.library.activity.SinaWeiBoLoginActivity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choose the invite/share channel from the dialog the launcher opens with R.array.arr_share_way. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendControlTest {

	private static final int[] IMGS = {R.drawable.img_hotseat_sms, R.drawable.img_sina_weibo, R.drawable.img_weixin,
			R.drawable.img_scan_code};

	private Activity launcher;

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(Activity.class).setup().get();
		LibConstantSharedPreference.setInviteOrShare(launcher, 2);
	}

	@Test
	public void eachChannelOpensItsScreenOrSendsText() {
		ListView ways = open();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
		assertEquals(launcher.getString(R.string.str_share), title.getText().toString());
		assertEquals(4, ways.getAdapter().getCount());

		shadowOf(ways).performItemClick(0);
		Intent sms = shadowOf(launcher).getNextStartedActivity();
		assertEquals(InviteFriendActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals(2, sms.getIntExtra("contact_friend_type", 0));
		assertEquals("13300001111", sms.getStringExtra("username"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(open()).performItemClick(1);
		Intent weibo = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SinaWeiBoLoginActivity.class.getName(), weibo.getComponent().getClassName());

		shadowOf(open()).performItemClick(2);
		assertEquals(launcher.getString(R.string.str_not_found_weixin_message), ShadowToast.getTextOfLatestToast());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(launcher.getPackageManager()).installPackage(weixin);
		shadowOf(open()).performItemClick(2);
		Intent text = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", text.getComponent().getClassName());
		String url = OemConstantSharedPreference.getShareFriendUrl(launcher);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(url));

		shadowOf(open()).performItemClick(3);
		Intent qr = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ScanQrCodeActivity.class.getName(), qr.getComponent().getClassName());
	}

	private ListView open() {
		new InviteFriendControl().createChooseSendWayDialog(launcher, launcher.getResources().getStringArray(R.array.arr_share_way),
				IMGS, "13300001111");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView ways = (ListView) dialog.findViewById(R.id.lv_choose_send_sms_way);
		ways.measure(0, 0);
		ways.layout(0, 0, 480, 800);
		return ways;
	}
}
