package com.lanveno.study.activity;

import static com.lanveno.study.activity.ReadDetailActivityTest.images;
import static com.lanveno.study.activity.ReadDetailActivityTest.menu;
import static com.lanveno.study.activity.ReadDetailActivityTest.menuNames;
import static com.lanveno.study.activity.ReadDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.dao.ZipInfoDao;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.entity.ZipInfoEntity;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.library.TestServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A store book not yet downloaded is read online, then downloaded from the reader, which goes on offline. */
@RunWith(RobolectricTestRunner.class)
public class ReadDetailOnlineTest {

	private Context context = RuntimeEnvironment.getApplication();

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
	public void previewsOnlineThenDownloadsAndReadsOffline() throws Exception {
		BookCity store = Robolectric.buildActivity(BookCity.class, new Intent().putExtra("gradeId", 7)).setup().get();
		ListView books = (ListView) store.findViewById(R.id.lt_book_city_book_list);
		TestServer.waitFor(() -> BookCityTest.shown(books, R.id.tv_book_city_book_name).size() == 8);
		BookCityTest.clickRow(books, 0);
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertEquals(ReadDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("bookState", -1));
		BookInfoEntity info = (BookInfoEntity) intent.getSerializableExtra("bookInfoEntity");
		String book = info.getBookName();
		assertEquals(ReadDetailActivityTest.BOOK, book);

		// online: the first lesson of the first chapter; pictures are fetched after the text
		final ReadDetailActivity reader = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
		assertEquals(R.drawable.read_detail_download, star(reader));
		TestServer.waitFor(() -> text(reader, R.id.tv_read_detail_content).contains("生物能进行呼吸"));
		assertEquals("第一单元 生物和生物圈", text(reader, R.id.tv_read_detail_name));
		assertEquals(Arrays.asList("第一节 生物的特征", "第二节 调查周边环境中的生物", "单元练习"), menuNames(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_left_margin).getVisibility());
		// on to the quiz at once, while the lesson's picture may still be on its way
		((View) menu(reader).get(2).getParent()).performClick();
		TestServer.waitFor(() -> "1/4".equals(text(reader, R.id.tv_curr_question)) && images(reader) == 1);
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("它能进行光合作用"));
		((View) menu(reader).get(0).getParent()).performClick();
		TestServer.waitFor(() -> text(reader, R.id.tv_read_detail_content).contains("生物能进行呼吸") && images(reader) == 1);

		// the star downloads the book; once unpacked the reader goes on with the local copy
		reader.findViewById(R.id.iv_collection_star).performClick();
		assertEquals(reader.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.iv_collection_star).performClick();
		assertEquals(reader.getString(R.string.is_downloading), ShadowToast.getTextOfLatestToast());
		TestServer.waitFor(() -> star(reader) == R.drawable.star_uncollect);
		List<ZipInfoEntity> zips = new ZipInfoDao(context).getZipInfo(book);
		assertEquals(1, zips.size());
		assertTrue(zips.get(0).isUnZip());
		DownloadEntity record = new DownloadDao(context).getDownloadEntityByUrl(info.getResHost() + info.getZipPath());
		assertTrue(new File(record.getSaveDirPath(), book + "/u1/quiz1/q1.png").isFile());
		assertNotNull(new BookInfoDao(context).getByBookName(book));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("生物能进行呼吸"));
		assertEquals(1, images(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_left_margin).getVisibility());
	}

	private static int star(ReadDetailActivity reader) {
		return shadowOf(((ImageView) reader.findViewById(R.id.iv_collection_star)).getDrawable()).getCreatedFromResId();
	}
}
