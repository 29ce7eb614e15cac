package com.melsarel.learn.resources.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.melsarel.learn.resources.lib.adapter.LearnRescourceModelsAdapter;
import com.melsarel.learn.resources.lib.control.BookInfoInitControl;
import com.melsarel.learn.resources.lib.dao.SubjectDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-LRN-01: the learning-resources menu. LearnMainActivity itself waits for the com.lanveno.study screens it starts
 * (not in the build); this runs what it is made of: its grid adapter with the menu's three modules, and the book-info
 * initialisation it waits for before opening a module.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnMenuTest {

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuShowsThreeModulesAfterSubjectsAreSetUpOnce() throws Exception {
		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(menu);
		grid.setAdapter(new LearnRescourceModelsAdapter(menu,
				new int[] { R.drawable.ic_sync_teach, R.drawable.ic_win_exam, R.drawable.ic_emulation_experiment },
				new int[] { R.string.str_sync_teach, R.string.str_win_exam, R.string.str_emulation_experiment }));
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("决胜考场", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_subject_name)).getText().toString());

		final int[] completed = new int[1];
		BookInfoInitControl.BookInfoComplete complete = new BookInfoInitControl.BookInfoComplete() {
			@Override
			public void onComplete() {
				completed[0]++;
			}
		};
		new BookInfoInitControl().init(menu, complete);
		new BookInfoInitControl().init(menu, complete);
		com.melsarel.library.TestServer.waitFor(() -> completed[0] == 2);
		assertEquals(9, new SubjectDao(menu).getAllSubjectEntities(menu).size());
		assertEquals("语文", new SubjectDao(menu).getAllSubjectEntities(menu).get(0).getChinese());
	}
}
