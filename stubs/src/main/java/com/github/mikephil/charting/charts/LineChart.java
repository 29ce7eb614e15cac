/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * A line chart: one line through the entries of the data set, a circle on each point, the x labels under the
 * x axis and five value steps on the y axis (from 0, or from the lowest value when it is below 0).
 */
public class LineChart extends Chart<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean hasValues() {
		LineDataSet set = data.getDataSet();
		return set != null && set.getYVals() != null && !set.getYVals().isEmpty();
	}

	private float left() {
		return 44 * density;
	}

	private float right() {
		return getWidth() - 16 * density;
	}

	private float top() {
		return 16 * density;
	}

	private float bottom() {
		return getHeight() - 36 * density;
	}

	private float minVal() {
		float min = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	private float maxVal() {
		float max = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			max = Math.max(max, e.getVal());
		}
		float min = minVal();
		return max > min ? max : min + 1;
	}

	/** How many x places the axis has: the labels, or more when an entry lies past them. */
	private int xCount() {
		int count = data.getXVals() == null ? 0 : data.getXVals().size();
		for (Entry e : data.getDataSet().getYVals()) {
			count = Math.max(count, e.getXIndex() + 1);
		}
		return count;
	}

	private float xPos(int xIndex) {
		int count = xCount();
		if (count <= 1) {
			return (left() + right()) / 2;
		}
		return left() + (right() - left()) * xIndex / (count - 1);
	}

	private float yPos(float val, float min, float max) {
		return bottom() - (bottom() - top()) * (val - min) / (max - min);
	}

	@Override
	protected void drawData(Canvas canvas) {
		float min = minVal();
		float max = maxVal();
		paint.setStrokeWidth(1 * density);
		paint.setTextSize(10 * density);

		// grid and y labels
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 5; i++) {
			float val = min + (max - min) * i / 5;
			float y = yPos(val, min, max);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left(), y, right(), y, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(format(val), left() - 4 * density, y + 4 * density, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(left(), top(), left(), bottom(), paint);

		// x labels
		ArrayList<String> xVals = data.getXVals();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		if (xVals != null) {
			for (int i = 0; i < xVals.size(); i++) {
				canvas.drawText(xVals.get(i), xPos(i), bottom() + 14 * density, paint);
			}
		}

		// the line and its points
		LineDataSet set = data.getDataSet();
		paint.setColor(set.getColor());
		paint.setStrokeWidth(2 * density);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		boolean first = true;
		for (Entry e : set.getYVals()) {
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal(), min, max);
			if (first) {
				path.moveTo(x, y);
				first = false;
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		for (Entry e : set.getYVals()) {
			canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal(), min, max), 4 * density, paint);
		}
	}

	private static String format(float val) {
		return val == (int) val ? String.valueOf((int) val) : String.format("%.1f", val);
	}

	/** The point nearest to (x, y) within 24dp. */
	@Override
	protected Entry entryAt(float x, float y) {
		float min = minVal();
		float max = maxVal();
		Entry nearest = null;
		float best = 24 * density;
		for (Entry e : data.getDataSet().getYVals()) {
			float d = (float) Math.hypot(xPos(e.getXIndex()) - x, yPos(e.getVal(), min, max) - y);
			if (d <= best) {
				best = d;
				nearest = e;
			}
		}
		return nearest;
	}
}
