/*
 * Fetches book preview resources over HTTP into the app's private files directory under temp/ and,
 * for XML, hands the saved file to a parser. Each method URL-encodes the given address with
 * StringUtil and connects with a 10 second connect timeout. On status 200 it buffers the whole
 * body in memory before writing it to a fixed file name (getImg uses the given image name), so a
 * later call overwrites the earlier download of the same kind. Only getContents and getImg create
 * the temp folder; getUnitLesson, getDetail and getQuestionPreview write into it without creating
 * it. Any failure is printed and yields null.
 */
package com.lanveno.study.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.study.entity.BookEntity;
import com.lanveno.study.entity.BookLessonEntity;
import com.lanveno.study.entity.QuestionEntity;
import com.lanveno.study.utils.ContentsXMLParser;
import com.lanveno.study.utils.TestXMLParser;
import com.lanveno.study.utils.UnitContentXMLParser;
import com.melsarel.base.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BookPreviewFactory {

	/**
	 * Set only by getContents, and it keeps the last temp folder computed there. No other method
	 * here reads it.
	 */
	private static String TMPPATH;

	/**
	 * Saves the table of contents as temp/content.xml, then parses it with ContentsXMLParser into
	 * a BookEntity.
	 */
	public static BookEntity getContents(Context context, String contentUrl) {

		File file = context.getFilesDir();

		TMPPATH = file.getPath() + "/temp/";
		Log.e("path--->", TMPPATH);
		String tempPath = file.getPath() + "/temp/content.xml";
		BookEntity bookEntity = null;

		// The encoded form, not the argument as given, is what new URL parses and what the log
		// shows.
		contentUrl = StringUtil.urlEncode(contentUrl);
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(contentUrl);// 把一个字符串的URL地址变为一个URL对象

			Log.v("bookContentUrl", url.toString());

			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			// HttpURLConnection keeps the status after this first call, so the check below reuses
			// it and does not ask the server again.
			Log.e("BookResponseCode------->", httpURLConnection.getResponseCode() + "");

			if (httpURLConnection.getResponseCode() == 200) {
				File mfile = new File(tempPath);
				File filePath = new File(TMPPATH);
				// The folder must exist before createNewFile, which throws IOException when the
				// parent folder is missing.
				if (!filePath.exists()) {
					filePath.mkdirs();
				}

				// A .nomedia file makes Android's media scanner skip this folder, which keeps
				// downloaded images out of media galleries.
				File file1 = new File(TMPPATH + ".nomedia");
				file1.createNewFile();

				mfile.createNewFile();
				
				is = httpURLConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				
				bos.close();
				is.close();
				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(mfile);
				fos.write(datas);
				fos.close();
				Log.e("file exists", new File(tempPath).exists() + "");
				// The parser reads the file just written, so a failed download or write never
				// reaches it. A parser exception also ends in null.
				bookEntity = ContentsXMLParser.getContents(tempPath);
			} else {
				bookEntity = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BookDownloadFactory.closeQuietly(is);
			// On an exception midway, this releases any stream that was left open.
			BookDownloadFactory.closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return bookEntity;
	}

	/**
	 * Saves the unit's lesson XML as temp/lesson.xml and parses it with UnitContentXMLParser. The
	 * temp folder must already exist, or createNewFile throws and the result is null.
	 */
	public static BookLessonEntity getUnitLesson(Context context, String unitUrl) {
		File file = context.getFilesDir();

		String tempPath = file.getPath() + "/temp/lesson.xml";
		BookLessonEntity unitLesson = null;

		unitUrl = StringUtil.urlEncode(unitUrl);
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(unitUrl);// 把一个字符串的URL地址变为一个URL对象

			Log.v("unitUrl", url.toString());

			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			Log.e("UnitResponseCode------->", httpURLConnection.getResponseCode() + "");

			if (httpURLConnection.getResponseCode() == 200) {

				Log.e("unitLesson------->", "connected");

				File mfile = new File(tempPath);
				mfile.createNewFile();
				is = httpURLConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				
				bos.close();
				is.close();
				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(mfile);
				fos.write(datas);
				fos.close();
				unitLesson = UnitContentXMLParser.getUnitContent(tempPath);
			} else {
				unitLesson = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BookDownloadFactory.closeQuietly(is);
			BookDownloadFactory.closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return unitLesson;
	}

	/**
	 * Saves a page as temp/content.html and returns the file's path rather than its text.
	 */
	public static String getDetail(Context context, String contentUrl) {

		File file = context.getFilesDir();

		String tempPath = file.getPath() + "/temp/content.html";
		String contentDetail = null;

		contentUrl = StringUtil.urlEncode(contentUrl);
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(contentUrl);// 把一个字符串的URL地址变为一个URL对象

			Log.v("contentUrl", url.toString());

			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			Log.e("ContentResponseCode------->", httpURLConnection.getResponseCode() + "");

			if (httpURLConnection.getResponseCode() == 200) {

				Log.e("contentDetail------->", "connected");

				File mfile = new File(tempPath);
				mfile.createNewFile();

				is = httpURLConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.close();
				is.close();
				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(mfile);
				fos.write(datas);
				fos.close();
				// Set only after the write and close have both succeeded.
				contentDetail = tempPath;
			} else {
				contentDetail = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BookDownloadFactory.closeQuietly(is);
			BookDownloadFactory.closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return contentDetail;
	}

	/**
	 * Saves test XML as temp/test.xml and parses it into a list of questions with TestXMLParser.
	 */
	public static List<QuestionEntity> getQuestionPreview(Context context, String testUrl) {

		File file = context.getFilesDir();

		String tempPath = file.getPath() + "/temp/test.xml";
		List<QuestionEntity> test = null;

		testUrl = StringUtil.urlEncode(testUrl);
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(testUrl);// 把一个字符串的URL地址变为一个URL对象

			Log.v("testUrl", url.toString());

			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			Log.e("TestResponseCode------->", httpURLConnection.getResponseCode() + "");

			if (httpURLConnection.getResponseCode() == 200) {

				Log.e("test------->", "connected");

				File mfile = new File(tempPath);
				mfile.createNewFile();

				is = httpURLConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}

				bos.close();
				is.close();

				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(mfile);
				fos.write(datas);
				fos.close();

				test = TestXMLParser.getTest(tempPath);
			} else {
				// Returning from inside try still runs the finally block, so the connection is
				// still disconnected.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BookDownloadFactory.closeQuietly(is);
			BookDownloadFactory.closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return test;

	}

	/**
	 * Saves an image under temp/img/ as imgName, creating that folder and temp itself if they are
	 * missing.
	 */
	public static String getImg(Context context, String imgUrl, String imgName) {

		File file = context.getFilesDir();

		String tempPath = file.getPath() + "/temp/img/";

		File f = new File(tempPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		imgUrl = StringUtil.urlEncode(imgUrl);
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File mfile = new File(tempPath + imgName);
			// The canonical file must lie inside the img folder. An imgName of ../x.png points
			// outside it and returns null before any connection is made.
			if (!mfile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
				return null;
			}

			URL url = new URL(imgUrl);// 把一个字符串的URL地址变为一个URL对象

			Log.v("url", url.toString());

			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			if (httpURLConnection.getResponseCode() == 200) {
				mfile.createNewFile();

				is = httpURLConnection.getInputStream();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.close();
				is.close();
				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(mfile);
				fos.write(datas);
				fos.close();

				// The img folder path is returned, not the file path, so the caller must append
				// imgName to reach the image.
				return tempPath;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			BookDownloadFactory.closeQuietly(is);
			BookDownloadFactory.closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
}
