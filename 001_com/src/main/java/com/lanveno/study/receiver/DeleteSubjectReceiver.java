package com.lanveno.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.study.adapter.EmulationExperimentAdapter;
import com.lanveno.study.utils.StudySystemInfo;

/**
 * 删除了一个实验后刷新实验格子
 */
public class DeleteSubjectReceiver extends BroadcastReceiver {

	private EmulationExperimentAdapter mAdapter;

	public DeleteSubjectReceiver(EmulationExperimentAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (StudySystemInfo.mSubjectAction.equals(intent.getAction())) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
