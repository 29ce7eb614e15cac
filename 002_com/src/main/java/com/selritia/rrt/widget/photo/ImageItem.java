/*
 * Holds one gallery image's id, original path and thumbnail path, and picks which path to show:
 * the thumbnail when it names an existing regular file, otherwise the original.
 */
package com.selritia.rrt.widget.photo;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 一个相册中的图片信息
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 相片在本地硬盘资源Id，本图缩放出来的缩略图Id
	 */
	public String imageId;
	/**
	 * 当前相片的原始路径
	 */
	public String imagePath;
	/** 相片缩略图路径 **/
	public String thumbnailPath;

	/** 相片显示状态 **/
	public boolean isSelected = true;

	/**
	 * 获取显示路径
	 * 
	 * @return
	 */
	public String getImagePath() {
		// An empty or null thumbnail path short-circuits before the file check, so no File is
		// built from it.
		String imagePath2 = TextUtils.isEmpty(thumbnailPath) || !isFileLocalExist(thumbnailPath) ? imagePath
				: thumbnailPath;
		return imagePath2;
	}

	/**
	 * 判断本地资源是否存在
	 * 
	 * @param savePath
	 *            文件路径
	 * @return boolean
	 */
	private boolean isFileLocalExist(String savePath) {
		boolean isExist = false;
		try {
			File file = new File(savePath);
			isExist = file.exists() && file.isFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}
}
