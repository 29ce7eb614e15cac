package com.selritia.rrt.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop rectangle over it. The area outside the
 * rectangle is dimmed. Dragging inside the rectangle moves it, dragging near an edge or corner
 * resizes it. The rectangle is kept in bitmap pixels (see CropPhoto).
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	/** Bitmap to view transform (fit centre). */
	private Matrix baseMatrix = new Matrix();
	/** Crop rectangle in bitmap pixels; null while nothing is cropped. */
	private RectF cropRect;

	private Paint dimPaint = new Paint();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static final int EDGE_NONE = 0;
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_TOP = 2;
	private static final int EDGE_RIGHT = 4;
	private static final int EDGE_BOTTOM = 8;
	private static final int MOVE = 16;

	private int touchMode = EDGE_NONE;
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
		dimPaint.setColor(0x99000000);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(3f);
	}

	/**
	 * Shows the bitmap fitted to the view. resetSupp true also drops the crop rectangle.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		if (resetSupp) {
			cropRect = null;
		}
		super.setImageBitmap(bitmap);
		resetBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetBaseMatrix();
	}

	private void resetBaseMatrix() {
		baseMatrix.reset();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap != null && vw > 0 && vh > 0) {
			float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - bitmap.getWidth() * scale) / 2,
					(vh - bitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(baseMatrix);
		invalidate();
	}

	/**
	 * Sets the crop rectangle in bitmap pixels (null hides it).
	 */
	public void setCropRect(Rect rect) {
		cropRect = rect == null ? null : new RectF(rect);
		invalidate();
	}

	/**
	 * The crop rectangle in bitmap pixels, or null.
	 */
	public Rect getCropRect() {
		if (cropRect == null) {
			return null;
		}
		Rect rect = new Rect();
		cropRect.round(rect);
		return rect;
	}

	/**
	 * Drops the bitmap and the crop rectangle.
	 */
	public void clear() {
		bitmap = null;
		cropRect = null;
		setImageDrawable(null);
	}

	private float getScale() {
		float[] values = new float[9];
		baseMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF viewRect() {
		RectF r = new RectF(cropRect);
		baseMatrix.mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || cropRect == null) {
			return;
		}
		RectF r = viewRect();
		Path outside = new Path();
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addRect(r, Path.Direction.CW);
		canvas.drawPath(outside, dimPaint);
		canvas.drawRect(r, borderPaint);
		float handle = 6 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(r.left, r.top, handle, borderPaint);
		canvas.drawCircle(r.right, r.top, handle, borderPaint);
		canvas.drawCircle(r.left, r.bottom, handle, borderPaint);
		canvas.drawCircle(r.right, r.bottom, handle, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || cropRect == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = hit(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode != EDGE_NONE) {
				float scale = getScale();
				if (scale > 0) {
					change((x - lastX) / scale, (y - lastY) / scale);
				}
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = EDGE_NONE;
			break;
		}
		return true;
	}

	/**
	 * Which edges (or the whole rectangle) a touch at view point x, y grabs.
	 */
	private int hit(float x, float y) {
		RectF r = viewRect();
		float slop = 24 * getResources().getDisplayMetrics().density;
		boolean vertical = y >= r.top - slop && y < r.bottom + slop;
		boolean horizontal = x >= r.left - slop && x < r.right + slop;
		int edges = EDGE_NONE;
		if (vertical && Math.abs(x - r.left) < slop) {
			edges |= EDGE_LEFT;
		} else if (vertical && Math.abs(x - r.right) < slop) {
			edges |= EDGE_RIGHT;
		}
		if (horizontal && Math.abs(y - r.top) < slop) {
			edges |= EDGE_TOP;
		} else if (horizontal && Math.abs(y - r.bottom) < slop) {
			edges |= EDGE_BOTTOM;
		}
		if (edges == EDGE_NONE && r.contains(x, y)) {
			edges = MOVE;
		}
		return edges;
	}

	/**
	 * Moves or resizes the rectangle by dx, dy bitmap pixels, inside the bitmap.
	 */
	private void change(float dx, float dy) {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		if (touchMode == MOVE) {
			dx = Math.max(-cropRect.left, Math.min(dx, w - cropRect.right));
			dy = Math.max(-cropRect.top, Math.min(dy, h - cropRect.bottom));
			cropRect.offset(dx, dy);
			return;
		}
		// The rectangle keeps at least 32 view pixels each way.
		float min = 32 / getScale();
		if ((touchMode & EDGE_LEFT) != 0) {
			cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
		}
		if ((touchMode & EDGE_RIGHT) != 0) {
			cropRect.right = Math.min(w, Math.max(cropRect.right + dx, cropRect.left + min));
		}
		if ((touchMode & EDGE_TOP) != 0) {
			cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
		}
		if ((touchMode & EDGE_BOTTOM) != 0) {
			cropRect.bottom = Math.min(h, Math.max(cropRect.bottom + dy, cropRect.top + min));
		}
	}
}
