/*
 * Lets the user pick one of four skins by tapping its image. The choice is saved as an index from
 * 0 to 3 under "whichSkin" in the "config" preferences, where other code can read it. The screen
 * then closes straight away. The saved index is also read once when the screen opens.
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
 * 更换皮肤界面
 */
public class ChoseSkinActivity extends ActivityBase {

	private final String TAG = "< ChoseSkinActivity >";

	// 本地化属性
	private PreferenceUtil pUtil;
	
	private int skinId;
	
	private ViewHolder holder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Requesting the no-title feature must come before setContentView, because Android throws
        // if a window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.setting_skinchose_page);
		activity = ChoseSkinActivity.this;
		pUtil = new PreferenceUtil(activity, "config");
		// Defaults to skin 0 when nothing has been saved yet.
		skinId=pUtil.getInt("whichSkin", 0);
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_skin0=(ImageView)findViewById(R.id.setting_img_skin0);
		holder.img_skin1=(ImageView)findViewById(R.id.setting_img_skin1);
		holder.img_skin2=(ImageView)findViewById(R.id.setting_img_skin2);
		holder.img_skin3=(ImageView)findViewById(R.id.setting_img_skin3);		
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("皮肤设置"));
	}
	
	/**
	 * Each skin image maps to one index: a tap shows the skin's name, saves that index, and
	 * finishes the screen. Clicks on any other view fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_img_skin0:
			Util.showToast(activity, "更换为小家碧玉");
			pUtil.setInt("whichSkin", 0);
			finish();
			break;
		case R.id.setting_img_skin1:
			Util.showToast(activity, "更换为古朴典雅");
			pUtil.setInt("whichSkin", 1);
			finish();
			break;
		case R.id.setting_img_skin2:
			Util.showToast(activity, "更换为多彩糖果");
			pUtil.setInt("whichSkin", 2);
			finish();
			break;	
		case R.id.setting_img_skin3:
			Util.showToast(activity, "更换为浓情墨绿");
			pUtil.setInt("whichSkin", 3);
			finish();
			break;
		}
	}



	/**
	 * Holds the four skin image views looked up in initUI.
	 */
	protected static class ViewHolder {

		public ImageView img_skin0;
		public ImageView img_skin1;
		public ImageView img_skin2;
		public ImageView img_skin3;


	}
}
