package com.pelmetia.txtw.activity;

import android.content.Intent;

import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;

/**
 * A folder that can be opened on the desk.
 */
public interface OpenFolderInfo {

	boolean rename(Launcher launcher, CharSequence title);

	void setOpened(boolean open);

	void updateDrawable(Launcher launcher);

	boolean canRename();

	String getDisplayName();

	int getFilterType();

	void updateContent(Intent data, Launcher context);

	long folderID();

	ArrayList<ApplicationInfo> getContents();
}
