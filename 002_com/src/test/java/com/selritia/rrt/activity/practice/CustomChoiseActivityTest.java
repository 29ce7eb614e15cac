package com.selritia.rrt.activity.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.widget.FilterView.FilterView;

import cn.mellerex.jiaofu.util.RRTSpUtil;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Grade and textbook edition per subject (FilterView mode 101) and the prompt that leads there. */
@RunWith(RobolectricTestRunner.class)
public class CustomChoiseActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** row 0 grades, 1 courses, 2 editions */
	private static GridView row(Activity activity, int row) {
		FilterView filterView = (FilterView) activity.findViewById(R.id.customchoise_filterview);
		return (GridView) ((ViewGroup) filterView.getChildAt(row)).getChildAt(1);
	}

	private static void pick(final GridView grid, final String text) throws Exception {
		TestServer.waitFor(() -> indexOf(grid, text) >= 0);
		int position = indexOf(grid, text);
		grid.performItemClick(null, position, position);
	}

	private static int indexOf(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(grid.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private SharedPreferences choice() {
		return app.getSharedPreferences(CustomChoise.PREFERENCE_KEY, Context.MODE_PRIVATE);
	}

	@Test
	public void choosesGradeAndEditionsPerSubjectAndSaves() throws Exception {
		Activity activity = Robolectric.buildActivity(CustomChoiseActivity.class).setup().get();
		pick(row(activity, 0), "七年级");
		TestServer.waitFor(() -> row(activity, 1).getAdapter().getCount() == 3);
		pick(row(activity, 1), "数学");
		pick(row(activity, 2), "北师大版");
		pick(row(activity, 1), "英语");
		pick(row(activity, 2), "外研版");
		assertEquals("数学(北师大版)", row(activity, 1).getAdapter().getItem(1));

		activity.findViewById(R.id.filterview_btn_save).performClick();
		Dialog saved = ShadowDialog.getLatestDialog();
		assertEquals("设置成功", ((TextView) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

		assertEquals("七年级", RRTSpUtil.getGrade(app));
		assertEquals("7", choice().getString("gradeId", null));
		assertEquals(2, choice().getInt("CustomChoiseSize", 0));
		assertEquals("数学", choice().getString("courseName0", null));
		assertEquals("2", choice().getString("publishId0", null));
		assertEquals("外研版", choice().getString("publishName1", null));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(CustomChoiseActivity.BROAD_CHOISE_GRADE, sent.get(sent.size() - 1).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearDropsTheEditionsAndKeepsTheGrade() throws Exception {
		Activity activity = Robolectric.buildActivity(CustomChoiseActivity.class).setup().get();
		pick(row(activity, 0), "八年级");
		pick(row(activity, 1), "物理");
		pick(row(activity, 2), "人教版");
		activity.findViewById(R.id.filterview_btn_save).performClick();

		Activity again = Robolectric.buildActivity(CustomChoiseActivity.class).setup().get();
		TestServer.waitFor(() -> indexOf(row(again, 1), "物理(人教版)") >= 0);
		again.findViewById(R.id.filterview_btn_clear).performClick();
		assertTrue(indexOf(row(again, 1), "物理") >= 0);
		again.findViewById(R.id.filterview_btn_save).performClick();

		assertEquals("八年级", choice().getString("gradeName", null));
		assertEquals(0, choice().getInt("CustomChoiseSize", -1));
	}

	/** Saving without a grade leaves no grade: the next screen that needs one prompts and leads back here. */
	@Test
	public void noGradeChosenPromptsToSetOne() throws Exception {
		Activity picker = Robolectric.buildActivity(CustomChoiseActivity.class).setup().get();
		picker.findViewById(R.id.filterview_btn_save).performClick();
		assertEquals("", RRTSpUtil.getGrade(app));

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(CustomChoise.checkHasSetCourse(screen));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("请先设置您的年级和教材版本", ((TextView) prompt.findViewById(R.id.txt_content)).getText().toString());
		prompt.findViewById(R.id.btn_yes).performClick();
		assertEquals(CustomChoiseActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** A grade name set by the other product (RRTSpUtil) replaces the saved choice with that grade's id. */
	@Test
	public void gradeChangedElsewhereIsLookedUp() throws Exception {
		Activity picker = Robolectric.buildActivity(CustomChoiseActivity.class).setup().get();
		pick(row(picker, 0), "七年级");
		pick(row(picker, 1), "语文");
		pick(row(picker, 2), "苏教版");
		picker.findViewById(R.id.filterview_btn_save).performClick();
		RRTSpUtil.setGrade(app, "高一");

		assertTrue(CustomChoise.checkHasSetCourse(Robolectric.buildActivity(Activity.class).setup().get()));
		TestServer.waitFor(() -> "10".equals(choice().getString("gradeId", null)));
		assertEquals("高一", choice().getString("gradeName", null));
		assertEquals(0, choice().getInt("CustomChoiseSize", -1));
	}
}
