package com.melsarel.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melsarel.base.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，内存缓存
 */
public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	protected Context mContext;
	/** url 对应的图片 */
	protected static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	protected static final ExecutorService executor = Executors.newFixedThreadPool(3);
	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * 缓存里有时直接返回；否则在后台下载并返回 null，下载完成后若 imageView 的 tag 仍是该 url 就设为它的背景
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl) {
		Drawable cached = getCachedDrawable(imageUrl);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (imageUrl.equals(imageView.getTag())) {
							imageView.setBackgroundDrawable(drawable);
						}
					}
				});
			}
		});
		return null;
	}

	protected Drawable getCachedDrawable(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * 下载图片并放入缓存
	 * @return 下载或解码失败时为 null
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
			synchronized (imageCache) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			}
			return drawable;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
