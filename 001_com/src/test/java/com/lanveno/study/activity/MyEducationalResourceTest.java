package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.dao.GradeDao;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.entity.GradeEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my textbooks" shelf lists the books on the device, opens, deletes them and changes the grade. */
@RunWith(RobolectricTestRunner.class)
public class MyEducationalResourceTest {

	private static final String BIOLOGY = "生物七年级上册（人教版）";
	private static final String CHINESE = "语文七年级上册（人教版）";
	private static final String MATHS = "数学七年级上册（人教版）";

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StudyTestSupport.clearStudyTables(context);
		new GradeDao(context).clearGrade();
		String[][] grades = { { "LOW", "1", "一年级" }, { "MID", "7", "七年级" }, { "MID", "8", "八年级" }, { "HEI", "10", "高一" } };
		for (String[] g : grades) {
			GradeEntity grade = new GradeEntity();
			grade.setState(g[0]);
			grade.setGradeId(Integer.parseInt(g[1]));
			grade.setGradeName(g[2]);
			new GradeDao(context).addGrade(grade);
		}
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstVisitFindsTheBooksOnTheDeviceOpensDeletesAndChangesGrade() throws Exception {
		File dir = DownloadFileUtil.getFileCacheDir(context);
		File biology = StudyTestSupport.unpackBook("sw7a-rj", dir, BIOLOGY);
		StudyTestSupport.unpackBook("yw7a-rj", dir, CHINESE);
		File maths = StudyTestSupport.unpackBook("sx7a-rj", dir, MATHS);

		Intent intent = new Intent().putExtra("gradeName", "七年级").putExtra("gradeId", 7);
		ActivityController<MyEducationalResource> controller = Robolectric.buildActivity(MyEducationalResource.class, intent).setup();
		MyEducationalResource activity = controller.get();
		final GridView shelf = (GridView) activity.findViewById(R.id.dgv_my_resource);
		com.melsarel.library.TestServer.waitFor(() -> shelf.getAdapter().getCount() == 3);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_my_resource_prompt).getVisibility());
		assertEquals(3, new BookInfoDao(context).getBookInfoList().size());
		int biologyAt = shelved(shelf).indexOf(BIOLOGY);

		// open
		shelf.performItemClick(null, biologyAt, biologyAt);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadDetailActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(biology.getPath(), reader.getStringExtra("localZipPath"));

		// a book whose files are gone is reported and taken off the shelf
		com.melsarel.base.utils.FileUtil.DeleteFile(context, maths);
		int mathsAt = shelved(shelf).indexOf(MATHS);
		shelf.performItemClick(null, mathsAt, mathsAt);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_book_has_been_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(shelved(shelf).contains(MATHS));

		// drag a book onto the delete bar and confirm
		int chineseAt = shelved(shelf).indexOf(CHINESE);
		StudyTestSupport.dragToBottom(shelf, chineseAt);
		View bar = activity.findViewById(R.id.rl_my_resource_del);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.isSelected());
		StudyTestSupport.letGo(shelf);
		assertEquals(View.GONE, bar.getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList(BIOLOGY), shelved(shelf));
		List<String> stored = new ArrayList<String>();
		for (BookInfoEntity book : new BookInfoDao(context).getBookInfoList()) {
			stored.add(book.getBookName());
		}
		assertEquals(java.util.Arrays.asList(BIOLOGY), stored);

		// change the grade; the store opens on it and it is kept for the next visit
		TextView selecter = (TextView) activity.findViewById(R.id.tv_my_resource_selecter);
		assertEquals("七年级", selecter.getText().toString());
		selecter.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		shadowOf((ListView) picker.findViewById(R.id.grade_parent_selector)).performItemClick(2);
		shadowOf((ListView) picker.findViewById(R.id.grade_child_selector)).performItemClick(0);
		assertEquals("高一", selecter.getText().toString());
		activity.findViewById(R.id.iv_book_city).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookCity.class.getName(), store.getComponent().getClassName());
		assertEquals(10, store.getIntExtra("gradeId", 0));
		controller.pause().stop();
		assertEquals(10, context.getSharedPreferences("gradeInfo", Context.MODE_PRIVATE).getInt("gradeId", 0));
		assertEquals("高一", context.getSharedPreferences("gradeInfo", Context.MODE_PRIVATE).getString("gradeName", null));

		// next visit (no extras): the kept grade, the shelf as left, no second scan
		MyEducationalResource again = Robolectric.buildActivity(MyEducationalResource.class).setup().get();
		assertEquals("高一", ((TextView) again.findViewById(R.id.tv_my_resource_selecter)).getText().toString());
		assertEquals(1, ((GridView) again.findViewById(R.id.dgv_my_resource)).getAdapter().getCount());
		assertTrue(biology.exists());
	}

	private static List<String> shelved(GridView shelf) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < shelf.getAdapter().getCount(); i++) {
			names.add(((BookInfoEntity) shelf.getAdapter().getItem(i)).getBookName());
		}
		return names;
	}
}
