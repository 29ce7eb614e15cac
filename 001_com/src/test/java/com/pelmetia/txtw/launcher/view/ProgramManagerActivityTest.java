package com.pelmetia.txtw.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.ApplicationEntity;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.ChildApps;
import com.pelmetia.txtw.launcher.fragment.ApplicationManagerFragment;
import com.pelmetia.txtw.launcher.fragment.InstallationPackageManagerFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The program manager lists the child's apps (uninstall) and the APK files on the storage (delete checked). */
@RunWith(RobolectricTestRunner.class)
public class ProgramManagerActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device("860000000000025");
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void appsTabListsTheChildsAppsAndUninstallsOne() throws Exception {
		ChildApps.install(app, "com.example.chess", "中国象棋");
		ChildApps.install(app, "com.example.mathdrill", "数学练习");
		ProgramManagerActivity manager = Robolectric.buildActivity(ProgramManagerActivity.class).setup().get();
		ListView list = (ListView) page(manager, ApplicationManagerFragment.class).findViewById(com.melsarel.child.R.id.listview);
		ChildSession.settle();

		// the guard itself is not offered
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((ApplicationEntity) list.getAdapter().getItem(i)).getApplicationInfo().title);
		}
		Collections.sort(titles);
		assertEquals(Arrays.asList("中国象棋", "数学练习"), titles);
		assertEquals(View.GONE, manager.findViewById(com.melsarel.school.R.id.btn_title_bar_main_right).getVisibility());

		int chess = indexOf(list, "中国象棋");
		View row = list.getAdapter().getView(chess, null, list);
		row.findViewById(R.id.btn_uninstall).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.chess", uninstall.getDataString());
	}

	@Test
	public void packagesTabDeletesTheCheckedApkFilesOnly() throws Exception {
		File card = new File(app.getCacheDir(), "sdcard");
		File kept = new File(card, "txtw-1.0.apk");
		File deleted = new File(card, "Download/txtw-copy.apk");
		deleted.getParentFile().mkdirs();
		Files.copy(new File("target/resources.ap_").toPath(), kept.toPath());
		Files.copy(kept.toPath(), deleted.toPath());
		// not packages: skipped
		Files.write(new File(card, "notes.txt").toPath(), "notes".getBytes());
		Files.write(new File(card, "Download/broken.apk").toPath(), "not an apk".getBytes());
		shadowOf(app.getSystemService(StorageManager.class))
				.addStorageVolume(new StorageVolumeBuilder("sd", card, "SD", UserHandle.SYSTEM, "mounted").build());

		ProgramManagerActivity manager = Robolectric.buildActivity(ProgramManagerActivity.class).setup().get();
		manager.findViewById(R.id.rb_installation_package_manage).performClick();
		View delete = manager.findViewById(com.melsarel.school.R.id.btn_title_bar_main_right);
		assertEquals(View.VISIBLE, delete.getVisibility());
		ListView list = (ListView) page(manager, InstallationPackageManagerFragment.class).findViewById(com.melsarel.child.R.id.listview);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(app.getString(R.string.application_name), ((ApplicationEntity) list.getAdapter().getItem(0)).getApplicationInfo().title);

		// nothing checked yet: a hint, no dialog
		delete.performClick();
		assertEquals(app.getString(R.string.str_please_selected_installation_package_then_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		int index = deleted.getPath().equals(((ApplicationEntity) list.getAdapter().getItem(0)).getFilePath()) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		delete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(com.melsarel.child.R.string.str_whether_delete_selected_content),
				((TextView) confirm.findViewById(com.melsarel.child.R.id.tv_content)).getText().toString());
		confirm.findViewById(com.melsarel.child.R.id.btn_confirm).performClick();

		assertFalse(confirm.isShowing());
		assertFalse(deleted.exists());
		assertTrue(kept.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(kept.getPath(), ((ApplicationEntity) list.getAdapter().getItem(0)).getFilePath());
	}

	private static int indexOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((ApplicationEntity) list.getAdapter().getItem(i)).getApplicationInfo().title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** the root view of the manager's page held by a fragment of that class */
	private static View page(ProgramManagerActivity manager, Class<? extends Fragment> type) {
		for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
