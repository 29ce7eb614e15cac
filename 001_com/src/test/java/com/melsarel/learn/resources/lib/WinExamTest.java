package com.melsarel.learn.resources.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.learn.resources.lib.entity.SubjectEntity;
import com.melsarel.library.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The win-exam screen's subject lists for both exams, and a subject's book list. */
@RunWith(RobolectricTestRunner.class)
public class WinExamTest {

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void collegeMathOpensItsEmptyBookListThatLeadsToTheBookstore() throws Exception {
		WinExamActivity winExam = Robolectric.buildActivity(WinExamActivity.class).setup().get();
		GridView junior = (GridView) winExam.findViewById(R.id.gv_exam_junior);
		GridView college = (GridView) winExam.findViewById(R.id.gv_exam_college);
		TestServer.waitFor(() -> junior.getAdapter().getCount() == 9 && college.getAdapter().getCount() == 9);
		assertEquals(View.VISIBLE, junior.getVisibility());
		assertEquals(View.GONE, college.getVisibility());

		((RadioGroup) winExam.findViewById(R.id.rg_tab_switch_exam)).getChildAt(1).performClick();
		assertEquals(View.GONE, junior.getVisibility());
		assertEquals(View.VISIBLE, college.getVisibility());
		View math = college.getAdapter().getView(1, null, college);
		assertEquals("数学", ((TextView) math.findViewById(R.id.tv_subject_name)).getText().toString());
		college.performItemClick(math, 1, 1);
		Intent bookList = shadowOf(winExam).getNextStartedActivity();
		assertEquals(WinExamBookListActivity.class.getName(), bookList.getComponent().getClassName());
		assertEquals(2, bookList.getIntExtra("examType", 0));
		assertEquals("str_book_math", ((SubjectEntity) bookList.getSerializableExtra("subject")).getName());

		WinExamBookListActivity books = Robolectric.buildActivity(WinExamBookListActivity.class, bookList).setup().get();
		View tip = books.findViewById(R.id.img_tip_to_bookstore);
		TestServer.waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals("高考 数学", ((TextView) books.findViewById(R.id.tv_title_name)).getText().toString());
		tip.performClick();
		Intent bookstore = shadowOf(books).getNextStartedActivity();
		assertEquals(BookstoreActivity.class.getName(), bookstore.getComponent().getClassName());
		assertEquals(2, bookstore.getIntExtra("examType", 0));
	}
}
