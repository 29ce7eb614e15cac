package com.lanveno.study;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.dao.BookProgressDao;
import com.lanveno.study.dao.BookmarkDatabaseDao;
import com.lanveno.study.dao.ExperimentInfoDao;
import com.lanveno.study.dao.ZipInfoDao;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadThreadPoolManager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the study tests: a clean study database, a book package unpacked as on a device, a long-press drag. */
public final class StudyTestSupport {

	/** the seeded packages of the stand-in server (stubs/data/study) */
	public static final File DATA = new File("../stubs/data/study");

	private StudyTestSupport() {
	}

	/** The study tables and download records outlive a test (one database helper per JVM): start from empty ones. */
	public static void clearStudyTables(Context context) {
		new BookInfoDao(context).clear();
		new BookProgressDao(context).clear();
		new BookmarkDatabaseDao(context).clear();
		new ZipInfoDao(context).clear();
		new ExperimentInfoDao(context).clear();
		new DownloadDao(context).clear();
	}

	/** Lets background work the screen started (its AsyncTasks) finish and deliver on the main thread. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Unpacks a seeded textbook package (e.g. "sw7a-rj") into dir/name, as the reader finds a downloaded book. */
	public static File unpackBook(String pack, File dir, String name) throws Exception {
		File folder = new File(dir, name);
		ZipUtil.getInstance().unzip(new File(DATA, "books/" + pack + ".zip").getPath(), folder.getPath());
		return folder;
	}

	/**
	 * Keeps the download threads busy (as with other downloads running), so a download started now waits for a thread:
	 * it shows as running until release() (counts down the returned latch).
	 */
	public static CountDownLatch holdDownloadThreads() throws InterruptedException {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch busy = new CountDownLatch(DownloadTaskManager.TASK_MAX_NUMBER);
		for (int i = 0; i < DownloadTaskManager.TASK_MAX_NUMBER; i++) {
			DownloadThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					busy.countDown();
					try {
						release.await(30, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
		}
		busy.await(10, TimeUnit.SECONDS);
		return release;
	}

	/**
	 * Keeps the screens' one-at-a-time background worker (AsyncTask.execute) busy, so work queued now (an unzip) waits
	 * until the returned latch counts down.
	 */
	public static CountDownLatch holdBackgroundTasks() throws InterruptedException {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch busy = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				busy.countDown();
				try {
					release.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		busy.await(10, TimeUnit.SECONDS);
		return release;
	}

	/**
	 * Presses the grid cell at position, holds it for the long-press time and drags it to the bottom of the screen
	 * (over the delete bar), without letting go.
	 */
	public static void dragToBottom(GridView grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, bottom(grid), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets go of the dragged cell where it is (after dragToBottom). */
	public static void letGo(GridView grid) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, grid.getWidth() / 2f, bottom(grid), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int bottom(View view) {
		return view.getResources().getDisplayMetrics().heightPixels - 2;
	}
}
