package com.pelmetia.txtw.launcher.util;

/**
 * 文件信息：扩展名和对应的图标
 */
public class FileInfoUtil {

	/**
	 * 取文件扩展名(小写，不含点)，没有扩展名时返回空串
	 */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int slash = fileName.lastIndexOf('/');
		int dot = fileName.lastIndexOf('.');
		if (dot > -1 && dot > slash && dot < fileName.length() - 1) {
			return fileName.substring(dot + 1).toLowerCase();
		}
		return "";
	}

	/**
	 * 按扩展名取图标
	 */
	public static int getDrawableId(String extName) {
		if ("apk".equals(extName)) {
			return com.pelmetia.txtw.activity.R.drawable.ic_launcher;
		}
		return com.pelmetia.txtw.activity.R.drawable.file_icon;
	}
}
