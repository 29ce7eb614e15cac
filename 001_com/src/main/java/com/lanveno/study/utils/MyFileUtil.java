package com.lanveno.study.utils;

import android.content.Context;

import com.melsarel.base.utils.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * 仿真实验包的文件操作：解压、查找main.swf
 */
public class MyFileUtil {

	/**
	 * 在目录（含子目录）中查找文件
	 * @param dir 实验包解压到的目录
	 * @param name 文件名，如main.swf
	 * @return 文件的绝对路径，找不到时为null
	 */
	public static String playFlash(File dir, String name) {
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (file.isFile() && name.equals(file.getName())) {
				return file.getAbsolutePath();
			}
		}
		for (File file : files) {
			if (file.isDirectory()) {
				String path = playFlash(file, name);
				if (path != null) {
					return path;
				}
			}
		}
		return null;
	}

	/**
	 * 解压zip包
	 * @param zipPath zip包路径
	 * @param destDir 解压到的目录
	 */
	public static void unZipFile(String zipPath, String destDir) throws FileNotFoundException, ZipException, IOException {
		ZipUtil.getInstance().unzip(zipPath, destDir);
	}

	/**
	 * 解压后查找文件；文件所在的文件夹名含中文等非ASCII字符时，把这个文件夹改成英文名（flash+位置），
	 * 让file://地址可以直接打开
	 * @param dir 实验包解压到的目录
	 * @param name 文件名，如main.swf
	 * @param position 实验的位置
	 * @param context
	 * @return 文件的绝对路径，找不到时为null
	 */
	public static String getEnglisthPath(File dir, String name, int position, Context context) {
		String path = playFlash(dir, name);
		if (path == null) {
			return null;
		}
		String relative = path.substring(dir.getAbsolutePath().length());
		if (!isAscii(relative)) {
			File folder = new File(path).getParentFile();
			File target = new File(dir, "flash" + position);
			if (!folder.equals(dir.getAbsoluteFile()) && !target.exists() && folder.renameTo(target)) {
				path = new File(target, name).getAbsolutePath();
			}
		}
		return path;
	}

	private static boolean isAscii(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 127) {
				return false;
			}
		}
		return true;
	}
}
