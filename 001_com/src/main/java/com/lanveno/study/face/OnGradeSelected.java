package com.lanveno.study.face;

/**
 * 年级选择框选中年级后的回调：idIndex按创建选择框时的要求是年级在列表中的位置或年级ID
 */
public interface OnGradeSelected {

	void onGradeSelected(int idIndex, String gradeName);
}
