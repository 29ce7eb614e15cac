package com.selritia.rrt.activity.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.learn.AudioBooksActivity;
import com.selritia.rrt.activity.wvideo.TeacherPrelectionActivity;
import com.selritia.rrt.model.user.UserData;
import com.pelmetia.txtw.stubs.RrtPlatformHandler;

import cn.mellerex.jiaofu.rrt.JiaoFuMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The synchronous-classroom tab host: a JiaoFu token, then four tabs switched by the radio buttons. */
@RunWith(RobolectricTestRunner.class)
public class TbktTabActivityTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	/** The host once it has its four tabs (Robolectric's TabHost keeps the tab specs; it starts no tab activity). */
	private static TbktTabActivity tabs() throws Exception {
		final TbktTabActivity host = Robolectric.buildActivity(TbktTabActivity.class).setup().get();
		TestServer.waitFor(() -> tab(host, "four") != null);
		return host;
	}

	private static Intent tab(TbktTabActivity host, String tag) {
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
		return spec == null ? null : shadowOf(spec).getContentAsIntent();
	}

	private static String current(TbktTabActivity host) {
		return shadowOf(host.getTabHost()).getCurrentTabSpec() == null ? null
				: tab(host, host.getTabHost().getCurrentTabTag()).getComponent().getClassName();
	}

	@Test
	public void loggedInStudentSwitchesTheFourTabs() throws Exception {
		PracticeSteps.student();
		String token = UserData.yxToken;
		TbktTabActivity host = tabs();

		Intent first = tab(host, "one");
		assertEquals(JiaoFuMainActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.hasCategory("jiaofu_tong"));
		assertEquals(token, first.getStringExtra("token"));
		assertEquals(Long.valueOf(1001), RrtPlatformHandler.userIdForIssued(token));
		assertEquals(JiaoFuMainActivity.class.getName(), current(host));

		host.findViewById(R.id.rdbbtn_two).performClick();
		assertEquals(PracticeTabActivity.class.getName(), current(host));
		host.findViewById(R.id.rdbbtn_three).performClick();
		assertEquals(AudioBooksActivity.class.getName(), current(host));
		host.findViewById(R.id.rdbbtn_four).performClick();
		assertEquals(TeacherPrelectionActivity.class.getName(), current(host));
		host.findViewById(R.id.rdbbtn_one).performClick();
		assertEquals("one", host.getTabHost().getCurrentTabTag());
	}

	/** Without a JiaoFu token from the login, the host asks CMD 60203 with the remembered account. */
	@Test
	public void noTokenYetAsksForOneWithTheRememberedAccount() throws Exception {
		TestServer.start();
		LoginSteps.loggedOut();
		PreferenceUtil config = new PreferenceUtil(RuntimeEnvironment.getApplication(), "config");
		config.setString("account", "13300000001");
		config.setString("password", "abc123");

		String token = tab(tabs(), "one").getStringExtra("token");
		assertEquals(Long.valueOf(1001), RrtPlatformHandler.userIdForIssued(token));
	}

	@Test
	public void refusedTokenLeavesTheTabsUnbuilt() throws Exception {
		TestServer.start();
		LoginSteps.loggedOut();
		PreferenceUtil config = new PreferenceUtil(RuntimeEnvironment.getApplication(), "config");
		config.setString("account", "13300000001");
		config.setString("password", "wrong1");

		TbktTabActivity host = Robolectric.buildActivity(TbktTabActivity.class).setup().get();
		TestServer.waitFor(() -> LoginSteps.toast() != null);
		assertEquals(host.getString(R.string.network_abnormal), LoginSteps.toast());
		assertNull(tab(host, "one"));
	}
}
