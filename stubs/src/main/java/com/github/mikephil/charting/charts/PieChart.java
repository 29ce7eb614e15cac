/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

/**
 * A pie chart: one slice per entry, sized by its share of the total, clockwise from the top. Each slice shows its
 * percentage; a legend of the slice names (the x values) runs under the pie.
 */
public class PieChart extends Chart<PieData> {

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float total() {
		float total = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			total += e.getVal();
		}
		return total;
	}

	@Override
	protected boolean hasValues() {
		PieDataSet set = data.getDataSet();
		return set != null && set.getYVals() != null && total() > 0;
	}

	private float legendHeight() {
		int rows = data.getXVals() == null ? 0 : data.getXVals().size();
		return rows * 16 * density + 20 * density;
	}

	private float centerX() {
		return getWidth() / 2f;
	}

	private float centerY() {
		return (getHeight() - legendHeight()) / 2f;
	}

	private float radius() {
		return Math.max(0, Math.min(getWidth(), getHeight() - legendHeight()) / 2f - 8 * density);
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = data.getDataSet();
		float total = total();
		float r = radius();
		RectF oval = new RectF(centerX() - r, centerY() - r, centerX() + r, centerY() + r);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		float start = -90;
		ArrayList<Entry> entries = set.getYVals();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = 360 * e.getVal() / total;
			if (sweep <= 0) {
				continue;
			}
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			paint.setColor(Color.WHITE);
			canvas.drawText(Math.round(100 * e.getVal() / total) + "%",
					centerX() + (float) Math.cos(mid) * r * 0.65f,
					centerY() + (float) Math.sin(mid) * r * 0.65f, paint);
			start += sweep;
		}

		// legend: the colour of the slice at each x index, then its name
		ArrayList<String> xVals = data.getXVals();
		if (xVals != null) {
			paint.setTextAlign(Paint.Align.LEFT);
			float y = getHeight() - legendHeight() + 4 * density;
			for (int i = 0; i < xVals.size(); i++) {
				paint.setColor(set.getColor(i));
				canvas.drawRect(8 * density, y, 18 * density, y + 10 * density, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(xVals.get(i), 24 * density, y + 10 * density, paint);
				y += 16 * density;
			}
		}
	}

	/** The slice under (x, y): inside the circle, by angle clockwise from the top. */
	@Override
	protected Entry entryAt(float x, float y) {
		float dx = x - centerX();
		float dy = y - centerY();
		if (Math.hypot(dx, dy) > radius()) {
			return null;
		}
		float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360);
		float total = total();
		float start = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			float sweep = 360 * e.getVal() / total;
			if (sweep > 0 && angle >= start && angle < start + sweep) {
				return e;
			}
			start += sweep;
		}
		return null;
	}
}
