package com.melsarel.library.util;

import com.melsarel.library.R;

/**
 * 按文件扩展名取列表中显示的文件类型图标
 */
public class FileInfoUtil {

	private static final String[] DOC = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "chm", "epub" };
	private static final String[] MOVIE = { "mp4", "3gp", "avi", "rm", "rmvb", "mkv", "flv", "wmv", "mov", "mpg", "mpeg" };
	private static final String[] MUSIC = { "mp3", "wav", "amr", "m4a", "aac", "ogg", "mid", "midi", "wma", "flac" };
	private static final String[] PICTURE = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	/**
	 * @param ext 扩展名（不带点），大小写不限
	 * @return 图标资源 id，不认识的类型为 ic_logo_unknown
	 */
	public static int getDrawableId(String ext) {
		if (ext == null) {
			return R.drawable.ic_logo_unknown;
		}
		String type = ext.toLowerCase();
		if (type.equals("apk")) {
			return R.drawable.ic_logo_apk;
		} else if (contains(DOC, type)) {
			return R.drawable.ic_logo_doc;
		} else if (contains(MOVIE, type)) {
			return R.drawable.ic_logo_mov;
		} else if (contains(MUSIC, type)) {
			return R.drawable.ic_logo_music;
		} else if (contains(PICTURE, type)) {
			return R.drawable.ic_logo_pic;
		}
		return R.drawable.ic_logo_unknown;
	}

	private static boolean contains(String[] types, String type) {
		for (String t : types) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}
}
