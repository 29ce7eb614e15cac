/*
 * Builds the rows of a fixed six-item grid of simulated experiments, each pairing a name from a
 * string array with a fixed picture. Each getView inflates a new row and sets its overlay, operate
 * icon, start flag and progress bar from StudySystemInfo.mState for that position. Saved progress
 * comes from DownloadDao, keyed by experiment address plus URL. When DownloadTaskManager holds a
 * running task for that key, progress and completion listeners are attached. On completion the
 * download controls are hidden through the holder stored in viewHolder for that position.
 */
package com.lanveno.study.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.dao.ExperimentInfoDao;
import com.lanveno.study.entity.ExperimentInfoEntity;
import com.lanveno.study.entity.ViewHolder;
import com.lanveno.study.utils.StudySystemInfo;
import com.lanveno.study.utils.UrlExperimentUtil;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;

import java.util.ArrayList;
import java.util.List;

public class EmulationExperimentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Row count. initData reads this many names and pictures, so the string array needs at least
	 * six entries.
	 */
	private int mNum = 6;
	private String[] mName;
	private int[] mPictures;

	/**
	 * One ItemEntity per row, in the same order as the pictures array.
	 */
	List<ItemEntity> mInfoList = new ArrayList<ItemEntity>();

	private class ItemEntity {

		public ItemEntity(String name, int picture) {
			mPicture = picture;
			mName = name;
		}

		public int mPicture;
		public String mName;
	}

	/**
	 * Latest holder built for each position. The completion listener reads it when it fires, so it
	 * changes the row most recently built for that position.
	 */
	private ViewHolder[] viewHolder = new ViewHolder[6];
	private DownloadDao downloadDao;

	public EmulationExperimentAdapter(Context context) {
		mContext = context;
		initData();
	}

	/**
	 * Appends to mInfoList without clearing it, so each extra call adds another six items after
	 * the first six.
	 */
	public void initData() {

		mName = mContext.getResources().getStringArray(R.array.experiment_name);

		mPictures = new int[] { R.drawable.experiment_junior_physics,
				R.drawable.experiment_senior_physics,
				R.drawable.experiment_junior_chemistry,
				R.drawable.experiment_senior_chemistry,
				R.drawable.experiment_junior_biology,
				R.drawable.experiment_senior_biology };

		for (int i = 0; i < mNum; i++) {
			ItemEntity info = new ItemEntity(mName[i], mPictures[i]);
			mInfoList.add(info);
		}
		// 实例化数据访问层
		downloadDao = new DownloadDao(mContext);
	}

	@Override
	public int getCount() {
		// Always six, whatever mInfoList holds.
		return mNum;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of position for the completion listener to index viewHolder.
		final int tmpPosition = position;
		View view;
		// convertView is ignored, so every call inflates and fills a new row.
		view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_emulation_experiment, null);

		ImageView subjectPic = (ImageView) view
				.findViewById(R.id.iv_subject_pircture);
		TextView subjectName = (TextView) view
				.findViewById(R.id.tv_subject_name);
		ImageView startDownloadFlag = (ImageView) view
				.findViewById(R.id.iv_start_download_flag);
		ImageView chiffon = (ImageView) view.findViewById(R.id.iv_chiffon);
		ImageView operate = (ImageView) view.findViewById(R.id.iv_operate);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar1);

		subjectName.setText(mInfoList.get(position).mName);
		subjectPic.setImageResource(mInfoList.get(position).mPicture);

		final ViewHolder holder = new ViewHolder(subjectPic, subjectName,
				startDownloadFlag, chiffon, operate, progressBar);

		view.setTag(holder);

		// 设置进度
		if (UrlExperimentUtil.getExperimentUrl(position) != null) {
			DownloadEntity downloadEntityByUrl = downloadDao
					.getDownloadEntityByUrl(StudySystemInfo
							.getExperimentAddress(mContext)
							+ UrlExperimentUtil.getExperimentUrl(position));
			if (downloadEntityByUrl != null) {
				int percentage = downloadEntityByUrl.getPercentage();
				holder.mProgressBar.setProgress(percentage);
			}
		}

		// A running task is looked up by the same address-plus-URL key that the progress query
		// uses.
		DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext)
				.getDownloadTask(
						StudySystemInfo.getExperimentAddress(mContext)
								+ UrlExperimentUtil
										.getExperimentUrl(position));
		viewHolder[position] = holder;
		if (downloadTask != null) {
			DownloadEntity downloadEntity = downloadTask.getDownloadEntity();
			// The bar is tagged with the download key so the progress listener can be tied to it.
			holder.mProgressBar.setTag(StudySystemInfo
					.getExperimentAddress(mContext)
					+ UrlExperimentUtil.getExperimentUrl(position));
			downloadTask
					.addDownloadTaskProgressUpdateListener(DownloadTaskUtil
							.getDownloadFileProgressUpdateListener(
									downloadEntity, holder.mProgressBar));
			// 下载完成后隐藏下载相关控件
			downloadTask.addDownloadTaskCompleteListener(new CompleteListener() {

				@Override
				public void onPostExecute(DownloadFileState downloadFileState) {
					// Only states 12 and 1 hide all four controls; any other final state leaves
					// the row as it is.
					if (downloadFileState.state == 12
							|| downloadFileState.state == 1) {
						viewHolder[tmpPosition].mChiffon
								.setVisibility(View.INVISIBLE);
						viewHolder[tmpPosition].mOperate
								.setVisibility(View.INVISIBLE);
						viewHolder[tmpPosition].mProgressBar
								.setVisibility(View.INVISIBLE);
						viewHolder[tmpPosition].mStartDownloadFlag
								.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		// State mapping: 0 hides everything; 1 shows only the start flag; 2 shows overlay, operate
		// (stop icon) and bar; 3 shows overlay, operate (continue icon) and bar with saved
		// progress.
		switch (StudySystemInfo.mState[position]) {
		case 0:
			holder.mChiffon.setVisibility(View.INVISIBLE);
			holder.mOperate.setVisibility(View.INVISIBLE);
			holder.mStartDownloadFlag.setVisibility(View.INVISIBLE);
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.mChiffon.setVisibility(View.INVISIBLE);
			holder.mOperate.setVisibility(View.INVISIBLE);
			holder.mStartDownloadFlag.setVisibility(View.VISIBLE);
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.mChiffon.setVisibility(View.VISIBLE);
			holder.mOperate.setVisibility(View.VISIBLE);
			holder.mStartDownloadFlag.setVisibility(View.INVISIBLE);
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mOperate
					.setImageResource(R.drawable.experiment_stop_download);
			break;
		// Case 4 fills the bar but changes no visibility, so every control keeps the layout's
		// default.
		case 4:
			holder.mProgressBar.setProgress(100);
			break;
		case 3:
			holder.mChiffon.setVisibility(View.VISIBLE);
			holder.mOperate.setVisibility(View.VISIBLE);
			holder.mStartDownloadFlag.setVisibility(View.INVISIBLE);
			// 根据状态设置
			List<ExperimentInfoEntity> experiments = new ExperimentInfoDao(
					mContext).getExperimentList();
			// Assumes the stored experiment list has an entry at this position, in adapter order.
			// Download records are keyed by experiment address plus zip path.
			ExperimentInfoEntity mExperimentInfoEntity = experiments
					.get(position);
			// This key uses the experiment's zip path rather than UrlExperimentUtil, so it can
			// name a different record than the lookup above.
			DownloadEntity downloadEntityByUrl = downloadDao
					.getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(mContext)
							+ mExperimentInfoEntity.getZipPath());
			if (downloadEntityByUrl != null) {
				holder.mProgressBar.setProgress(downloadEntityByUrl
						.getPercentage());
			}
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mOperate
					.setImageResource(R.drawable.experiment_continue_download);
			break;
		default:
			break;
		}
		return view;
	}
}
