package com.melsarel.learn.resources.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.learn.resources.lib.control.BookInfoInitControl;
import com.melsarel.learn.resources.lib.dao.BookDao;
import com.melsarel.learn.resources.lib.dao.SubjectDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;
import com.melsarel.library.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bookstore lists a subject's books from the server, downloads one and opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {

	private Application ctx;
	private Intent juniorMath;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		// downloads are recorded in a database the whole test run shares: start with none
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadedTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadingTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		// books go to the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] ready = new boolean[1];
		new BookInfoInitControl().init(host, () -> ready[0] = true);
		TestServer.waitFor(() -> ready[0]);
		SubjectEntity math = new SubjectDao(ctx).getAllSubjectEntities(ctx).get(1);
		juniorMath = new Intent(ctx, BookstoreActivity.class).putExtra("examType", 1).putExtra("subject", math);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsABookAndReadsIt() throws Exception {
		BookstoreActivity store = Robolectric.buildActivity(BookstoreActivity.class, juniorMath).setup().get();
		ListView list = (ListView) store.findViewById(R.id.lv_book);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("中考数学冲刺卷（一）", text(first, R.id.tv_bookname));
		assertEquals("中考数学冲刺卷（二）", text(second, R.id.tv_bookname));
		assertEquals("1KB", text(first, R.id.tv_booksize));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_download).getVisibility());

		first.findViewById(R.id.tv_download).performClick();
		View open = first.findViewById(R.id.tv_open);
		TestServer.waitFor(() -> open.getVisibility() == View.VISIBLE);
		BookEntity saved = new BookDao(ctx).getBookEntityByServiceId(1);
		assertEquals(new File("../stubs/data/ic/books/zk-math-1.zip").length(), new File(saved.getLocalZipPath()).length());
		assertEquals(1, saved.getType());
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_download).getVisibility());

		open.performClick();
		Intent read = shadowOf(store).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, read).setup().get();
		TextView index = (TextView) reader.findViewById(R.id.tv_question_index);
		TestServer.waitFor(() -> "1/3".equals(index.getText().toString()));
		assertTrue(text(reader.getWindow().getDecorView(), R.id.tv_read_detail_content).contains("第1页"));
		reader.findViewById(R.id.btn_next_question).performClick();
		assertEquals("2/3", index.getText().toString());
		assertTrue(text(reader.getWindow().getDecorView(), R.id.tv_read_detail_content).contains("第2页"));
		assertEquals(1, new BookDao(ctx).getBookEntityByServiceId(1).getReaded());

		// back on the subject's book list the downloaded book is there
		WinExamBookListActivity books = Robolectric.buildActivity(WinExamBookListActivity.class, new Intent(juniorMath)
				.setClass(ctx, WinExamBookListActivity.class)).setup().get();
		ListView booksList = (ListView) books.findViewById(R.id.lv_booklist);
		TestServer.waitFor(() -> booksList.getAdapter().getCount() == 1);
		View book = booksList.getAdapter().getView(0, null, booksList);
		assertEquals("中考数学冲刺卷（一）", text(book, R.id.tv_bookname));
		assertEquals("书签 0", text(book, R.id.tv_count));
	}

	@Test
	public void tappingTheProgressBarStopsTheDownload() throws Exception {
		// three downloads the test holds fill the running slots, so the book's download waits
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("slow".getBytes());
			exchange.close();
		});
		slow.start();
		try {
			for (int i = 0; i < 3; i++) {
				DownloadEntity entity = new DownloadEntity();
				entity.setUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/hold-" + i + ".bin");
				entity.setAutoChooseFilePath(1);
				DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, null);
			}
			BookstoreActivity store = Robolectric.buildActivity(BookstoreActivity.class, juniorMath).setup().get();
			ListView list = (ListView) store.findViewById(R.id.lv_book);
			TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
			View row = list.getAdapter().getView(1, null, list);
			row.findViewById(R.id.tv_download).performClick();
			assertEquals(View.VISIBLE, row.findViewById(R.id.pb_download).getVisibility());
			// the list redraws the row while the book waits: it still tells of the end once
			list.getAdapter().getView(1, row, list);
			list.getAdapter().getView(1, row, list);
			int toasts = ShadowToast.shownToastCount();

			row.findViewById(R.id.pb_download).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("下载取消", ShadowToast.getTextOfLatestToast());
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(View.VISIBLE, row.findViewById(R.id.tv_download).getVisibility());
			assertEquals(null, DownloadTaskManager.getInstance(ctx).getDownloadTask(BookstoreActivity.Host + "/ic/books/zk-math-2.zip"));
		} finally {
			release.countDown();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			slow.stop(0);
		}
	}

	@Test
	public void aDownloadEndingAfterItsRowWasReusedSavesItsOwnBook() throws Exception {
		BookstoreActivity store = Robolectric.buildActivity(BookstoreActivity.class, juniorMath).setup().get();
		ListView list = (ListView) store.findViewById(R.id.lv_book);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tv_download).performClick();
		// the list scrolls before the download ends: the row now shows the second book
		list.getAdapter().getView(1, row, list);
		try {
			TestServer.waitFor(() -> DownloadTaskManager.getInstance(ctx).getDownloadTask(BookstoreActivity.Host + "/ic/books/zk-math-1.zip") == null);

			BookEntity first = new BookDao(ctx).getBookEntityByServiceId(1);
			assertEquals(new File("../stubs/data/ic/books/zk-math-1.zip").length(), new File(first.getLocalZipPath()).length());
			BookEntity second = new BookDao(ctx).getBookEntityByServiceId(2);
			assertTrue(second == null || second.getLocalZipPath() == null || second.getLocalZipPath().isEmpty());
			assertEquals(View.VISIBLE, row.findViewById(R.id.tv_download).getVisibility());
		} finally {
			// the book records outlive the test: leave both books not downloaded for the others
			for (int id = 1; id <= 2; id++) {
				BookEntity book = new BookDao(ctx).getBookEntityByServiceId(id);
				if (book != null) {
					new BookDao(ctx).deletekEntityById(book.getId());
				}
			}
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
