/*
 * Static helpers for themes installed as separate packages. They read a theme's label and
 * drawables and set the wallpaper from a theme or a downloaded model. They also scale sizes
 * designed for hdpi to the device and inspect running tasks. Theme image sets are found by probing
 * names such as theme_wallpaper_01, theme_wallpaper_02 and so on until the first one that is
 * missing, so the numbering must run without gaps from 01. Wallpaper changes made through
 * changeWallpaperAndDeleteNotImageFile are serialized on a shared lock.
 */
package com.melsarel.launcher.theme;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {
	public static final String TAG = ThemeUtils.class.getSimpleName();
	
	/**
	 * List types for the probing methods; WALLPAPER and WALLPAPER_SMALL share a prefix and differ
	 * only by the "_small" suffix.
	 */
	public static final int WALLPAPER = 0;
	public static final int WALLPAPER_SMALL = 1;
	public static final int PREVIEW = 2;
	
	private ThemeUtils(){
		
	}

	/**
	 * Returns an empty string when the package isn't found. GET_UNINSTALLED_PACKAGES also matches
	 * packages that were uninstalled but kept their data.
	 */
	public static String getThemeName(Context context, String packageName){
		PackageManager pm = context.getPackageManager();
		String name = "";
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			name = info.loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
		}

		return name;
	}

	/**
	 * Returns 0 both for a missing package and for a missing drawable name; the probing loops stop
	 * on that 0.
	 */
	public static int getThemeBitmapId(Context context, String packageName, String resName){
		Resources res = null;
		try {
			res = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}

		return res.getIdentifier(resName, "drawable", packageName);

	}

	/**
	 * Returns null for a missing package or drawable; opts goes to decodeResource unchanged.
	 */
	public static Bitmap getThemeBitmap(Context context, String packageName, String resName, BitmapFactory.Options opts){
		Resources res = null;
		try {
			res = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		Bitmap bitmap = null;
		int id = res.getIdentifier(resName, "drawable", packageName);
		if(id != 0) {
			bitmap = BitmapFactory.decodeResource(res, id, opts);
		}

		return bitmap;
	}

	/**
	 * Builds names from the prefix plus a 1-based index padded to two digits. For example, PREVIEW
	 * gives theme_preview_01 and WALLPAPER_SMALL gives theme_wallpaper_01_small, while index 10
	 * gives theme_preview_10. The loop stops at the first index without a decoded bitmap, so a gap
	 * cuts the list short. For any other listType the prefix stays null, and StringBuilder appends
	 * the text "null", giving names like null01.
	 */
	public static ArrayList<Bitmap> getThemeBitmapList(Context context, String packageName, int listType, BitmapFactory.Options opts){
		int i = 1;
		String prefix = null;
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		switch(listType){
		case WALLPAPER:
			prefix = "theme_wallpaper_";
			break;
		case WALLPAPER_SMALL:
			prefix = "theme_wallpaper_";
			break;
		case PREVIEW:
			prefix = "theme_preview_";
			break;
		default:
			break;
		}

		while(true){
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			if(i < 10){
				sb.append("0");
			}
			sb.append(i);
			if(listType == WALLPAPER_SMALL)
			    sb.append("_small");
			Bitmap bitmap = getThemeBitmap(context, packageName, sb.toString(), opts);
			if(bitmap == null){
				break;
			}
			list.add(bitmap);
			i++;
		}

		return list;
	}
	
	/**
	 * Uses the same probing with locker_preview_ names; only PREVIEW sets a prefix.
	 */
	public static ArrayList<Bitmap> getThemeLockBitmapList(Context context, String packageName, int listType, BitmapFactory.Options opts){
		int i = 1;
		String prefix = null;
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		switch(listType){
		case PREVIEW:
			prefix = "locker_preview_";
			break;
		default:
			break;
		}

		while(true){
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			if(i < 10){
				sb.append("0");
			}
			sb.append(i);
			Bitmap bitmap = getThemeBitmap(context, packageName, sb.toString(), opts);
			if(bitmap == null){
				break;
			}
			list.add(bitmap);
			i++;
		}

		return list;
	}

	/**
	 * Uses the same probing but collects resource ids, so nothing is decoded. The list is empty
	 * when index 01 is missing.
	 */
	public static List<Integer> getThemeBitmapIdList(Context context, String packageName, int listType){
		int i = 1;
		int id = 0;
		String prefix = null;
		List<Integer> list = new ArrayList<Integer>();
		switch(listType){
		case WALLPAPER:
			prefix = "theme_wallpaper_";
			break;
		case WALLPAPER_SMALL:
			prefix = "theme_wallpaper_";
			break;
		case PREVIEW:
			prefix = "theme_preview_";
			break;
		default:
			break;
		}

		while(true){
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			if(i < 10){
				sb.append("0");
			}
			sb.append(i);
			if(listType == WALLPAPER_SMALL)
                sb.append("_small");
			id = getThemeBitmapId(context, packageName, sb.toString());
			if(id == 0){
				break;
			}
			list.add(id);
			i++;
		}

		return list;
	}

	public static int getThemeBitmapCount(Context context, String packageName, int listType){
		int i = 1;
		int id = 0;
		String prefix = null;
		switch(listType){
		case WALLPAPER:
			prefix = "theme_wallpaper_";
			break;
		case WALLPAPER_SMALL:
			prefix = "theme_wallpaper_";
			break;
		case PREVIEW:
			prefix = "theme_preview_";
			break;
		default:
			break;
		}

		while(true){
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			if(i < 10){
				sb.append("0");
			}
			sb.append(i);
			if(listType == WALLPAPER_SMALL)
                sb.append("_small");
			id = getThemeBitmapId(context, packageName, sb.toString());
			if(id == 0){
				break;
			}
			i++;
		}

		// i ends one past the last index found, so the pre-decrement gives the count. For example,
		// if 01 to 03 exist the loop stops at i = 4 and returns 3; a missing 01 returns 0.
		return --i;
	}
	
	private static final Object ChangeWallPaperLock = new Object();
	/**
	 * Does nothing for the "txtw.Default theme" key or the launcher's own package. Otherwise it
	 * streams the theme's first WALLPAPER drawable into the system wallpaper and then sets
	 * ThemeManager.themeChangeWallPaper. Any exception is caught and printed, and the flag is then
	 * not set; this includes an empty id list, which makes get(0) throw.
	 */
	public static void changeWallPaper(Context context, String packageName){
		
		try{
			if("txtw.Default theme".equals(packageName) || context.getPackageName().equals(packageName)){
				return;
			}
			ApplicationInfo themeInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			Resources mThemeResources = context.getPackageManager().getResourcesForApplication(themeInfo);
			WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
    		Integer	drawableId = getThemeBitmapIdList(context, packageName, WALLPAPER).get(0);
    		InputStream wallpaperStream = mThemeResources.openRawResource(drawableId);
    		try {
    			mWallpaperManager.setStream(wallpaperStream);
    		} finally {
    			// The stream is closed even when setStream throws.
    			wallpaperStream.close();
    		}
    		ThemeManager.themeChangeWallPaper = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Scales a size designed for density 1.5 to this screen and rounds it. For example, 30 becomes
	 * 30 × (3.0 / 1.5) = 60 on a density 3.0 device, and 30 × (1.0 / 1.5) = 20 at density 1.0.
	 */
	public static int getRealPxFromHdpiPx(Context context, int integer){
		float transDensity;
		float heightf;
		final float standarddensity = 1.5f;

		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are passed through unchanged
		if(integer != -1 && integer != -2){
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			transDensity = metrics.density / standarddensity;
			heightf = Float.parseFloat(integer + "") * transDensity;
			integer = Math.round(heightf);
		}
		
		return integer;
		
		}


	/**
	 * Both values go through getRealPxFromHdpiPx, so -1 and -2 stay MATCH_PARENT and WRAP_CONTENT.
	 */
	public static ViewGroup.LayoutParams getRealPxLayoutParams(Context context, int width, int height){
        width = getRealPxFromHdpiPx(context, width);
        height = getRealPxFromHdpiPx(context, height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        return layoutParams;
	}

	public static boolean isThemeInstalled(Context context, String themePackageName){
		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();
		try{
			packageManager.getPackageInfo(themePackageName, 0);
			isInstalled = true;
		}catch (NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * Reads running tasks, most recent first. It returns true if task 0 has the launcher at its
	 * base and either the launcher or the package installer on top. It also returns true if task 1
	 * shows the launcher on top, or shows the installer on top with the launcher at its base. The
	 * last true case is task 1 being an installer-based installer task while task 2 shows the
	 * launcher. Fewer than two tasks gives false.
	 */
	public static boolean isLauncherTop(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(Integer.MAX_VALUE);
		String mdesk = context.getPackageName();
		String installer = "com.android.packageinstaller";
		if(info.size()<=1)
			return false;
		if(installer.equals(info.get(0).topActivity.getPackageName())
				&& mdesk.equals(info.get(0).baseActivity.getPackageName())) {
			return true;
		} else if (mdesk.equals(info.get(0).topActivity.getPackageName())
				&& mdesk.equals(info.get(0).baseActivity.getPackageName())) {
			return true;
		} else if (mdesk.equals(info.get(1).topActivity.getPackageName())) {
			return true;
		} else if (installer.equals(info.get(1).topActivity.getPackageName())) {
			if (mdesk.equals(info.get(1).baseActivity.getPackageName())) {
				return true;
			} else if (installer.equals(info.get(1).baseActivity.getPackageName()) && info.size() > 2) {
				if (installer.equals(info.get(1).topActivity.getPackageName())
						&& mdesk.equals(info.get(2).topActivity.getPackageName()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Logs the top and base package of each running task at error level, numbered from 0.
	 */
	public static void printTaskInfo(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(Integer.MAX_VALUE);	
		int i = 0;
		for(ActivityManager.RunningTaskInfo t : info){
			Log.e(TAG, "------------------:   " + i);
			Log.e(TAG, "TopAct:   " + t.topActivity.getPackageName());
			Log.e(TAG, "BasAct:   " + t.baseActivity.getPackageName());
			i++;
		}
	}
	
	/**
	 * True only when packageName is the stored current theme and that package is no longer
	 * installed.
	 */
	public static boolean isCurrentThemeUninsted(Context context, String packageName) {
		String currentPackageName = ThemeSharedPreference.getThemePackageName(context, "txtw.Default theme");
		if(packageName.equals(currentPackageName)) {
			return !isThemeInstalled(context, packageName);
		}
		return false;
	}
	
	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
	 */
	public static boolean isSDCardReady() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Looks in the launcher's own resources rather than a theme's; returns 0 when the name is
	 * missing.
	 */
	public static int getLauncherDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
	
	/**
	 * Only one call at a time can hold ChangeWallPaperLock. Launcher-bundled models are set by
	 * resource id, and any other model must be an existing file that decodes as an image. A file
	 * that is not an image or does not decode is deleted. A missing file, or an IOException from
	 * the wallpaper manager, just returns false.
	 */
	public static boolean changeWallpaperAndDeleteNotImageFile(Context context,WallPaperOnlineModel model){
		boolean isSuccess = true;
		WallpaperManager wallpaperManager = null;
		synchronized (ChangeWallPaperLock) {
			wallpaperManager = WallpaperManager.getInstance(context);
			//文件在程序内部，直接设置resource
			if(model.isFromLauncher()){
				try {
					wallpaperManager.setResource(model.getId());
				} catch (IOException e) {
					isSuccess = false;
				}
			}else{
				//设置壁纸之前先判断文件是否存在
				File file = model.getImgFile();
				//文件存在
				if(file.exists()){
					//文件是图片
					if(isFileImage(file)){
						Bitmap icon = BitmapFactory.decodeFile(file.getPath());// 根据图片的文件路径创建bitmap对象
						//不是null才有效
						if(icon!=null){
							try {
								wallpaperManager.setBitmap(icon);
							} catch (IOException e) {
								isSuccess = false;
							}	
						}else{
							isSuccess = false;
							//删除没用的文件
							file.delete();
						}
					}else{
						isSuccess = false;
						//文件不是图片，删除掉
						file.delete();
					}
				}else{
					isSuccess = false;
				}
			}	
		}
		return isSuccess;
	}
	
	 /**
	  * Decodes only the bounds, so no pixel memory is used. BitmapFactory sets outHeight to -1
	  * when decoding fails, so any decodable header counts as an image.
	  */
	 public static boolean isFileImage(File file){
			boolean isImage = false;
			if(file.exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				if(options.outHeight!=-1){
					isImage=true;
				}
			}
			return isImage;
		}
	
}
