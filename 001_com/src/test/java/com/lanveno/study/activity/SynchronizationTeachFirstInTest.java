package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.dao.GradeDao;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first use of the synced textbooks asks for the grade, then goes to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationTeachFirstInTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("isFirst").commit();
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void picksAGradeByArrowsAndPickerThenOpensTheShelf() throws Exception {
		SynchronizationTeachFirstIn activity = Robolectric.buildActivity(SynchronizationTeachFirstIn.class).setup().get();
		final TextView grade = (TextView) activity.findViewById(R.id.currGrade);
		TestServer.waitFor(() -> "七年级".equals(grade.getText().toString()));
		// all grades are stored, 必修/选修 included; the picker and the arrows skip those two
		assertEquals(6, new GradeDao(context).getGradeList("LOW").size());
		assertEquals(5, new GradeDao(context).getGradeList("HEI").size());

		activity.findViewById(R.id.btnAdd).performClick();
		assertEquals("八年级", grade.getText().toString());

		grade.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView stages = (ListView) picker.findViewById(R.id.grade_parent_selector);
		ListView grades = (ListView) picker.findViewById(R.id.grade_child_selector);
		assertEquals(3, grades.getAdapter().getCount()); // 七年级..九年级: the picker opens on the current stage
		shadowOf(stages).performItemClick(2);
		assertEquals(3, grades.getAdapter().getCount()); // 高一..高三
		shadowOf(grades).performItemClick(2);
		assertFalse(picker.isShowing());
		assertEquals("高三", grade.getText().toString());
		assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.btnAdd).getVisibility()); // the last grade

		activity.findViewById(R.id.btnUse).performClick();
		Intent shelf = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyEducationalResource.class.getName(), shelf.getComponent().getClassName());
		assertEquals("高三", shelf.getStringExtra("gradeName"));
		assertEquals(12, shelf.getIntExtra("gradeId", 0));
		assertTrue(activity.isFinishing());
		assertFalse(SharedPreferenceUtil.getBoolean(context, "isFirst", true));

		// from now on the screen goes straight to the shelf
		SynchronizationTeachFirstIn again = Robolectric.buildActivity(SynchronizationTeachFirstIn.class).setup().get();
		assertEquals(MyEducationalResource.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void withoutNetworkSaysSoAndCannotGoOn() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SynchronizationTeachFirstIn activity = Robolectric.buildActivity(SynchronizationTeachFirstIn.class).setup().get();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnUse).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(SharedPreferenceUtil.getBoolean(context, "isFirst", true));
	}
}
