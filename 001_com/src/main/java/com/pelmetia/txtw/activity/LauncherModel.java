package com.pelmetia.txtw.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.melsarel.base.utils.pinyin.Pinyin4j;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.ItemInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the desk items of launcher.db (table favorites).
 */
public class LauncherModel {
	static final String TABLE = LauncherProvider.TABLE_FAVORITES;

	/** item types */
	public static final int ITEM_TYPE_APPLICATION = 0;
	public static final int ITEM_TYPE_USER_FOLDER = 2;

	/**
	 * Preset desk items switched on and off by the OEM settings (isAddOrDelPerApp): type 1 must
	 * read, 2 app market, 3 wisdom teaching, 4 message center.
	 */
	static final int[] PRESET_TITLES = new int[] { 0, R.string.str_learning_bible, R.string.app_market,
			R.string.str_wisdom_teach, R.string.str_message_center };
	/** type 5: the recommend widget */
	static final int PRESET_TYPE_RECOMMEND = 5;

	/**
	 * Items lying on the desk itself (apps, folders, widgets), in screen order.
	 */
	ArrayList<ItemInfo> getDeskItems(Context context) {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		Cursor c = LauncherProvider.getDatabase(context).query(TABLE, null,
				"container = " + LauncherProvider.CONTAINER_DESKTOP + " and isDel = 0", null, null, null,
				"screen, cellY, cellX");
		try {
			while (c.moveToNext()) {
				int itemType = c.getInt(c.getColumnIndex("itemType"));
				ItemInfo item;
				if (itemType == ITEM_TYPE_APPLICATION) {
					item = readApplication(context, c);
				} else if (itemType == ITEM_TYPE_USER_FOLDER) {
					UserFolderInfo folder = new UserFolderInfo();
					folder.canRename = c.getInt(c.getColumnIndex("canRename"));
					item = folder;
				} else {
					Widget widget = makeWidget(itemType);
					if (widget == null) {
						continue;
					}
					item = widget;
				}
				readItem(c, item);
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	static Widget makeWidget(int itemType) {
		switch (itemType) {
		case 1001:
			return Widget.makeSearch();
		case 1003:
			return Widget.makeWidgetWeather();
		case 1004:
			return Widget.makeWidgetTool();
		case 1005:
			return Widget.makeWidgetClean();
		case 1006:
			return Widget.makeWidgetRecommend();
		default:
			return null;
		}
	}

	private static void readItem(Cursor c, ItemInfo item) {
		item.id = c.getLong(c.getColumnIndex("_id"));
		item.title = c.getString(c.getColumnIndex("title"));
		item.itemType = c.getInt(c.getColumnIndex("itemType"));
		item.container = c.getLong(c.getColumnIndex("container"));
		item.screen = c.getInt(c.getColumnIndex("screen"));
		item.cellX = c.getInt(c.getColumnIndex("cellX"));
		item.cellY = c.getInt(c.getColumnIndex("cellY"));
		item.spanX = c.getInt(c.getColumnIndex("spanX"));
		item.spanY = c.getInt(c.getColumnIndex("spanY"));
	}

	private static ApplicationInfo readApplication(Context context, Cursor c) {
		ApplicationInfo info = new ApplicationInfo();
		readItem(c, info);
		String intent = c.getString(c.getColumnIndex("intent"));
		if (intent != null && intent.length() > 0) {
			try {
				info.intent = Intent.parseUri(intent, 0);
			} catch (URISyntaxException e) {
				info.intent = null;
			}
		}
		info.iconPackage = c.getString(c.getColumnIndex("iconPackage"));
		info.className = c.getString(c.getColumnIndex("className"));
		info.serviceId = c.getString(c.getColumnIndex("serviceId"));
		info.serialNum = c.getInt(c.getColumnIndex("serialNum"));
		info.reviewStatus = c.getInt(c.getColumnIndex("reviewStatus"));
		info.isDel = c.getInt(c.getColumnIndex("isDel"));
		info.downloadUrl = c.getString(c.getColumnIndex("downloadUrl"));
		info.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
		if (info.intent != null) {
			try {
				info.icon = Utilities.createIconThumbnail(context.getPackageManager().getActivityIcon(info.intent),
						context);
			} catch (PackageManager.NameNotFoundException e) {
				info.icon = null;
			}
		}
		if (info.icon == null) {
			info.icon = Utilities.getDefaultDesktopAppIcon(context);
		}
		return info;
	}

	private ArrayList<ApplicationInfo> queryApplications(Context context, String where) {
		ArrayList<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
		Cursor c = LauncherProvider.getDatabase(context).query(TABLE, null, where, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(readApplication(context, c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Apps a preset folder got from the server (rows whose container is the folder)
	 */
	public ArrayList<ApplicationInfo> getPresetFolderContentByID(Launcher launcher, long id) {
		return queryApplications(launcher, "container = " + id + " and isDel = 0");
	}

	/**
	 * Apps the child put into a folder
	 */
	public ArrayList<ApplicationInfo> getFolderContentByID(Launcher launcher, long id) {
		return queryApplications(launcher, "container = " + id + " and isDel = 0");
	}

	/**
	 * Every app row of the desk and its folders
	 */
	public ArrayList<ApplicationInfo> getApplicationInfoListByDB(Context context) {
		return queryApplications(context, "itemType = " + ITEM_TYPE_APPLICATION + " and isDel = 0");
	}

	/**
	 * Packages not yet allowed (review status other than 1), package name to review status
	 */
	public HashMap<String, Integer> getDisablePackageNamesByDB(Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Cursor c = LauncherProvider.getDatabase(context).query(TABLE, new String[] { "iconPackage", "reviewStatus" },
				"reviewStatus != 1 and iconPackage is not null", null, null, null, null);
		try {
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getInt(1));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * Fills ChildSystemInfo.SysApplicationHashMap with the installed launchable apps, each with
	 * the review status the desk stores for it.
	 */
	public void setSysApplicationLinkMap(Context context) {
		PackageManager manager = context.getPackageManager();
		Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
		queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = manager.queryIntentActivities(queryIntent, 0);
		HashMap<String, Integer> disabled = getDisablePackageNamesByDB(context);
		ChildSystemInfo.SysApplicationHashMap.clear();
		int index = 0;
		for (ResolveInfo resolveInfo : infos) {
			if (context.getPackageName().equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
				continue;
			}
			ApplicationInfo application = new ApplicationInfo();
			application.setActivity(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			updateApplicationInfoTitleAndIcon(manager, resolveInfo, application, context, false);
			Integer status = disabled.get(application.iconPackage);
			application.reviewStatus = status == null ? 1 : status;
			ChildSystemInfo.SysApplicationHashMap.put(index++, application);
		}
		Pinyin4j.release();
	}

	/**
	 * Renames a desk app or folder
	 */
	public void updateDeskAppTitle(Context context, int id, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		LauncherProvider.getDatabase(context).update(TABLE, values, "_id = " + id, null);
	}

	/**
	 * The server category id of a preset folder, 0 when not known yet
	 */
	public static int getFolderServiceIdByID(SQLiteDatabase db, int id) {
		int serviceId = 0;
		Cursor c = db.query(TABLE, new String[] { "serviceId" }, "_id = " + id, null, null, null, null);
		try {
			if (c.moveToFirst() && c.getString(0) != null && c.getString(0).length() > 0) {
				serviceId = Integer.parseInt(c.getString(0));
			}
		} catch (NumberFormatException e) {
			serviceId = 0;
		} finally {
			c.close();
		}
		return serviceId;
	}

	/**
	 * Sets one column of the rows matching where
	 * 
	 * @return the number of rows changed, -1 on error
	 */
	public static int updateDatabaseFieldValue(Context context, String field, String value, String where) {
		try {
			ContentValues values = new ContentValues();
			values.put(field, value);
			return LauncherProvider.getDatabase(context).update(TABLE, values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Adds an item. With findCell set, a desk item is put into the first free cell.
	 */
	public static void addItemToDatabase(Context context, ApplicationInfo item, boolean findCell) {
		if (findCell) {
			item.container = LauncherProvider.CONTAINER_DESKTOP;
			findFreeCell(context, item);
		}
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		values.put("title", item.title);
		values.put("intent", item.intent == null ? null : item.intent.toURI());
		values.put("iconPackage", item.iconPackage);
		values.put("className", item.className);
		values.put("serviceId", item.serviceId);
		values.put("serialNum", item.serialNum);
		values.put("reviewStatus", item.reviewStatus == 0 ? 1 : item.reviewStatus);
		values.put("downloadUrl", item.downloadUrl);
		values.put("imageUrl", item.imageUrl);
		item.id = LauncherProvider.getDatabase(context).insert(TABLE, null, values);
	}

	/**
	 * Adds a folder or widget row
	 */
	static void addItemToDatabase(Context context, ItemInfo item) {
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		values.put("title", item.title);
		item.id = LauncherProvider.getDatabase(context).insert(TABLE, null, values);
	}

	/**
	 * Moves an item to another container or cell
	 */
	static void moveItemInDatabase(Context context, ItemInfo item) {
		ContentValues values = new ContentValues();
		values.put("container", item.container);
		values.put("screen", item.screen);
		values.put("cellX", item.cellX);
		values.put("cellY", item.cellY);
		LauncherProvider.getDatabase(context).update(TABLE, values, "_id = " + item.id, null);
	}

	static void deleteItemFromDatabase(Context context, ItemInfo item) {
		SQLiteDatabase db = LauncherProvider.getDatabase(context);
		db.delete(TABLE, "_id = " + item.id, null);
		if (item instanceof UserFolderInfo) {
			db.delete(TABLE, "container = " + item.id, null);
		}
	}

	/**
	 * Puts item into the first free cell of the desk, in screen order (4 columns).
	 */
	static void findFreeCell(Context context, ItemInfo item) {
		int columns = Workspace.COLUMNS;
		int rows = AlmostNexusSettingsHelper.getRowsPortrait(context);
		int screens = Workspace.getScreenCount(context);
		for (int screen = 0; screen < screens + 1; screen++) {
			boolean[][] occupied = new boolean[columns][rows];
			Cursor c = LauncherProvider.getDatabase(context).query(TABLE,
					new String[] { "cellX", "cellY", "spanX", "spanY" },
					"container = " + LauncherProvider.CONTAINER_DESKTOP + " and screen = " + screen, null, null,
					null, null);
			try {
				while (c.moveToNext()) {
					for (int x = c.getInt(0); x < c.getInt(0) + c.getInt(2) && x < columns; x++) {
						for (int y = c.getInt(1); y < c.getInt(1) + c.getInt(3) && y < rows; y++) {
							occupied[x][y] = true;
						}
					}
				}
			} finally {
				c.close();
			}
			for (int y = 0; y + item.spanY <= rows; y++) {
				for (int x = 0; x + item.spanX <= columns; x++) {
					boolean free = true;
					for (int i = x; i < x + item.spanX && free; i++) {
						for (int j = y; j < y + item.spanY && free; j++) {
							free = !occupied[i][j];
						}
					}
					if (free) {
						item.screen = screen;
						item.cellX = x;
						item.cellY = y;
						return;
					}
				}
			}
		}
	}

	/**
	 * Adds (state 1) or removes (any other state) a preset desk item: type 1 must read, 2 app
	 * market, 3 wisdom teaching, 4 message center, 5 the recommend widget.
	 * 
	 * @return {1 added, 2 removed, 0 unchanged; the item's row id or -1}
	 */
	public static int[] isAddOrDelPerApp(Context context, int state, int type) {
		SQLiteDatabase db = LauncherProvider.getDatabase(context);
		String where;
		if (type == PRESET_TYPE_RECOMMEND) {
			where = "itemType = 1006";
		} else {
			where = "itemType = " + ITEM_TYPE_APPLICATION + " and title = "
					+ DatabaseUtils.sqlEscapeString(context.getString(PRESET_TITLES[type]));
		}
		long id = -1;
		Cursor c = db.query(TABLE, new String[] { "_id" }, where, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
		} finally {
			c.close();
		}
		if (state == 1) {
			if (id != -1) {
				return new int[] { 0, (int) id };
			}
			if (type == PRESET_TYPE_RECOMMEND) {
				Widget widget = Widget.makeWidgetRecommend();
				widget.container = LauncherProvider.CONTAINER_DESKTOP;
				findFreeCell(context, widget);
				addItemToDatabase(context, widget);
				return new int[] { 1, (int) widget.id };
			}
			ApplicationInfo info = new ApplicationInfo();
			info.title = context.getString(PRESET_TITLES[type]);
			info.reviewStatus = 1;
			addItemToDatabase(context, info, true);
			return new int[] { 1, (int) info.id };
		}
		if (id != -1) {
			db.delete(TABLE, "_id = " + id, null);
			return new int[] { 2, (int) id };
		}
		return new int[] { 0, -1 };
	}

	public static void deleteDeskItemByField(Context context, String field, String value) {
		LauncherProvider.getDatabase(context).delete(TABLE,
				field + " = " + DatabaseUtils.sqlEscapeString(value), null);
	}

	/**
	 * Title (with its pinyin sort key) and, when loadIcon is set, icon of a launchable activity
	 */
	public static void updateApplicationInfoTitleAndIcon(PackageManager manager, ResolveInfo info,
			ApplicationInfo application, Context context, boolean loadIcon) {
		application.title = info.loadLabel(manager).toString();
		if (application.title == null) {
			application.title = info.activityInfo.name;
		}
		application.sortKey = Pinyin4j.getChinesePinyin(context, application.title);
		if (loadIcon) {
			application.icon = Utilities.createIconThumbnail(info.activityInfo.loadIcon(manager), context);
		}
	}

	/**
	 * Stores the app's serial number on its desk rows
	 */
	public static void updateDeskAppSerialNumByPackageName(Context context, ApplicationInfo applicationInfo) {
		ContentValues values = new ContentValues();
		values.put("serialNum", applicationInfo.serialNum);
		values.put("reviewStatus", applicationInfo.reviewStatus);
		LauncherProvider.getDatabase(context).update(TABLE, values,
				"iconPackage = " + DatabaseUtils.sqlEscapeString(applicationInfo.iconPackage), null);
	}
}
