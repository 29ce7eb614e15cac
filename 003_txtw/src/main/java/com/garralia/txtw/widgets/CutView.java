package com.garralia.txtw.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 截图的裁剪框，盖在同一父布局里显示截图的 ImageView 上。
 * 拖框内移动，拖四角改大小；框只在图片范围内。
 * rect 是框在位图上的位置（位图像素），CutViewActivity 直接用它裁图。
 */
public class CutView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_LEFT_TOP = 2;
	private static final int MODE_RIGHT_TOP = 3;
	private static final int MODE_LEFT_BOTTOM = 4;
	private static final int MODE_RIGHT_BOTTOM = 5;

	/** 截取区域，位图坐标 */
	public Rect rect = new Rect();

	/** 框，本视图坐标 */
	private RectF frame = new RectF();
	/** 图片在本视图中显示的范围 */
	private RectF bounds = new RectF();
	/** 本视图坐标到位图坐标 */
	private Matrix toBitmap = new Matrix();
	private int bitmapWidth;
	private int bitmapHeight;

	private Paint shadePaint = new Paint();
	private Paint borderPaint = new Paint();
	private float cornerSize;
	private float minSize;
	private int mode = MODE_NONE;
	private float lastX;
	private float lastY;

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		cornerSize = 24 * density;
		minSize = 48 * density;
		shadePaint.setColor(0x88000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateBounds();
		if (changed || frame.isEmpty()) {
			// 初始框：图片中央，宽高各一半
			frame.set(bounds);
			frame.inset(bounds.width() / 4, bounds.height() / 4);
		}
		updateRect();
	}

	/**
	 * 由父布局里的 ImageView 求出图片的显示范围和到位图的换算；没有图时按本视图大小算
	 */
	private void updateBounds() {
		ImageView imageView = findImageView();
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bounds.set(0, 0, getWidth(), getHeight());
			toBitmap.reset();
			bitmapWidth = getWidth();
			bitmapHeight = getHeight();
			return;
		}
		int dWidth = drawable.getIntrinsicWidth();
		int dHeight = drawable.getIntrinsicHeight();
		bitmapWidth = dWidth;
		bitmapHeight = dHeight;
		Matrix toView = new Matrix(imageView.getImageMatrix());
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// 位图像素与 drawable 大小可能因密度不同而不同
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			toView.preScale((float) dWidth / bitmapWidth, (float) dHeight / bitmapHeight);
		}
		toView.postTranslate(imageView.getLeft() + imageView.getPaddingLeft() - getLeft(),
				imageView.getTop() + imageView.getPaddingTop() - getTop());
		toView.mapRect(bounds, new RectF(0, 0, bitmapWidth, bitmapHeight));
		if (!bounds.intersect(0, 0, getWidth(), getHeight())) {
			bounds.set(0, 0, getWidth(), getHeight());
		}
		toView.invert(toBitmap);
	}

	private ImageView findImageView() {
		if (!(getParent() instanceof ViewGroup)) {
			return null;
		}
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof ImageView) {
				return (ImageView) parent.getChildAt(i);
			}
		}
		return null;
	}

	/** 把框换算成位图坐标，限在位图内，宽高至少 1 */
	private void updateRect() {
		RectF mapped = new RectF();
		toBitmap.mapRect(mapped, frame);
		mapped.round(rect);
		if (!rect.intersect(0, 0, bitmapWidth, bitmapHeight)) {
			rect.set(0, 0, bitmapWidth, bitmapHeight);
		}
		if (rect.width() < 1) {
			rect.right = Math.min(rect.left + 1, bitmapWidth);
			rect.left = rect.right - 1;
		}
		if (rect.height() < 1) {
			rect.bottom = Math.min(rect.top + 1, bitmapHeight);
			rect.top = rect.bottom - 1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mode = hitMode(x, y);
				lastX = x;
				lastY = y;
				return mode != MODE_NONE;
			case MotionEvent.ACTION_MOVE:
				if (mode != MODE_NONE) {
					change(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
					updateRect();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_NONE;
				return true;
		}
		return super.onTouchEvent(event);
	}

	private int hitMode(float x, float y) {
		if (near(x, y, frame.left, frame.top)) {
			return MODE_LEFT_TOP;
		}
		if (near(x, y, frame.right, frame.top)) {
			return MODE_RIGHT_TOP;
		}
		if (near(x, y, frame.left, frame.bottom)) {
			return MODE_LEFT_BOTTOM;
		}
		if (near(x, y, frame.right, frame.bottom)) {
			return MODE_RIGHT_BOTTOM;
		}
		if (frame.contains(x, y)) {
			return MODE_MOVE;
		}
		return MODE_NONE;
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.abs(x - px) <= cornerSize && Math.abs(y - py) <= cornerSize;
	}

	/** 移动或改大小，都限在图片范围内 */
	private void change(float dx, float dy) {
		float minW = Math.min(minSize, bounds.width());
		float minH = Math.min(minSize, bounds.height());
		switch (mode) {
			case MODE_MOVE:
				dx = Math.max(bounds.left - frame.left, Math.min(dx, bounds.right - frame.right));
				dy = Math.max(bounds.top - frame.top, Math.min(dy, bounds.bottom - frame.bottom));
				frame.offset(dx, dy);
				break;
			case MODE_LEFT_TOP:
				frame.left = Math.max(bounds.left, Math.min(frame.left + dx, frame.right - minW));
				frame.top = Math.max(bounds.top, Math.min(frame.top + dy, frame.bottom - minH));
				break;
			case MODE_RIGHT_TOP:
				frame.right = Math.min(bounds.right, Math.max(frame.right + dx, frame.left + minW));
				frame.top = Math.max(bounds.top, Math.min(frame.top + dy, frame.bottom - minH));
				break;
			case MODE_LEFT_BOTTOM:
				frame.left = Math.max(bounds.left, Math.min(frame.left + dx, frame.right - minW));
				frame.bottom = Math.min(bounds.bottom, Math.max(frame.bottom + dy, frame.top + minH));
				break;
			case MODE_RIGHT_BOTTOM:
				frame.right = Math.min(bounds.right, Math.max(frame.right + dx, frame.left + minW));
				frame.bottom = Math.min(bounds.bottom, Math.max(frame.bottom + dy, frame.top + minH));
				break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// 框外变暗
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		canvas.drawRect(frame, borderPaint);
	}
}
