/*
 * Settings screen for choosing one of four skins: tapping an image stores its index, 0 to 3, under
 * "whichSkin" in the "config" preferences, shows a toast naming the skin and closes the screen.
 * The screen only records the choice and restyles nothing itself.
 */
package com.selritia.rrt.activity.system;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

/**
 * 设置-切换皮肤
 *
 */
public class OtherChoseSkinActivity extends ActivityBase{

	private final String TAG = "< ChoseSkinActivity >";
	private ViewHolder holder = new ViewHolder() ;

	private PreferenceUtil pUtil ;
	private int skinId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_setting_skinchose_page);
		
		activity = this ;
		
		pUtil = new PreferenceUtil(activity, "config") ;
		// Defaults to 0, the first skin, when nothing has been saved yet.
		skinId = pUtil.getInt("whichSkin", 0) ;
		
		initUI() ;
	}
	@Override
	protected void initUI() {
		super.initUI();
		holder.img_skin0 = (ImageView) findViewById(R.id.setting_img_skin0) ;
		holder.img_skin1 = (ImageView) findViewById(R.id.setting_img_skin1) ;
		holder.img_skin2 = (ImageView) findViewById(R.id.setting_img_skin2) ;
		holder.img_skin3 = (ImageView) findViewById(R.id.setting_img_skin3) ;
	}
	@Override
	public void onClick(View v) {
		// Each case writes the index matching its image's position; the toast is still shown after
		// finish() closes the screen.
		switch (v.getId()) {
		case R.id.setting_img_skin0:
			Util.showToast(activity, "更换为小家碧玉") ;
			pUtil.setInt("whichSkin", 0) ;
			finish(); 
			break;
		case R.id.setting_img_skin1:
			Util.showToast(activity, "更换为古朴典雅") ;
			pUtil.setInt("whichSkin", 1) ;
			finish();
			break;
		case R.id.setting_img_skin2:
			Util.showToast(activity, "更换为可爱萝莉") ;
			pUtil.setInt("whichSkin", 2) ;
			finish();
			break;
		case R.id.setting_img_skin3:
			Util.showToast(activity, "更换为彩虹梦想") ;
			pUtil.setInt("whichSkin", 3) ;
			finish();
			break;
		}
	}
	@Override
	public void initActionBar() {
		// A title-only bar whose centered text reads "皮肤设置", skin settings.
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("皮肤设置"));
	}
	/**
	 * Holds the four skin image views bound in initUI.
	 */
	protected static class ViewHolder {
		public ImageView img_skin0 ;
		public ImageView img_skin1 ;
		public ImageView img_skin2 ;
		public ImageView img_skin3 ;
	}
}
