package com.lanveno.study.face;

/**
 * 把条目拖到删除栏并确认后的回调
 */
public interface OnDeleteListenner {

	void onDelete(int position);
}
