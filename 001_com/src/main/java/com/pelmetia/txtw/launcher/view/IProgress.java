package com.pelmetia.txtw.launcher.view;

import android.graphics.drawable.Drawable;

/**
 * 进度控件
 */
public interface IProgress {

	/**
	 * 按进度设置进度图
	 */
	public void setProgressDrawable(Drawable drawable, int progress);

	public int getProgress();

	public void setProgress(int progress);
}
