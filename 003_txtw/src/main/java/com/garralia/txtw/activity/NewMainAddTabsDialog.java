package com.garralia.txtw.activity;

/**
 * 从底部弹出的标签列表.
 */
public class NewMainAddTabsDialog extends MainAddTabsDialog {

	/**
	 * @param cancelOnTouchOutside 点对话框外是否关闭
	 */
	public NewMainAddTabsDialog(MainActivity mainActivity, int theme, boolean cancelOnTouchOutside) {
		super(mainActivity, theme);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
	}
}
