package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.weibo.net.Weibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in to Sina Weibo and post the share text there. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiBoShareTest {

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signsInThenPostsTheShareText() throws Exception {
		final SinaWeiBoLoginActivity login = Robolectric
				.buildActivity(SinaWeiBoLoginActivity.class, new Intent().putExtra("username", "13300001111")).setup().get();
		LibConstantSharedPreference.setInviteOrShare(login, 2);
		OemConstantSharedPreference.setShareFriendUrl(login, "http://127.0.0.1:8090/share.html");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.str_username_pwd_null), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.ed_name)).setText("weibo-user");
		((EditText) login.findViewById(R.id.ed_pwd)).setText("wb-pass");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(ShareContentShowActivity.class.getName(), next.getComponent().getClassName());

		final ShareContentShowActivity share = Robolectric.buildActivity(ShareContentShowActivity.class, next).setup().get();
		String text = ((TextView) share.findViewById(R.id.tv_content)).getText().toString();
		assertEquals(share.getString(R.string.str_share_content, OemConstantSharedPreference.getOemName(share),
				"http://127.0.0.1:8090/share.html"), text);
		assertEquals(share.getString(R.string.str_weibo_share),
				((TextView) share.findViewById(R.id.txt_title_bar_main_title)).getText().toString());
		int posted = Weibo.getPostedStatuses().size();
		share.findViewById(R.id.btn_share).performClick();
		TestServer.waitFor(() -> share.isFinishing());
		assertEquals(posted + 1, Weibo.getPostedStatuses().size());
		assertEquals(text, Weibo.getPostedStatuses().get(posted));
		assertEquals(share.getString(R.string.str_share_success), ShadowToast.getTextOfLatestToast());

		shadowOf(login).receiveResult(next, shadowOf(share).getResultCode(), null);
		assertTrue(login.isFinishing());
	}
}
