package com.pelmetia.txtw.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.child.ChildSession;
import com.melsarel.library.TestServer;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.control.DownloadControl;
import com.pelmetia.txtw.launcher.fragment.DownloadManagerFragment;
import com.pelmetia.txtw.launcher.fragment.DownloadedFragment;
import com.pelmetia.txtw.launcher.fragment.DownloadingFragment;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A finished download's notification opens the download manager, which shows the unfinished and the finished
 * downloads of the stand-in server, a download finishing while it is open, and deletes the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

	private Application app;
	private String site;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device("860000000000026");
		site = TestServer.start();
		// the download manager is one per process: let it belong to this test's application
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		// downloads are recorded in a database the whole test run shares: start with none
		DownloadTaskManager downloads = DownloadTaskManager.getInstance(app);
		for (DownloadEntity old : downloads.getDownloadedTaskList(app)) {
			downloads.deleteDownloadFileTask(app, old);
		}
		for (DownloadEntity old : downloads.getDownloadingTaskList(app)) {
			downloads.deleteDownloadFileTask(app, old);
		}
		DownloadControl.isDeleteing = false;
		DownloadManagerActivity.activity = null;
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void finishedDownloadsAreListedAndTheCheckedOneIsDeleted() throws Exception {
		final DownloadTaskManager downloads = DownloadTaskManager.getInstance(app);
		download(site + "/ic/books/zk-math-1.zip", "中考数学冲刺卷（一）");
		DownloadEntity lost = download(site + "/ic/books/missing.zip", "不存在的书");
		TestServer.waitFor(() -> DownloadTaskManager.getRunningCount() == 0 && downloads.getDownloadedTaskList(app).size() == 1);
		assertTrue(file(downloads.getDownloadedTaskList(app).get(0)).exists());

		// a tap on its notification opens the manager on the finished page
		Notification finished = null;
		for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			finished = "下载完成，点击查看".equals(String.valueOf(posted.tickerText)) ? posted : finished;
		}
		finished.contentIntent.send();
		ShadowLooper.idleMainLooper();
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ChildSession.settle();
		assertTrue(((RadioButton) manager.findViewById(R.id.rb_downloaded)).isChecked());
		// the failed one waits on the other tab, to be started again
		DownloadManagerFragment downloading = page(manager, DownloadingFragment.class);
		assertEquals(1, downloading.adapter.getCount());
		View waiting = downloading.adapter.getView(0, null, downloading.mListView);
		assertEquals(lost.getDisplayName(), ((TextView) waiting.findViewById(com.lanveno.study.R.id.tv_title)).getText().toString());
		assertEquals(app.getString(com.melsarel.child.R.string.str_start), ((Button) waiting.findViewById(R.id.button)).getText().toString());

		// a second book finishes while the manager is open: it comes on top of the finished ones
		DownloadManagerFragment downloaded = page(manager, DownloadedFragment.class);
		assertEquals(1, downloaded.adapter.getCount());
		DownloadEntity english = download(site + "/ic/books/zk-english-1.zip", "中考英语冲刺卷");
		TestServer.waitFor(() -> downloaded.adapter.getCount() == 2);
		assertEquals(english.getUrl(), ((DownloadEntity) downloaded.adapter.getItem(0)).getUrl());

		// a long press starts delete mode with the pressed book checked
		ListView list = downloaded.mListView;
		list.getOnItemLongClickListener().onItemLongClick(list, downloaded.adapter.getView(1, null, list), 1, 1);
		assertEquals(View.VISIBLE, downloaded.rlyDelete.getVisibility());
		assertEquals(app.getString(com.melsarel.child.R.string.str_delete_with_count, "1"), downloaded.btnDelete.getText().toString());
		downloaded.btnDelete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_delete_remind, 1),
				((TextView) confirm.findViewById(com.melsarel.library.R.id.txt_dialog_confirm_message)).getText().toString());
		confirm.findViewById(com.melsarel.library.R.id.btn_dialog_confirm_left).performClick();
		ChildSession.settle();

		assertFalse(confirm.isShowing());
		assertEquals(1, downloaded.adapter.getCount());
		assertEquals(english.getUrl(), ((DownloadEntity) downloaded.adapter.getItem(0)).getUrl());
		List<DownloadEntity> left = downloads.getDownloadedTaskList(app);
		assertEquals(1, left.size());
		assertEquals(english.getUrl(), left.get(0).getUrl());
		assertTrue(file(left.get(0)).exists());
		assertEquals(View.GONE, manager.findViewById(R.id.rly_delete_dialog).getVisibility());
		assertEquals(app.getString(R.string.str_delete_downlod_task_hint, "1"),
				((TextView) manager.findViewById(R.id.tv_delete_count_hint)).getText().toString());
	}

	/** a download started the way the market and the theme chooser start theirs */
	private DownloadEntity download(String url, String name) {
		DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url);
		entity.setDisplayName(name);
		entity.setAutoChooseFilePath(1);
		DownloadTaskManager.getInstance(app).startDownloadEntitys(entity, DownloadUtil.getDownloadFileCompleteListener(app));
		return entity;
	}

	private static File file(DownloadEntity entity) {
		return new File(entity.getSaveDirPath(), entity.getSaveFileName());
	}

	private static DownloadManagerFragment page(DownloadManagerActivity manager, Class<? extends Fragment> type) {
		for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (DownloadManagerFragment) fragment;
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
