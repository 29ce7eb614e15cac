package com.melsarel.learn.resources.lib.control;

import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.learn.resources.lib.WinExamActivity;
import com.melsarel.learn.resources.lib.dao.SubjectDao;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;

import java.util.ArrayList;

/**
 * 考满分：在后台读科目表，把科目交给界面的对应考试类型（1 中考，2 高考）并刷新。两类考试的科目相同。
 */
public class WinExamControl {

	private WinExamActivity mActivity;

	public WinExamControl(WinExamActivity activity) {
		this.mActivity = activity;
	}

	public void loadWinExamSubject(final int type) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<SubjectEntity>>() {
			@Override
			public ArrayList<SubjectEntity> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ArrayList<SubjectEntity>(new SubjectDao(mActivity).getAllSubjectEntities(mActivity));
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<SubjectEntity>>() {
			@Override
			public void handle(ArrayList<SubjectEntity> result) {
				mActivity.setSubjectListData(result, type);
				mActivity.refreshSubjectList(type);
			}
		}, null);
	}
}
