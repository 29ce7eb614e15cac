package com.selritia.rrt.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.selritia.common.util.image.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread. A web image is downloaded once into the
 * file cache (Util.getpath) and decoded at about the size it is shown; decoded bitmaps are kept
 * in memory.
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";

	/** Screen size in pixels; the app may set the values of its own display. */
	public static int screenWidth;
	public static int screenHeight;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/** The url each view waits for; a view reused for another url drops the older answer. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/**
	 * Loads url into imageView, decoded for a size x size square.
	 */
	public static void load(ImageView imageView, String url, int size, boolean background) {
		load(imageView, url, size, size, background);
	}

	/**
	 * Loads url (web address or local path) into imageView, decoded for width x height; with
	 * background true the image is set as the view's background instead of its content.
	 */
	public static void load(final ImageView imageView, final String url, final int width,
			final int height, final boolean background) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = memoryCache.get(key);
		synchronized (pending) {
			if (cached != null) {
				pending.remove(imageView);
			} else {
				pending.put(imageView, key);
			}
		}
		if (cached != null) {
			show(imageView, cached, background);
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url, width, height);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				Util.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						synchronized (pending) {
							if (!key.equals(pending.get(imageView))) {
								return;
							}
							pending.remove(imageView);
						}
						show(imageView, bitmap, background);
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void show(ImageView imageView, Bitmap bitmap, boolean background) {
		if (background) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The decoded image, downloading it into the file cache first if needed; null on failure.
	 */
	private static Bitmap loadBitmap(String url, int width, int height) {
		boolean isWeb = url.startsWith("http://") || url.startsWith("https://");
		String path = isWeb ? Util.getpath(url) : url;
		File file = new File(path);
		if (!file.isFile()) {
			if (!isWeb || !download(url, file)) {
				return null;
			}
		}
		return BitmapUtil.getSuitableBitmapFromPath(path, width > 0 ? width : screenWidth,
				height > 0 ? height : screenHeight);
	}

	/**
	 * Downloads url to file (through a temporary file, so a broken download leaves no cache
	 * entry).
	 */
	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file);
		} catch (IOException e) {
			Log.e(TAG, "load " + url + ": " + e);
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
