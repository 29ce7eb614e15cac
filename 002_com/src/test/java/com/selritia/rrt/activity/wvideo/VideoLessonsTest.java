package com.selritia.rrt.activity.wvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.txtw.stubs.RrtResourceHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.learn.LearnSession;
import com.selritia.rrt.widget.FilterView.FilterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Video lessons (tbkt_msj) and their push. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonsTest {

	@After
	public void settle() throws Exception {
		LearnSession.settle();
	}

	/** Hot videos, the teacher's video pushes, a search and the grade/course filter list videos only; one plays. */
	@Test
	public void browseAndWatchVideoLessons() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		TeacherPrelectionActivity lessons = Robolectric.buildActivity(TeacherPrelectionActivity.class).setup().get();
		GridView hot = LearnSession.list(lessons, R.id.gv_teacherprelection);
		assertEquals(List.of("数轴微课", "英语音标入门"), LearnSession.texts(hot, R.id.txt_courseware_title));

		lessons.findViewById(R.id.radbtn_send).performClick();
		ListView pushed = LearnSession.list(lessons, R.id.lv_learn);
		assertEquals(List.of("数轴微课", "英语音标入门"), LearnSession.shown(pushed, R.id.txt_courseware_title));
		((EditText) lessons.findViewById(R.id.et_serchContact)).setText("课");
		lessons.findViewById(R.id.btn_search).performClick();
		ListView found = LearnSession.list(lessons, R.id.lv_searching);
		assertEquals(List.of("数轴微课"), LearnSession.texts(found, R.id.txt_courseware_title));
		lessons.onBackPressed();
		assertEquals(View.GONE, lessons.findViewById(R.id.ll_search).getVisibility());
		assertFalse(lessons.isFinishing());

		lessons.findViewById(R.id.img_classes).performClick();
		FilterView filter = (FilterView) lessons.findViewById(R.id.teacherprelection_tfv);
		LearnSession.pick(filter, 0, "七年级");
		LearnSession.pick(filter, 1, "英语");
		DialogSeachActivity byCourse = LearnSession.follow(lessons, DialogSeachActivity.class);
		assertEquals(List.of("英语音标入门"), LearnSession.shown(byCourse.getListView(), R.id.txt_courseware_title));
		LearnSession.click(byCourse.getListView(), 0);
		assertEquals("v2", shadowOf(byCourse).getNextStartedActivity().getStringExtra("id"));

		LearnSession.row(hot, 0).performClick();
		final VideoSourceActivity video = LearnSession.follow(lessons, VideoSourceActivity.class);
		TestServer.waitFor(() -> "数轴微课".equals(((TextView) video.findViewById(R.id.txt_resouces_name)).getText().toString()));
		video.findViewById(R.id.img_btn_play).performClick();
		TestServer.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null);
		Intent player = shadowOf(video).getNextStartedActivity();
		assertEquals("com.selritia.videoplaybdu.VideoPlayActivity", player.getComponent().getClassName());
		assertTrue(player.getStringExtra("VideoPath").endsWith("/rrt/res/sample-video.mp4"));
	}

	/** The video push: the push screen hands over to the picker, which starts it again with the chosen student. */
	@Test
	public void teacherPushesVideoToChosenStudent() throws Exception {
		LearnSession.signOn("13900000003", "abc789");
		final VideoSourceActivity video = Robolectric.buildActivity(VideoSourceActivity.class,
				new Intent().putExtra("id", "v2")).setup().get();
		TestServer.waitFor(() -> "英语音标入门".equals(((TextView) video.findViewById(R.id.txt_resouces_name)).getText().toString()));
		video.findViewById(R.id.img_resourcesdetails_push).performClick();
		TeacherPushActivity push = LearnSession.follow(video, TeacherPushActivity.class);
		push.findViewById(R.id.img_add_name).performClick();
		PushResourcesActivity picker = LearnSession.follow(push, PushResourcesActivity.class);
		ListView students = LearnSession.list(picker, R.id.lv_push_member);
		assertEquals(List.of("王小明", "张小红"), LearnSession.shown(students, R.id.txt_children_name));
		students.performItemClick(null, 0, 0);
		LearnSession.right(picker).performClick();

		final TeacherPushActivity chosen = LearnSession.follow(picker, TeacherPushActivity.class);
		TestServer.waitFor(() -> "英语音标入门".equals(((TextView) chosen.findViewById(R.id.txt_courseware_title)).getText().toString()));
		assertEquals(List.of("王小明"), LearnSession.texts((GridView) chosen.findViewById(R.id.gridView_puash), R.id.txt_name));
		LearnSession.right(chosen).performClick();
		TestServer.waitFor(chosen::isFinishing);
		assertEquals("v2", shadowOf(chosen).getNextStartedActivity().getStringExtra("id"));
		assertEquals("英语音标入门", RrtResourceHandler.pushedTo("13300000001").get(0));
	}
}
