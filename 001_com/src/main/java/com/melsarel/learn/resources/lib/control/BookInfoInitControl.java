package com.melsarel.learn.resources.lib.control;

import android.app.Activity;
import android.content.res.Resources;

import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.learn.resources.lib.R;
import com.melsarel.learn.resources.lib.dao.SubjectDao;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;

/**
 * 初始化书本信息：科目表为空时在后台写入各科目（资源名与中文名），完成后在界面线程回调。
 * 已初始化过时只回调。
 */
public class BookInfoInitControl {

	/** 科目，按此顺序写入科目表 */
	private static final int[] SUBJECTS = new int[]{R.string.str_book_chinese, R.string.str_book_math, R.string.str_book_english,
			R.string.str_book_physics, R.string.str_book_chemistry, R.string.str_book_political, R.string.str_book_history,
			R.string.str_book_geography, R.string.str_book_biology};

	/**
	 * 初始化完成
	 */
	public interface BookInfoComplete {
		void onComplete();
	}

	public void init(final Activity activity, final BookInfoComplete complete) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {
			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
				initSubjects(activity);
				return true;
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {
			@Override
			public void handle(Boolean result) {
				// 界面已关闭时不再回调
				if (!activity.isFinishing() && complete != null) {
					complete.onComplete();
				}
			}
		}, null);
	}

	private static synchronized void initSubjects(Activity activity) {
		SubjectDao subjectDao = new SubjectDao(activity);
		if (!subjectDao.getAllSubjectEntities(activity).isEmpty()) {
			return;
		}
		Resources res = activity.getResources();
		for (int id : SUBJECTS) {
			SubjectEntity subjectEntity = new SubjectEntity();
			subjectEntity.setName(res.getResourceEntryName(id));
			subjectEntity.setChinese(res.getString(id));
			subjectDao.add(subjectEntity);
		}
	}
}
