package com.pelmetia.txtw.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button whose background can be left out while the view is drawn into a bitmap.
 */
public class ActionButton extends ImageView {
	private boolean hideBg = false;

	public ActionButton(Context context) {
		super(context);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hideBgInDrawing(boolean hide) {
		hideBg = hide;
	}

	@Override
	public void draw(Canvas canvas) {
		if (hideBg) {
			Drawable bg = getBackground();
			setBackgroundDrawable(null);
			super.draw(canvas);
			setBackgroundDrawable(bg);
		} else {
			super.draw(canvas);
		}
	}
}
