package com.pelmetia.txtw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.melsarel.child.ChildSession;
import com.pelmetia.txtw.launcher.view.DragGridScreenEdit;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A long press on the empty desk opens the page editor: a page is added, an empty one deleted (not the
 * default page, not one with items), pages are reordered by dragging their thumbnails, and a thumbnail opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskScreenEditTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = DeskSupport.newDesk("860000000000033");
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void pagesAreAddedAndOnlyAnEmptyPageOtherThanTheDefaultIsDeleted() throws Exception {
		Launcher desk = DeskSupport.start();
		Workspace workspace = (Workspace) desk.findViewById(R.id.workspace);
		GridView editor = openEditor(desk);
		// the three pages and the "add" tile
		assertEquals(4, editor.getAdapter().getCount());

		tile(editor, 3).findViewById(R.id.lly_screen_plus).performClick();
		editor = shownEditor();
		assertEquals(4, workspace.getChildCount());
		assertEquals(4, AlmostNexusSettingsHelper.getScreenCount(app));
		assertEquals(5, editor.getAdapter().getCount());

		tile(editor, 0).findViewById(R.id.lly_screen_delete).performClick();
		assertEquals(desk.getString(R.string.str_default_screen_not_delete), ShadowToast.getTextOfLatestToast());
		tile(editor, 1).findViewById(R.id.lly_screen_delete).performClick();
		assertEquals(desk.getString(R.string.str_delete_not_null_screen), ShadowToast.getTextOfLatestToast());
		assertEquals(4, workspace.getChildCount());

		tile(editor, 3).findViewById(R.id.lly_screen_delete).performClick();
		assertEquals(3, workspace.getChildCount());
		assertEquals(3, AlmostNexusSettingsHelper.getScreenCount(app));
		assertEquals(4, shownEditor().getAdapter().getCount());
	}

	@Test
	public void draggedThumbnailReordersThePagesAndATapOpensAPage() throws Exception {
		Launcher desk = DeskSupport.start();
		Workspace workspace = (Workspace) desk.findViewById(R.id.workspace);
		String classic = desk.getString(R.string.str_classic_application);
		assertEquals(1, DeskSupport.row(app, classic)[0]);
		GridView editor = openEditor(desk);

		// the second page (clean widget, folder) goes last
		long down = DeskSupport.press(editor, DeskSupport.middle(editor, tile(editor, 1).findViewById(R.id.iv_screen_bg)));
		DeskSupport.moveAndLift(editor, down, DeskSupport.middle(editor, tile(editor, 2)));
		assertEquals(2, DeskSupport.row(app, classic)[0]);
		assertEquals(Arrays.asList("1005", classic), LauncherDeskTest.items(workspace.getScreen(2)));
		assertEquals(0, workspace.getScreen(1).getChildCount());
		assertEquals(0, AlmostNexusSettingsHelper.getDefaultScreen(app));

		// the mark makes the last page the default one; its thumbnail opens it
		tile(editor, 2).findViewById(R.id.iv_default_screen).performClick();
		assertEquals(2, AlmostNexusSettingsHelper.getDefaultScreen(app));
		tile(editor, 2).findViewById(R.id.iv_screen_bg).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, workspace.getCurrentScreen());
		// the desk keeps the order on its next start, and opens on the default page
		Launcher again = DeskSupport.start();
		Workspace pages = (Workspace) again.findViewById(R.id.workspace);
		assertEquals(2, pages.getCurrentScreen());
		assertNotNull(DeskSupport.onPage(again, 2, classic));
		assertArrayEquals(new int[] {2, 1, 0, LauncherProvider.CONTAINER_DESKTOP}, DeskSupport.row(app, classic));
	}

	/** a long press on the empty last page */
	private static GridView openEditor(Launcher desk) throws Exception {
		desk.setCurrentScreen(2);
		int[] empty = DeskSupport.cellPoint(desk, 1, 1);
		long down = DeskSupport.press(desk, empty);
		DeskSupport.moveAndLift(desk, down, empty);
		return shownEditor();
	}

	private static GridView shownEditor() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		DragGridScreenEdit grid = (DragGridScreenEdit) dialog.findViewById(R.id.dragGridView);
		assertNotNull(grid);
		return grid;
	}

	/** the tile the editor shows at that position */
	private static View tile(GridView editor, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View tile = editor.getChildAt(position - editor.getFirstVisiblePosition());
		assertNotNull("tile " + position, tile);
		return tile;
	}
}
