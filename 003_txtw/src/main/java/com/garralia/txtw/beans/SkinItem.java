package com.garralia.txtw.beans;

/**
 * 一款皮肤：标准色、浅色、深色和名称
 */
public class SkinItem {

	private int id;
	private int standardColor;
	private int lightColor;
	private int deepColor;
	private String skinName;
	private boolean checked;

	public SkinItem(int id, int standardColor, int lightColor, int deepColor, String skinName) {
		this.id = id;
		this.standardColor = standardColor;
		this.lightColor = lightColor;
		this.deepColor = deepColor;
		this.skinName = skinName;
	}

	public int getStandardColor() {
		return standardColor;
	}

	public int getLightColor() {
		return lightColor;
	}

	public int getDeepColor() {
		return deepColor;
	}

	public String getSkinName() {
		return skinName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
