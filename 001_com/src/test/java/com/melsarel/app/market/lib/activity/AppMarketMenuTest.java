package com.melsarel.app.market.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melsarel.app.market.lib.R;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.AppMarketHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The market side menu's feedback item: an empty suggestion is refused on the phone, a written one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketMenuTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		LibConstantSharedPreference.setBindId(RuntimeEnvironment.getApplication(), 1001);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackNeedsTextAndIsSent() throws Exception {
		AppMarketMenuInfoFeedbackActivity feedback = Robolectric.buildActivity(AppMarketMenuInfoFeedbackActivity.class, new Intent()
				.putExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE, "意见反馈")).setup().get();
		feedback.findViewById(R.id.bt_send_info_feedback).performClick();
		assertEquals(feedback.getString(R.string.str_problem_suggest_hint), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_problem_suggest)).setText("希望多一些英语应用");
		((EditText) feedback.findViewById(R.id.et_contact_by)).setText("13300001111");
		feedback.findViewById(R.id.bt_send_info_feedback).performClick();
		TestServer.waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
		assertTrue(AppMarketHandler.feedbacks().contains("希望多一些英语应用"));
	}
}
