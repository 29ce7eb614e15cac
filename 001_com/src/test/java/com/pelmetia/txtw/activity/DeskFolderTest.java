package com.pelmetia.txtw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.child.ChildSession;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.LibConstantSharedPreference;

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
 * The desk's classic-apps folder fetches its preset apps from the server when first opened; a tap starts an
 * installed one, queues the download of one not installed (once), and refuses one waiting for the parent's audit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskFolderTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = DeskSupport.newDesk("860000000000032");
		LibConstantSharedPreference.setAgeGroup(app, 1);
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void classicFolderFetchesItsAppsThatATapStartsOrDownloads() throws Exception {
		DeskSupport.install(app, "com.example.mathdrill", "数学练习");
		Launcher desk = DeskSupport.start();
		desk.setCurrentScreen(1);
		String classic = desk.getString(R.string.str_classic_application);
		long folderId = ((UserFolderInfo) DeskSupport.onPage(desk, 1, classic).getTag()).id;

		DeskSupport.onPage(desk, 1, classic).performClick();
		assertTrue(desk.isFolderOpened());
		// the youth list of the classic folder, stored in the folder
		TestServer.waitFor(() -> shown(desk).size() == 4);
		assertEquals(Arrays.asList("口袋词典", "数学练习", "文件管理", "故事书屋"), shown(desk));
		assertEquals(4, new LauncherModel().getPresetFolderContentByID(desk, folderId).size());

		// nothing queued for it yet
		DownloadDao downloads = new DownloadDao(app);
		String url = folderApp(desk, folderId, "口袋词典").downloadUrl;
		while (downloads.getDownloadEntityByUrl(url) != null) {
			downloads.deleteDownloadEntityById(downloads.getDownloadEntityByUrl(url).getId());
		}
		tap(desk, "口袋词典");
		assertEquals(desk.getString(R.string.str_add_to_download_manager), ShadowToast.getTextOfLatestToast());
		assertFalse(desk.isFolderOpened());
		assertNotNull(downloads.getDownloadEntityByUrl(url));

		// opened again: the stored apps, no second download of the same app
		DeskSupport.onPage(desk, 1, classic).performClick();
		assertEquals(4, shown(desk).size());
		tap(desk, "口袋词典");
		assertEquals(desk.getString(R.string.str_task_exist), ShadowToast.getTextOfLatestToast());

		DeskSupport.onPage(desk, 1, classic).performClick();
		shadowOf(app).clearNextStartedActivities();
		tap(desk, "数学练习");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.mathdrill", started.getComponent().getPackageName());
		assertNotNull(folderApp(desk, folderId, "数学练习").intent);
	}

	@Test
	public void folderAppWaitingForTheAuditIsNotOpenedAndPresetAppsStayInTheFolder() throws Exception {
		Launcher desk = DeskSupport.start();
		desk.setCurrentScreen(1);
		String classic = desk.getString(R.string.str_classic_application);
		DeskSupport.onPage(desk, 1, classic).performClick();
		TestServer.waitFor(() -> shown(desk).size() == 4);
		// the parent has not yet allowed the file manager
		ApplicationInfo waiting = new ApplicationInfo();
		waiting.iconPackage = "com.example.filemgr";
		waiting.reviewStatus = 2;
		LauncherModel.updateDeskAppSerialNumByPackageName(app, waiting);
		desk.mDragLayer.closeFolder(false);
		DeskSupport.onPage(desk, 1, classic).performClick();

		tap(desk, "文件管理");
		assertEquals(desk.getString(R.string.str_nolauncher_app_audit_not_open), ShadowToast.getTextOfLatestToast());
		assertTrue(desk.isFolderOpened());
		assertNull(new DownloadDao(app).getDownloadEntityByUrl(folderApp(desk, 0, "文件管理").downloadUrl));

		// a long press on a preset app leaves it in the folder
		shadowOf(android.os.Looper.getMainLooper()).idle();
		FolderAppSlidingView content = (FolderAppSlidingView) desk.mDragLayer.mOpenFolder.findViewById(R.id.folder_content);
		long down = DeskSupport.press(desk, DeskSupport.middle(desk, content.getChildAt(0)));
		DeskSupport.moveAndLift(desk, down, DeskSupport.middle(desk, content.getChildAt(0)));
		assertEquals(desk.getString(R.string.str_prefabricated_folder_app_not_move), ShadowToast.getTextOfLatestToast());
		assertFalse(desk.mDragLayer.isDragging());
	}

	/** the titles the open folder shows */
	private static List<String> shown(Launcher desk) {
		List<String> titles = new ArrayList<String>();
		if (desk.mDragLayer.mOpenFolder == null) {
			return titles;
		}
		FolderAppSlidingView content = (FolderAppSlidingView) desk.mDragLayer.mOpenFolder.findViewById(R.id.folder_content);
		for (int i = 0; content.getAdapter() != null && i < content.getAdapter().getCount(); i++) {
			titles.add(content.getAdapter().getItem(i).title);
		}
		return titles;
	}

	/** a tap on the app of the open folder with that title */
	private static void tap(Launcher desk, String title) {
		FolderAppSlidingView content = (FolderAppSlidingView) desk.mDragLayer.mOpenFolder.findViewById(R.id.folder_content);
		int position = shown(desk).indexOf(title);
		content.performItemClick(content.getChildAt(position), position, position);
	}

	/** the stored app of the folder (any folder when folderId is 0) with that title */
	private static ApplicationInfo folderApp(Launcher desk, long folderId, String title) {
		for (ApplicationInfo info : new LauncherModel().getApplicationInfoListByDB(desk)) {
			if (title.equals(info.title) && info.container != LauncherProvider.CONTAINER_DESKTOP
					&& (folderId == 0 || info.container == folderId)) {
				return info;
			}
		}
		throw new AssertionError("no folder app " + title);
	}
}
