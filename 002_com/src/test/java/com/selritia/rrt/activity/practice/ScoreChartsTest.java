package com.selritia.rrt.activity.practice;

import static com.selritia.rrt.activity.practice.PracticeSteps.follow;
import static com.selritia.rrt.activity.practice.PracticeSteps.row;
import static com.selritia.rrt.activity.practice.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The score curve of a subject and the score bands of a period. */
@RunWith(RobolectricTestRunner.class)
public class ScoreChartsTest {

	@After
	public void settle() throws Exception {
		Thread.sleep(200);
		PracticeSteps.idle();
	}

	private static void pick(final Spinner spinner, int position) throws Exception {
		TestServer.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		PracticeSteps.idle();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void curveOfTheTestsAndBandsOfTheMonth() throws Exception {
		PracticeSteps.student("13300000004");
		PracticeSteps.gradeSeven();
		PracticeTabActivity host = PracticeSteps.practiceTab();
		PracticeSteps.takeTest("p5", "B", "A");
		PracticeSteps.takeTest("p5", "B", "C");
		((RadioButton) host.findViewById(R.id.rdbbtn_two)).setChecked(true);
		RecordActivity records = PracticeSteps.shown(host);

		row(records.getListView(), 1).performClick();
		CurveActivity curve = follow(records, CurveActivity.class);
		pick((Spinner) curve.findViewById(R.id.sp_course), 2);
		final LineChart line = (LineChart) curve.findViewById(R.id.lineChart);
		TestServer.waitFor(() -> line.getData() != null);
		ArrayList<Entry> points = line.getData().getDataSet().getYVals();
		assertEquals(2, points.size());
		assertEquals(50f, points.get(0).getVal(), 0f);
		// the last point (score 100) sits in the upper right corner of the plot
		line.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		line.layout(0, 0, 400, 300);
		float dp = curve.getResources().getDisplayMetrics().density;
		tap(line, 400 - 16 * dp, 16 * dp);
		assertTrue(text(curve.getWindow().getDecorView(), R.id.txt_info).contains("试卷成绩：100分"));

		row(records.getListView(), 2).performClick();
		AnalysisActivity analysis = follow(records, AnalysisActivity.class);
		// a period before a subject: the screen asks for the subject
		((RadioButton) analysis.findViewById(R.id.radbtn_month)).setChecked(true);
		assertEquals("请选择科目", LoginSteps.toast());
		pick((Spinner) analysis.findViewById(R.id.sp_select), 2);
		final PieChart pie = (PieChart) analysis.findViewById(R.id.pieChart);
		TestServer.waitFor(() -> pie.getData() != null);
		ArrayList<Entry> bands = pie.getData().getDataSet().getYVals();
		assertEquals("[0.0, 1.0, 0.0, 1.0]", "[" + bands.get(0).getVal() + ", " + bands.get(1).getVal() + ", "
				+ bands.get(2).getVal() + ", " + bands.get(3).getVal() + "]");
		assertEquals("60分以下", pie.getData().getXVals().get(1));
	}

	/** Without a chosen grade the curve asks for one and requests no subjects. */
	@Test
	public void noGradeChosenAsksForOne() throws Exception {
		PracticeSteps.student("13300000004");
		CurveActivity curve = Robolectric.buildActivity(CurveActivity.class).setup().get();
		assertEquals("请设置年级后再查看！", LoginSteps.toast());
		Thread.sleep(300);
		PracticeSteps.idle();
		assertNull(((Spinner) curve.findViewById(R.id.sp_course)).getAdapter());
	}
}
