package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.rows;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The papers collected, newest first; open one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	private static void collect(String paperId) throws Exception {
		PracticeSteps.paper(paperId).findViewById(R.id.btn_collect).performClick();
		TestServer.waitFor(() -> "收藏成功".equals(LoginSteps.toast()));
		ShadowToast.reset();
	}

	@Test
	public void listsOpensAndDeletesCollectedPapers() throws Exception {
		PracticeSteps.student();
		PracticeTabActivity host = PracticeSteps.practiceTab();
		collect("p1");
		collect("p3");

		((RadioButton) host.findViewById(R.id.rdbbtn_four)).setChecked(true);
		CollectionActivity collection = PracticeSteps.shown(host);
		final ListView list = collection.getListView();
		assertEquals("七年级英语 Starter 同步练习", text(row(list, 0), R.id.txt_title));
		assertEquals("同步练习", text(row(list, 0), R.id.txt_papertag));
		assertEquals("李老师", text(row(list, 0), R.id.txt_name));
		row(list, 1).performClick();
		assertEquals("p1", shadowOf(collection).getNextStartedActivity().getStringExtra("id"));

		int before = rows(list);
		row(list, 0).findViewById(R.id.img_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除吗？", text(ask.getWindow().getDecorView(), R.id.txt_content));
		ask.findViewById(R.id.btn_yes).performClick();
		TestServer.waitFor(() -> rows(list) == before - 1);
		assertEquals("删除成功", LoginSteps.toast());
		assertEquals("七年级数学 有理数 同步练习", text(row(list, 0), R.id.txt_title));
		// the server dropped it: the paper offers collecting again
		assertEquals(View.VISIBLE, PracticeSteps.paper("p3").findViewById(R.id.btn_collect).getVisibility());
	}
}
