package com.melsarel.child.control;

import android.content.Context;
import android.util.Base64;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/***
 * 	上传日志
 *
 */
public class UploadLogControl {
	private static String TAG = UploadLogControl.class.getSimpleName();
	private static boolean upload = false;							// 是否在上传文件
	public static String OPERATE = "operate";
	public static String UPLOAD_LOG = "uploadLog";
	public static String DATE = "date";			//需要上传的日志的日期
	
	public void handleMessage(Context context,String date){
		try{
			File uploadFile = getUploadFile(date);
			if(uploadFile != null && uploadFile.exists()){
				uploadLog(context,uploadFile,date);
			}else{
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "指定日期文件不存在", true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void uploadLog(Context mContext,File uploadFile,String date){
		if(!upload  && uploadFile != null && uploadFile.exists()){
			upload = true;
			File zipFile = new File(uploadFile.getParentFile(),uploadFile.getName()+".zip");
			String strZipFilePath = zipFile.getPath();		// 压缩文件目标路径
			try{
				ZipUtil.getInstance().zip(uploadFile.getPath(),strZipFilePath);	// 对日志文件进行压缩操作
				if(zipFile != null && zipFile.exists() && zipFile.length() > 0){
					  AttachmentUploadControl uploadControl = new AttachmentUploadControl();
					  Map<String, Object> result = uploadControl.uploadAttachmentUpload(mContext,zipFile,date);	// 上传文件
					  if(result != null){
						  FileUtil.FileLogUtil.writeLogtoSdcard(TAG, (String) result.get("msg")+date, true);
					  }else{
						  FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传文件服务器失败", true);
					  }
				}else{
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "压缩文件不存在或大小为0", true);
				}
			}catch(IOException e){
				e.printStackTrace();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, e.getMessage(), true);
			}finally{
				upload = false;
				if(zipFile != null && zipFile.exists()){
					zipFile.delete();
				}
			}
		}
	}
	
	/***
	 * 	将文件内容转换为Base64字符串
	 * @param file
	 * @return 读取失败时为null
	 */
	@SuppressWarnings("resource")
	public static String transformFileToBase64(File file){
		FileInputStream fis  = null;
		ByteArrayOutputStream bos = null;
		String strBase64 = null;
		try{
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();		// 文件内容
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1){
				bos.write(b, 0, n);
			}
			strBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		}catch (FileNotFoundException e)	{
			e.printStackTrace();
		}catch (IOException e)	{
			e.printStackTrace();
		} finally{
			try	{
				if (fis != null)	{
					fis.close();
				}
			}catch (IOException e)	{
				e.printStackTrace();
			}
			try	{
				if (bos != null)			{
					bos.close();
				}
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return strBase64;
	}
	
	public File getUploadFile(String uploadDate){
		File dir = FileUtil.FileLogUtil.getLogFileDir();
		// 默认返回日志目录
		if (!StringUtil.isEmpty(uploadDate)){	// 上传指定日期日志内容
			File fileDate = new File(dir,uploadDate);		// 指定日期文件
			if(fileDate != null && fileDate.exists()){		// 指定日期文件存在
				dir = fileDate;
			}
		}
		return dir;
	}
}
