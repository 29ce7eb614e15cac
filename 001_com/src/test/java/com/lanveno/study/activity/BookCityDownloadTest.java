package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.library.TestServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

/** A store row downloads its book (or cancels the download), unpacks it and opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookCityDownloadTest {

	private Context context = RuntimeEnvironment.getApplication();
	private ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	private BookCity activity;
	private ListView books;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		StudyTestSupport.clearStudyTables(context);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsABookCancelsAnotherAndOpensTheDownloadedOne() throws Exception {
		activity = Robolectric.buildActivity(BookCity.class, new Intent().putExtra("gradeId", 7)).setup().get();
		books = (ListView) activity.findViewById(R.id.lt_book_city_book_list);
		TestServer.waitFor(() -> BookCityTest.shown(books, R.id.tv_book_city_book_name).size() == 8);
		String name0 = BookCityTest.shown(books, R.id.tv_book_city_book_name).get(0);
		String url1 = StudySystemInfo.URL_BOOK_RES_HOST + "/study/books/yw7a-rj.zip";
		assertEquals(activity.getString(R.string.download), button(1).getText().toString());

		// row 1: download, then cancel while it runs (the download threads are busy)
		CountDownLatch held = StudyTestSupport.holdDownloadThreads();
		try {
			button(1).performClick();
			assertEquals(activity.getString(R.string.cancel), button(1).getText().toString());
			assertNotNull(new DownloadDao(context).getDownloadEntityByUrl(url1));
			button(1).performClick();
			assertEquals(activity.getString(R.string.download), button(1).getText().toString());
			assertNull(new DownloadDao(context).getDownloadEntityByUrl(url1));
		} finally {
			held.countDown();
		}

		// row 0: download to the end; while it is being unpacked, row 2's download fails (the network is gone when its
		// turn comes) and the list is redrawn
		String url0 = StudySystemInfo.URL_BOOK_RES_HOST + "/study/books/sw7a-rj.zip";
		CountDownLatch unpacking = StudyTestSupport.holdBackgroundTasks();
		try {
			button(0).performClick();
			TestServer.waitFor(() -> new DownloadDao(context).getDownloadEntityByUrl(url0).getStatus() == 2);
			held = StudyTestSupport.holdDownloadThreads();
			button(2).performClick();
			NetworkInfo online = connectivity.getActiveNetworkInfo();
			shadowOf(connectivity).setActiveNetworkInfo(null);
			held.countDown();
			TestServer.waitFor(() -> activity.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
			shadowOf(connectivity).setActiveNetworkInfo(online);
			assertEquals(activity.getString(R.string.download), button(2).getText().toString());
			assertEquals(activity.getString(R.string.cancel), button(0).getText().toString());
		} finally {
			unpacking.countDown();
		}
		TestServer.waitFor(() -> activity.getString(R.string.open).equals(button(0).getText().toString()));
		assertEquals(activity.getString(R.string.download), button(1).getText().toString());
		assertNull(new BookInfoDao(context).getByBookName("语文七年级上册（人教版）"));
		assertNotNull(new BookInfoDao(context).getByBookName(name0));
		DownloadEntity record = new DownloadDao(context).getDownloadEntityByUrl(StudySystemInfo.URL_BOOK_RES_HOST + "/study/books/sw7a-rj.zip");
		File folder = new File(record.getSaveDirPath(), name0);
		assertTrue(new File(folder, "u1/quiz1/index.xml").isFile());

		button(0).performClick();
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(folder.getPath(), reader.getStringExtra("localZipPath"));
		// so does a tap on the row
		BookCityTest.clickRow(books, 0);
		assertEquals(folder.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("localZipPath"));
	}

	/** the download button of a row as the list shows it now */
	private Button button(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return (Button) books.getChildAt(position - books.getFirstVisiblePosition()).findViewById(R.id.bt_book_city_download);
	}
}
