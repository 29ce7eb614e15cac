package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.model.category.CustomChoise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Make a paper by a shake, by chapters of a book and by knowledge points. */
@RunWith(RobolectricTestRunner.class)
public class MakePaperTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	/** The paper made: its screen once it shows the paper's question count. */
	private static String total(android.app.Activity from) throws Exception {
		ProblemDetailActivity paper = follow(from, ProblemDetailActivity.class);
		TestServer.waitFor(() -> text(paper.getWindow().getDecorView(), R.id.txt_total).length() > 0);
		return text(paper.getWindow().getDecorView(), R.id.txt_total);
	}

	@Test
	public void makesPapersByShakeChaptersAndKnowledgePoints() throws Exception {
		PracticeSteps.student();
		PracticeSteps.gradeSeven();
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ProblemSetsActivity sets = PracticeSteps.shown(PracticeSteps.practiceTab());
		row(sets.getListView(), 0).findViewById(R.id.problemsets_ll_papertag).performClick();
		EasyMakePaperActivity easy = follow(sets, EasyMakePaperActivity.class);

		// a shake: ten questions of the grade
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 25f, 9.8f}).build());
		PracticeSteps.idle();
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("10", total(easy));

		// by chapters: 数学, its book, the sections of chapter one, one of them ticked
		easy.findViewById(R.id.easymakepaper_btn_changemode).performClick();
		MakePaperActivityNew make = follow(easy, MakePaperActivityNew.class);
		TestServer.waitFor(() -> "语文 七年级上册".equals(text(make.getWindow().getDecorView(), R.id.makepaper_tv_book_name)));
		make.findViewById(R.id.makepaper_rl_course).performClick();
		AdapterView<?> courses = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gv_dialog_course);
		courses.performItemClick(null, 1, 1);
		TestServer.waitFor(() -> "数学 七年级上册".equals(text(make.getWindow().getDecorView(), R.id.makepaper_tv_book_name)));
		make.findViewById(R.id.makepaper_rl_book).performClick();
		Dialog books = ShadowDialog.getLatestDialog();
		ListView bookList = (ListView) books.findViewById(R.id.lv_dialog_book);
		assertTrue(((CheckBox) bookList.getAdapter().getView(0, null, bookList).findViewById(R.id.cb_book_choice)).isChecked());
		books.dismiss();

		make.findViewById(R.id.makepaper_rl_begin_choise).performClick();
		ChoiseChapterActivity chapters = follow(make, ChoiseChapterActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.choisechapter_lv);
		assertEquals("第三章 一元一次方程", text(row(list, 1), R.id.txt_name));
		list.performItemClick(row(list, 0), 0, 0);
		TestServer.waitFor(() -> "1.2 有理数的加减法".equals(text(row(list, 1), R.id.txt_name)));
		((CheckBox) row(list, 1).findViewById(R.id.cb_choice)).setChecked(true);
		chapters.findViewById(R.id.choisechapter_btn_make).performClick();
		assertEquals("2", total(chapters));

		// by knowledge points: the area 数与代数, all its points
		((RadioButton) make.findViewById(R.id.makepaper_rbtn_mode_knowledge)).setChecked(true);
		make.findViewById(R.id.makepaper_rl_begin_choise).performClick();
		ChoiseCSKnowledgeActivity areas = follow(make, ChoiseCSKnowledgeActivity.class);
		ListView areaList = (ListView) areas.findViewById(R.id.choise_csknowledge_lv);
		assertEquals("数与代数", text(row(areaList, 0), R.id.txt_csknowledge));
		areaList.performItemClick(row(areaList, 0), 0, 0);
		ChoiseKnowledgeActivity points = follow(areas, ChoiseKnowledgeActivity.class);
		ListView pointList = (ListView) points.findViewById(R.id.choiseknowledge_lv);
		assertEquals("一元一次方程", text(row(pointList, 1), R.id.txt_name));
		points.findViewById(R.id.choiseknowledge_cb_all).performClick();
		points.findViewById(R.id.choiseknowledge_btn_make).performClick();
		assertEquals("5", total(points));
	}

	@Test
	public void aGradeChangedInTheSettingsIsTheGradeOfThePaper() throws Exception {
		PracticeSteps.student();
		CustomChoise eight = new CustomChoise();
		eight.setGradeId("8");
		eight.setGradeName("八年级");
		CustomChoise.setToPreference(RuntimeEnvironment.getApplication(), eight);
		ActivityController<MakePaperActivityNew> screen = Robolectric.buildActivity(MakePaperActivityNew.class).setup();
		MakePaperActivityNew make = screen.get();
		TestServer.waitFor(() -> "教材列表为空".equals(LoginSteps.toast()));
		assertEquals("语文", text(make.getWindow().getDecorView(), R.id.makepaper_tv_course_name));

		// the grade set to 七年级 meanwhile: back on this screen its course and book are those of 七年级
		screen.pause().stop();
		PracticeSteps.gradeSeven();
		screen.restart().resume();
		TestServer.waitFor(() -> "语文 七年级上册".equals(text(make.getWindow().getDecorView(), R.id.makepaper_tv_book_name)));
		make.findViewById(R.id.makepaper_btn_begin_make).performClick();
		assertEquals("2", total(make));
	}
}
