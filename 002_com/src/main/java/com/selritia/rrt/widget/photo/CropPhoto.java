package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Crop helper for a CropImageView: puts a default rectangle over the bitmap and cuts the
 * chosen part out of it.
 */
public class CropPhoto {

	private Activity activity;
	private CropImageView imageView;

	public CropPhoto(Activity activity, CropImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	/**
	 * Shows the default crop rectangle: centred, four fifths of the bitmap's width and height.
	 */
	public void crop(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width * 4 / 5;
		int cropHeight = height * 4 / 5;
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		imageView.setCropRect(new Rect(left, top, left + cropWidth, top + cropHeight));
	}

	/**
	 * Returns a new bitmap holding the part of bitmap inside the crop rectangle (the whole bitmap
	 * when no rectangle is set).
	 */
	public Bitmap cropAndSave(Bitmap bitmap) {
		Rect rect = imageView.getCropRect();
		if (rect == null) {
			rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	/**
	 * Drops the crop rectangle and the references to the view and activity.
	 */
	public void clear() {
		if (imageView != null) {
			imageView.setCropRect(null);
		}
		imageView = null;
		activity = null;
	}
}
