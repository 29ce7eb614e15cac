package com.pelmetia.txtw.activity;

import android.content.ContentValues;

import com.melsarel.library.entity.ItemInfo;

/**
 * A folder on the desk.
 */
public class FolderInfo extends ItemInfo {
	private static final long serialVersionUID = 1L;

	/** 1: the folder may not be renamed */
	public int canRename;

	/** Whether the folder is open */
	boolean opened;

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("canRename", canRename);
	}
}
