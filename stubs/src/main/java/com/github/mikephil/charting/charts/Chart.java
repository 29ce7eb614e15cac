/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;

/**
 * What both charts share: the data, the no-data text shown without it, a description in the lower right corner,
 * and the tap that reports the value under the finger to the listener.
 */
public abstract class Chart<T> extends View {

	protected T data;
	protected String description = "";
	protected String noDataText = "No chart data available.";
	protected OnChartValueSelectedListener listener;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setNoDataText(String text) {
		this.noDataText = text;
		invalidate();
	}

	/** Drops the data; the chart shows the no-data text again. */
	public void clear() {
		data = null;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(12 * density);
		if (data == null || !hasValues()) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		drawData(canvas);
		if (description != null && description.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(11 * density);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (data != null && hasValues() && listener != null) {
				Entry e = entryAt(event.getX(), event.getY());
				if (e != null) {
					listener.onValueSelected(e, 0);
				} else {
					listener.onNothingSelected();
				}
			}
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** True when the data holds something to draw. */
	protected abstract boolean hasValues();

	protected abstract void drawData(Canvas canvas);

	/** The entry drawn at view point (x, y), or null. */
	protected abstract Entry entryAt(float x, float y);
}
