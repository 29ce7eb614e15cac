package com.melsarel.app.market.lib.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.factory.AppMarketFactory;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用超市的网络请求：在后台线程调 AppMarketFactory，在界面线程把结果 map 交给 DataCallBack。
 */
public class AppMarketControl {

	/** showProgressDialog 显示的对话框，调用者用 DialogUtil.dismissProgressDialog 关闭 */
	public ProgressDialog progressDialog;

	/**
	 * 请求结果回调(界面线程)
	 */
	public interface DataCallBack {
		void callBack(Map<String, Object> map);
	}

	private interface Request {
		Map<String, Object> call();
	}

	/**
	 * 应用详情 → ret, msg, ENTITY
	 */
	public void downloadAppMarketAppDetails(final Context context, final int id, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketAppDetails(context, id);
			}
		}, callBack);
	}

	/**
	 * 分类下的应用 → ret, msg, count, list
	 */
	public void downloadAppMarketAppEntitysByTypeId(final Context context, final int typeId, final int pageNum, final int pageSize, final String keywords, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketAppEntitysByTypeId(context, typeId, pageNum, pageSize, keywords);
			}
		}, callBack);
	}

	/**
	 * 推荐、排行类型或关键字下的应用 → ret, msg, count, list
	 */
	public void downloadAppMarketAppEntitysByKeywordsAndCategory(final Context context, final String typeId, final int pageNum, final int pageSize, final String keywords, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketApplicationEntitys(context, typeId, pageNum, pageSize, keywords);
			}
		}, callBack);
	}

	/**
	 * 家长推荐的应用 → ret, msg, count, list
	 */
	public void downloadAppMarketRecomApplicationEntitys(final Context context, final String typeId, final int pageNum, final int pageSize, final String keywords, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketRecomApplicationEntitys(context, typeId, pageNum, pageSize, keywords);
			}
		}, callBack);
	}

	/**
	 * 猜你喜欢 → ret, msg, count, list
	 */
	public void downloadAppMarketGuessApplicationEntitys(final Context context, final int pageNum, final int pageSize, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketGuessApplicationEntitys(context, pageNum, pageSize);
			}
		}, callBack);
	}

	/**
	 * 根分类下的分类 → ret, msg, count, list(AppMarketCategoryEntity)
	 */
	public void downloadAppMarketCategoryEntitys(final Context context, final int rootType, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketCategoryEntitys(context, rootType);
			}
		}, callBack);
	}

	/**
	 * 专题 → ret, msg, count, list(AppMarketSubjectEntity)
	 */
	public void downloadAppMarketSubjectEntitys(final Context context, final int pageNum, final int pageSize, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketSubjectEntitys(context, pageNum, pageSize);
			}
		}, callBack);
	}

	/**
	 * 专题里的应用 → ret, msg, count, list
	 */
	public void downloadAppMarketSubjectAppEntitys(final Context context, final int subjectId, final int pageNum, final int pageSize, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketSubjectAppEntitys(context, subjectId, pageNum, pageSize);
			}
		}, callBack);
	}

	/**
	 * 可更新的应用 → ret, msg, count, list(AppMarketInstalledAppEntity)
	 */
	public void downloadAppMarketUpdateAppEntitys(final Context context, final int pageNum, final int pageSize, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketUpdateAppEntitys(context, pageNum, pageSize);
			}
		}, callBack);
	}

	/**
	 * 已安装的应用超市应用 → ret, msg, count, list
	 */
	public void downloadAppMarketInstalledAppEntitys(final Context context, final int pageNum, final int pageSize, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().downloadAppMarketInstalledAppEntitys(context, pageNum, pageSize);
			}
		}, callBack);
	}

	/**
	 * 安装前检查安装包是否已下载完：已下载且文件还在时直接打开安装界面。
	 * 结果 map 总有 is_downloaded（Boolean）；为 false 时由调用者开始下载。
	 */
	public void installAppByApkFileName(final Context context, final String apkUrl, final DataCallBack callBack) {
		final String[] apkPath = new String[1];
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				Map<String, Object> map = new HashMap<String, Object>();
				boolean isDownloaded = false;
				DownloadEntity entity = new DownloadDao(context).getDownloadEntityByUrl(apkUrl);
				// 状态 2 为下载完成
				if (entity != null && entity.getStatus() == 2) {
					File file = new File(entity.getSaveDirPath(), entity.getSaveFileName());
					if (file.exists()) {
						isDownloaded = true;
						apkPath[0] = file.getPath();
					}
				}
				map.put("is_downloaded", isDownloaded);
				return map;
			}
		}, new DataCallBack() {
			@Override
			public void callBack(Map<String, Object> map) {
				if (apkPath[0] != null) {
					ApplicationManageUtil.installApplicationByApkFile(context, apkPath[0]);
				}
				if (callBack != null) {
					callBack.callBack(map);
				}
			}
		});
	}

	/**
	 * 安装量加一；成功时广播 ACTION_DOWNLOAD_COUNT_CHANGED（APPLICATION_ID），列表随之把该应用的安装人数加一
	 */
	public void updateInstallCount(final Context context, final int appId, final DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().updateInstallCount(context, appId);
			}
		}, new DataCallBack() {
			@Override
			public void callBack(Map<String, Object> map) {
				if (map != null && Integer.valueOf(0).equals(map.get("ret"))) {
					Intent intent = new Intent(AppMarketMainActivity.ACTION_DOWNLOAD_COUNT_CHANGED);
					// 接收者的过滤器声明了 package 数据，没有 package: 数据的广播收不到
					intent.setData(Uri.parse("package://com.xiaode.xiaode"));
					intent.putExtra(AppMarketMainActivity.APPLICATION_ID, appId);
					context.sendBroadcast(intent);
				}
				if (callBack != null) {
					callBack.callBack(map);
				}
			}
		});
	}

	/**
	 * 切换家长推荐状态（同步，在后台线程调用）：已推荐(1)的取消，其它的推荐。
	 * 只发请求，成功后由调用者改本地状态。
	 */
	public Map<String, Object> updateAppMarketParentRecommAppStatus(Context context, AppMarketApplicationEntity appInfo) {
		int recomParent = appInfo.getRecomParent() == 1 ? 0 : 1;
		return new AppMarketFactory().updateAppMarketParentRecommAppStatus(context, appInfo.getId(), recomParent);
	}

	/**
	 * 意见反馈 → ret, msg
	 */
	public void sendInfoFeedback(final Context context, final String content, final String contact, DataCallBack callBack) {
		startRequest(new Request() {
			@Override
			public Map<String, Object> call() {
				return new AppMarketFactory().sendInfoFeedback(context, content, contact);
			}
		}, callBack);
	}

	/**
	 * 显示进度对话框
	 * @param msg 为 null 时用默认文字
	 */
	public void showProgressDialog(Activity activity, String msg) {
		progressDialog = DialogUtil.getProgressDialog(activity, msg);
		progressDialog.show();
	}

	private void startRequest(final Request request, final DataCallBack callBack) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return request.call();
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (callBack != null) {
					callBack.callBack(result);
				}
			}
		}, null);
	}
}
