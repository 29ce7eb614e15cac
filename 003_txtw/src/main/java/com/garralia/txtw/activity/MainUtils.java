package com.garralia.txtw.activity;

import android.view.ViewGroup;

import com.garralia.txtw.R;
import com.garralia.txtw.adapter.HomePageAddEasywayAdapter;
import com.garralia.txtw.widgets.ScrollLayout;

/**
 * 首页快捷网址的帮手: 分页容器, 正在操作 (点了删除) 的那一项; 以及皮肤颜色.
 */
public class MainUtils {

	private final MainActivity mMainActivity;
	private final AddEasywayContainer mAddEasywayContainer;
	private HomePageAddEasywayAdapter.ViewHolder mCurrentClickView;
	private int mCurrentClickPosition;

	public MainUtils(MainActivity mainActivity) {
		mMainActivity = mainActivity;
		mAddEasywayContainer = new AddEasywayContainer(mainActivity, (ScrollLayout) mainActivity.findViewById(R.id.viewPager),
				(ViewGroup) mainActivity.findViewById(R.id.viewGroup));
	}

	/** 不透明的颜色值 (补上 alpha) */
	public static int getHexColor(int color) {
		return 0xff000000 | color;
	}

	public AddEasywayContainer getAddEasywayContainer() {
		return mAddEasywayContainer;
	}

	public HomePageAddEasywayAdapter.ViewHolder getCurrentClickView() {
		return mCurrentClickView;
	}

	/** 在 navigationInfo 中的位置 */
	public int getCurrentClickPosition() {
		return mCurrentClickPosition;
	}

	public void setCurrentClick(HomePageAddEasywayAdapter.ViewHolder holder, int position) {
		mCurrentClickView = holder;
		mCurrentClickPosition = position;
	}

	/** navigationInfo 在"添加"之前加了一项 */
	public void addPage() {
		mMainActivity.isOpen.add(Math.max(0, mMainActivity.navigationInfo.size() - 2), 1);
		mAddEasywayContainer.refreshPages();
	}

	/** navigationInfo 删掉了第 position 项 */
	public void deletePage(int position) {
		mMainActivity.isOpen.remove(position);
		mAddEasywayContainer.refreshPages();
	}
}
