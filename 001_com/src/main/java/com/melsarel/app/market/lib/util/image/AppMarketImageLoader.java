package com.melsarel.app.market.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;

/**
 * 应用超市图片加载：与 AsyncImageLoader 共用缓存，返回 Bitmap。
 * 缓存中有时直接返回；否则后台下载并返回 null，下载完成后交给监听器，没有监听器时若 imageView 的 tag 仍是该地址就设为它的图片。
 */
public class AppMarketImageLoader extends AsyncImageLoader {

	/**
	 * 图片加载完成(界面线程)
	 */
	public interface OnImageLoadListener {
		void onSuccess(ImageView imageView, String url, Bitmap bitmap);
	}

	public AppMarketImageLoader(Context context) {
		super(context);
	}

	public Bitmap loadBitmap(ImageView imageView, String url) {
		return loadBitmap(imageView, url, null);
	}

	/**
	 * 有监听器时，缓存命中也会回调一次监听器
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, final OnImageLoadListener listener) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		Bitmap cached = toBitmap(getCachedDrawable(url));
		if (cached != null) {
			if (listener != null) {
				listener.onSuccess(imageView, url, cached);
			}
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = toBitmap(loadImageFromUrl(url));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSuccess(imageView, url, bitmap);
						} else if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		return null;
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}
}
