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
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.ExperimentInfoDao;
import com.lanveno.study.utils.StudySystemInfo;
import com.lanveno.study.utils.UrlExperimentUtil;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.library.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The six experiment packs download (stop, resume) and open in the flash player. A downloaded pack
 * dragged onto the delete bar is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulationExperimentTest {

	private Context context = RuntimeEnvironment.getApplication();
	private EmulationExperiment activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		StudyTestSupport.clearStudyTables(context);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi(true);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsStopsResumesAndOpensPacks() throws Exception {
		open();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_subject_name)).getText().toString());
		}
		assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.experiment_name)), names);
		assertEquals(View.VISIBLE, cell(1, R.id.iv_start_download_flag).getVisibility());

		// senior physics: start, stop while it waits for a download thread, resume to the end
		CountDownLatch held = StudyTestSupport.holdDownloadThreads();
		try {
			tap(1);
			assertEquals(View.VISIBLE, cell(1, R.id.iv_chiffon).getVisibility());
			assertEquals(R.drawable.experiment_stop_download, icon(1));
			assertEquals(2, new ExperimentInfoDao(context).getById(1).getState());
			tap(1);
			assertEquals(R.drawable.experiment_continue_download, icon(1));
			assertEquals(3, new ExperimentInfoDao(context).getById(1).getState());
		} finally {
			held.countDown();
		}
		StudyTestSupport.settle();
		assertEquals(R.drawable.experiment_continue_download, icon(1));
		tap(1);
		TestServer.waitFor(() -> StudySystemInfo.mState[1] == 0);
		assertEquals(0, new ExperimentInfoDao(context).getById(1).getState());
		assertEquals(View.INVISIBLE, cell(1, R.id.iv_chiffon).getVisibility());
		tap(1);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlashPlayer.class.getName(), player.getComponent().getClassName());
		DownloadEntity record = record(1);
		// the pack's folder has a Chinese name: it is renamed so that the file:// address is plain
		assertEquals("file://" + new File(record.getSaveDirPath(), "1/flash1/main.swf").getPath(), player.getStringExtra("path"));

		// junior physics off Wi-Fi: asked first with the pack's size, then downloaded
		wifi(false);
		tap(0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.not_wifi) + "0.00" + activity.getString(R.string.confirm_download),
				((TextView) ask.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
		ask.findViewById(R.id.btn_dialog_confirm_left).performClick();
		TestServer.waitFor(() -> StudySystemInfo.mState[0] == 0);
		tap(0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("path").endsWith("/0/flash0/main.swf"));
	}

	@Test
	public void aDownloadedPackDraggedOntoTheDeleteBarIsDeleted() throws Exception {
		open();
		tap(0);
		TestServer.waitFor(() -> StudySystemInfo.mState[0] == 0);
		DownloadEntity record = record(0);
		File unpacked = new File(record.getSaveDirPath(), "0");
		File zip = new File(record.getSaveDirPath(), record.getSaveFileName());
		assertTrue(unpacked.isDirectory() && zip.isFile());

		StudyTestSupport.dragToBottom(grid, 0);
		View bar = activity.findViewById(R.id.rl_experiment_del);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.isSelected());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.confirm_delete_experiment),
				((TextView) ask.findViewById(R.id.txt_dialog_confirm_message)).getText().toString());
		StudyTestSupport.letGo(grid);
		assertEquals(View.GONE, bar.getVisibility());
		ask.findViewById(R.id.btn_dialog_confirm_left).performClick();
		StudyTestSupport.settle();

		assertFalse(ask.isShowing());
		assertEquals(1, StudySystemInfo.mState[0]);
		assertEquals(1, new ExperimentInfoDao(context).getById(0).getState());
		assertNull(new DownloadDao(context).getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(context)
				+ UrlExperimentUtil.getExperimentUrl(0)));
		assertFalse(unpacked.exists() || zip.exists());
		assertEquals(View.VISIBLE, cell(0, R.id.iv_start_download_flag).getVisibility());
	}

	@Test
	public void losingTheNetworkWhileThePacksAreLookedUpIsToldOnTap() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		CountDownLatch busy = StudyTestSupport.holdBackgroundTasks();
		try {
			activity = Robolectric.buildActivity(EmulationExperiment.class).setup().get();
			grid = (GridView) activity.findViewById(R.id.dragGridView);
			shadowOf(connectivity).setActiveNetworkInfo(null);
		} finally {
			busy.countDown();
		}
		StudyTestSupport.settle();
		tap(2);
		assertEquals(activity.getString(R.string.no_network_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(1, StudySystemInfo.mState[2]);
		shadowOf(connectivity).setActiveNetworkInfo(online);
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(EmulationExperiment.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.dragGridView);
		TestServer.waitFor(() -> UrlExperimentUtil.getExperimentUrl(5) != null);
	}

	private void wifi(boolean on) {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	private void tap(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, position, position);
	}

	/** a view of a cell as the grid shows it now */
	private View cell(int position, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(id);
	}

	private int icon(int position) {
		return shadowOf(((ImageView) cell(position, R.id.iv_operate)).getDrawable()).getCreatedFromResId();
	}

	private DownloadEntity record(int position) {
		return new DownloadDao(context).getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(context)
				+ UrlExperimentUtil.getExperimentUrl(position));
	}
}
