/*
 * Reads the device's external image store into albums keyed by bucket id. getImageAlbumList first
 * runs getThumbnail, which fills thumbnailMap from image id to thumbnail path, then
 * readLocalImageList, which turns each image row into an ImageItem, looks up its thumbnail in that
 * map and appends it to its bucket's PhotoAlbum; reversing the two would leave every thumbnail
 * path null. Both maps are fields that keep their entries until clear(). getOriginalImagePath is a
 * separate single-row lookup of an image's file path.
 */
package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 图片多选的帮助类
 */
public class ImageMultiHelper {
	private ContentResolver mContentResolver;
	private final LinkedHashMap<String, String> thumbnailMap = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, PhotoAlbum> albumMap = new LinkedHashMap<String, PhotoAlbum>();

	/**
	 * This constructor leaves the resolver null; every query then throws inside its try block, so
	 * results stay empty.
	 */
	public ImageMultiHelper() {
	}

	public ImageMultiHelper(Activity context) {
		mContentResolver = context.getContentResolver();
	}

	/*
	 * 获取缩略图
	 */
	private void getThumbnail() {
		String[] projection = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			// A null cursor from the query throws here and is caught, leaving the map as it was.
			if (cursor.moveToFirst()) {
				int image_idColumn = cursor
						.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cursor
						.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					String image_id = cursor.getString(image_idColumn);
					String path = cursor.getString(dataColumn);
					// A repeated image id overwrites the earlier entry, so the last thumbnail row
					// wins.
					thumbnailMap.put(image_id, path);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

	}

	/**
	 * 获取本地所有相册里的相片
	 */
	private void readLocalImageList() {
		Cursor cursor = null;
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		try {
			cursor = mContentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media._ID + " DESC");
			if (cursor.moveToFirst()) {
				int photoIDIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int photoPathIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int albumDisplayNameIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int albumIdIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				do {
					// The per-row try lets one failing row be skipped while the loop goes on.
					try {
						String _id = cursor.getString(photoIDIndex);
						String path = cursor.getString(photoPathIndex);
						String albumName = cursor.getString(albumDisplayNameIndex);
						String albumId = cursor.getString(albumIdIndex);

						PhotoAlbum item = albumMap.get(albumId);
						if (item == null) {
							item = new PhotoAlbum(albumName);
							albumMap.put(albumId, item);
						}
						ImageItem image = new ImageItem();
						image.imageId = _id;
						image.imagePath = path;
						// Null when the image has no thumbnail row; ImageItem.getImagePath then
						// falls back to imagePath.
						image.thumbnailPath = thumbnailMap.get(_id);
						item.imageList.add(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 获取相册列表信息
	 * 
	 * @return
	 */
	public ArrayList<PhotoAlbum> getImageAlbumList() {
		getThumbnail();
		readLocalImageList();
		// 转换成arraylist
		ArrayList<PhotoAlbum> tmpList = new ArrayList<PhotoAlbum>();
		Iterator<PhotoAlbum> itr = albumMap.values().iterator();
		while (itr.hasNext()) {
			try {
				PhotoAlbum item = itr.next();
				// Albums whose list is empty are left out of the result.
				if (item.size() > 0) {
					tmpList.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tmpList;
	}

	/**
	 * 得到原图
	 * 
	 * @param image_id
	 * @return
	 */
	String getOriginalImagePath(String image_id) {
		String path = null;
		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Images.Media._ID + "=?", new String[] { image_id }, null);
			// Both the null check and moveToFirst must pass, so an unknown id returns null.
			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return path;
	}

	private void closeCursor(Cursor cursor) {
		// The cursor is closed on every SDK level. Close failures are logged.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Afterwards the resolver is null, so later loads on this instance find nothing.
	 */
	public void clear() {
		mContentResolver = null;
		thumbnailMap.clear();
		albumMap.clear();

	}
}
