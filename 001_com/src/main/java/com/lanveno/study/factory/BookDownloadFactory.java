/*
 * Downloads a book package over HTTP into the books folder on external storage as fileName.zip and
 * returns that file's path. It returns null on a bad name, a non-200 status or any exception.
 * closeQuietly is shared with BookPreviewFactory for its own stream cleanup.
 */
package com.lanveno.study.factory;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BookDownloadFactory {

	/**
	 * 下载图书包
	 */
	public static String downloadBook(String filePath,String fileName){

		String booksPath = Environment.getExternalStorageDirectory().toString() + "/txtw/study/books/";
		String tempPath = booksPath+fileName+".zip";
		HttpURLConnection httpURLConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The canonical target must sit inside the books folder. A fileName of ../x resolves
			// outside it and returns null before any connection is made.
			if (!new File(tempPath).getCanonicalPath().startsWith(new File(booksPath).getCanonicalPath() + File.separator)) {
				return null;
			}
			// filePath is appended to a fixed server prefix, so it needs its own leading slash.
			URL url = new URL("http://203.0.113.10:80"+filePath);
			
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setConnectTimeout(10 * 1000);
			// 连接服务器
			httpURLConnection.connect();

			if (httpURLConnection.getResponseCode() == 200) {
				
				File file = new File(tempPath);
				// createNewFile throws if the books folder is missing, which lands in the catch
				// and yields null.
				file.createNewFile();
				
				is = httpURLConnection.getInputStream();

				// The whole body is held in memory and only then written to the file, so memory
				// use grows with the package size.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024 * 10];

				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				
				bos.close();
				is.close();
				
				byte[] datas = bos.toByteArray();

				fos = new FileOutputStream(file);
				fos.write(datas);
				fos.close();
				return tempPath;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return null;

	}

	/**
	 * Closes c if it is not null and prints, rather than throws, any failure, so cleanup in a
	 * finally block cannot mask the method's result.
	 */
	static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
