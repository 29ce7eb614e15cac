package com.garralia.txtw.control;

import com.garralia.txtw.beans.SkinItem;
import com.garralia.txtw.preference.SkinPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的皮肤（颜色主题）。默认皮肤由 SkinPreference 自己放在最前，这里给其余几款
 */
public class SkinControl {

	public void getSkins(SkinPreference skinPreference) {
		List<SkinItem> skins = new ArrayList<SkinItem>();
		// id, 标准色, 浅色, 深色, 名称
		skins.add(new SkinItem(1, 0xff3d8fd6, 0xff5aa5e8, 0xff2a6aa3, "蓝色"));
		skins.add(new SkinItem(2, 0xffd9534f, 0xffe57373, 0xffa93a37, "红色"));
		skins.add(new SkinItem(3, 0xff8e5cc2, 0xffa57bd3, 0xff6a4192, "紫色"));
		skins.add(new SkinItem(4, 0xfff0962e, 0xfff5ad57, 0xffc0741d, "橙色"));
		skinPreference.getSkinsSuccess(skins);
	}
}
