/*
 * Reads images from the external MediaStore and turns each one into an ApplicationInfo with path,
 * folder, title, size text, pinyin sort key and a 72dip thumbnail. getList has two modes keyed on
 * parentNode. An empty parentNode gives one entry per folder with its image count; otherwise it
 * lists the images whose path contains parentNode. getLastCameraPicFile returns the newest added
 * image, but only if that image changed after a given time. Both methods use the context and the
 * fallback drawable that the constructor sets.
 */
package com.pelmetia.txtw.launcher.util.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.pinyin.Pinyin4j;
import com.melsarel.library.entity.ApplicationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageProvider implements MediaProviderInterface {
	
	private Context context;
	/**
	 * A blank 72dip RGB_565 drawable shared by every entry whose thumbnail cannot be loaded.
	 */
	private Drawable defaultDrawable;

	@Override
	public List<?> getList(String parentNode) {
		List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		if (StringUtil.isEmpty(parentNode)) {// 获取图片文件夹
			// These columns are read back by position, so indices 0 to 5 below must stay in step
			// with this order. The third column cuts the display name off _data to leave the
			// folder part.
			String[] columns = new String[]{"title", "count(_id)", "substr(_data, 0, length(_data) - length(_display_name))", Media.DATA, Media._ID, Media.SIZE};
			ContentResolver resolver = context.getContentResolver();
        	// The selection closes the parenthesis the provider opens around it and appends a
        	// GROUP BY on that folder part, so each row stands for one folder and count(_id) gives
        	// its image count.
        	Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, "1 == 1) GROUP BY substr("+Media.DATA+",0,length("+Media.DATA+")-length("+Media.DISPLAY_NAME+")", null, null);
        	if (c == null) {
        		return list;
        	}
        	
			int filePathColumn = 3, dirPathColumn = 2, titleColumn = 0, countColumn = 1, idColumn = 4, sizeColumn = 5;
        	while (c.moveToNext()) {
        		ApplicationInfo map = new ApplicationInfo();
                map.path = c.getString(filePathColumn);
                map.dirPath = c.getString(dirPathColumn);
            	String title = c.getString(titleColumn);
            	if (StringUtil.isEmpty(title)) {
            		title = new File(map.dirPath).getName();
            	}
            	// imageId holds the folder's image count, and the title shows it: a folder titled
            	// Camera with 12 images becomes Camera(12).
            	map.imageId = "" + c.getInt(countColumn);
            	map.title = title + "(" + map.imageId + ")";
            	// Integer division truncates: 2,050,000 bytes becomes " 2001KB".
            	map.imageInfo = " " + c.getLong(sizeColumn) / 1024 + "KB";
            	map.sortKey = Pinyin4j.getChinesePinyin(context, map.title);
        		BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap miniThumb = Thumbnails.getThumbnail(context.getContentResolver(), c.getInt(idColumn), Thumbnails.MINI_KIND, options);    
				if (miniThumb != null) {
					// The thumbnail is scaled to 72dip square, and the source thumbnail is then
					// recycled.
					map.icon = BitmapUtils.getBitmapToDrawable(context, BitmapUtils.zoomBitmap(miniThumb, ScreenUtil.getSizeOfDip(context, 72), ScreenUtil.getSizeOfDip(context, 72))); 
					miniThumb.recycle();
				} else {
					map.icon = defaultDrawable;
				}
				map.datetime = new File(map.path).lastModified();
				list.add(map);
			}
        	
        	c.close();
        	// Released only after the loop, because each entry's sortKey is computed through
        	// Pinyin4j.
        	Pinyin4j.release();
		} else {// 获取具体的图片列表
			String[] columns = new String[]{Media.DATA, Media.DISPLAY_NAME, Media._ID, Media.SIZE};
			Cursor c = null;
			try {
				// With % on both sides, LIKE matches parentNode anywhere in the path, so images in
				// subfolders also match.
				c = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, Media.DATA+" LIKE ?", new String[]{"%"+parentNode+"%"}, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	if (c == null) {
        		return list;
        	}
        	
        	int filePathColumn = c.getColumnIndex(Media.DATA);
        	int dirPathColumn = c.getColumnIndex(Media.DISPLAY_NAME);
        	int idColumn = c.getColumnIndex(Media._ID);
        	int sizeColumn = c.getColumnIndex(Media.SIZE);
        	while (c.moveToNext()) {
        		String path = c.getString(filePathColumn);
        		File file = new File(path);
        		// Rows whose file is no longer on disk are skipped.
        		if (!file.exists()) {
        			continue;
        		}
        		ApplicationInfo map = new ApplicationInfo();
                map.path = path;
                map.title = new File(map.path).getName();
            	map.sortKey = Pinyin4j.getChinesePinyin(context, map.title);
                map.dirPath = file.getParent();
				map.datetime = new File(map.path).lastModified();
				map.imageInfo = " " + c.getLong(sizeColumn) / 1024 + "KB";
            	BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap miniThumb = Thumbnails.getThumbnail(context.getContentResolver(), c.getInt(idColumn), Thumbnails.MINI_KIND, options);    
				if (miniThumb != null) {
					map.icon = BitmapUtils.getBitmapToDrawable(context, BitmapUtils.zoomBitmap(miniThumb, ScreenUtil.getSizeOfDip(context, 72), ScreenUtil.getSizeOfDip(context, 72))); 
					miniThumb.recycle();
				} else {
					map.icon = defaultDrawable;
				}
				list.add(map);
			}
        	
        	c.close();
        	Pinyin4j.release();
		}
		return list;
	}

	public ImageProvider(Context context) {
		this.context = context;
		defaultDrawable = BitmapUtils.getBitmapToDrawable(context, 
				Bitmap.createBitmap(
						ScreenUtil.getSizeOfDip(context, 72), 
						ScreenUtil.getSizeOfDip(context, 72), 
						Bitmap.Config.RGB_565));
	}
	
	public File getLastCameraPicFile(long currentTime) {
		ContentResolver resolver = context.getContentResolver();
    	// The limit clause is carried by the sort order, so at most the newest row by DATE_ADDED
    	// comes back. Column 0 is the folder part of its path and column 1 is the full path.
    	Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{"substr("+Media.DATA+", 0, length("+Media.DATA+") - length("+Media.DISPLAY_NAME+"))", Media.DATA}, null, null, Media.DATE_ADDED + " desc limit 0,1");
    	ApplicationInfo info = new ApplicationInfo();
    	if (c != null) {
    		while (c.moveToNext()) {
    			info = new ApplicationInfo();
    			info.path = c.getString(1);
                info.dirPath = c.getString(0);
    			info.datetime = new File(info.path).lastModified();
    		}
    		c.close();
    	}
    	
    	// Returns the file only when its last-modified time is later than currentTime, for example
    	// a picture saved after that moment. If the newest image is older, the method returns
    	// null.
    	return currentTime < info.datetime ? new File(info.dirPath, info.path.substring(info.dirPath.length())) : null;
	}
}
