package com.pelmetia.txtw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.library.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The desk (Launcher): its first start lays out the pages (widgets, the classic-apps folder, the installed apps), the
 * drawer opens and Back closes it; a long press drags an item to another cell or page, from the drawer onto the desk,
 * or onto the delete zone.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDeskTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = DeskSupport.newDesk("860000000000031");
		DeskSupport.install(app, "com.example.chess", "中国象棋");
		DeskSupport.install(app, "com.example.mathdrill", "数学练习");
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void firstStartShowsThePagesAndTheDrawerThatBackCloses() throws Exception {
		Launcher desk = DeskSupport.start();
		Workspace workspace = (Workspace) desk.findViewById(R.id.workspace);
		assertEquals(3, workspace.getChildCount());
		assertEquals("1/3", ((TextView) desk.findViewById(R.id.desktop_indicator)).getText().toString());
		// page 1: the search, weather and tool widgets; page 2: the clean widget, the folder, the apps by name
		assertEquals(Arrays.asList("1001", "1003", "1004"), items(workspace.getScreen(0)));
		assertEquals(Arrays.asList("1005", desk.getString(R.string.str_classic_application), "数学练习", "中国象棋"),
				items(workspace.getScreen(1)));

		DeskSupport.onPage(desk, 1, "中国象棋").performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chess", "com.example.chess.MainActivity"), started.getComponent());

		desk.findViewById(R.id.tv_drawer_all_app).performClick();
		AllAppsSlidingView drawer = (AllAppsSlidingView) desk.findViewById(R.id.all_apps_view);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals(View.GONE, workspace.getVisibility());
		assertEquals(2, drawer.getAdapter().getCount());
		assertEquals("数学练习", drawer.getAdapter().getItem(0).title);
		drawer.performItemClick(null, 0, 0);
		assertEquals("com.example.mathdrill", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(View.VISIBLE, workspace.getVisibility());
		// the desk is HOME: Back on the desk itself leaves it open
		desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(desk.isFinishing());
	}

	@Test
	public void longPressDragMovesAnAppToAnotherCellAndToTheNextPage() throws Exception {
		Launcher desk = DeskSupport.start();
		Workspace workspace = (Workspace) desk.findViewById(R.id.workspace);
		desk.setCurrentScreen(1);
		assertArrayEquals(new int[] {1, 3, 0, LauncherProvider.CONTAINER_DESKTOP}, DeskSupport.row(app, "中国象棋"));

		View chess = DeskSupport.onPage(desk, 1, "中国象棋");
		long down = DeskSupport.press(desk, DeskSupport.middle(desk, chess));
		assertEquals(View.VISIBLE, desk.findViewById(R.id.delete_zone).getVisibility());
		DeskSupport.moveAndLift(desk, down, DeskSupport.cellPoint(desk, 1, 2));
		assertArrayEquals(new int[] {1, 1, 2, LauncherProvider.CONTAINER_DESKTOP}, DeskSupport.row(app, "中国象棋"));
		assertEquals(chess, workspace.getScreen(1).getChildAtCell(1, 2));
		assertEquals(View.GONE, desk.findViewById(R.id.delete_zone).getVisibility());

		// held at the right edge, the desk turns to the next page; dropped there
		View math = DeskSupport.onPage(desk, 1, "数学练习");
		down = DeskSupport.press(desk, DeskSupport.middle(desk, math));
		int[] edge = DeskSupport.cellPoint(desk, 3, 1);
		edge[0] = workspace.getWidth() - 2;
		DeskSupport.moveAndLift(desk, down, edge, DeskSupport.cellPoint(desk, 0, 0));
		assertEquals(2, workspace.getCurrentScreen());
		assertArrayEquals(new int[] {2, 0, 0, LauncherProvider.CONTAINER_DESKTOP}, DeskSupport.row(app, "数学练习"));
		assertEquals("3/3", ((TextView) desk.findViewById(R.id.desktop_indicator)).getText().toString());

		// the next start shows both where they were put
		Launcher again = DeskSupport.start();
		assertEquals(Arrays.asList("1005", desk.getString(R.string.str_classic_application), "中国象棋"),
				items(((Workspace) again.findViewById(R.id.workspace)).getScreen(1)));
		assertNotNull(DeskSupport.onPage(again, 2, "数学练习"));
	}

	@Test
	public void appLongPressedInTheDrawerIsPutOnTheDesk() throws Exception {
		Launcher desk = DeskSupport.start();
		desk.setCurrentScreen(2);
		desk.findViewById(R.id.tv_drawer_all_app).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AllAppsSlidingView drawer = (AllAppsSlidingView) desk.findViewById(R.id.all_apps_view);
		assertEquals("中国象棋", drawer.getAdapter().getItem(1).title);

		long down = DeskSupport.press(desk, DeskSupport.middle(desk, drawer.getChildAt(1)));
		assertFalse(Launcher.allAppsOpen);
		DeskSupport.moveAndLift(desk, down, DeskSupport.cellPoint(desk, 1, 1));
		View copy = DeskSupport.onPage(desk, 2, "中国象棋");
		assertNotNull(copy);
		assertEquals(copy, ((Workspace) desk.findViewById(R.id.workspace)).getScreen(2).getChildAtCell(1, 1));
		// a second desk entry of the app, stored; the first one stays
		List<String> places = new ArrayList<String>();
		for (com.melsarel.library.entity.ApplicationInfo info : new LauncherModel().getApplicationInfoListByDB(app)) {
			if ("中国象棋".equals(info.title)) {
				places.add(info.screen + ":" + info.cellX + "," + info.cellY);
			}
		}
		assertEquals(Arrays.asList("1:3,0", "2:1,1"), places);
	}

	@Test
	public void deleteZoneTakesAnAppOffTheDeskButKeepsThePresetFolder() throws Exception {
		Launcher desk = DeskSupport.start();
		desk.setCurrentScreen(1);
		int[] bin = DeskSupport.middle(desk, desk.findViewById(R.id.dockbar));
		String classic = desk.getString(R.string.str_classic_application);

		long down = DeskSupport.press(desk, DeskSupport.middle(desk, DeskSupport.onPage(desk, 1, classic)));
		DeskSupport.moveAndLift(desk, down, bin);
		assertEquals(desk.getString(R.string.str_prefabricated_folder_not_del), ShadowToast.getTextOfLatestToast());
		assertNotNull(DeskSupport.row(app, classic));
		assertEquals(View.VISIBLE, DeskSupport.onPage(desk, 1, classic).getVisibility());

		down = DeskSupport.press(desk, DeskSupport.middle(desk, DeskSupport.onPage(desk, 1, "中国象棋")));
		DeskSupport.moveAndLift(desk, down, bin);
		assertNull(DeskSupport.row(app, "中国象棋"));
		assertNull(DeskSupport.onPage(desk, 1, "中国象棋"));
		// still installed: the drawer keeps it
		desk.findViewById(R.id.tv_drawer_all_app).performClick();
		assertEquals(2, ((AllAppsSlidingView) desk.findViewById(R.id.all_apps_view)).getAdapter().getCount());
	}

	/** the titles of the items on a page in cell order, a widget by its item type */
	static List<String> items(CellLayout screen) {
		List<ItemInfo> found = new ArrayList<ItemInfo>();
		for (int i = 0; i < screen.getChildCount(); i++) {
			found.add((ItemInfo) screen.getChildAt(i).getTag());
		}
		found.sort((a, b) -> a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX);
		List<String> list = new ArrayList<String>();
		for (ItemInfo item : found) {
			list.add(item instanceof Widget ? String.valueOf(item.itemType) : item.title);
		}
		return list;
	}
}
