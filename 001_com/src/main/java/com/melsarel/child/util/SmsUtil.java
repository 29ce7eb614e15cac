package com.melsarel.child.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melsarel.child.entity.SmsEntity;

/**
 * 短信 工具类
 * 
 */
public class SmsUtil {

    private static final String PERSON = "person";
    private static final String PROTOCOL = "protocol";
    private static final String READ = "read";
    public static final String STATUS = "status";
    private static final String TYPE = "type";
    private static final String REPLY_PATH_PRESENT = "reply_path_present";
    private static final String ID = "_id";
    private static final String DATE = "date";
    private static final String DATE_SENT = "date_sent";
    private static final String ADDRESS = "address";
    private static final String BODY = "body";
    private static final String CONTENT = "content";
    private static final String THREAD_ID = "thread_id";
    
    public static final String ERROR_CODE = "error_code";
    public static final String SEEN = "seen";
    public static final String LOCKED = "locked";
    
    private static final String SMS = "sms";
    public static final String SMS_URI_INBOX = "content://" + SMS;
    
	/**
	 * Every error is printed and swallowed, and the result is 0 either way, so a caller cannot
	 * tell whether the row was written.
	 */
	public static int addSms(Context context, SmsEntity smsEntity) {
        try {
            ContentValues values = new ContentValues();
            values.put(ADDRESS, smsEntity.getAddress());
            values.put(READ, smsEntity.getRead());
            values.put(TYPE, smsEntity.getType());
            values.put(BODY, smsEntity.getBody());
            values.put(SEEN, smsEntity.getSeen());
            context.getContentResolver().insert(
                    Uri.parse(SMS_URI_INBOX), values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
	
	  public static SmsEntity getSmsByBody(Context context, String body) {
	        SmsEntity retSmsEntity = null;
	        String[] projection = new String[] { ID, ADDRESS, PERSON, BODY,
	                DATE, TYPE };
	        Cursor cursor = null;
	        try {
	            // Only an exact body match counts, newest first. Only the body and _id of that
	            // first row are copied, even though more columns are requested.
	            cursor = context.getContentResolver().query(
	                    Uri.parse(SMS_URI_INBOX), projection, BODY + "=?",
	                    new String[] { body }, DATE + " desc");
	            // A null cursor throws here and is caught. Both "no access" and "no matching row"
	            // therefore end in a null return.
	            if (cursor.moveToFirst()) {
	                retSmsEntity = new SmsEntity();
	                int nameColumn = cursor.getColumnIndex(BODY);
	                int idColumn = cursor.getColumnIndex(ID);

	                String smsName = cursor.getString(nameColumn);
	                retSmsEntity.setBody(smsName);
	                int id = cursor.getInt(idColumn);
	                retSmsEntity.setId(id);
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            retSmsEntity = null;
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        return retSmsEntity;
	    }
	  
	  /**
	     * 根据短信id删除
	     * 
	     * @param _id  短信id
	     */
	    public static void deleteSmsBySmsId(Context context, int _id) {
	        // This method has no catch, unlike the other two, so provider errors reach the caller.
	        context.getContentResolver().delete(Uri.parse(SMS_URI_INBOX),
	                ID+ "=?", new String[] { String.valueOf(_id) });
	    }
	
	    
}
