package com.garralia.txtw.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garralia.txtw.R;

/**
 * 自定义标题（布局 title）的设置页基类。子类在 setFeatureInt 之后调用 initParentProperty
 */
public class AbsCustomTitleActivity extends Activity {

	protected TextView titleText;
	/** 浏览器设置 */
	protected SharedPreferences sp;

	protected void initParentProperty() {
		titleText = (TextView) findViewById(R.id.title_text_tv);
		findViewById(R.id.title_pre_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// 选过皮肤时标题用它的深色
		if (sp.contains("deepcolor")) {
			findViewById(R.id.preference_title).setBackgroundColor(sp.getInt("deepcolor", 0));
		}
	}
}
