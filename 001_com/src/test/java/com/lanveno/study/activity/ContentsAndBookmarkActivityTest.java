package com.lanveno.study.activity;

import static com.lanveno.study.activity.ReadDetailActivityTest.menu;
import static com.lanveno.study.activity.ReadDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.BookmarkDatabaseDao;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The reader's contents and bookmarks screen moves the reader to a chapter or a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class ContentsAndBookmarkActivityTest {

	private Context context = RuntimeEnvironment.getApplication();
	private ReadDetailActivity reader;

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
	public void goesToAChapterAndToBookmarksAndDeletesABookmark() throws Exception {
		File folder = StudyTestSupport.unpackBook("sw7a-rj", DownloadFileUtil.getFileCacheDir(context), ReadDetailActivityTest.BOOK);
		reader = Robolectric.buildActivity(ReadDetailActivity.class,
				new Intent().putExtra("localZipPath", folder.getPath())).setup().get();
		((View) menu(reader).get(1).getParent()).performClick();
		star();

		// contents: the chapter being read is marked; a section of the second chapter is chosen
		ContentsAndBookmarkActivity contents = openContents();
		ExpandableListView list = (ExpandableListView) contents.findViewById(R.id.contents_list);
		ExpandableListAdapter chapters = list.getExpandableListAdapter();
		assertEquals(ReadDetailActivityTest.BOOK, text(contents, R.id.tv_contents_bookmark_title));
		assertEquals(2, chapters.getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals(contents.getResources().getColor(R.color.text_seleted), name(chapters.getGroupView(0, true, null, list)).getCurrentTextColor());
		assertEquals(Arrays.asList("第一章 观察细胞的结构", "第二章 细胞的生活"),
				Arrays.asList(name(chapters.getChildView(1, 0, false, null, list)).getText().toString(),
						name(chapters.getChildView(1, 1, true, null, list)).getText().toString()));
		list.expandGroup(1);
		clickChild(list, 1, 1);
		back(contents);
		assertEquals("第二章 细胞的生活", text(reader, R.id.tv_read_detail_name));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("细胞中的物质分为有机物和无机物"));
		star();

		// bookmarks: both are listed; one takes the reader back, a long press deletes the other
		contents = openContents();
		contents.findViewById(R.id.tv_bookmark).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView marks = (ListView) contents.findViewById(R.id.lv_bookmark);
		assertEquals(Arrays.asList("第一单元 生物和生物圈", "第二章 细胞的生活"), titles(marks));
		View first = marks.getAdapter().getView(0, null, marks);
		marks.performItemClick(first, 0, marks.getAdapter().getItemId(0));
		back(contents);
		assertEquals("第一单元 生物和生物圈", text(reader, R.id.tv_read_detail_name));
		assertTrue(text(reader, R.id.tv_read_detail_content).contains("调查是科学探究的常用方法之一"));
		assertEquals(reader.getResources().getColor(R.color.text_seleted), menu(reader).get(1).getCurrentTextColor());

		contents = openContents();
		contents.findViewById(R.id.tv_bookmark).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		marks = (ListView) contents.findViewById(R.id.lv_bookmark);
		View second = marks.getAdapter().getView(1, null, marks);
		marks.getOnItemLongClickListener().onItemLongClick(marks, second, 1, marks.getAdapter().getItemId(1));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(contents.getString(R.string.bookmark_delete_message), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.tv_dialog_ok).performClick();
		assertEquals(Arrays.asList("第一单元 生物和生物圈"), titles(marks));
		List<BookmarkInfoEntity> left = new BookmarkDatabaseDao(context).getBookmark(new String[] { ReadDetailActivityTest.BOOK });
		assertEquals(1, left.size());
		assertEquals("l2.html", left.get(0).getContentModule());
	}

	/** taps the star of a page that has no bookmark yet */
	private void star() throws Exception {
		StudyTestSupport.settle();
		reader.findViewById(R.id.iv_collection_star).performClick();
		StudyTestSupport.settle();
	}

	private ContentsAndBookmarkActivity openContents() {
		reader.findViewById(R.id.btn_left_margin).performClick();
		Intent intent = shadowOf(reader).peekNextStartedActivityForResult().intent;
		assertEquals(ContentsAndBookmarkActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ContentsAndBookmarkActivity.class, intent).setup().get();
	}

	/** hands the contents screen's result back to the reader, as the system does when it finishes */
	private void back(ContentsAndBookmarkActivity contents) {
		assertTrue(contents.isFinishing());
		ShadowActivity shadow = shadowOf(contents);
		Intent started = shadowOf(reader).getNextStartedActivityForResult().intent;
		shadowOf(reader).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(row, flat, child);
	}

	private static TextView name(View row) {
		TextView name = (TextView) row.findViewById(R.id.tv_contents_group_name);
		return name != null ? name : (TextView) row.findViewById(android.R.id.text1);
	}

	private static List<String> titles(ListView marks) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < marks.getAdapter().getCount(); i++) {
			titles.add(((TextView) marks.getAdapter().getView(i, null, marks).findViewById(R.id.tv_bookmark_name)).getText().toString());
		}
		return titles;
	}
}
