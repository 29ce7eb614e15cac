package com.selritia.rrt.activity.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.question.QuestionActivity;
import com.selritia.rrt.model.user.UserData;

import cn.mellerex.jiaofu.ui.extend.ExtendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school-community hub opens Q&amp;A in the app and the classmates' chat of the JiaoFu product. */
@RunWith(RobolectricTestRunner.class)
public class CommunicateActivityTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensQuestionsAndTheClassmatesChat() throws Exception {
		TestServer.start();
		LoginSteps.logInStudent("13300000001", "abc123");
		CommunicateActivity hub = Robolectric.buildActivity(CommunicateActivity.class).setup().get();

		hub.findViewById(R.id.rlayout_ask).performClick();
		assertEquals(QuestionActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		hub.findViewById(R.id.rlayout_students).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(hub).getNextStartedActivity();
		assertEquals(ExtendActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.hasCategory("weixin"));
		assertEquals(UserData.yxToken, chat.getStringExtra("token"));
	}

	/** The chat needs the JiaoFu token the login fetched; without one the tile does nothing. */
	@Test
	public void chatWithoutTokenStaysHere() throws Exception {
		LoginSteps.loggedOut();
		CommunicateActivity hub = Robolectric.buildActivity(CommunicateActivity.class).setup().get();
		hub.findViewById(R.id.rlayout_students).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
