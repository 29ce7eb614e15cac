/*
 * Stand-in for the org.bunny.myqq helper library (image files, progress dialogs), which can't be had: only the
 * members the RRT app calls. Files live under the app's cache folder.
 */
package org.bunny.myqq;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * The file of a picked image: a file Uri is that file; any other Uri (content://) is copied to
	 * cache/selected/&lt;md5 of the Uri&gt;, overwriting an earlier copy.
	 */
	public static File getSelectedImageFile(Context context, Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		File file = new File(new File(context.getCacheDir(), "selected"), md5(uri.toString()));
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}

	/**
	 * Where the viewing copy of an image goes: cache/viewing/&lt;md5 of path and size&gt;&lt;ext&gt;. The same source
	 * gives the same file, so an existing file means the copy is already made. The file itself is not made here.
	 */
	public static File getViewingImageFile(Context context, String srcPath, String ext) {
		String key = srcPath + ":" + new File(srcPath).length();
		return new File(new File(context.getCacheDir(), "viewing"), md5(key) + ext);
	}

	/**
	 * Where the image at url is cached: cache/images/&lt;md5 of url&gt; plus the url's extension. The file itself is
	 * not made here.
	 */
	public static File getCachedImageFile(Context context, String url) {
		String name = md5(url);
		String path = Uri.parse(url).getLastPathSegment();
		if (path != null) {
			int dot = path.lastIndexOf('.');
			if (dot >= 0 && path.length() - dot <= 5) {
				name += path.substring(dot);
			}
		}
		return new File(new File(context.getCacheDir(), "images"), name);
	}

	public static ProgressDialog newProgressDialog(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
