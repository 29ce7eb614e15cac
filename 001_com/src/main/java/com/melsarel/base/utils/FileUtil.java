package com.melsarel.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();

	/** SD 卡是否已挂载 */
	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD 卡根目录下的目录，不存在时创建
	 * @param path 相对 SD 卡根目录的路径，如 "txtw/file/"
	 */
	public static File getRootFolder(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 所有存储卷的路径
	 * @return 取不到时为 null
	 */
	public static String[] getExternalStorageDirectory(Context context) {
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			return (String[]) ReflectUtil.invoke(sm, "getVolumePaths", new Class[0], new Object[0]);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
	}

	/** 删除文件或整个目录 */
	public static void DeleteFile(Context context, File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					DeleteFile(context, child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 扩展名（最后一个点之后，不含点）；没有扩展名时返回原字符串
	 */
	public static String getExtensionName(String filename) {
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1 && dot < filename.length() - 1) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 把 raw 资源写到应用内部文件目录（files/fileName）
	 */
	public static void writeFileToMemory(Context context, int rawId, String fileName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawId);
			// 其它应用（安装程序）要能读
			out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			close(in);
			close(out);
		}
	}

	/** 同 {@link FileLogUtil#writeLogtoSdcard(String, String, boolean)} */
	public static void writeLogtoSdcard(String tag, String msg, boolean append) {
		FileLogUtil.writeLogtoSdcard(tag, msg, append);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			}
		}
	}

	/**
	 * 日志文件：SD 卡 txtw/log/ 下每天一个文件，文件名为日期 yyyy-MM-dd
	 */
	public static class FileLogUtil {
		/** 日志目录（相对 SD 卡根目录） */
		private static final String LOG_DIR = "txtw/log/";

		/** 日志目录，不存在时创建 */
		public static File getLogFileDir() {
			return getRootFolder(LOG_DIR);
		}

		public static void writeLogtoSdcard(String tag, String msg) {
			writeLogtoSdcard(tag, msg, true);
		}

		/**
		 * 写一行 "时间 tag: msg" 到当天的日志文件；SD 卡未挂载时不写
		 * @param append true 接在文件末尾，false 覆盖当天的文件
		 */
		public static synchronized void writeLogtoSdcard(String tag, String msg, boolean append) {
			if (!isSdcardMounted()) {
				return;
			}
			Date now = new Date();
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
			FileWriter writer = null;
			try {
				writer = new FileWriter(new File(getLogFileDir(), day), append);
				writer.write(time + " " + tag + ": " + msg + "\n");
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				close(writer);
			}
		}
	}
}
