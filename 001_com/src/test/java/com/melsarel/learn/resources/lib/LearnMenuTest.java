package com.melsarel.learn.resources.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanveno.study.activity.EmulationExperiment;
import com.lanveno.study.activity.SynchronizationTeachFirstIn;
import com.melsarel.learn.resources.lib.dao.SubjectDao;
import com.melsarel.library.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The learning-resources menu (LearnMainActivity, opened from the lock screen's "learn" entry): its grid
 * opens sync teaching, the exam and the experiments; an extra "which" opens one module directly once the subjects are
 * set up.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnMenuTest {

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridOpensTheThreeModulesAndBackClosesTheMenu() throws Exception {
		LearnMainActivity menu = Robolectric.buildActivity(LearnMainActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gv_learn_resource_model);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_subject_name)).getText().toString());
		}
		assertEquals(Arrays.asList("同步教学", "决胜考场", "仿真实验"), titles);
		// the subjects the modules need are set up once
		TestServer.waitFor(() -> new SubjectDao(menu).getAllSubjectEntities(menu).size() == 9);

		Class<?>[] opened = {SynchronizationTeachFirstIn.class, WinExamActivity.class, EmulationExperiment.class};
		for (int i = 0; i < opened.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(opened[i].getName(), started.getComponent().getClassName());
		}
		menu.findViewById(R.id.iv_back).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void whichExtraOpensTheExamOnceTheSubjectsAreReady() throws Exception {
		Intent intent = new Intent().putExtra(LearnMainActivity.EXTRA_KEY_WHICH, LearnMainActivity.WHICH_WIN_EXAM);
		final LearnMainActivity menu = Robolectric.buildActivity(LearnMainActivity.class, intent).setup().get();
		TestServer.waitFor(() -> menu.isFinishing());
		assertEquals(WinExamActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(9, new SubjectDao(menu).getAllSubjectEntities(menu).size());
	}
}
