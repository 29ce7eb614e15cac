package com.selritia.rrt.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.pelmetia.txtw.stubs.RrtResourceHandler;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.practice.MyPushResourcesActivity;
import com.selritia.rrt.config.AppConfig;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.widget.CustomProgressDialog;
import com.selritia.rrt.widget.FilterView.FilterView;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Learning resources (tbkt_tbx): browse, view, collect, push. */
@RunWith(RobolectricTestRunner.class)
public class LearnResourcesTest {

	@After
	public void settle() throws Exception {
		LearnSession.settle();
	}

	/** Hot grid, the teacher's pushes, an empty and a real search, the grade/course/edition filter. */
	@Test
	public void browseHotPushedSearchAndFilter() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		final AudioBooksActivity books = Robolectric.buildActivity(AudioBooksActivity.class).setup().get();
		GridView hot = LearnSession.list(books, R.id.gv_teacherprelection);
		List<String> names = LearnSession.texts(hot, R.id.txt_courseware_title);
		assertEquals(5, names.size());
		assertEquals("七年级上册期中试卷", names.get(0));
		assertFalse(names.contains("数轴微课"));
		LearnSession.row(hot, 0).performClick();
		assertEquals("r3", shadowOf(books).getNextStartedActivity().getStringExtra("id"));

		books.findViewById(R.id.radbtn_send).performClick();
		ListView pushed = LearnSession.list(books, R.id.lv_learn);
		assertEquals(List.of("Unit 1 单词讲解", "一元一次方程教案"), LearnSession.texts(pushed, R.id.txt_courseware_title));

		books.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入内容", LoginSteps.toast());
		((EditText) books.findViewById(R.id.et_serchContact)).setText("课");
		books.findViewById(R.id.btn_search).performClick();
		ListView found = LearnSession.list(books, R.id.lv_searching);
		assertEquals(List.of("《春》课文朗读素材"), LearnSession.texts(found, R.id.txt_courseware_title));
		books.onBackPressed();
		assertEquals(View.GONE, books.findViewById(R.id.ll_search).getVisibility());
		assertFalse(books.isFinishing());

		books.findViewById(R.id.img_classes).performClick();
		FilterView filter = (FilterView) books.findViewById(R.id.learning_tfv);
		LearnSession.pick(filter, 0, "七年级");
		LearnSession.pick(filter, 1, "数学");
		LearnSession.pick(filter, 2, "人教版");
		Intent search = shadowOf(books).getNextStartedActivity();
		assertEquals(DialogSeachActivity.class.getName(), search.getComponent().getClassName());
		DialogSeachActivity byType = Robolectric.buildActivity(DialogSeachActivity.class, search).setup().get();
		ListView list = byType.getListView();
		assertEquals(List.of("有理数的加法"), LearnSession.shown(list, R.id.txt_courseware_title));
		LearnSession.settle(); // page 1 is asked for once: a second reply would list the row twice
		assertEquals(List.of("有理数的加法"), LearnSession.texts(list, R.id.txt_courseware_title));
		byType.findViewById(R.id.ll_test).performClick();
		assertEquals(List.of("七年级上册期中试卷"), LearnSession.shown(list, R.id.txt_courseware_title));
		LearnSession.click(list, 0);
		assertEquals("r3", shadowOf(byType).getNextStartedActivity().getStringExtra("id"));
	}

	/** A pull-down on a search that found nothing asks again and keeps the search shown. */
	@Test
	public void pullDownOnEmptySearchSearchesAgain() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		AudioBooksActivity books = Robolectric.buildActivity(AudioBooksActivity.class).setup().get();
		LearnSession.list(books, R.id.gv_teacherprelection);
		((EditText) books.findViewById(R.id.et_serchContact)).setText("没有这样的资源");
		books.findViewById(R.id.btn_search).performClick();
		TestServer.waitFor(() -> "没有找到相关的数据".equals(LoginSteps.toast()));
		ShadowToast.reset();
		books.onHeaderRefresh((PullToRefreshView) books.findViewById(R.id.pullToRefreshView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestServer.waitFor(() -> "没有找到相关的数据".equals(LoginSteps.toast()));
		assertEquals(View.VISIBLE, books.findViewById(R.id.ll_search).getVisibility());
	}

	/** A grade changed in the settings starts the hot grid over, no longer locked by the old grade's last page. */
	@Test
	public void aChangedGradeStartsTheHotGridOverUnlocked() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		ActivityController<AudioBooksActivity> screen = Robolectric.buildActivity(AudioBooksActivity.class).setup();
		AudioBooksActivity books = screen.get();
		LearnSession.list(books, R.id.gv_teacherprelection);
		PullToRefreshView hot = (PullToRefreshView) books.findViewById(R.id.pullToRefreshGridView);
		// 5 hot resources, fewer than a page of 10: the last page
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((Boolean) ReflectionHelpers.getField(hot, "mLock"));

		screen.pause().stop();
		CustomChoise eight = new CustomChoise();
		eight.setGradeId("8");
		eight.setGradeName("八年级");
		CustomChoise.setToPreference(books, eight);
		screen.restart().resume();
		TestServer.waitFor(() -> "暂无数据".equals(LoginSteps.toast()));
		assertFalse((Boolean) ReflectionHelpers.getField(hot, "mLock"));
	}

	/** The resource's details, a like, a collection and its PDF opened in the viewer. */
	@Test
	public void viewLikeCollectAndOpenPdf() throws Exception {
		LearnSession.signOn("13300000001", "abc123");
		final VideoSourceActivity view = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "r1")).setup().get();
		final TextView praises = (TextView) view.findViewById(R.id.txt_praise_count);
		TestServer.waitFor(() -> "(0)".equals(praises.getText().toString()));
		assertEquals("有理数的加法", text(view, R.id.txt_resouces_name));
		assertEquals("有理数加法法则", text(view, R.id.txt_resouces_score));

		view.findViewById(R.id.img_resourcesdetails_praise).performClick();
		TestServer.waitFor(() -> "(1)".equals(praises.getText().toString()));
		final ImageView collect = (ImageView) view.findViewById(R.id.img_resourcesdetails_collect);
		collect.performClick();
		TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.resourcesdetails_already_collect_normal);

		view.findViewById(R.id.img_btn_play).performClick();
		TestServer.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
		Intent pdf = shadowOf(view).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals(new File("../stubs/data/rrt/res/sample.pdf").length(), new File(pdf.getData().getPath()).length());
	}

	/** A PDF that cannot be stored (a file stands where its folder goes) closes the progress dialog and opens nothing. */
	@Test
	public void failedDownloadClosesItsDialog() throws Exception {
		LearnSession.signOn("13300000001", "abc123");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "rrt_pdf").createNewFile());
		final VideoSourceActivity view = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "r2")).setup().get();
		TestServer.waitFor(() -> "一元一次方程教案".equals(text(view, R.id.txt_resouces_name)));
		view.findViewById(R.id.img_btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressDialog);
		TestServer.waitFor(() -> !progress.isShowing());
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	/** Collected documents and videos listed apart, a row opens its resource, a delete asks and removes it. */
	@Test
	public void listOpenAndDeleteCollections() throws Exception {
		LearnSession.signOn("13300000004", "abc123");
		LearnSession.collect("r4");
		LearnSession.collect("r5");
		LearnSession.collect("v1");
		CollectActivity documents = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = documents.getListView();
		assertEquals(List.of("Unit 1 单词讲解", "《春》课文朗读素材"), LearnSession.shown(list, R.id.txt_courseware_name));
		LearnSession.row(list, 0).performClick();
		assertEquals("r5", shadowOf(documents).getNextStartedActivity().getStringExtra("id"));

		LearnSession.row(list, 1).findViewById(R.id.img_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		TestServer.waitFor(() -> LearnSession.texts(list, R.id.txt_courseware_name).size() == 1);
		assertEquals("删除成功", LoginSteps.toast());
		CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
		assertEquals(List.of("Unit 1 单词讲解"), LearnSession.shown(again.getListView(), R.id.txt_courseware_name));

		com.selritia.rrt.activity.wvideo.CollectActivity videos = Robolectric.buildActivity(
				com.selritia.rrt.activity.wvideo.CollectActivity.class).setup().get();
		assertEquals(List.of("数轴微课"), LearnSession.shown(videos.getListView(), R.id.txt_courseware_name));
	}

	/** The teacher pushes a document to the student he chose in his class (nothing chosen is refused). */
	@Test
	public void teacherPushesResourceToChosenStudent() throws Exception {
		LearnSession.signOn("13900000003", "abc789");
		final VideoSourceActivity view = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "r3")).setup().get();
		TestServer.waitFor(() -> "七年级上册期中试卷".equals(text(view, R.id.txt_resouces_name)));
		view.findViewById(R.id.img_resourcesdetails_push).performClick();
		MyTeacherPushActivity push = LearnSession.follow(view, MyTeacherPushActivity.class);
		assertEquals("七年级上册期中试卷", text(push, R.id.txt_courseware_title));
		LearnSession.right(push).performClick();
		assertEquals("请选择推送对象", LoginSteps.toast());

		push.findViewById(R.id.img_add_name).performClick();
		MyPushResourcesActivity picker = LearnSession.follow(push, MyPushResourcesActivity.class);
		ListView students = LearnSession.list(picker, R.id.lv_push_member);
		assertEquals(List.of("王小明", "张小红"), LearnSession.shown(students, R.id.txt_children_name));
		students.performItemClick(null, 0, 0);
		students.performItemClick(null, 1, 1);
		students.performItemClick(null, 1, 1);
		assertEquals("1", text(picker, R.id.txt_choice_number));
		LearnSession.right(picker).performClick();
		shadowOf(push).receiveResult(new Intent(push, MyPushResourcesActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals(List.of("王小明"), LearnSession.texts((GridView) push.findViewById(R.id.gridView_puash), R.id.txt_name));
		LearnSession.right(push).performClick();
		TestServer.waitFor(push::isFinishing);
		assertEquals("七年级上册期中试卷", RrtResourceHandler.pushedTo("13300000001").get(0));
		assertFalse(RrtResourceHandler.pushedTo("13300000004").contains("七年级上册期中试卷"));
	}

	/** A push the server cannot be reached for shows the screen's reload view. */
	@Test
	public void failedPushShowsReload() throws Exception {
		LearnSession.signOn("13900000003", "abc789");
		SyncResource resource = new SyncResource();
		resource.setId("r2");
		resource.setName("一元一次方程教案");
		MyTeacherPushActivity push = Robolectric.buildActivity(MyTeacherPushActivity.class,
				new Intent().putExtra("data", resource)).setup().get();
		UserInfo student = new UserInfo();
		student.setUserId("1001");
		student.setName("王小明");
		push.findViewById(R.id.img_add_name).performClick();
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), 112,
				new Intent().putExtra("list", new ArrayList<UserInfo>(List.of(student))).putExtra("classid", "701"));
		AppConfig.baseUrl = "http://127.0.0.1:1";
		try {
			LearnSession.right(push).performClick();
			TestServer.waitFor(() -> push.findViewById(R.id.error_reload).getVisibility() == View.VISIBLE);
		} finally {
			TestServer.start();
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
