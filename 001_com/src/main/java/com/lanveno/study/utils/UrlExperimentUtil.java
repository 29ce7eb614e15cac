/*
 * Fetches download information for six experiment books on a background AsyncTask and keeps each
 * book's zip path and size in static fields. getExperimentUrl and getExperimentSize read these
 * fields by position 0 to 5: junior and senior physics, then chemistry, then biology. initUrl must
 * have run and its task finished before the getters return anything but null. The maps array
 * belongs to each instance, while the results are static and shared by all instances.
 */
package com.lanveno.study.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lanveno.study.entity.ExperimentResourceEntity;
import com.lanveno.study.factory.ExperimentResourceFactory;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.Map;

public class UrlExperimentUtil {

	/**
	 * 实验册地址
	 */
	private static String mJuniorPhysics;
	private static String mSeniorPhysics;
	private static String mJuniorChemistory;
	private static String mSeniorChemistory;
	private static String mJuniorBiology;
	private static String mSeniorBiology;

	/**
	 * Sizes are boxed Long, so null means not fetched yet.
	 */
	private static Long mJuniorPhysicsSize;
	private static Long mSeniorPhysicsSize;
	private static Long mJuniorChemistorySize;
	private static Long mSeniorChemistorySize;
	private static Long mJuniorBiologySize;
	private static Long mSeniorBiologySize;
	
	// 实验册地址
	private Map<String, Object>[] maps = new Map[6];

	/**
	 * 获取实验册地址
	 *
	 * @param context
	 */
	public void initUrl(Context context) {

		// Without a network nothing is fetched and the static fields keep their earlier values.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			InitUrl initUrl = new InitUrl(context);
			initUrl.execute();
		}
	}

	private class InitUrl extends AsyncTask<Void, Void, Void>{
		private Context context;

		public InitUrl(Context context){
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void...params) {
			// Checked again on the worker thread, since the network can drop between scheduling
			// and running the task.
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Stages 1 and 2 and subjects 8, 9 and 7 are the StudySystemInfo ids. Index = 2 ×
				// subject slot + stage − 1, e.g. senior chemistry is 2×1+2−1 = 3.
				maps[0] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 1, 8);// 物理
				maps[1] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 2, 8);// 物理
				maps[2] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 1, 9);// 化学
				maps[3] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 2, 9);// 化学
				maps[4] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 1, 7);// 生物
				maps[5] = new ExperimentResourceFactory().getExperimentResourceInfo(context, 2, 7);// 生物
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// the network was gone when the task ran: nothing was fetched, as when initUrl finds no network
			if (maps[0] == null) {
				return;
			}

			// The "entity" key holds the fetched ExperimentResourceEntity; a null there is treated
			// as a failed fetch.
			ExperimentResourceEntity result1 = (ExperimentResourceEntity) maps[0].get("entity");
			ExperimentResourceEntity result2 = (ExperimentResourceEntity) maps[1].get("entity");
			ExperimentResourceEntity result3 = (ExperimentResourceEntity) maps[2].get("entity");
			ExperimentResourceEntity result4 = (ExperimentResourceEntity) maps[3].get("entity");
			ExperimentResourceEntity result5 = (ExperimentResourceEntity) maps[4].get("entity");
			ExperimentResourceEntity result6 = (ExperimentResourceEntity) maps[5].get("entity");

			// All six must be present. If any is missing, no field is updated, so the earlier
			// values or nulls remain, and the message from the first book's map is shown.
			if (result1 != null && result2 != null && result3 != null
					&& result4 != null && result5 != null && result6 != null) {
				// onPostExecute runs on the main thread, so these static fields are written there,
				// after all six fetches have finished.
				mJuniorPhysics = result1.getZipPath();// 物理初中
				mJuniorPhysicsSize = result1.getZipSize();
				mSeniorPhysics = result2.getZipPath();// 物理高中
				mSeniorPhysicsSize = result2.getZipSize();
				mJuniorChemistory = result3.getZipPath();
				;// 化学初中
				mJuniorChemistorySize = result3.getZipSize();
				mSeniorChemistory = result4.getZipPath();
				;// 化学高中
				mSeniorChemistorySize = result4.getZipSize();
				mJuniorBiology = result5.getZipPath();
				;// 生物初中
				mJuniorBiologySize = result5.getZipSize();
				mSeniorBiology = result6.getZipPath();
				;// 生物高中
				mSeniorBiologySize = result6.getZipSize();
			} else {
				ToastUtil.ToastLengthLong(context, maps[0].get("msg").toString());
			}
		}
	}

	/**
	 * 根据实验册id，读取url
	 *
	 * @param position
	 * @return
	 */
	public static String getExperimentUrl(int position) {
		// Positions outside 0 to 5, and books not fetched yet, both give null.
		String result = null;
		switch (position) {
		case 0:
			result = mJuniorPhysics;
			break;
		case 1:
			result = mSeniorPhysics;
			break;
		case 2:
			result = mJuniorChemistory;
			break;
		case 3:
			result = mSeniorChemistory;
			break;
		case 4:
			result = mJuniorBiology;
			break;
		case 5:
			result = mSeniorBiology;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 根据实验册id,获取实验册大小
	 * @param position
	 * @return
	 */
	public static Long getExperimentSize(int position){
		// Positions outside 0 to 5, and books not fetched yet, both give null.
		Long result = null;
		
		switch (position) {
		case 0:
			result = mJuniorPhysicsSize;
			break;
		case 1:
			result = mSeniorPhysicsSize;
			break;
		case 2:
			result = mJuniorChemistorySize;
			break;
		case 3:
			result = mSeniorChemistorySize;
			break;
		case 4:
			result = mJuniorBiologySize;
			break;
		case 5:
			result = mSeniorBiologySize;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	
	
	
}
