package com.melsarel.base.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型生成打开文件的 Intent
 */
public class OpenFilesUtil {

	/** 扩展名与 MIME 类型 */
	private static final String[][] MIME_TYPES = {
		{ "apk", "application/vnd.android.package-archive" },
		{ "mp3", "audio/*" }, { "wav", "audio/*" }, { "wma", "audio/*" }, { "amr", "audio/*" }, { "ogg", "audio/*" }, { "m4a", "audio/*" },
		{ "mp4", "video/*" }, { "3gp", "video/*" }, { "avi", "video/*" }, { "rmvb", "video/*" }, { "flv", "video/*" }, { "wmv", "video/*" },
		{ "jpg", "image/*" }, { "jpeg", "image/*" }, { "png", "image/*" }, { "gif", "image/*" }, { "bmp", "image/*" },
		{ "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
		{ "pdf", "application/pdf" },
		{ "doc", "application/msword" }, { "docx", "application/msword" },
		{ "xls", "application/vnd.ms-excel" }, { "xlsx", "application/vnd.ms-excel" },
		{ "ppt", "application/vnd.ms-powerpoint" }, { "pptx", "application/vnd.ms-powerpoint" },
		{ "chm", "application/x-chm" },
	};

	/**
	 * 打开文件的 Intent，类型由扩展名决定，未知扩展名不限类型
	 * @return 文件不存在时为 null
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String ext = FileUtil.getExtensionName(file.getName()).toLowerCase(Locale.US);
		String type = "*/*";
		for (String[] mime : MIME_TYPES) {
			if (mime[0].equals(ext)) {
				type = mime[1];
				break;
			}
		}
		return getIntent(file, type);
	}

	public static Intent getVideoFileIntent(File file) {
		Intent intent = getIntent(file, "video/*");
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	public static Intent getTextFileIntent(File file) {
		return getIntent(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return getIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getIntent(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return getIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return getIntent(file, "application/vnd.ms-powerpoint");
	}

	public static Intent getImageFileIntent(File file) {
		return getIntent(file, "image/*");
	}

	/** 查看文件的 Intent，可从非 Activity 的 Context 启动 */
	private static Intent getIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
