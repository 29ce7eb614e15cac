package com.selritia.rrt.util.file;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Creates the directory and any missing parents.
	 */
	public static void makeDirs(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Creates the file (and its directory) if it does not exist yet.
	 */
	public static File createFile(String filePath) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}
}
