package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelmetia.txtw.stubs.RrtExerciseHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paper's details; collect it; a teacher pushes it to students of his class. */
@RunWith(RobolectricTestRunner.class)
public class PaperDetailTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	@Test
	public void teacherViewsCollectsAndPushesAPaper() throws Exception {
		PracticeSteps.teacher();
		PracticeSteps.gradeSeven();
		ProblemSetsActivity sets = PracticeSteps.shown(PracticeSteps.practiceTab());
		row(sets.getListView(), 2).findViewById(R.id.problemsets_ll_papertag).performClick();
		ProblemListActivity list = follow(sets, ProblemListActivity.class);
		row(list.getListView(), 1).findViewById(R.id.problemlist_ll_paper_1).performClick();
		ProblemDetailActivity paper = follow(list, ProblemDetailActivity.class);
		View screen = paper.getWindow().getDecorView();
		TestServer.waitFor(() -> "6".equals(text(screen, R.id.txt_total)));
		assertEquals("七年级数学 第一单元测试", text(screen, R.id.txt_title));
		assertEquals("数学", text(screen, R.id.txt_course));
		assertEquals("查看题目", text(screen, R.id.btn_start));

		paper.findViewById(R.id.btn_collect).performClick();
		TestServer.waitFor(() -> "收藏成功".equals(LoginSteps.toast()));
		assertEquals(View.INVISIBLE, paper.findViewById(R.id.btn_collect).getVisibility());

		MyTeacherPushActivity push = PracticeSteps.push(paper, 0, 1);
		assertEquals("七年级数学 第一单元测试", text(push.getWindow().getDecorView(), R.id.txt_title));
		assertEquals("七年级数学 第一单元测试", RrtExerciseHandler.pushedTo("13300000001").get(0));
		assertEquals("七年级数学 第一单元测试", RrtExerciseHandler.pushedTo("13300000004").get(0));
	}
}
