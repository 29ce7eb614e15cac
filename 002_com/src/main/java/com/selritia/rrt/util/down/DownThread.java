/*
 * Downloads a URL into a local file on a new background thread for each request and reports
 * percentage progress to an object the caller supplies. Both public down methods reduce their
 * arguments to a directory path and a file name. They record the combined path in a shared
 * synchronized list, so a second request for the same path is dropped while the first is running.
 * The worker removes that path in its finally block, so the file can be requested again
 * afterwards. Progress goes to flag only when it is an OnStateListener or a Handler.
 */
package com.selritia.rrt.util.down;

import android.os.Handler;
import android.os.Message;

import com.selritia.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownThread {

	private final String TAG = "< DownThread >";

	private static DownThread instance;

	/**
	 * Local paths of the downloads now running; down checks and fills it, and each worker removes
	 * its own entry when it ends.
	 */
	private List<String> downList;

	private DownThread() {
		downList = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static DownThread getInstance() {
		if (instance == null) {
			synchronized (new Object()) {
				instance = new DownThread();
			}
		}
		return instance;
	}

	/**
	 * A separator is appended when missing, so "/sdcard/x" and "/sdcard/x/" with "a.apk" both give
	 * the key "/sdcard/x/a.apk".
	 */
	public void down(final String urlPath, String dirpath, final String filename, final Object flag) {
		dirpath = DownThread.this.dirPerfect(dirpath);

		if (!DownThread.this.downList.contains(dirpath + filename)) {
			DownThread.this.downList.add(dirpath + filename);
			DownThread.this.downThread(urlPath, dirpath, filename, flag);
		} else {
			Logger.i("重复点击了");
		}
	}

	/**
	 * Splits at the last "/": "/sdcard/x/a.apk" gives dirpath "/sdcard/x/" and filename "a.apk".
	 * With no "/" present, lastIndexOf returns -1, so dirpath is empty and filename is the whole
	 * string.
	 */
	public void down(String urlPath, String filepath, Object flag) {
		if (!DownThread.this.downList.contains(filepath)) {
			DownThread.this.downList.add(filepath);
			int size = filepath.lastIndexOf("/");
			String dirpath = filepath.substring(0, size + 1);
			String filename = filepath.substring(size + 1);

			DownThread.this.downThread(urlPath, dirpath, filename, flag);
		} else {
			Logger.i("重复点击了");
		}
	}

	/**
	 * Each call starts its own thread instead of using a pool; the parameters are final so the
	 * anonymous Runnable can capture them.
	 */
	private void downThread(final String urlPath, final String dirPath, final String fileNameStr, final Object flag) {
		new Thread(new Runnable() {
			public void run() {
				int file_size = 0;
				File file = null;
				int downLoadFileSize = 0;

				InputStream inputAllStream = null;
				FileOutputStream fileOut = null;
				HttpURLConnection conn = null;

				try {
					DownThread.this.makeDirs(dirPath);
					file = DownThread.this.createFile(dirPath + fileNameStr);
					URL url = new URL(urlPath);

					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(100000);
					conn.setReadTimeout(200000);
					// getContentLength returns -1 when the server sends no length; the rate below
					// then stays 0.
					file_size = conn.getContentLength();
					inputAllStream = conn.getInputStream();

					int PROGRESS_MAX = 100;
					int countProgress= 0;

					byte[] buf = new byte[1024];
					int ch = -1;
					fileOut = new FileOutputStream(file);
					while ((ch = inputAllStream.read(buf)) != -1) {
						fileOut.write(buf, 0, ch);
						downLoadFileSize += ch;

						// The product is taken as a long so that large files don't overflow int;
						// for example, 512 of 2048 bytes gives 25.
						int rate = file_size > 0 ? (int) ((long) downLoadFileSize * PROGRESS_MAX / file_size) : 0;
						// countProgress rises by one for each report, not to the current rate. A
						// report therefore goes out on every chunk until the count catches up with
						// rate, and after that about once per percentage point.
						if (rate >= countProgress && flag != null) {
							if(flag instanceof OnStateListener){
								((OnStateListener)flag).OnState(fileNameStr,rate);
							}else if(flag instanceof Handler){
								// A Handler receives a plain String of the form "name-rate", for
								// example "a.apk-25".
								Message msg = new Message();
								msg.obj = fileNameStr + "-" + rate;
								((Handler) flag).sendMessage(msg);
							}
							countProgress++;
						}
					}
					// When the length is unknown, the loop reports 0 at most once, so completion
					// is sent here as 100 after the stream ends.
					if (file_size <= 0 && flag != null) {
						if (flag instanceof OnStateListener) {
							((OnStateListener) flag).OnState(fileNameStr, PROGRESS_MAX);
						} else if (flag instanceof Handler) {
							Message msg = new Message();
							msg.obj = fileNameStr + "-" + PROGRESS_MAX;
							((Handler) flag).sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A listener hears of a failed download as progress -1.
					if (flag instanceof OnStateListener) {
						((OnStateListener) flag).OnState(fileNameStr, -1);
					}
				} finally {
					try {
						if (conn != null)
							conn.disconnect();

						if (inputAllStream != null)
							inputAllStream.close();

						if (fileOut != null) {
							fileOut.flush();
							fileOut.close();
						}

						// Frees the path so that a later down call for the same file starts a new
						// download.
						DownThread.this.downList.remove(dirPath + fileNameStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	/**
	 * An IOException is printed and the File is returned anyway; the FileOutputStream opened on it
	 * later creates or truncates it.
	 */
	private File createFile(String path) {
		File file = new File(path);
		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return file;
	}

	private boolean makeDirs(String path) {
		File file = new File(path);

		// true when the directory already exists or mkdirs creates it.
		if (!file.exists() && !file.mkdirs()) {
			return false;
		}

		return true;
	}

	private String dirPerfect(String path) {
		if (!path.endsWith(File.separator))
			path += File.separator;

		return path;
	}

	/**
	 * 下载进度的回调接口
	 * 
	 */
	public interface OnStateListener {
		/**
		 * statements is a percentage from 0 to 100, or -1 when the download threw.
		 */
		void OnState(String filename, int statements);
	}
}
