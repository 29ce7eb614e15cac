package com.selritia.rrt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a turning loading arc until an image is set.
 */
public class ImageViewProgress extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int angle = 0;

	public ImageViewProgress(Context context) {
		super(context);
		init();
	}

	public ImageViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float radius = Math.min(w, h) / 6f;
		if (radius <= 0) {
			return;
		}
		paint.setStrokeWidth(radius / 4);
		oval.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
		canvas.drawArc(oval, angle, 270, false, paint);
		angle = (angle + 30) % 360;
		// Keep turning until an image arrives.
		postInvalidateDelayed(80);
	}
}
