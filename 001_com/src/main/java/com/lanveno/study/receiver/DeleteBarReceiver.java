package com.lanveno.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanveno.study.utils.StudySystemInfo;

/**
 * 删除栏的显示：拖动实验时（extra rubbishBinState）显示删除栏，手指在删除栏上时为选中状态；
 * 松手时（extra deleteBarState）隐藏删除栏。
 */
public class DeleteBarReceiver extends BroadcastReceiver {

	private View mDeleteBar;

	public DeleteBarReceiver(View deleteBar) {
		mDeleteBar = deleteBar;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!StudySystemInfo.mBarAction.equals(intent.getAction())) {
			return;
		}
		if (intent.hasExtra(StudySystemInfo.mBarState)) {
			mDeleteBar.setSelected(false);
			mDeleteBar.setVisibility(View.GONE);
		} else if (intent.hasExtra(StudySystemInfo.mBinState)) {
			mDeleteBar.setVisibility(View.VISIBLE);
			mDeleteBar.setSelected(intent.getBooleanExtra(StudySystemInfo.mBinState, false));
		}
	}
}
