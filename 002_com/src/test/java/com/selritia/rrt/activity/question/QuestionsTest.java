package com.selritia.rrt.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.learn.LearnSession;
import com.selritia.rrt.widget.FilterView.FilterView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Homework Q&amp;A (tbkt_wzy). */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	private static final String Q1 = "有理数加法怎么判断符号？", Q2 = "a 和 an 的区别", Q3 = "一元一次方程怎么移项？";

	@After
	public void settle() throws Exception {
		LearnSession.settle();
	}

	/** The four tabs, a title search and the grade/course filter; a row of my questions opens them as mine. */
	@Test
	public void browseAndSearchQuestions() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		List<String> unsolved = LearnSession.shown(list(questions), R.id.tv_content);
		assertTrue(unsolved.contains(Q2));
		assertFalse(unsolved.contains(Q1));
		assertTrue(tab(questions, R.id.solve).contains(Q1));
		assertTrue(tab(questions, R.id.my_answer).contains(Q1));
		assertEquals(List.of(Q2), tab(questions, R.id.my_ask));
		LearnSession.click(list(questions), 0);
		Intent mine = shadowOf(questions).getNextStartedActivity();
		assertEquals(QuestionMineActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("q2", mine.getStringExtra("questionId"));

		tab(questions, R.id.un_solve);
		((EditText) questions.findViewById(R.id.et_search)).setText("an");
		questions.findViewById(R.id.img_search).performClick();
		assertEquals(List.of(Q2), LearnSession.shown(list(questions), R.id.tv_content));
		questions.findViewById(R.id.img_filter).performClick();
		FilterView filter = (FilterView) questions.findViewById(R.id.question_tfv);
		LearnSession.pick(filter, 0, "七年级");
		LearnSession.pick(filter, 1, "英语");
		assertEquals(List.of(Q2), LearnSession.shown(list(questions), R.id.tv_content));
		LearnSession.click(list(questions), 0);
		assertEquals("q2", shadowOf(questions).getNextStartedActivity().getStringExtra("questionId"));
	}

	/** A title search that finds nothing leaves the list empty, not showing the rows of the list before. */
	@Test
	public void searchFindingNothingEmptiesTheList() throws Exception {
		LearnSession.logIn("13300000004", "abc123");
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		final ListView list = list(questions);
		LearnSession.shown(list, R.id.tv_content);
		layOut(list);
		assertTrue(list.getChildCount() > 0);
		((EditText) questions.findViewById(R.id.et_search)).setText("没有这样的问题");
		questions.findViewById(R.id.img_search).performClick();
		TestServer.waitFor(() -> "暂无数据".equals(LoginSteps.toast()));
		layOut(list);
		assertEquals(0, list.getChildCount());
	}

	/** Lays the list out on a phone-sized screen, as a frame does. */
	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** An empty question is refused; grade, course and two photos go up with the question. */
	@Test
	public void askQuestionWithPhotos() throws Exception {
		LearnSession.logIn("13300000001", "abc123");
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		LearnSession.shown(list(questions), R.id.tv_content);
		LearnSession.right(questions).performClick();
		Intent asking = shadowOf(questions).getNextStartedActivity();
		final AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, asking).setup().get();
		TestServer.waitFor(() -> text(ask, R.id.btn_course).length() > 0);
		ask.findViewById(R.id.btn_grade).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		TestServer.waitFor(() -> "语文".equals(text(ask, R.id.btn_course)));
		ask.findViewById(R.id.btn_course).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("七年级", text(ask, R.id.btn_grade));
		assertEquals("数学", text(ask, R.id.btn_course));
		ask.findViewById(R.id.btn_ask_question).performClick();
		assertEquals("请输入问题内容！", LoginSteps.toast());

		addPhotos(ask, R.id.btn_add_photo);
		assertEquals(2, ((LinearLayout) ask.findViewById(R.id.ll_add_photo)).getChildCount());
		((EditText) ask.findViewById(R.id.et_ask_question)).setText("负数的绝对值怎么求？");
		ask.findViewById(R.id.btn_ask_question).performClick();
		TestServer.waitFor(ask::isFinishing);
		shadowOf(questions).receiveResult(asking, Activity.RESULT_OK, null);
		assertEquals("负数的绝对值怎么求？", LearnSession.shown(list(questions), R.id.tv_content).get(0));
		LearnSession.click(list(questions), 0);
		QuestionDetailActivity detail = LearnSession.follow(questions, QuestionDetailActivity.class);
		View question = LearnSession.row(LearnSession.list(detail, R.id.listView), 0);
		assertEquals(2, ((LinearLayout) question.findViewById(R.id.ll_photos)).getChildCount());
	}

	/** The question with its best answer; my answer with a photo comes first; likes go on and off. */
	@Test
	public void answerWithPhotoAndLikeAnswers() throws Exception {
		LearnSession.signOn("13300000001", "abc123");
		final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("questionId", "q1")).setup().get();
		ListView answers = LearnSession.list(detail, R.id.listView);
		View question = LearnSession.row(answers, 0);
		assertEquals(View.VISIBLE, question.findViewById(R.id.rl_best_answer).getVisibility());
		assertEquals(1, ((LinearLayout) question.findViewById(R.id.ll_photos)).getChildCount());
		assertEquals(3, LearnSession.texts(answers, R.id.tv_content).size());

		addPhotos(detail, R.id.btn_add_photo);
		((EditText) detail.findViewById(R.id.et_answer)).setText("画数轴：从 -7 向右走 4 格到 -3。");
		detail.findViewById(R.id.btn_answer).performClick();
		TestServer.waitFor(() -> LearnSession.texts(answers(detail), R.id.tv_content).size() == 4);
		List<String> rows = LearnSession.texts(answers(detail), R.id.tv_content);
		assertEquals("画数轴：从 -7 向右走 4 格到 -3。", rows.get(1));
		assertEquals(List.of("我的回答", "其他回答"), List.of(text(LearnSession.row(answers(detail), 1), R.id.tv_my_answer_tag),
				text(LearnSession.row(answers(detail), 2), R.id.tv_my_answer_tag)));
		assertEquals(2, ((LinearLayout) LearnSession.row(answers(detail), 1).findViewById(R.id.ll_photos)).getChildCount());

		final TextView other = (TextView) LearnSession.row(answers(detail), 2).findViewById(R.id.btn_zan);
		final TextView liked = (TextView) LearnSession.row(answers(detail), 3).findViewById(R.id.btn_zan);
		assertEquals(List.of("0", "1"), List.of(other.getText().toString(), liked.getText().toString()));
		other.performClick();
		TestServer.waitFor(() -> "1".equals(other.getText().toString()));
		liked.performClick();
		TestServer.waitFor(() -> "0".equals(liked.getText().toString()));
		QuestionDetailActivity again = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("questionId", "q1")).setup().get();
		TestServer.waitFor(() -> LearnSession.texts(answers(again), R.id.tv_content).size() == 4);
		assertEquals("1", text(LearnSession.row(answers(again), 2), R.id.btn_zan));
		assertEquals("0", text(LearnSession.row(answers(again), 3), R.id.btn_zan));
	}

	/** From my questions, an answer is accepted as the best one and the accept buttons go. */
	@Test
	public void acceptBestAnswer() throws Exception {
		LearnSession.logIn("13300000001", "abc123");
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		LearnSession.shown(list(questions), R.id.tv_content);
		int row = tab(questions, R.id.my_ask).indexOf(Q3);
		LearnSession.click(list(questions), row);
		final QuestionMineActivity mine = LearnSession.follow(questions, QuestionMineActivity.class);
		TestServer.waitFor(() -> LearnSession.texts(answers(mine), R.id.tv_content).size() == 3);
		View teacher = LearnSession.row(answers(mine), 2);
		assertEquals(View.GONE, LearnSession.row(answers(mine), 0).findViewById(R.id.rl_best_answer).getVisibility());
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.btn_accept).getVisibility());
		teacher.findViewById(R.id.btn_accept).performClick();
		TestServer.waitFor(() -> LearnSession.row(answers(mine), 0).findViewById(R.id.rl_best_answer).getVisibility() == View.VISIBLE);
		assertEquals("把 +5 移到等号右边变成 -5：3x = 20 - 5 = 15，所以 x = 5。",
				text(LearnSession.row(answers(mine), 0), R.id.tv_best_content));
		assertEquals(View.GONE, LearnSession.row(answers(mine), 1).findViewById(R.id.btn_accept).getVisibility());
	}

	/** The question list now shown (once the sign-on has built the tabs). */
	private static ListView list(final QuestionActivity questions) throws Exception {
		TestServer.waitFor(() -> questions.getSupportFragmentManager().executePendingTransactions()
				|| questions.getSupportFragmentManager().findFragmentById(R.id.container) != null);
		return ((QuestionListFragment) questions.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
	}

	/** Checks a tab and returns the titles it lists (without the icon my questions and answers start with). */
	private static List<String> tab(QuestionActivity questions, int tab) throws Exception {
		questions.findViewById(tab).performClick();
		List<String> titles = new ArrayList<String>();
		for (String title : LearnSession.shown(list(questions), R.id.tv_content)) {
			titles.add(title.replace("\uFFFC", ""));
		}
		return titles;
	}

	private static ListView answers(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	/** Adds two photos from the album, as the photo button's first choice. */
	private static void addPhotos(Activity screen, int button) throws Exception {
		for (String name : new String[] {"question-1.png", "preview-doc.png"}) {
			File picture = File.createTempFile("photo", ".png");
			FileUtils.copyFile(new File("../stubs/data/rrt/res/" + name), picture);
			screen.findViewById(button).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picture)));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
