package com.garralia.txtw.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.DownloadsExpandableListActivity;

/**
 * “开始下载”的提示（布局 toast_view），两秒后自己关闭；点“下载管理”打开下载列表
 */
public class ToastDialog extends Dialog {

	private static final long SHOW_TIME = 2000;

	public ToastDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toast_view);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_goTo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(context, DownloadsExpandableListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void show() {
		super.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
