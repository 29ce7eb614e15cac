package com.pelmetia.txtw.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A folder on the desk: its icon with the folder's title under it.
 */
public class FolderIcon extends TextView {
	UserFolderInfo mInfo;

	public FolderIcon(Context context) {
		super(context);
	}

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, UserFolderInfo folderInfo) {
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
		Drawable d = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder_back);
		d.setBounds(0, 0, Utilities.getDesktopIconSize(launcher), Utilities.getDesktopIconSize(launcher));
		icon.setCompoundDrawables(null, d, null, null);
		icon.setText(folderInfo.title);
		icon.setTag(folderInfo);
		icon.mInfo = folderInfo;
		folderInfo.setFolderIcon(icon);
		return icon;
	}

	void updateTitle() {
		setText(mInfo.title);
	}
}
