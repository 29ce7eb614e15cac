package com.melsarel.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melsarel.child.R;
import com.melsarel.child.util.ChildCommonUtil;

/**
 * 选择默认桌面的引导：说明要选绿网桌面并设为默认，点按钮打开系统的桌面选择；
 * 绿网桌面已是默认桌面时关闭（锁屏期间允许打开）
 */
public class LauncherSelectGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launcher_guide_main);
		findViewById(R.id.btn_launcher_guide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ChildCommonUtil.checkHome(this)) {
			finish();
		}
	}
}
