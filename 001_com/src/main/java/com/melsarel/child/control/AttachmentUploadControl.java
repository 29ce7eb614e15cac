package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.factory.AttachmentUploadFactory;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.io.File;
import java.util.Map;

/**
 * 上传日志或数据库文件：先把文件传到文件服务器，成功后把文件在服务器上的路径和日期报给接口服务器
 * （数据库打包文件报 /log/system/dbupdate，日志报 /log/system/upload）。
 */
public class AttachmentUploadControl extends LibAbstractServiceDataSynch {

	private static final String TAG = AttachmentUploadControl.class.getSimpleName();

	/** UploadDBControl 打包数据库、配置的文件名 */
	private static final String DB_ZIP_FILE_NAME = "app_data.zip";

	/** 文件服务器返回的文件路径 */
	private static final String PATH = "path";
	private static final String DATE = "date";

	/**
	 * @param date 日志的日期（上传数据库时为当前时间）
	 * @return ret、msg；文件服务器上传失败时为其结果，出错时为 null
	 */
	public Map<String, Object> uploadAttachmentUpload(Context context, File file, String date) {
		Map<String, Object> uploadMap = new AttachmentUploadFactory().attachmentUpload(context, file);
		if (!RetStatus.isAccessServiceSucess(uploadMap)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "文件上传失败：" + file.getName(), true);
			return uploadMap;
		}
		Map<String, Object> retMap = null;
		try {
			Map<String, Object> params = ChildCommonUtil.getHttpMapParameter(context);
			params.put(PATH, uploadMap.get(PATH));
			params.put(DATE, date);
			String url = DB_ZIP_FILE_NAME.equals(file.getName()) ? LibSystemInfo.URL_APPEND_SYSTEM_UPDATE_DB
					: LibSystemInfo.URL_APPEND_SYSTEM_UPDATE_LOG;
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, url, params, 1);
			if (retObj.getState() == 0) {
				retMap = new RetStatus().simpleMessage(retObj);
			} else {
				retMap = new RetStatus().exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retMap;
	}
}
