/*
 * Holds an ordered list of apps for a user folder (item type 2) and stores its title with the
 * folder's database values. Adding an item swaps in a prefabricated icon when CommonUtil supplies
 * one. The rename, open, drawable and content hooks do nothing here.
 */
package com.pelmetia.txtw.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;

public class UserFolderInfo extends FolderInfo implements OpenFolderInfo {
	protected FolderIcon mFolderIcon = null;

	ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();

	UserFolderInfo() {
		itemType = 2;
	}

	/**
	 * Add an app or shortcut
	 * 
	 * @param item
	 */
	public void add(ApplicationInfo item, Context ctx) {
		// A non-null result replaces the item's own icon before it is stored; otherwise the item's
		// icon is kept.
		Drawable icon = CommonUtil.isPrefabricatedAppIcon(ctx, item.title,
				item.intent);
		if (icon != null) {
			item.icon = icon;
		}
		contents.add(item);
	}

	/**
	 * Remove an app or shortcut
	 * 
	 * @param item
	 */
	public void remove(Object item) {
		// Removal uses the list's equality match, so only the first equal entry goes.
		contents.remove(item);
	}

	@Override
	public void onAddToDatabase(ContentValues values) {

		super.onAddToDatabase(values);
		values.put("title", title.toString());
	}

	public boolean rename(Launcher launcher, CharSequence title) {
		// Renaming always reports failure here.
		return false;
	}

	public void setOpened(boolean open) {
	}

	public void updateDrawable(Launcher launcher) {
	}

	public boolean canRename() {
		// Any canRename value other than 1 allows renaming.
		return canRename != 1;
	}

	public String getDisplayName() {
		return this.title.toString();
	}

	public int getFilterType() {
		return 0;
	}

	public void updateContent(Intent data, Launcher context) {
	}

	public long folderID() {
		return this.id;
	}

	public ArrayList<ApplicationInfo> getContents() {
		return contents;
	}

	void setFolderIcon(FolderIcon icon) {
		this.mFolderIcon = icon;
	}

}
