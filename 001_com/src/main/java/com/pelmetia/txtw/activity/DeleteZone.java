package com.pelmetia.txtw.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.ItemInfo;

/**
 * Shown while dragging: an item dropped here is taken off the desk. Preset items stay, and
 * isNotDel tells the drag source the item was kept.
 */
public class DeleteZone extends ImageView implements DropTarget {
	/** true when the last drop here was refused */
	public static boolean isNotDel = false;

	private Launcher mLauncher;

	public DeleteZone(Context context) {
		super(context);
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
		return dragInfo instanceof ItemInfo;
	}

	@Override
	public void onDrop(DragSource source, int x, int y, Object dragInfo) {
		ItemInfo item = (ItemInfo) dragInfo;
		if (item.title != null && (CommonUtil.isChildPrefabricatedApp(mLauncher, item.title)
				|| (item instanceof UserFolderInfo && CommonUtil.isTeenagerPrefabricatedApp(mLauncher, item.title)))) {
			isNotDel = true;
			ToastUtil.ToastLengthShort(mLauncher, mLauncher.getString(R.string.str_prefabricated_folder_not_del));
			return;
		}
		isNotDel = false;
		LauncherModel.deleteItemFromDatabase(mLauncher, item);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, Object dragInfo) {
		setSelected(true);
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, Object dragInfo) {
		setSelected(false);
	}
}
