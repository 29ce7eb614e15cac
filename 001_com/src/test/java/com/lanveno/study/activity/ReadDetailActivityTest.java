package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.BookProgressDao;
import com.lanveno.study.dao.BookmarkDatabaseDao;
import com.lanveno.study.entity.BookProgressEntity;
import com.lanveno.study.entity.BookmarkInfoEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A downloaded book is read offline: lessons, quizzes, full screen, bookmarks and the reading place. */
@RunWith(RobolectricTestRunner.class)
public class ReadDetailActivityTest {

	static final String BOOK = "生物七年级上册（人教版）";

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StudyTestSupport.clearStudyTables(context);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readsLessonsAndQuizzesKeepsBookmarksAndTheReadingPlace() throws Exception {
		File folder = StudyTestSupport.unpackBook("sw7a-rj", DownloadFileUtil.getFileCacheDir(context), BOOK);
		Intent intent = new Intent(context, ReadDetailActivity.class).putExtra("localZipPath", folder.getPath());
		ActivityController<ReadDetailActivity> controller = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup();
		ReadDetailActivity reader = controller.get();
		assertEquals("第一单元 生物和生物圈", text(reader, R.id.tv_read_detail_name));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("生物能进行呼吸"));
		assertEquals(1, images(reader)); // l1.html's picture, from the book folder
		assertEquals(Arrays.asList("第一节 生物的特征", "第二节 调查周边环境中的生物", "单元练习"), menuNames(reader));
		assertEquals(reader.getResources().getColor(R.color.text_seleted), menu(reader).get(0).getCurrentTextColor());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_bottom_bar).getVisibility());

		// the second lesson
		((View) menu(reader).get(1).getParent()).performClick();
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("调查是科学探究的常用方法之一"));
		assertEquals(reader.getResources().getColor(R.color.text_unselete), menu(reader).get(0).getCurrentTextColor());

		// the quiz: four questions, answers on demand
		((View) menu(reader).get(2).getParent()).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_answer_bar).getVisibility());
		assertEquals("1/4", text(reader, R.id.tv_curr_question));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("它能进行光合作用"));
		assertEquals(1, images(reader)); // q1.png beside the quiz file
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.btn_pre_question).getVisibility());
		reader.findViewById(R.id.btn_show_answer).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_answer_area).getVisibility());
		assertEquals(reader.getString(R.string.hide_answer), text(reader, R.id.btn_show_answer));
		assertTrue(text(reader, R.id.tv_discription).contains("叶绿体"));
		reader.findViewById(R.id.btn_next_question).performClick();
		assertEquals("2/4", text(reader, R.id.tv_curr_question));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("病毒是由细胞构成的"));
		assertEquals(View.GONE, reader.findViewById(R.id.ll_answer_area).getVisibility());
		reader.findViewById(R.id.btn_next_question).performClick();
		reader.findViewById(R.id.btn_next_question).performClick();
		assertEquals("4/4", text(reader, R.id.tv_curr_question));
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.btn_next_question).getVisibility());
		reader.findViewById(R.id.btn_pre_question).performClick();
		assertEquals("3/4", text(reader, R.id.tv_curr_question));

		// bookmark the quiz, then take the bookmark off again
		StudyTestSupport.settle();
		reader.findViewById(R.id.iv_collection_star).performClick();
		assertEquals(reader.getString(R.string.is_collected), ShadowToast.getTextOfLatestToast());
		List<BookmarkInfoEntity> marks = new BookmarkDatabaseDao(context).getBookmark(new String[] { BOOK });
		assertEquals(1, marks.size());
		assertEquals("quiz1/index.xml", marks.get(0).getContentModule());
		assertEquals("第一单元 生物和生物圈", marks.get(0).getTitle());
		StudyTestSupport.settle();
		reader.findViewById(R.id.iv_collection_star).performClick();
		StudyTestSupport.settle();
		assertTrue(new BookmarkDatabaseDao(context).getBookmark(new String[] { BOOK }).isEmpty());

		// a tap on a lesson goes full screen (with a one-time tip) and back
		((View) menu(reader).get(1).getParent()).performClick();
		tap(reader.findViewById(R.id.sv_detail_content));
		assertEquals(View.GONE, reader.findViewById(R.id.read_title_bar).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_fullScreen_title_bar).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.first_tip).getVisibility());
		reader.findViewById(R.id.first_tip).performClick();
		tap(reader.findViewById(R.id.sv_detail_content));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_title_bar).getVisibility());

		// leaving keeps the place in one progress record; the next opening starts there
		controller.pause().stop();
		controller.restart().resume().pause().stop().destroy();
		List<BookProgressEntity> kept = new BookProgressDao(context).getProgress(new String[] { BOOK });
		assertEquals(1, kept.size());
		assertEquals("l2.html", kept.get(0).getContentModule());
		ReadDetailActivity again = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
		assertTrue(text(again, R.id.tv_read_detail_content).contains("调查是科学探究的常用方法之一"));
		assertEquals(again.getResources().getColor(R.color.text_seleted), menu(again).get(1).getCurrentTextColor());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the lesson names of the bottom menu */
	static List<TextView> menu(android.app.Activity activity) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.ll_read_detail_menu);
		List<TextView> items = new ArrayList<TextView>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			items.add((TextView) bar.getChildAt(i).findViewById(R.id.tv_menu));
		}
		return items;
	}

	static List<String> menuNames(android.app.Activity activity) {
		List<String> names = new ArrayList<String>();
		for (TextView item : menu(activity)) {
			names.add(item.getText().toString());
		}
		return names;
	}

	/**
	 * the book's pictures drawn in the page: the seeded pictures are 24 px, drawn at double size (a picture not (yet)
	 * there shows as the system's placeholder)
	 */
	static int images(android.app.Activity activity) {
		CharSequence text = ((TextView) activity.findViewById(R.id.tv_read_detail_content)).getText();
		int found = 0;
		for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
			Drawable picture = span.getDrawable();
			if (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 24
					&& picture.getBounds().width() == 48) {
				found++;
			}
		}
		return found;
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
	}
}
