package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.child.dao.AbstractDataBaseDao;
import com.melsarel.library.util.LibCommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/***
 *  上传数据库以及SharedPreference
 *
 */
public class UploadDBControl {
	private final String TAG = UploadDBControl.class.getSimpleName();
	private static final String DIR_NAME_DATABASES = "databases";		// 数据库文件夹名称
	private static final String DIR_NAME_SHARED_PREFS = "shared_prefs";	// SharedPreference文件夹名称
	
	/***
	 *  上传数据库
	 * @param context
	 */
	public void uploadDB(Context context){
		try{
			File dbFile = context.getDatabasePath(AbstractDataBaseDao.getDbName());			// 数据库文件路径
			if(dbFile == null || !dbFile.exists()){
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "数据库文件获取失败",true);
				return;
			}
			File dir = null;
			if(FileUtil.isSdcardMounted()){
				dir = FileUtil.getRootFolder("txtw/file/");
			}else{
				dir = context.getDir("file", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);	
			}
			if(dir != null && dir.exists()){
				String appPath = "app_data.zip";			// 压缩文件夹整体的文件名
				String dbPath = "db.zip";						// 数据库文件名
				String sharedPath = "sp.zip";	// sharedPreference路径名
				
				File zipFileApp = new File(dir,appPath);
				File zipFileDB = new File(dir,dbPath);
				File zipFileSp = new File(dir,sharedPath);
				
				File dbParentFile = dbFile.getParentFile();	// 数据库所在文件夹
				File shareFilePrentFile = new File(dbParentFile.getParent(),DIR_NAME_SHARED_PREFS);												//	shared_prefs文件夹
				if(!dbParentFile.exists()){
					System.out.println("数据库文件夹存在 可读:"+dbParentFile.canRead());
				}
				//先对文件做删除操作
				if(!dir.exists()){
					dir.mkdirs();
				}
				if(zipFileDB.exists()){
					FileUtil.DeleteFile(context, zipFileDB);
				}
				
				if(zipFileSp.exists()){
					FileUtil.DeleteFile(context, zipFileSp);
				}
				
				if(zipFileApp.exists()){
					FileUtil.DeleteFile(context, zipFileApp);
				}
				
				try{
					//压缩文件
					ZipUtil.getInstance().zip(dbParentFile.getAbsolutePath(), zipFileDB.getAbsolutePath());
					ZipUtil.getInstance().zip(shareFilePrentFile.getAbsolutePath(), zipFileSp.getAbsolutePath());
					ZipUtil.getInstance().zip(dir.getAbsolutePath(), zipFileApp.getAbsolutePath());
				}catch(IOException	 e){
					e.printStackTrace();
				}
				
				if(zipFileApp != null && zipFileApp.exists() && zipFileApp.length() > 0){
					String date = DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context));
					AttachmentUploadControl control = new AttachmentUploadControl();
					Map<String, Object> result = control.uploadAttachmentUpload(context, zipFileApp, date);
					if(result != null){
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, (String) result.get("msg") + date, true);
					}else{
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传文件服务器失败 原因空", true);
					}
				}else{
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "文件压缩失败", true);
				}
			}else{
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "数据库文件所需要的压缩文件夹不存在", true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
