package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The papers a teacher pushed, in his list and in his student's; a test taken marks its push done. */
@RunWith(RobolectricTestRunner.class)
public class PushedPapersTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	private static PushActivity pushTab(PracticeTabActivity host) {
		((RadioButton) host.findViewById(R.id.rdbbtn_three)).setChecked(true);
		return PracticeSteps.shown(host);
	}

	@Test
	public void pushedPapersListedAndTakenFromTheList() throws Exception {
		PracticeSteps.teacher();
		PracticeTabActivity teacher = PracticeSteps.practiceTab();
		PracticeSteps.push(PracticeSteps.paper("p3"), 1);
		PracticeSteps.push(PracticeSteps.paper("p4"), 1);
		ListView mine = pushTab(teacher).getListView();
		assertEquals("七年级语文 期中检测", text(row(mine, 0), R.id.txt_title));
		assertEquals("七年级英语 Starter 同步练习", text(row(mine, 1), R.id.txt_title));
		assertEquals(View.GONE, row(mine, 0).findViewById(R.id.txt_name).getVisibility());

		PracticeSteps.student("13300000004");
		PracticeTabActivity host = PracticeSteps.practiceTab();
		PushActivity pushes = pushTab(host);
		ListView list = pushes.getListView();
		assertEquals("老师:李老师", text(row(list, 0), R.id.txt_name));
		assertEquals("七年级 英语", text(row(list, 1), R.id.txt_content));
		row(list, 0).performClick();
		ProblemDetailActivity paper = follow(pushes, ProblemDetailActivity.class);
		assertNotNull(paper.getIntent().getStringExtra("pushId"));
		TestServer.waitFor(() -> text(paper.getWindow().getDecorView(), R.id.txt_total).length() > 0);
		paper.findViewById(R.id.btn_start).performClick();
		ProblemTestActivity test = follow(paper, ProblemTestActivity.class);
		PracticeSteps.answerAndSubmit(test, "D", "B");
		follow(test, ScoreActivity.class);

		// the test's broadcast marked the push done: the row now opens the test's wrong questions
		row(list, 0).performClick();
		Intent done = shadowOf(pushes).getNextStartedActivity();
		assertEquals(WrongDetailActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("七年级语文 期中检测", done.getStringExtra("title"));
	}
}
