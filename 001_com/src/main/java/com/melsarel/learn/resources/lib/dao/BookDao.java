/*
 * Reads and writes book rows for the BookEntity table through the generic query, update, add and
 * delete helpers of LearnAbstractDataBaseDao. Single-book lookups return the first matching row or
 * null. getBookList runs one raw SQL join and turns each row into a map holding a rebuilt
 * BookEntity, a localized subject label and a bookmark count. saveOfUpdate keys on serviceId: it
 * updates the row when a book with that serviceId exists and inserts otherwise.
 */
package com.melsarel.learn.resources.lib.dao;

import android.content.Context;
import android.content.res.Resources;

import com.melsarel.learn.resources.lib.entity.BookEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDao extends LearnAbstractDataBaseDao<BookEntity> {

	
	// 表名
	private static final String tableName = BookEntity.class.getSimpleName();
	/**
	 * Keys of the maps returned by getBookList; BOOKMARK_COUNT is also the SQL alias read back
	 * from each row.
	 */
	public static final String ENTITY = "entity";
	public static final String SUBJECT = "subject";
	
	// 这类名对应表的字段值
	private static final String COLUMNNAME_ID = "id";
	private static final String COLUMNNAME_LOCAL_PATH = "localPath";
	private static final String COLUMNNAME_LOCAL_ZIP_PATH = "localZipPath";
	private static final String COLUMNNAME_NAME = "name";
	private static final String COLUMNNAME_READED = "readed";
	private static final String COLUMNNAME_SUBJECT_ID = "subjectId";
	private static final String COLUMNNAME_TYPE = "type";
	private static final String COLUMNNAME_SUBJECT = "type";
	public static final String BOOKMARK_COUNT = "bookmarkCount";
	private static final String COLUMNNAME_BOOKMARK_COUNT = "bookmarkCount";
	
	public BookDao(Context context){
		super(tableName,context);
	}
	
	/**
	 * 函数作用：根据BookEntity的id号得到Entity对象
	 * @param id				BookEntity实体的id
	 * @return					返回的Entity对象
	 */
	public BookEntity getBookEntityById(int id){
		BookEntity bookEntity = null;
		// The id is concatenated as an int into the selection, so no selection arguments are
		// needed.
		List<BookEntity> bookEntities = query(null, COLUMNNAME_ID + "=" + id, null, null, null, null, null);
		if (bookEntities != null && !bookEntities.isEmpty()) {
			bookEntity = bookEntities.get(0);
		}
		return bookEntity;
	}
	
	/**
	 * 函数作用：跟据条件查询 相关的书，返回格式为：
	 * 		1、键值为entity,也就是一个BookEntity对象。
	 * 		2、键值为subject,字面意义，科目。就是一个String。
	 * 		3、键值为bookmarkCount,书签的条数。
	 * @param type				是电子书还是习题本类型
	 * @param subjectId			科目的id，-1表示不限科目
	 * @return					符合条件的，Map<String, Object>类型的数组。
	 */
	public ArrayList<Map<String, Object>> getBookList(Context context, int type, int subjectId){
		// 首先查询电子书或者习题本
		StringBuilder strBuilder = new StringBuilder();
		// Each column is aliased to the same names that the row-conversion loop below reads back
		// from the result maps.
		strBuilder.append("SELECT book.ID AS ").append(COLUMNNAME_ID);
		strBuilder.append(", book.LOCALPATH as ").append(COLUMNNAME_LOCAL_PATH);
		strBuilder.append(", book.LOCALZIPPATH as ").append(COLUMNNAME_LOCAL_ZIP_PATH);
		strBuilder.append(", book.NAME as ").append(COLUMNNAME_NAME);
		strBuilder.append(", book.READED as ").append(COLUMNNAME_READED);
		strBuilder.append(", book.SUBJECTID as ").append(COLUMNNAME_SUBJECT_ID);
		strBuilder.append(", book.TYPE as ").append(COLUMNNAME_TYPE);
		strBuilder.append(", subject.NAME as ").append(COLUMNNAME_SUBJECT);
		// A correlated subquery counts bookmarks per book, so books with no bookmarks get 0 rather
		// than dropping out of the result.
		strBuilder.append(",( SELECT count(bookmark.ID) FROM BookmarkEntity AS bookmark WHERE bookmark.BOOKID == book.ID) AS ").append(COLUMNNAME_BOOKMARK_COUNT);
		// LEFT JOIN keeps books whose subject row is missing; their subject value comes back null
		// and the fallback below applies.
		strBuilder.append(" FROM BookEntity AS book LEFT JOIN SubjectEntity AS subject ON subject.ID == book.SUBJECTID");
		// Example: type=1, subjectId=-1 gives "WHERE book.TYPE = 1"; subjectId=3 adds " AND
		// book.SUBJECTID = 3".
		strBuilder.append(" WHERE book.TYPE = " ).append(type);
		if (subjectId != -1) {
			strBuilder.append(" AND book.SUBJECTID = ").append(subjectId);
		}
		List<Map<String, Object>> list = query(strBuilder.toString(), null);
		// 现在做个处理。返回的格式为1、键值为entity,也就是一个BookEntity对象。
		// 						  2、键值为subject,字面意义，科目。就是一个String。
		//						  3、键值为bookmarkCount,书签的条数。
		ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		if (list != null ) {
			Resources res = context.getResources();  
			String packageName = context.getPackageName();
			for (Map<String, Object> map2 : list) {
				Map<String, Object> map3 = new HashMap<String, Object>();
				BookEntity bookEntity = new BookEntity();
				bookEntity.setId(Integer.valueOf(map2.get(COLUMNNAME_ID).toString()));
				bookEntity.setLocalPath(map2.get(COLUMNNAME_LOCAL_PATH).toString());
				bookEntity.setLocalZipPath(map2.get(COLUMNNAME_LOCAL_ZIP_PATH).toString());
				bookEntity.setName(map2.get(COLUMNNAME_NAME).toString());
				bookEntity.setReaded(Integer.valueOf(map2.get(COLUMNNAME_READED).toString()));
				bookEntity.setSubjectId(Integer.valueOf(map2.get(COLUMNNAME_SUBJECT_ID).toString()));
				// The type comes from the argument rather than the row, since the WHERE clause
				// only returns rows of that type.
				bookEntity.setType(type);
				map3.put(ENTITY, bookEntity);
				// The subject value is used as a string-resource name; "str_book_math" is used
				// when the row has none.
				String subjectStr = "str_book_math";
				Object subjectObj = map2.get(COLUMNNAME_SUBJECT);
				if (subjectObj != null) {
					subjectStr = subjectObj.toString();
				}
				// getIdentifier looks the name up among this package's string resources and
				// returns 0 when no such name exists.
				map3.put(SUBJECT, res.getString(res.getIdentifier(subjectStr, "string", packageName)));
				map3.put(BOOKMARK_COUNT, map2.get(BOOKMARK_COUNT));
				mapList.add(map3);
			}
		}
		return mapList; 
	}
	
	/**
	 * 函数作用：根据指定的id作为条件，删除数据表里的一条书本信息
	 * @param id						要删除的书本的ID		
	 * @return							-1删除失败，其他删除的数目
	 */
	public int deletekEntityById(int id) {
		// Stays -1 only when delete throws; otherwise it is whatever count delete reports.
		int ret = -1;
		try {
			ret = delete("id = " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 函数作用：根据BookEntity的serviceId得到Entity对象
	 * @param ServiceId				BookEntity实体的服务器id(serviceId)
	 * @return						返回的Entity对象
	 */
	public BookEntity getBookEntityByServiceId(int ServiceId){
		BookEntity bookEntity = null;
		// Unlike the id lookup, serviceId is passed as a bound selection argument.
		List<BookEntity> bookEntities = query(null, "serviceId = ?", new String[]{ServiceId+""}, null, null, null, null);
		if (bookEntities != null && !bookEntities.isEmpty()) {
			bookEntity = bookEntities.get(0);
		}
		return bookEntity;
	}
	
	/**
	 * Synchronized so that the lookup and the following write cannot interleave with another
	 * saveOfUpdate call on the same instance. Returns 0 for a null entity or when the chosen write
	 * throws.
	 */
	public synchronized int saveOfUpdate(BookEntity be){
		int ret = 0;

		if (be == null) {
			return ret;
		}
		
		BookEntity entity = getBookEntityByServiceId(be.getServiceId());
		if (entity != null) {
			try {
				// The update is keyed by serviceId, so every row sharing that serviceId receives
				// be's values.
				ret = update(be, "serviceId = " + entity.getServiceId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			try {
				// The value returned by add is narrowed to int.
				ret = (int)add(be);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
