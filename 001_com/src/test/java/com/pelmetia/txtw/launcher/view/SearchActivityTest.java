package com.pelmetia.txtw.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melsarel.child.ChildSession;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.ChildApps;
import com.pelmetia.txtw.launcher.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app search finds the installed apps by name and starts the one tapped, unless it waits for the parent. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device("860000000000036");
		ChildApps.install(app, "com.example.chess", "中国象棋");
		ChildApps.install(app, "com.example.mathdrill", "数学练习");
		ChildApps.install(app, "com.example.puzzle", "拼图乐园");
		LauncherModel.deleteDeskItemByField(app, "iconPackage", "com.example.puzzle");
		// the puzzle lies on the desk waiting for the parent's audit
		com.melsarel.library.entity.ApplicationInfo puzzle = new com.melsarel.library.entity.ApplicationInfo();
		puzzle.title = "拼图乐园";
		puzzle.iconPackage = "com.example.puzzle";
		puzzle.reviewStatus = 2;
		LauncherModel.addItemToDatabase(app, puzzle, true);
	}

	@After
	public void tearDown() throws Exception {
		LauncherModel.deleteDeskItemByField(app, "iconPackage", "com.example.puzzle");
		ChildSession.settle();
	}

	@Test
	public void keywordNarrowsTheAppsAndATapStartsTheApp() throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = controller.get();
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		EditText keyword = (EditText) search.findViewById(com.melsarel.child.R.id.edit_keyword);
		ChildSession.settle();
		assertEquals(Arrays.asList("中国象棋", "拼图乐园", "数学练习"), titles(list.getAdapter()));

		keyword.setText("象棋");
		ChildSession.settle();
		assertEquals(Arrays.asList("中国象棋"), titles(list.getAdapter()));
		// an empty keyword (only blanks) shows every app again
		keyword.setText("  ");
		ChildSession.settle();
		assertEquals(3, list.getAdapter().getCount());

		keyword.setText("拼图");
		ChildSession.settle();
		list.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.str_nolauncher_app_audit_not_open), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(search.isFinishing());

		keyword.setText("数学");
		ChildSession.settle();
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.mathdrill", "com.example.mathdrill.MainActivity"), started.getComponent());
		assertTrue(search.isFinishing());
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(((SearchAdapter) adapter).getItem(i).title);
		}
		java.util.Collections.sort(list);
		return list;
	}
}
