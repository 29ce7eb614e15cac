package com.selritia.rrt.util.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a directory, reporting each file and the end to a listener.
 */
public class FileZip {

	/** One entry was written (fileName is the written file). */
	public static final int STATE_UNZIPPING = 0;
	/** The whole archive was unpacked (fileName is the archive). */
	public static final int STATE_FINISH = 1;
	/** Unpacking failed (fileName is the archive). */
	public static final int STATE_ERROR = -1;

	private static final String TAG = "FileZip";

	private OnZipProgressState onZipProgressState;

	public interface OnZipProgressState {
		void zipState(int state, String fileName);
	}

	public void setOnZipProgressState(OnZipProgressState onZipProgressState) {
		this.onZipProgressState = onZipProgressState;
	}

	/**
	 * Unpacks zipFile into destDir (created if needed), on the calling thread.
	 */
	public void zip(String zipFile, String destDir) {
		ZipInputStream zis = null;
		try {
			File dir = new File(destDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			zis = new ZipInputStream(new FileInputStream(zipFile));
			String dirPath = dir.getCanonicalPath();
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					File parent = out.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					copy(zis, new FileOutputStream(out), buffer);
					notifyState(STATE_UNZIPPING, out.getAbsolutePath());
				}
				zis.closeEntry();
			}
			notifyState(STATE_FINISH, zipFile);
		} catch (IOException e) {
			Log.e(TAG, "unzip " + zipFile, e);
			notifyState(STATE_ERROR, zipFile);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		try {
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	private void notifyState(int state, String fileName) {
		if (onZipProgressState != null) {
			onZipProgressState.zipState(state, fileName);
		}
	}
}
