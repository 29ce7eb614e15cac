package com.selritia.rrt.widget.achartengine;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.selritia.rrt.model.exercise.Exam;

import java.util.ArrayList;

/**
 * Fills the score charts: a line of one point per exam (each point carries its Exam, so a tap
 * can show it) and a pie of score bands.
 */
public class Achartengine {

	private static Achartengine instance;

	private Achartengine() {
	}

	public static Achartengine getInstance() {
		if (instance == null) {
			instance = new Achartengine();
		}
		return instance;
	}

	/**
	 * One line: its title, colour, y values and the x label of each value.
	 */
	public class Line {
		public String yTitle;
		public int color;
		public float[] values;
		public String[] xTitles;

		public Line(String yTitle, int color, float[] values, String[] xTitles) {
			this.yTitle = yTitle;
			this.color = color;
			this.values = values;
			this.xTitles = xTitles;
		}
	}

	/**
	 * Draws line on chart; point i carries list.get(i) as its data.
	 */
	public void DrawLineView(LineChart chart, Line line, ArrayList<Exam> list) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < line.values.length; i++) {
			xVals.add(line.xTitles[i]);
			yVals.add(new Entry(line.values[i], i, list.get(i)));
		}
		LineDataSet dataSet = new LineDataSet(yVals, line.yTitle);
		dataSet.setColor(line.color);
		chart.setDescription(line.yTitle);
		chart.setData(new LineData(xVals, dataSet));
	}

	/**
	 * Draws one slice per value, labelled and coloured by the same index.
	 */
	public void DrawPieView(PieChart chart, String title, float[] values, String[] labels, int[] colors) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < values.length; i++) {
			xVals.add(labels[i]);
			yVals.add(new Entry(values[i], i));
		}
		PieDataSet dataSet = new PieDataSet(yVals, title);
		dataSet.setColors(colors);
		chart.setDescription(title);
		chart.setData(new PieData(xVals, dataSet));
	}
}
