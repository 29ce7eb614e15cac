package com.melsarel.base.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtils {

	/**
	 * 把 view 画成缩小了 scale 倍的图
	 */
	public static Bitmap createViewThumbnail(View view, float scale, Bitmap.Config config) {
		int width = (int) (view.getWidth() * scale);
		int height = (int) (view.getHeight() * scale);
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scale, scale);
		view.draw(canvas);
		return bitmap;
	}

	public static Drawable getBitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** 当前桌面壁纸 */
	public static Drawable getWallpaperDrawable(Context context) {
		return WallpaperManager.getInstance(context).getDrawable();
	}

	/** 回收未回收的图片 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 缩放到 width x height（不保持比例）
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按比例缩放到高为 height
	 * @param recycle true 时回收原图
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int height, boolean recycle) {
		float scale = (float) height / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (recycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
