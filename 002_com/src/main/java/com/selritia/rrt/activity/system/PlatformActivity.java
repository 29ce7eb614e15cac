/*
 * Sets up a title-less screen from its layout, then runs the base class setup; each override here
 * only calls the base method.
 */
package com.selritia.rrt.activity.system;

import android.os.Bundle;
import android.view.Window;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;

/**
 * = 平台切换 =
 */
public class PlatformActivity extends ActivityBase {
	/**
	 * Both strings hold 18 comma-separated entries, so splitting each on commas gives two arrays
	 * of the same length.
	 */
	private final String guangDongCityNames = "广州,韶关,汕头,佛山,茂名,湛江,肇庆,惠州,梅州,汕尾,河源,阳江,清远,东莞,中山,潮州,揭阳,云浮";
	private final String guangDongCityLetters = "gz,sg,st,fs,mm,zj,zq,hz,mz,sw,hy,yj,qy,dg,zs,cz,jy,yf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// window features must be requested before the content is set
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.platform_page_home);
		activity = this;
		initUI();
		initData();
	}

	@Override
	public void loadExtrasData() {
		super.loadExtrasData();
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
	}

	@Override
	public void initData() {
		super.initData();
	}
}
