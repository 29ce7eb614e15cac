/*
 * Static helpers for a school app: open an attachment in an outside viewer chosen by its
 * extension, pick a placeholder icon by extension, keep the student name and school id in shared
 * preferences, convert between stored and display file names, format byte counts, and resolve a
 * media content Uri to a file path. getSaveName and getDisplayNameFromSaveName are a pair: the
 * first puts "_" plus the url's base name before the display name's extension, and the second
 * removes it again. getAttachSize uses formatDecimal to cut results to two decimals.
 * getPathFromUri passes .m4a paths to changeSound, which copies the file under a .mp3 name and
 * deletes the source.
 */
package com.melsarel.school.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.school.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 学校版工具类
 *
 */
public class SchoolCommonUtils {

	/**
	 * Preference keys shared by each setter and its getter; renaming one hides values that were
	 * already saved.
	 */
	private static final String STUDENT_NAME = "student_name";
	private static final String SCHOOL_ID = "school_id";


	/**
	 * The file type comes from fileName, while fileUrl is opened as a local file path; an
	 * extension matching no branch leaves intent null, so nothing is launched.
	 */
	public static void doPreviewAction(Context context,String fileUrl,String fileName){
		
		Uri data = Uri.parse(fileUrl);
		Intent intent = null;
		File file = new File(fileUrl);

		//voice audio
		String lowerCaseName = fileName.toLowerCase();
		// These are separate ifs, not else-ifs, but no name can end in two of the listed
		// extensions, so at most one branch sets the intent.
		if (lowerCaseName.endsWith(".mp3") 
				|| lowerCaseName.endsWith(".wma") 
				|| lowerCaseName.endsWith(".wav") 
				|| lowerCaseName.endsWith(".amr")) {
			intent = OpenFilesUtil.getVideoFileIntent(file);
		}
		
		// text
		if (lowerCaseName.endsWith(".txt")) {
			intent = OpenFilesUtil.getTextFileIntent(file);
		}
		
		// pdf
		if (lowerCaseName.endsWith(".pdf")) {
			intent = OpenFilesUtil.getPdfFileIntent(file);
		}
		
		// word
		if (lowerCaseName.endsWith(".doc") || lowerCaseName.endsWith(".docx")) {
			intent = OpenFilesUtil.getWordFileIntent(file);
		}
		
		// excel
		if (lowerCaseName.endsWith(".xls") || lowerCaseName.endsWith(".xlsx")) {
			intent = OpenFilesUtil.getExcelFileIntent(file);
		}
		
		// PPT
		if (lowerCaseName.endsWith(".ppt") || lowerCaseName.endsWith(".pptx")) {
			intent = OpenFilesUtil.getPPTFileIntent(file);
		}
		
		// IMAGE
		if (lowerCaseName.endsWith(".jpg") 
				|| lowerCaseName.endsWith(".png") 
				|| lowerCaseName.endsWith(".bmp") 
				|| lowerCaseName.endsWith(".gif")) {
			intent = OpenFilesUtil.getImageFileIntent(file);
		}
		
		if (intent != null) {
			try{
				context.startActivity(intent);
			}catch (ActivityNotFoundException exception) {
				ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.str_no_software_to_open));
			}
		}
	}
	
	/**
	 * 
	 *  保存学生姓名
	 *  
	 *
	 */
	public static void setStudentName(Context context, String studentName) {
		SharedPreferenceUtil.setStringValue(context, STUDENT_NAME, studentName);
	}
	
	/**
	 * 
	 *  获取学生姓名
	 *  
	 *
	 */
	public static String getStudentName(Context context) {
		return SharedPreferenceUtil.getString(context, STUDENT_NAME, "");
	}
	
	/**
	 * 
	 *  保存学校ID
	 * @param context
	 * @param schoolId
	 */
	public static void setSchoolId(Context context, int schoolId) {
		SharedPreferenceUtil.setIntValue(context, SCHOOL_ID, schoolId);
	} 
	
	public static int getSchoolId(Context context) {
		// Returns -1 when no school id has been saved.
		return SharedPreferenceUtil.getInt(context, SCHOOL_ID, -1);
	}
	
	/**
	 * 
	 *  从保存的文件名中获取显示的文件名
	 *  
	 *
	 */
	public static String getDisplayNameFromSaveName(String saveName) {
		String displayName = saveName;
		// Example: "notes_abc123.pdf" has its last "_" at index 5, giving "notes".
		int index = saveName.lastIndexOf("_");
		if(index != -1) {
			displayName = saveName.substring(0, index);
		}
		
		index = saveName.lastIndexOf(".");
		// The extension is added back only when an underscore was found, because otherwise
		// displayName is already the whole saveName. The example gets ".pdf" and returns
		// "notes.pdf".
		if(index != -1 && saveName.lastIndexOf("_") != -1) {
			String append = saveName.substring(index);
			displayName = displayName.concat(append);
		}
		
		return displayName;
	} 
	
	/**
	 * 
	 *  截取保存的文件名
	 * @param url
	 * @param displayName
	 * @return
	 */
	public static String getSaveName(String url, String displayName) {
		String saveName = "";
		
		// With no "/" in the url this is -1 + 1 = 0, so the whole url is used.
		int index1 = url.lastIndexOf("/") + 1;
		int index2 = url.lastIndexOf(".");
		int index = displayName.lastIndexOf(".");
		
		// Example: url ".../abc123.pdf" with displayName "notes.pdf" gives "notes_abc123.pdf". If
		// either has no dot, the url tail is appended with no separator.
		if(index2 != -1 && index != -1) {
			saveName = displayName.substring(0, index)
					.concat("_")
					.concat(url.substring(index1, index2))
					.concat(displayName.substring(index));
		}else{
			saveName = displayName.concat(url.substring(index1));
		}
		
		return saveName;
	}
	
	/**
	 * 
	 * 文件大小格式化
	 * @param size
	 * @return
	 */
	public static String getAttachSize(String size) {
		
		String attachSize = "";

		// Null or blank input returns "", and a non-numeric string makes parseDouble throw
		// NumberFormatException.
		if (size != null && !"".equals(size.trim())) {

			double sizes = Double.parseDouble(size);

			double cblock = 1024;
			
			double sblock = 1024;
			
			double mblock = 1024;

			// Steps of 1024: "2048" fails this test, then 2048/1024 = 2 passes the KB test and
			// gives "2.0KB".
			if (sizes <= cblock) {

				attachSize = String.valueOf(formatDecimal(String.valueOf(sizes)))
						.concat("B");

			} else if (sizes / 1024 <= sblock) {

				sizes = sizes / 1024;
				attachSize = String.valueOf(formatDecimal(String.valueOf(sizes)))
						.concat("KB");

			} else if ((sizes / 1024) / 1024 <= mblock) {

				sizes = (sizes / 1024) / 1024;
				attachSize = String.valueOf(formatDecimal(String.valueOf(sizes)))
						.concat("MB");

			} else {

				// Sizes above 1024 MB get this fixed text instead of a number.
				attachSize = "未知文件大小";

			}
			
		}

		return attachSize;
	}
	
	/**
	 * 
	 * 保留两位小数
	 * @param sizes
	 * @return
	 */
	public static String formatDecimal(String sizes) {

		String result = sizes;

		int index = sizes.indexOf(".");

		// Digits past the second decimal are cut, not rounded. A string that starts with "."
		// (index 0) or has no dot at all is returned unchanged.
		if (index > 0) {

			if (sizes.length() > index + 3) {
				result = sizes.substring(0, index + 3);
			}
		}

		return result;
	}

    /**
     * 判断一个文件是不是图片
     *
     * @param path
     *            文件路径
     * @return true 是
     */
    public static boolean isPhoto(String path) {
        String lowerCaseName = path.toLowerCase();
        // Checked against the lower-cased path, so ".JPG" also counts.
        return (lowerCaseName.endsWith(".jpg")
                || lowerCaseName.endsWith(".png")
                || lowerCaseName.endsWith(".bmp")
                || lowerCaseName.endsWith(".gif") || lowerCaseName
                .endsWith(".jpeg"));
    }
	
    public static String getPathFromUri(Activity context, Uri uri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to the activity, which is why an Activity is
		// required. Only the first row of the file path column is read.
		Cursor actualimagecursor = context.managedQuery(uri, proj, null, null,
                null);

		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String sound_path = actualimagecursor
				.getString(actual_image_column_index);

		// For .m4a the caller gets the copied .mp3 path, or null if the copy failed.
		if (sound_path.endsWith(".m4a")) {
			sound_path = changeSound(sound_path);
		}

		return sound_path;

	}

	/**
	 * Copies raw bytes unchanged, so only the extension changes; the contents are not converted.
	 */
	private static String changeSound(String soundPath) {
		String path = null;
		File file = new File(soundPath);
		File copy_file = new File(soundPath.substring(0,
                soundPath.lastIndexOf(".")) + ".mp3");
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(copy_file);
			byte b[] = new byte[1024];
			int temp = 0;
			// Reads in 1024-byte chunks and writes only the count each read returned, so a short
			// last chunk adds no stale bytes.
			while ((temp = in.read(b)) != -1) {
				out.write(b, 0, temp);
			}
			// The source is deleted only after every byte was copied, because any earlier
			// exception skips to the catch.
			file.delete();
			path = copy_file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return path;
	}

    public static File getImageFromUri(Activity context, Uri uri) {

        String[] proj = { MediaStore.Images.Media.DATA };
        // Same lookup as getPathFromUri but with no .m4a step; the File is returned without
        // checking that it exists.
        Cursor actualimagecursor = context.managedQuery(uri, proj, null, null,
                null);

        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        File file = new File(img_path);
        return file;

    }
    
    /**
     * 获取预览图片
     * 
     * @param context
     * @param fileUrl
     * @param fileName
     * @return
     */
    public static Drawable getPreviewImage(Context context, String fileUrl, String fileName) {
        
        Uri data = Uri.parse(fileUrl);
        File file = new File(fileUrl);
        Drawable imageDrawable = null;
        
        //voice audio
        String lowerCaseName = fileName.toLowerCase();
        // Audio and video names, including .mp4 and .3gpp, share the video icon.
        if( lowerCaseName.endsWith(".mp4") 
                || lowerCaseName.endsWith(".mp3") 
                || lowerCaseName.endsWith(".wma") 
                || lowerCaseName.endsWith(".wav") 
                || lowerCaseName.endsWith(".amr") 
                || lowerCaseName.endsWith(".3gpp") ){
            imageDrawable = context.getResources().getDrawable(R.drawable.image_video);
        }else{
            //office pdf
            if( lowerCaseName.endsWith(".txt")
                 || lowerCaseName.endsWith(".pdf") 
                || lowerCaseName.endsWith(".doc") 
                || lowerCaseName.endsWith(".docx")
                || lowerCaseName.endsWith(".xls")
                 || lowerCaseName.endsWith(".xlsx")
                 || lowerCaseName.endsWith(".ppt")
                 || lowerCaseName.endsWith(".pptx")
                 ){
                
                imageDrawable = context.getResources().getDrawable(R.drawable.image_file);
            }else{
                // Any other extension, images included, gets the generic file icon.
                imageDrawable = context.getResources().getDrawable(R.drawable.file_icon);
            }
        }
        
        return imageDrawable;
        
    }
    
}
