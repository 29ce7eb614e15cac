package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.rows;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.DataServiceBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browse the papers of a tag by subject, one subject's list, and search by name. */
@RunWith(RobolectricTestRunner.class)
public class BrowsePapersTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	private static ProblemListActivity openTag(int row) throws Exception {
		PracticeSteps.student();
		PracticeSteps.gradeSeven();
		ProblemSetsActivity sets = PracticeSteps.shown(PracticeSteps.practiceTab());
		row(sets.getListView(), row).findViewById(R.id.problemsets_ll_papertag).performClick();
		return follow(sets, ProblemListActivity.class);
	}

	@Test
	public void browsesBySubjectAndSearches() throws Exception {
		ProblemListActivity list = openTag(1);
		// one row per subject with the papers of its saved edition: 语文 has none, 数学 and 英语 one each
		row(list.getListView(), 2);
		View math = row(list.getListView(), 1);
		assertEquals("数学", text(math, R.id.problemlist_tv_course_name));
		assertEquals("七年级数学 有理数 同步练习", text(math, R.id.problemlist_tv_paper_title_1));
		assertEquals("七年级     人教版", text(math, R.id.problemlist_tv_paper_info_1));
		assertEquals(View.GONE, row(list.getListView(), 0).findViewById(R.id.problemlist_ll_paper_1).getVisibility());
		assertEquals("七年级英语 Starter 同步练习", text(row(list.getListView(), 2), R.id.problemlist_tv_paper_title_1));

		math.findViewById(R.id.problemlist_ll_paper_1).performClick();
		assertEquals("p1", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		row(list.getListView(), 2).findViewById(R.id.problemlist_rl_coursetag).performClick();
		ProblemListCourseActivity english = follow(list, ProblemListCourseActivity.class);
		assertEquals("七年级英语 Starter 同步练习", text(row(english.getListView(), 0), R.id.txt_title));
		assertEquals(1, rows(english.getListView()));

		PracticeSteps.actionBarRight(list).performClick();
		SearchingActivity search = follow(list, SearchingActivity.class);
		assertEquals(0, rows(search.getListView()));
		((EditText) search.findViewById(R.id.et_serchContact)).setText("英语");
		search.findViewById(R.id.btn_search).performClick();
		TestServer.waitFor(() -> rows(search.getListView()) == 1);
		row(search.getListView(), 0).performClick();
		assertEquals("p3", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
	}

	/** A refused paper request ends the subject chain: the wait dialog closes and the subjects so far stay. */
	@Test
	public void refusedPaperRequestClosesTheDialog() throws Exception {
		PracticeSteps.student();
		PracticeSteps.gradeSeven();
		ProblemSetsActivity sets = PracticeSteps.shown(PracticeSteps.practiceTab());
		DataServiceBase.token = "expired";
		row(sets.getListView(), 1).findViewById(R.id.problemsets_ll_papertag).performClick();
		follow(sets, ProblemListActivity.class);
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
