/*
 * Holds app-wide book helpers behind a lazily created singleton whose constructor loads every
 * subject from SubjectDao into a static map keyed by Chinese name. getSubjectIdByBookName searches
 * that map, so getInstance must have run before it. The rest are static: proxy detection picks the
 * character set used by getWebTxtFileContent to download a text file, an APN query reads the
 * current access points, two helpers put spans on question text, and two delete files.
 */
package com.melsarel.learn.resources.lib.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.learn.resources.lib.QuestionEditSpan;
import com.melsarel.learn.resources.lib.dao.SubjectDao;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookUtil{
	private static BookUtil mBookUtil = null;
	
	/**
	 * 科目中文名到科目实体的映射
	 */
	private static Map<String, SubjectEntity> Subject = new HashMap<String, SubjectEntity>();
	
	
	private BookUtil(Context context){
		SubjectDao sd = new SubjectDao(context);
		List<SubjectEntity> listSubject = sd.getAllSubjectEntities(context); 
		for (SubjectEntity subjectEntity : listSubject) {
			Subject.put(subjectEntity.getChinese(),subjectEntity);
		}
		
	}
	/**
	 * Only the first call builds the instance, so the context passed on later calls is ignored.
	 */
	public static BookUtil getInstance(Context context){
		if(mBookUtil == null){
			mBookUtil = new BookUtil(context);
			
		}
		return mBookUtil;
	}
	
	/**
	 * Returns the id of the first subject name found as a substring of bookName, or -1 if none
	 * matches. Keys come in HashMap order, so when several names match, which one wins is not
	 * fixed.
	 */
	public int getSubjectIdByBookName(String bookName){
		int subjectId = -1;
		Set<String> set = Subject.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String string = it.next();
			if (bookName.contains(string)) {
				SubjectEntity subjectEntity = Subject.get(string);
				subjectId = subjectEntity.getId();
				break;
			}
		}
		return subjectId;
		
	}
	
	
	
	/**
	 * The return codes of connectionEncodeProxy; 0 means neither proxy host matched.
	 */
	private static final int CMWAP = 1;
	private static final int CTWAP = 2;
	/**
	 * 判断手机是否使用代理连接
	 * @return
	 */
	public static boolean connectionProxy(Context context){
		try {
			int type = NetWorkUtil.getNetType(context);
			if(type!= 1){
				String proxyHost      = android.net.Proxy.getDefaultHost();
				if(proxyHost != null){
					return true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * 根据代理类型获取网页编码
	 * @return
	 */
	public static int connectionEncodeProxy(Context context){
		// Compares the default proxy host against two fixed host strings.
		String proxyHost = android.net.Proxy.getDefaultHost();
		if ("10.0.0.200".equals(proxyHost)) {
			return CTWAP;
		}else if ("10.0.0.172".equals(proxyHost)){
			return CMWAP;
		}
		return 0;
	}
	
	/**
	 * Returns the whole body with line breaks removed, because readLine strips them and nothing is
	 * appended between lines. Returns null after any exception; finally disconnects and closes the
	 * reader on both paths.
	 */
	public static String getWebTxtFileContent(Context context,String filePath){
		HttpURLConnection conn = null;
		BufferedReader reader=null;
		try {
			conn = NetWorkUtil.BestNetConnection(context, filePath);
			conn.setConnectTimeout(10000);
			// Through a proxy, CTWAP gets GBK and every other proxy gets UTF-8; without a proxy
			// GBK is used.
			if(connectionProxy(context)){
				int code = connectionEncodeProxy(context);
				if(CTWAP == code){
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"GBK"));
				}else{
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF8"));
				}
			}else{
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"gbk"));
			}
			StringBuilder sbContent = new StringBuilder();
			String strLine;
			while ((strLine  = reader.readLine()) != null)   {
				sbContent.append(strLine);
			}
			return sbContent.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(conn != null){
				conn.disconnect();
			}
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * One row of the carriers table, with each column kept as the string read from the cursor.
	 */
	public static  class APN {
		String id;
		String apn;
		String type;
		String current;
	}
	/**
	 * 描述：获取APN设置中，当前接入点的列表 
	 */
	private static List<APN> getCurrentWAPAPNList(Context context) {
		String TAG = "Main.getAPNList()";
	    final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers");
	    // Only rows whose current column equals 1 are selected.
	    Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, new String[] { "_id,apn,type,current" },
	            "current=?", new String[]{String.valueOf(1)}, null);
	    List<APN>  list = new ArrayList<APN>();
	    while (cursor != null&&cursor.moveToNext()) {
	    	Log.d(TAG,cursor.getString(cursor.getColumnIndex("_id"))+"  "+cursor.getString(cursor.getColumnIndex("apn"))
	    			+"  "+cursor.getString(cursor.getColumnIndex("type"))+"  "+cursor.getString(cursor.getColumnIndex("current")));
	    	APN apn = new APN();
	    	apn.id = cursor.getString(cursor.getColumnIndex("_id"));
	    	apn.apn = cursor.getString(cursor.getColumnIndex("apn"));
	    	apn.type = cursor.getString(cursor.getColumnIndex("type"));
	    	apn.current = cursor.getString(cursor.getColumnIndex("current"));
	        list.add(apn);
	    }
	    // The cursor is closed after the loop, and an empty list is returned when the query gives
	    // no cursor.
	    if (cursor != null) {
	    	cursor.close();
		}
	    return list;
	}
	public static SpannableString getBookReaderString(Activity activity,String string) {
		SpannableString spanStr = new SpannableString(string);
		// The span covers the range 0 to 0, so it is zero-length at the start of the text.
		spanStr.setSpan(new QuestionEditSpan(activity, 0, string, 1), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
	public static void deleteZipFile(String  filePath){
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
	}
	/**
	 * Deletes depth-first, children before their directory, because File.delete does not remove a
	 * directory that still has entries.
	 */
	public static void deleteAllFile(File file){
		  if(file==null||!file.exists()){
		   return;
		  }
		  if(!file.isDirectory()){
		   file.delete();
		  }else if(file.isDirectory()){
			  File[] files = file.listFiles();
			  if(files.length==0){
				  file.delete();
			  }else{
				  for(File f:files){
					  deleteAllFile(f);
				  }
				  file.delete();
			  }
		  }
		 }
	
	/**
	 * spanStr must hold the same text as questionStr, since the match offsets from questionStr are
	 * applied to it. Returns null when questionStr is empty.
	 */
	public static SpannableString getImageSpan(Context context,SpannableString spanStr,String questionStr,String imagePath){
		if(StringUtil.isEmpty(questionStr)){
			return null;
		}
		if(!imagePath.endsWith("/")){
			imagePath +="/";
		}
		// Matches "<bmp>" followed by everything up to the next '<'. Example: in
		// "a<bmp>p.png</bmp>" the match spans 1 to 11, the file name is "p.png", and the span runs
		// from 1 to 17.
		String regex="<bmp>([^<]+)";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(questionStr);
		while(matcher.find()){
			String match=matcher.group(0);
			match=match.replace("<bmp>", "");
			Bitmap bp=BitmapFactory.decodeFile(imagePath+match);
			ImageSpan src = new ImageSpan(context, bp);
			// 跨度包含结尾的闭合标签（6个字符）
			spanStr.setSpan(src, matcher.start(), matcher.end()+6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spanStr;
	}
}
