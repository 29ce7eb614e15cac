package com.garralia.txtw.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面放各标签网页的容器 (一个标签一页). 可在设置里关掉滑动切换; 翻页时带上新页标签的网址 (页的 tag).
 */
public class HomePageScrollLayout extends ScrollLayout {

	private boolean mSlidingEnable = true;

	public HomePageScrollLayout(Context context) {
		super(context);
	}

	public HomePageScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingEnable(boolean slidingEnable) {
		mSlidingEnable = slidingEnable;
	}

	@Override
	protected boolean canSlide() {
		return mSlidingEnable && getChildCount() > 1;
	}

	@Override
	protected void onScreenChanged(int newPage, boolean isBack) {
		Object url = getChildAt(newPage).getTag();
		notifyScreenChange(newPage, url == null ? null : url.toString(), false, isBack);
	}
}
