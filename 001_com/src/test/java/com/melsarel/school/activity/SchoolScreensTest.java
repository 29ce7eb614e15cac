package com.melsarel.school.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.library.TestServer;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.school.R;
import com.melsarel.school.util.SchoolCommonUtils;
import com.pelmetia.txtw.stubs.IcSchoolHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The school screens of a school-version child (SchoolMainActivity and the message, homework and answer-sheet
 * screens it opens) over the IC server's school paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		// the school child, signed in on its bound device
		LibConstantSharedPreference.setDeviceID(ctx, "860000000000001");
		UserEntity child = new UserEntity();
		child.setUserName("13300001111");
		child.setPassword("abc123");
		child.setMode(0);
		child.setType("TYLW");
		assertEquals(0, new LibLoginControl().login(ctx, child).get("ret"));
		LibConstantSharedPreference.setBindId(ctx, 1001);
		SchoolCommonUtils.setStudentName(ctx, "小明");
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenCountsUnreadMessagesWhichOpenAndAreThenRead() throws Exception {
		ActivityController<SchoolMainActivity> main = Robolectric.buildActivity(SchoolMainActivity.class).setup();
		final TextView count = (TextView) main.get().findViewById(R.id.tv_count);
		assertEquals("小明", ((TextView) main.get().findViewById(R.id.tv_username)).getText().toString());
		TestServer.waitFor(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("3", count.getText().toString());

		main.get().findViewById(R.id.img_message).performClick();
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.message_list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("家长会", ((TextView) first.findViewById(R.id.msg_title)).getText().toString());
		assertEquals("李老师", ((TextView) first.findViewById(R.id.from_name)).getText().toString());
		shadowOf(list).performItemClick(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("11月15日下午3点召开家长会，请通知家长准时参加。", shadowOf(dialog).getMessage().toString());

		main.pause().resume();
		TestServer.waitFor(() -> count.getVisibility() == View.GONE);
	}

	@Test
	public void homeworkShowsWhetherEachWasHandedIn() throws Exception {
		WorkListActivity work = Robolectric.buildActivity(WorkListActivity.class).setup().get();
		final ListView list = (ListView) work.findViewById(R.id.lv_work_list);
		TestServer.waitFor(() -> list.getAdapter() != null);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("已批改", stateOf(list, 0));
		assertEquals("已提交", stateOf(list, 1));
		assertEquals("未提交", stateOf(list, 2));
	}

	@Test
	public void answerSheetIsMarkedByTheServerAndAnEmptyOneIsNotSent() throws Exception {
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class).setup().get();
		final ListView sheets = (ListView) answer.findViewById(R.id.lv_choose);
		TestServer.waitFor(() -> sheets.getAdapter() != null);
		assertEquals(2, sheets.getAdapter().getCount());
		shadowOf(sheets).performItemClick(0);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.answer_layout).getVisibility());
		assertEquals("数学单元测验（一）", ((TextView) answer.findViewById(R.id.tv_choose_the_answer)).getText().toString());

		answer.findViewById(R.id.answer_btn).performClick();
		assertEquals(answer.getString(R.string.str_choose_the_answer), ShadowToast.getTextOfLatestToast());

		((EditText) answer.findViewById(R.id.et_answer_text)).setText("abcdb");
		answer.findViewById(R.id.answer_btn).performClick();
		final TextView result = (TextView) answer.findViewById(R.id.tv_answer_result);
		TestServer.waitFor(() -> result.getText().toString().startsWith("答对"));
		assertEquals("答对：4  答错：1", result.getText().toString());
		assertTrue(IcSchoolHandler.submittedAnswers().contains("1:ABCDB"));
	}

	private static String stateOf(ListView list, int position) {
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.work_state)).getText().toString();
	}
}
