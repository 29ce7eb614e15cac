package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.page;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.model.exercise.Exam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Take a timed test, hand it in, see the score, the wrong question and the papers recommended. */
@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	@Test
	public void takesATestAndSeesTheScore() throws Exception {
		PracticeSteps.student();
		PracticeSteps.gradeSeven();
		ProblemSetsActivity sets = PracticeSteps.shown(PracticeSteps.practiceTab());
		row(sets.getListView(), 1).findViewById(R.id.problemsets_ll_papertag).performClick();
		ProblemListActivity list = follow(sets, ProblemListActivity.class);
		row(list.getListView(), 1).findViewById(R.id.problemlist_ll_paper_1).performClick();
		ProblemDetailActivity paper = follow(list, ProblemDetailActivity.class);
		TestServer.waitFor(() -> "4".equals(text(paper.getWindow().getDecorView(), R.id.txt_total)));
		assertEquals("开始测试", text(paper.getWindow().getDecorView(), R.id.btn_start));
		paper.findViewById(R.id.btn_start).performClick();

		ProblemTestActivity test = follow(paper, ProblemTestActivity.class);
		PracticeSteps.answerAndSubmit(test, "A", "C", "D", "A");
		assertTrue(page(test).contains("4. (-7) + 4 的结果是"));
		ScoreActivity score = follow(test, ScoreActivity.class);
		View screen = score.getWindow().getDecorView();
		assertEquals("七年级数学 有理数 同步练习", text(screen, R.id.tv_title));
		assertEquals("75", text(screen, R.id.tv_score));
		assertEquals("正确：3道/4道", text(screen, R.id.tv_correct));
		assertEquals("错题：1题", text(screen, R.id.btn_error));

		// papers of the same grade and course come recommended
		ListView recommended = (ListView) score.findViewById(R.id.lv_recommend);
		assertEquals("一元一次方程专题", text(row(recommended, 1), R.id.recommend_tv_name));
		recommended.performItemClick(row(recommended, 0), 0, 0);
		assertEquals("p2", shadowOf(score).getNextStartedActivity().getStringExtra("id"));

		score.findViewById(R.id.btn_error).performClick();
		WrongDetailActivity wrong = follow(score, WrongDetailActivity.class);
		TestServer.waitFor(() -> "1/1".equals(text(wrong.getWindow().getDecorView(), R.id.txt_count)));
		assertTrue(page(wrong).contains("2. |-5| 等于"));
		assertTrue(page(wrong).contains("color:white\">C</font>"));
	}

	@Test
	public void aPaperNotPushedHandedInWithThePushTabOpen() throws Exception {
		PracticeSteps.teacher();
		PracticeSteps.practiceTab();
		PracticeSteps.push(PracticeSteps.paper("p3"), 1);
		PracticeSteps.student("13300000004");
		PracticeSteps.gradeSeven();
		PracticeTabActivity host = PracticeSteps.practiceTab();
		ProblemSetsActivity sets = PracticeSteps.shown(host);
		((RadioButton) host.findViewById(R.id.rdbbtn_three)).setChecked(true);
		PushActivity pushes = PracticeSteps.shown(host);
		row(pushes.getListView(), 0);
		Exam pushed = (Exam) pushes.getListAdapter().getItem(0);
		String examId = pushed.getId();

		row(sets.getListView(), 1).findViewById(R.id.problemsets_ll_papertag).performClick();
		ProblemListActivity list = follow(sets, ProblemListActivity.class);
		row(list.getListView(), 1).findViewById(R.id.problemlist_ll_paper_1).performClick();
		ProblemDetailActivity paper = follow(list, ProblemDetailActivity.class);
		TestServer.waitFor(() -> "4".equals(text(paper.getWindow().getDecorView(), R.id.txt_total)));
		paper.findViewById(R.id.btn_start).performClick();
		ProblemTestActivity test = follow(paper, ProblemTestActivity.class);
		PracticeSteps.answerAndSubmit(test, "A", "C", "D", "A");
		ScoreActivity score = follow(test, ScoreActivity.class);
		assertEquals("75", text(score.getWindow().getDecorView(), R.id.tv_score));
		assertEquals(examId, pushed.getId());
	}
}
