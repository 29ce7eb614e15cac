/*
 * An album's name and its list of image items; size reports zero when the list is null.
 */
package com.selritia.rrt.widget.photo;

import java.util.ArrayList;

/**
 * 一个相册类
 */
public class PhotoAlbum {

	public String name;
	public ArrayList<ImageItem> imageList;

	/**
	 * 一个相册，有相册名称和相片列表
	 * 
	 * @param name
	 *            相册名称
	 */
	public PhotoAlbum(String name) {
		this.name = name;
		imageList = new ArrayList<ImageItem>();
	}

	public int size() {
		return imageList == null ? 0 : imageList.size();
	}

}
