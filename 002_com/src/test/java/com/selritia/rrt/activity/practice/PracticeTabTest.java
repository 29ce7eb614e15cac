package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmetia.txtw.stubs.RrtBackendHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.dataservice.DataServiceBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily-practice tab host. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTabTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	/** The SSO chain gives the host the student's backend token; the tabs show the paper tags, records, pushes. */
	@Test
	public void studentGetsTheFourTabs() throws Exception {
		PracticeSteps.student();
		PracticeSteps.gradeSeven();
		PracticeTabActivity host = PracticeSteps.practiceTab();

		assertEquals(Long.valueOf(1001), RrtBackendHandler.userIdForToken(DataServiceBase.token));
		assertEquals("老师推送", ((RadioButton) host.findViewById(R.id.rdbbtn_three)).getText().toString());
		ProblemSetsActivity sets = PracticeSteps.<ProblemSetsActivity>shown(host);
		assertEquals("自助组卷", ((TextView) row(sets.getListView(), 0).findViewById(R.id.problemsets_tv_title)).getText().toString());
		assertEquals("同步练习", ((TextView) row(sets.getListView(), 1).findViewById(R.id.problemsets_tv_title)).getText().toString());
		assertEquals("专题训练", ((TextView) row(sets.getListView(), 4).findViewById(R.id.problemsets_tv_title)).getText().toString());

		((RadioButton) host.findViewById(R.id.rdbbtn_two)).setChecked(true);
		ListView records = PracticeSteps.<RecordActivity>shown(host).getListView();
		assertEquals("错题本", ((TextView) row(records, 0).findViewById(R.id.txt_title)).getText().toString());
		assertEquals("能力分析", ((TextView) row(records, 2).findViewById(R.id.txt_title)).getText().toString());

		((RadioButton) host.findViewById(R.id.rdbbtn_four)).setChecked(true);
		assertTrue(PracticeSteps.shown(host) instanceof CollectionActivity);
	}
}
