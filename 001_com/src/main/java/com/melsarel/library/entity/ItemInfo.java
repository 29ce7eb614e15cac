package com.melsarel.library.entity;

import android.content.ContentValues;

import com.melsarel.base.utils.database.AbstractBaseModel;

import java.io.Serializable;

/**
 * 桌面上的一项（应用、文件夹、小部件）：所在容器、屏、格子位置和占用的格数。
 * 也是数据表实体（子类的表带上这些列）；id 为 0 表示还没入库。
 */
public class ItemInfo extends AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 行号 */
	public long id;

	/** 类型：0 应用，2 文件夹，1000 以上为内置小部件 */
	public int itemType;

	/** 所在容器（桌面或文件夹的 id） */
	public long container;

	/** 所在屏 */
	public int screen;

	public int cellX;

	public int cellY;

	/** 横向占用格数 */
	public int spanX = 1;

	/** 纵向占用格数 */
	public int spanY = 1;

	/** 显示名称 */
	public String title;

	/**
	 * 写入桌面数据库时的列值
	 */
	public void onAddToDatabase(ContentValues values) {
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
	}
}
