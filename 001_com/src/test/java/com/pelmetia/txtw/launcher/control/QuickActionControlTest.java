package com.pelmetia.txtw.launcher.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.library.entity.ApplicationInfo;
import com.pelmetia.txtw.activity.DeskSupport;
import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The quick actions on a desk app: renaming it (stored, shown on the desk; a preset app's name is refused)
 * and opening the system's details page of its package.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickActionControlTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = DeskSupport.newDesk("860000000000037");
		DeskSupport.install(app, "com.example.chess", "中国象棋");
		DeskSupport.install(app, "com.example.mathdrill", "数学练习");
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void renamedAppIsStoredAndShownButAPresetNameIsRefused() throws Exception {
		Launcher desk = DeskSupport.start();
		TextView chess = (TextView) DeskSupport.onPage(desk, 1, "中国象棋");

		new QuickActionControl().showRenameDialog(desk, chess.getTag());
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edit_dialog_edit);
		assertEquals("中国象棋", name.getText().toString());
		name.setText(desk.getString(R.string.str_app_market_widget));
		dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
		assertEquals(desk.getString(R.string.str_not_rename), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNotNull(DeskSupport.row(app, "中国象棋"));

		name.setText("象棋");
		dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("象棋", chess.getText().toString());
		assertEquals(DeskSupport.row(app, "象棋")[1], ((ApplicationInfo) chess.getTag()).cellX);
		// the other app keeps its name
		assertNotNull(DeskSupport.row(app, "数学练习"));
		// the next start shows the new name
		assertNotNull(DeskSupport.onPage(DeskSupport.start(), 1, "象棋"));
	}

	@Test
	public void detailsOpenTheSystemPageOfTheAppsPackage() throws Exception {
		Launcher desk = DeskSupport.start();
		ApplicationInfo math = (ApplicationInfo) DeskSupport.onPage(desk, 1, "数学练习").getTag();
		shadowOf(app).clearNextStartedActivities();

		new QuickActionControl().lookAppDetail(desk, math);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:com.example.mathdrill"), details.getData());
	}
}
