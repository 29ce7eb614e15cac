/*
 * Downloads one file over HTTP into a local cache file, resuming from the length already saved and
 * keeping a small progress file in step. run() checks the stop flag and network, requests the
 * remaining byte range, then copies the response in 1024-byte chunks. After each chunk it rewrites
 * the progress file and reports rising percentages to the Handler. setIsStop, called from another
 * thread, ends the loop at its next check. Outcomes go to the Handler as numeric `what` codes;
 * every outcome reached inside the try is sent exactly once, from the finally block.
 */
package com.melsarel.base.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载文件线程
 */
public class DownloadRunnable implements Runnable {
	/**
	 * 日志TAG
	 */
	private static final String TAG = DownloadRunnable.class.getSimpleName();
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 下载类
	 */
	private DownloadEntity downloadEntity;
	/**
	 * 消息处理器
	 */
	private Handler handler;
	/**
	 * 是否停止状态
	 */
	private volatile boolean isStop;
	/**
	 * 下载百分比
	 */
	public int percentage = -1;

	/**
	 * 已下载文件长度
	 */
	private long readerFileLength;

	/**
	 * 每秒下载字节数（字节/秒）
	 */
	public long bytePerSecond = 0;
	
	/**
	 * Optional listener given each chunk's byte count; when null, no chunk callbacks are made.
	 */
	private UpdateDownloadBytesInterface updateDownloadBytes;

	/**
	 * The handler receives every status, progress and result message this runnable produces.
	 */
	public DownloadRunnable(Context context, DownloadEntity downloadEntity, Handler handler) {
		this.mContext = context;
		this.downloadEntity = downloadEntity;
		this.handler = handler;
	}

	/**
	 * 执行下载文件任务
	 */
	@Override
	public void run() {

		// One result message is filled in by whichever outcome path runs. Inside the try it is
		// sent from finally.
		Message msg = Message.obtain();

		//如果已停止，不执行下载
		if (isStop) {
			// A download stopped before it starts sends no message at all.
			return;
		}

		//如果网络不可用
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {

			// The network check runs before the try, so its code 7 result must be sent here
			// directly.
			msg.what = 7;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 7);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

			handler.sendMessage(msg);
			return;
		}

		// Declared outside the try so that finally can close whatever was opened before a return
		// or an exception.
		RandomAccessFile fos = null;
		RandomAccessFile pos = null;
		InputStream is = null;
		HttpClient httpClient = null;
		try {
			//获取下载链接
			String url = downloadEntity.getUrl().replaceAll(" ", "%20");

			Log.d(TAG, "下载线程开始运行" + url);
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载线程开始运行" + url);
			//请求超时
			HttpParams httpParameters = new BasicHttpParams();
			// A read that stalls for 10 s raises SocketTimeoutException, which is reported as code
			// 9.
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

			//使用Apache HttpClient接口实现
			httpClient = new DefaultHttpClient(httpParameters);
			//创建一个Http请求
			HttpGet request = new HttpGet(url);

			//获取下载缓存文件
			File fileCache = null;
			//获取进度文件（用于记录下载的进度）
			File progressFile = null;
			
			readerFileLength = DownloadFileUtil.getDownloadFileLength(mContext, downloadEntity);
			// Resume one byte early so the last stored byte is fetched again and overwritten. For
			// example, a saved length of 1000 requests bytes=999- and seeks to 999.
			readerFileLength = readerFileLength > 0 ? readerFileLength - 1 : readerFileLength;

			//通知服务器从上次停止的进度下载
			request.setHeader("Accept-Encoding", "identity");
			// HTTP header names are case-insensitive. The identity encoding keeps the body length
			// equal to the file bytes written.
			request.setHeader("RANGE", "bytes=" + readerFileLength + "-");

			//执行请求
			HttpResponse httpResponse = httpClient.execute(request);
			//获取服务器响应的状态码
			int retCode = httpResponse.getStatusLine().getStatusCode();

			//如果Http连接状态不正常，发送错误提示
			if (retCode != HttpStatus.SC_OK && retCode != HttpStatus.SC_PARTIAL_CONTENT) {
				// Any status other than 200 or 206 ends the task with code 9, which finally sends.
				msg.what = 9;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);

				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

				//如果失败的话，该下载任务结束
				return;
			}

			//获取实体
			HttpEntity httpEntity = httpResponse.getEntity();
			//获取实体的长度
			long webFileLength = httpEntity.getContentLength();
			//如果请求回来文件长度为0，则表明文件出错
			if (webFileLength <= 0) {

				// getContentLength returns a negative value when the length is unknown, so such
				// responses also end here with code 4.
				msg.what = 4;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 4);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络文件大小错误!");

				return;
			}

			// A full response starts at byte 0 whatever range was asked for.
			if (retCode == HttpStatus.SC_OK) {
				// A 200 response means the range was ignored, so writing restarts at offset 0.
				readerFileLength = 0;
			}

			// For a 206 response the content length is only the remainder. For example, 4001
			// remaining plus offset 999 gives a total of 5000.
			webFileLength = webFileLength + readerFileLength;

			//存入下载实体总长度
			downloadEntity.setWebFileLength(webFileLength);

			//获取文件缓存
			fileCache = DownloadFileUtil.createFileCache(mContext, downloadEntity);
			progressFile = DownloadFileUtil.getProgressFile(downloadEntity);

			//如果文件为空，显示文件创建错误
			if (fileCache == null) {
				//如果下载存存储到内存中，表示内存不足
				if (downloadEntity.getIsMemory() == 1) {

					// Code 6 is used when the entity is marked for memory storage (isMemory 1);
					// otherwise code 5 is used.
					msg.what = 6;
					msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 6);
					Log.d(TAG, msg.obj.toString());

				} else {

					msg.what = 5;
					msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 5);
					Log.d(TAG, msg.obj.toString());
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "文件创建失败!");

				}
				return;
			}

			//判断文件是否存在
			if (!fileCache.exists()) {

				// A cache file that does not exist ends the task with code 0.
				msg.what = 0;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 0);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "SD卡不存在!");

				return;
			}

			// Status 12 is stored on the entity and also sent as an empty message before any bytes
			// are copied.
			downloadEntity.setStatus(12);

			Log.d(TAG, "下载开始!");
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载开始!");

			handler.sendEmptyMessage(12);

			//更新下载状态
			DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
			
			//初始化文件随机读取
			fos = new RandomAccessFile(fileCache, "rw");
			//初始化进度文件随机读取
			pos = new RandomAccessFile(progressFile, "rw");
			//创建下载流
			is = httpEntity.getContent();
			//设置下载文件的开始位置，即断点续传的位置
			fos.seek(readerFileLength);
			//下载文件缓存
			byte[] buffer = new byte[1024];

			//当前时间（毫秒）
			long currentTimeMis = System.currentTimeMillis();
			// The offset at which this session starts, so speed counts only bytes fetched now.
			long startLength = readerFileLength;

			// Ends on the stop flag or at end of stream. Any read or write failure leaves through
			// the catch blocks.
			while (true) {
				//如果下载状态为停止
				if (isStop) {
					break;
				}
				//读取下载流
				int len = is.read(buffer);
				//如果下载流已经读到结尾，则下载完毕
				if (len == -1) {
					break;
				}

				//把文件写入到本地磁盘
				fos.write(buffer, 0, len);
				//下载长度累加
				readerFileLength += len;

				long spanTime = System.currentTimeMillis() - currentTimeMis; // 时间间隔

				// For the first second the speed is fixed at 1. After that it is the session's
				// bytes divided by elapsed milliseconds; for example, 2,000,000 bytes in 2000 ms
				// gives 1000.
				if (spanTime < 1000) {
					bytePerSecond = 1;
				} else {
					bytePerSecond = (readerFileLength - startLength) / spanTime;
				}
				
				if(updateDownloadBytes != null){
					// Passes this chunk's length, not the running total.
					updateDownloadBytes.updateBytes(len);
				}

				// 断点续传
				pos.seek(0);
				// Progress file layout: the downloaded length at offset 0 and the total at offset
				// 8, rewritten after every chunk.
				pos.writeLong(readerFileLength);
				pos.writeLong(webFileLength);

				//获取百分比
				int value = DownloadFileUtil.calculateProgressPercentage(readerFileLength, webFileLength);
				//百分比增加时才更新进度
				if (this.percentage < value) {
					//设置下载百分比
					downloadEntity.setPercentage(value);
					DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
					//发送更新进度消息
					Message message = Message.obtain();
					message.what = 1;
					this.percentage = value;
					message.arg1 = value;
					message.obj = bytePerSecond;
					// Checked again after saving state so that no progress message follows a stop
					// request.
					if (isStop) {
						break;
					} else {
						handler.sendMessage(message);
					}
				}

			}
			//下载停止
			if (isStop) {

				// A stop leaves the partial file and progress in place and reports code 11.
				msg.what = 11;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 11);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

				return;
			}

			// Code 2 is reached only when the stream ended without a stop.
			msg.what = 2;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 2);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (IllegalStateException e) {
			e.printStackTrace();

			// IllegalStateException is reported with code 3, the same code used for malformed
			// URLs.
			msg.what = 3;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 3);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();

			// Host resolution failure is reported as code 8.
			msg.what = 8;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 8);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (MalformedURLException e) {
			e.printStackTrace();

			msg.what = 3;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 3);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and SocketException are subclasses of IOException, so they
			// must be caught before it. Both are reported as code 9.
			e.printStackTrace();

			msg.what = 9;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (SocketException e) {
			e.printStackTrace();

			msg.what = 9;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} catch (IOException e) {
			e.printStackTrace();

			// Any other I/O failure, including file writes, is reported as code 10.
			msg.what = 10;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 10);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());

		} finally {

			// The result message is sent before resources are closed.
			handler.sendMessage(msg);

			if (fos != null) {
				try {
					fos.close();// 关闭文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pos != null) {
				try {
					pos.close();// 关闭进度文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				// Shutting down the connection manager releases the connection this client opened.
				httpClient.getConnectionManager().shutdown();
			}
			if (is != null) {
				try {
					is.close();// 关闭网络
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 设置停止状态
	 * 
	 * @param isStop
	 */
	public void setIsStop(boolean isStop) {
		// The field is volatile so the download thread sees the change. It takes effect at the
		// next loop check, after any blocking read returns.
		this.isStop = isStop;
	}
	
	/**
	 * The field is read on each chunk, so a listener set mid-download sees only later chunks.
	 */
	public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes){
		this.updateDownloadBytes = updateDownloadBytes;
	}
	

}
