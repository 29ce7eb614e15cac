package com.melsarel.base.utils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 列表图片加载器；结果经 {@link OnImageLoadListener} 回调
 */
public class SyncImageLoader {

	public SyncImageLoader() {
	}

	/** 加载结果回调 */
	public interface OnImageLoadListener {
		/**
		 * @param tag 请求的图片地址（也是 ImageView 的 tag）
		 * @param t 行号
		 */
		void onImageLoad(ImageView imageView, String tag, Integer t, Drawable drawable);

		void onError(ImageView imageView, String tag, Integer t);
	}
}
