package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.page;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tests with wrong answers, newest first, and their wrong questions one by one. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionsTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	@Test
	public void reviewsTheWrongQuestionsOfEachTest() throws Exception {
		PracticeSteps.student("13300000004");
		PracticeTabActivity host = PracticeSteps.practiceTab();
		PracticeSteps.takeTest("p3", "B", "B");
		PracticeSteps.takeTest("p4", "A", "A");

		((RadioButton) host.findViewById(R.id.rdbbtn_two)).setChecked(true);
		RecordActivity records = PracticeSteps.shown(host);
		row(records.getListView(), 0).performClick();
		WrongListActivity tests = follow(records, WrongListActivity.class);
		ListView list = tests.getListView();
		assertEquals("七年级语文 期中检测", text(row(list, 0), R.id.txt_title));
		assertEquals("英语  七年级", text(row(list, 1), R.id.txt_content));

		row(list, 0).performClick();
		WrongDetailActivity wrong = follow(tests, WrongDetailActivity.class);
		View screen = wrong.getWindow().getDecorView();
		TestServer.waitFor(() -> "1/2".equals(text(screen, R.id.txt_count)));
		assertEquals("七年级语文 期中检测", text(screen, R.id.txt_title));
		assertTrue(page(wrong).contains("color:white\">A</font>"));
		wrong.findViewById(R.id.btn_next).performClick();
		assertEquals("2/2", text(screen, R.id.txt_count));
		assertTrue(page(wrong).contains("2. 《春》的作者是"));
		assertEquals(View.GONE, wrong.findViewById(R.id.btn_next).getVisibility());
	}
}
