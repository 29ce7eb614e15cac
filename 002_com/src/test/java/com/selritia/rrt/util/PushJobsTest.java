package com.selritia.rrt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.practice.OtherTbktTabActivity;
import com.selritia.rrt.activity.practice.ProblemNdividualDetailActivity;
import com.selritia.rrt.activity.system.LoginActivity;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.category.CustomChoise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Daily paper from a push notification: NLJPushReceiver routes an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void drainLooper() throws Exception {
		StateService.stop();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent open(String extra) {
		JPushInterface.openNotification(app, extra);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void loggedInStudentGetsTheDailyPaperAndTheSyncList() throws Exception {
		CustomChoise grade = new CustomChoise();
		grade.setGradeId("7");
		grade.setGradeName("七年级");
		CustomChoise.setToPreference(app, grade);
		LoginSteps.logInStudent("13300000001", "abc123");

		assertEquals(OtherTbktTabActivity.class.getName(), open("{\"type\":1}").getComponent().getClassName());
		Intent daily = open("{\"type\":2}");
		assertEquals(ProblemNdividualDetailActivity.class.getName(), daily.getComponent().getClassName());

		final ProblemNdividualDetailActivity paper = Robolectric.buildActivity(ProblemNdividualDetailActivity.class, daily)
				.setup().get();
		final TextView total = (TextView) paper.findViewById(R.id.txt_total);
		TestServer.waitFor(() -> total.getText().length() > 0);
		assertEquals("10", total.getText().toString());
		assertEquals("七年级", ((TextView) paper.findViewById(R.id.txt_grade)).getText().toString());
		assertNotEquals("", ((TextView) paper.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void notLoggedInTheNotificationOpensTheLoginScreen() {
		LoginSteps.loggedOut();
		Intent login = open("{\"type\":2}");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("type", 0));
	}
}
