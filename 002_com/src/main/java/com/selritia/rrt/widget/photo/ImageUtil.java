/*
 * Static image and file helpers. imageCompress drives the main path: it derives target bounds and
 * calls decodeBitmapFromFile, which reads the image size in a bounds-only pass and picks a sample
 * factor with calculateInSampleSize. The result is written as JPEG to a given file or to a
 * timestamped file from getBlankImageFile, whose directory comes from getCacheDir choosing
 * external or internal cache. isImageFile uses the same two-pass decode to test a file; the rest
 * are small screen, unit and time helpers.
 */
package com.selritia.rrt.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.selritia.rrt.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	/**
	 * A null or empty path, or any exception, gives false.
	 */
	public static boolean isImageFile(String path) {
		boolean isImage = false;
		try {
			if (path != null && !"".equals(path)) {
				File file = new File(path);
				isImage = isImageFile(file);
			}
		} catch (Exception e) {
		}
		return isImage;
	}

	public static boolean isImageFile(File file) {
		Bitmap bitmap = null;
		if (file == null) {
			return false;
		}
		boolean isImage = true;
		try {
			if (!file.exists()) {
				return false;
			}
			// 先赋参数，再赋值
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只解码边界，获取图片尺寸
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set this pass yields no bitmap; it only fills outWidth and
			// outHeight for the sample calculation.
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// 真正解码图片
			options.inJustDecodeBounds = false;
			// 解压之后options本身就具备原图片大小了
			options.inSampleSize = calculateInSampleSize(options, 10, 10);
			// 又解压了一次，如果第一次解压没问题的话，第二次解压后bitmap应该不为null
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// Only a successful full decode toward a 10x10 target counts as an image; the bitmap
			// is recycled in finally either way.
			isImage = bitmap != null;
		} catch (Exception e) {
			e.printStackTrace();
			isImage = false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			isImage = false;
		} finally {
			imageRecycled(bitmap);
		}
		return isImage;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images within the requested bounds keep a factor of 1.
		if (height > reqHeight || width > reqWidth) {
			// The factor starts from the shorter side's ratio, then the loop raises it until the
			// sampled pixel count fits the requested area. Example: 1200x1600 at 600x800 gives
			// round(1200/600) = 2, and 1920000 / 4 = 480000 is not above 480000, so 2 is returned.
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * 回收Bitmap
	 * 
	 * @param bitmap
	 */
	public static void imageRecycled(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so it can be called again on the same bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/***
	 * 判断图片是否是竖屏
	 * 
	 * @param imagePath
	 * @return
	 */
	public static boolean isImagePortrait(String imagePath) {
		boolean isImagePortrait = false;
		try {
			if (!TextUtils.isEmpty(imagePath)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPurgeable = true;
				BitmapFactory.decodeFile(imagePath, options);
				// Portrait means more than 10% taller than wide, e.g. a 1000-wide image needs a
				// height above 1100; exceptions and out-of-memory errors also return true.
				if (options.outHeight > (options.outWidth * 1.1)) {
					isImagePortrait = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isImagePortrait = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			isImagePortrait = true;
		}

		return isImagePortrait;
	}

	/**
	 * 判断本地资源是否存在
	 * 
	 * @param savePath
	 *            文件路径
	 * @return boolean
	 */
	public static boolean isFileLocalExist(String savePath) {
		boolean isExist = false;
		try {
			File file = new File(savePath);
			// 判断文件是否存在，文件格式为文件名和文件后缀名(如：xxxx.jpg)
			isExist = file.exists() && file.isFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * 获取缓存图片空白文件
	 * 
	 * @return 图片空白文件
	 */
	public static File getBlankImageFile(Context con) {
		// Named by the current time in milliseconds inside the cache directory; only a File object
		// is built, nothing is written.
		return getBlankFile(".jpg", con, null, null);
	}

	/**
	 * 获取缓存图片空白文件
	 * 
	 * @return 图片空白文件
	 */
	public static File getBlankImageFile(File cacheFile, String fileName) {
		return getBlankFile(".jpg", null, cacheFile, fileName);
	}

	/**
	 * 获取缓存MP3空白文件
	 * 
	 * @return MP3空白文件
	 */
	public static File getBlankMP3File(Context con) {
		return getBlankFile(".mp3", con, null, null);
	}

	/**
	 * 获取缓存MP3空白文件
	 * 
	 * @return MP3空白文件
	 */
	public static File getBlankMP3File(File cacheFile, String fileName) {
		return getBlankFile(".mp3", null, cacheFile, fileName);
	}

	public static File getBlankFile(String endfile, Context con,
			File cacheFile, String fileName) {
		File imageFile = null;
		try {
			String filePath = null;
			// With a directory, it is created if absent and the name is fileName plus the
			// extension, e.g. dir /x and name a give /x/a.jpg; otherwise con supplies the cache
			// directory.
			if (cacheFile != null) {
				if (!cacheFile.exists()) {
					cacheFile.mkdirs();
				}
				filePath = cacheFile.getAbsolutePath() + File.separator
						+ fileName + endfile;
			} else {
				filePath = getCacheDir(con) + System.currentTimeMillis()
						+ endfile;
			}
			imageFile = new File(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFile;
	}

	public static String getPackageName(Context context) {
		return context.getApplicationInfo().packageName;
	}

	/**
	 * 判断是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean isExistSDCard() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取缓存目录。存在SDCard取SDCard。否取系统分配的临时目录
	 * 
	 * @return
	 */
	public static String getCacheDir(Context context) {
		if (isExistSDCard()) {
			return getSDcardCacheDir(context);
		} else {
			return getSystemCacheDir(context);
		}
	}

	/**
	 * 获取系统分配的临时存储路径
	 * 
	 * @return
	 */
	public static String getSystemCacheDir(Context context) {
		String dir = context.getCacheDir().getAbsolutePath();
		// getBlankFile appends the file name directly, so the directory must end with a separator.
		if (!dir.endsWith("/"))
			dir = dir + File.separator;
		return dir;
	}

	/**
	 * 获取SDCARD路径
	 * 
	 * @return
	 */
	public static String getSDcardCacheDir(Context context) {
		// Builds the app's folder under external storage, ending in a slash, and creates it if
		// absent.
		String dir = Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/" + context.getPackageName() + "/cache/";
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取屏幕的宽度
	 * 
	 * @return int
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕的高度
	 * 
	 * @return int
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getDefaultDisplay().getHeight();
	}



	/**
	 * 压缩图片大小然后保存到指定文件
	 * 
	 * @param filename
	 *            图片地址
	 * @param context
	 *            上下文
	 * @param file
	 *            保存的文件，为null时使用缓存空白文件
	 * @param quality
	 *            分母
	 * @return 压缩后图片地址
	 */
	public static String imageCompress(String filename, Context context,
			File file, int quality) {
		// Null or empty input is returned as is, not compressed.
		if (filename == null || filename.length() == 0) {
			return filename;
		}

		// quality divides the 600x800 base, so 2 targets at most 300x400, further capped by the
		// screen size.
		final int width = Math.min(MyApplication.getInstance().getScreenWidth(), 600
				/ quality);
		final int height = Math.min(MyApplication.getInstance().getScreenHeight(), 800
				/ quality);

		Bitmap bitmap = decodeBitmapFromFile(filename, width, height);
		if (bitmap == null) {
			// A failed decode, including out of memory, is retried once at half the width and
			// height.
			bitmap = decodeBitmapFromFile(filename, width / 2, height / 2); // 尝试让宽高变得更小
		}
		if (bitmap == null)
			return null;

		File newFile = null;
		if (file == null) {
			newFile = getBlankImageFile(context);
		} else {
			newFile = file;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newFile);
			// Size is reduced by sampling during decode; the JPEG itself is written at quality
			// 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			// The output path replaces the input path only after the write and flush succeed.
			filename = newFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			filename = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
					imageRecycled(bitmap);
				}
			} catch (IOException e) {
				filename = null;
			}
		}
		return filename;
	}

	/**
	 * 根据文件路径，解析压缩图片
	 * 
	 * @param filename
	 *            图片路径
	 * @param reqWidth
	 *            要求的宽度
	 * @param reqHeight
	 *            要求的高度
	 * @return 根据要求解析后的图片
	 */
	public static Bitmap decodeBitmapFromFile(String filename, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;
		try {
			// 先赋参数，再赋值
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只解码边界，获取图片尺寸
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(filename, options);
			// 解压之后options本身就具备原图片大小了
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// 真正解码图片
			options.inJustDecodeBounds = false;
			// 真正解压完bitmap不为null,重新赋值
			bitmap = BitmapFactory.decodeFile(filename, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Null when the file cannot be decoded or memory runs out, as both are caught.
		return bitmap;
	}

	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dipValue, Context context) {
		final float scale = getScale(context);
		// Adding 0.5 before truncation rounds to nearest, e.g. 3dp at density 1.5 is 4.5 + 0.5 =
		// 5px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * @param time
	 *            秒数
	 * @return mm:ss
	 */
	public static String int2mmss(int time) {
		// Minutes are not capped at 59: 125 seconds gives 02:05 and 3725 gives 62:05.
		int m = time / 60;
		int s = time % 60;
		String strM = m >= 10 ? (m + "") : ("0" + m);
		String strS = s >= 10 ? (s + "") : ("0" + s);
		return strM + ":" + strS;
	}

}
