/*
 * Static helpers that start file downloads through DownloadTaskManager and report their progress.
 * startSimpleDownloadTask looks up any existing task for the URL. If there is none, it builds a
 * DownloadEntity, which makes blocking HTTP requests for the size and file name. It may then show
 * a no-SD-card confirmation before startDownload runs. startDownload attaches a completion
 * listener that opens the saved file and broadcasts completion. It also attaches a progress
 * listener that updates a notification, and optionally tagged views, with each progress value.
 */
package com.garralia.txtw.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.utils.controller.Controller;
import com.garralia.txtw.widgets.SimpleDialog;
import com.garralia.txtw.widgets.ToastDialog;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTaskUtil {

	/**
	 * The entity is built on the calling thread and may open up to two HTTP connections, so this
	 * call blocks on the network. An IOException from that step is only printed, and no download
	 * starts.
	 */
	public static void startSimpleDownloadTask(final Context mContext, String url) {
		try {
			final DownloadTask dTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(url);
			if (dTask == null) {
				final DownloadEntity download = getDownloadEntity(url, mContext);
				SimpleDialog sDialog = downloadCfmDialog(mContext);
				if (sDialog == null) {
					startDownload(mContext, dTask, download);
				} else {
					final SimpleDialog sDialog1 = sDialog;
					sDialog1.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A checked sign box turns the no-SD-card hint off, so later downloads
							// skip this dialog until an SD card is seen mounted again.
							if (sDialog1.getSign()) {
								Controller.getInstance().setNoSDCardHint(mContext, false);
							}
							startDownload(mContext, dTask, download);
							sDialog1.dismiss();
						}
					});
					sDialog1.show();
				}
			} else {
				int status = dTask.getDownloadEntity().getStatus();
				// An existing task with status 2 only shows the setup toast. Any other status does
				// nothing here.
				if (status == 2) {
					Toast.makeText(mContext, R.string.msg_tip_start_setup, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void startDownload(final Context mContext, final DownloadTask dTask, final DownloadEntity download) {
		DownloadTask task = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(download,
				getDownloadFileCompleteListener(mContext, download));
		int status = task.getDownloadEntity().getStatus();
		// A task that already reports status 2 just shows the setup toast. Otherwise a progress
		// listener with no bound views is added, so only the notification created here gets
		// updated.
		if (status != 2) {
			DownloadTaskUtil.showToast(mContext);
			ProgressUpateListener mListener = getDownloadFileProgressUpdateListener(download, null, null, null, mContext,
					DownloadTaskUtil.createNotification(mContext, download));
			task.addDownloadTaskProgressUpdateListener(mListener);
		} else {
			Toast.makeText(mContext, R.string.msg_tip_start_setup, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null when the SD card is mounted or the hint is off, which tells the caller to start
	 * at once. Seeing a mounted card turns the hint back on, so a later unmounted state asks
	 * again.
	 */
	public static SimpleDialog downloadCfmDialog(Context context) {
		SimpleDialog sDialog = null;
		if (FileUtil.isSdcardMounted()) {
			Controller.getInstance().setNoSDCardHint(context, true);
		} else {
			if (Controller.getInstance().getNoSDCardHint(context)) {
				sDialog = new SimpleDialog(context);
				sDialog.setCustomContent(R.string.msg_tip_no_sdcard);
				sDialog.setSign(R.string.label_dialog_common_sign);
			}
		}
		return sDialog;
	}

	public static ProgressUpateListener getDownloadFileProgressUpdateListener(final DownloadEntity downloadEntity,
			final ProgressBar progressbar, final TextView tvSpeed, final TextView tvSize, final Context context,
			final Notification notify) {
		return new ProgressUpateListener() {
			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				boolean result = false;
				// Each view is updated only when its tag equals this entity's URL. A view that has
				// since been tagged with another download is therefore left alone. The result is
				// true if any view was bound or a notification exists.
				if (progressbar != null && downloadEntity.getUrl().equals(progressbar.getTag())) {
					result = true;
					progressbar.setProgress(percentage);
				}

				if (tvSpeed != null && downloadEntity.getUrl().equals(tvSpeed.getTag())) {
					result = true;
					tvSpeed.setText("" + calcByte(bytePerSecond));
				}

				if (tvSize != null && downloadEntity.getUrl().equals(tvSize.getTag())) {
					result = true;
					long total = downloadEntity.getWebFileLength();
					String sizeStr = calcSize(context, total);
					if (percentage != 100) {
						// Bytes read are estimated from the percentage, for example 40 * 5,000,000
						// / 100 = 2,000,000. At 100 only the total is shown.
						long read = percentage * total / 100;
						sizeStr = calcSize(context, read) + "/" + sizeStr;
					}
					tvSize.setText(sizeStr);
				}

				if (notify != null) {
					result = true;
					int notifyId = downloadEntity.getId();
					// An id of 0 skips the notification. At 100 percent the notification is
					// cancelled; below that it is reposted with the new rate text and bar.
					if (notifyId != 0) {
						RemoteViews contentView = notify.contentView;
						contentView.setTextViewText(R.id.rate, percentage + "%");
						contentView.setProgressBar(R.id.progress, 100, percentage, false);

						NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
								Context.NOTIFICATION_SERVICE);
						if (percentage == 100) {
							notifyMgr.cancel(notifyId);
						} else {
							notifyMgr.notify(notifyId, notify);
						}
					}
				}

				// The entity keeps the latest percentage even when nothing was updated.
				downloadEntity.setPercentage(percentage);
				return result;
			}
		};
	}

	public static Notification createNotification(Context context, DownloadEntity downloadEntity) {
		long when = System.currentTimeMillis();
		String text = "开始下载文件";
		Notification notify = new Notification(R.drawable.version_upgrade_download_anim3, text, when);
		// FLAG_AUTO_CANCEL removes the notification when it is tapped. The pending intent wraps an
		// empty Intent with request code 0, so each call updates that same PendingIntent.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
		contentView.setTextViewText(R.id.fileName, downloadEntity.getDisplayName());
		notify.contentView = contentView;
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.contentIntent = contentIntent;
		return notify;
	}

	public static DownloadEntity getDownloadEntity(String url, Context context) throws IOException {
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setUrl(url);
		HttpURLConnection conn = null;
		int downloadSize = 0;
		try {
			URL Downloadurl = new URL(url);
			conn = (HttpURLConnection) Downloadurl.openConnection();
			// getContentLength gives -1 when the server sends no length. If the connection fails,
			// the size stays 0, and that value is stored as text in the display size.
			downloadSize = conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		downloadEntity.setDisplayName(DownloadTaskUtil.getFileNameFromUrl(url));
		downloadEntity.setStatus(0);
		downloadEntity.setDisplaySize("" + downloadSize);
		downloadEntity.setIsMemory(0);
		downloadEntity.setTaskType(0);
		downloadEntity.setAutoChooseFilePath(1);
		return downloadEntity;
	}

	public static CompleteListener getDownloadFileCompleteListener(final Context context,
			final DownloadEntity downloadEntity) {
		return new CompleteListener() {
			@Override
			public void onPostExecute(DownloadFileState result) {
				// 1: just downloaded; 12: already downloaded before (base DownloadTask.downloadSuccess(true))
				if (result.state == 1 || result.state == 12) {
					Intent intent = OpenFilesUtil.openFile(result.savePath);
					if (intent != null) {
						context.startActivity(intent);
					}
					sendDownloadBroadcast(context);
				}
			}
		};
	}

	public static void sendDownloadBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.garralia.txtw.ACTION_DOWNLOAD_COMPLETE");
		context.sendBroadcast(intent);
	}

	public static PrepareListener getDownloadFilePrepareListener(final Context mContext,
			final DownloadEntity download, final TextView tvVelocity) {
		return new PrepareListener() {
			@Override
			public void onPreExecute(int prePercentage, long webFileLength) {
				download.setWebFileLength(webFileLength);
				download.setDisplaySize(Formatter.formatFileSize(mContext, webFileLength));
				if (download.getUrl().equals(tvVelocity.getTag())) {
					tvVelocity.setText(download.getDisplaySize());
				}
			}
		};
	}

	/**
	 * For URLs containing ".mp3" the name is the decoded last path segment. Otherwise a connection
	 * is opened to read the Content-Disposition header. When the header gives no name, the name
	 * falls back to the raw last segment.
	 */
	public static String getFileNameFromUrl(String url) {
		String fileName = "";
		String length = url;
		if (url.contains(".mp3")) {
			try {
				length = DecodeURL(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fileName = length.substring(length.lastIndexOf("/") + 1);
			int i = fileName.indexOf("?");
			if (i > 0) {
				fileName = fileName.substring(0, i);
			}
			return fileName;
		} else {
			HttpURLConnection conn = null;
			try {
				URL setUrl = new URL(url);
				conn = (HttpURLConnection) setUrl.openConnection();
				Map<String, List<String>> map = conn.getHeaderFields();
				if (map != null) {
					if (map.containsKey("Content-Disposition")) {
						// The header's value list is turned into text and lowercased. The pattern
						// then captures the run of dots, '|' characters and word characters after
						// the last "filename=".
						String value = map.get("Content-Disposition").toString();
						Matcher m = Pattern.compile(".*filename=([\\.|\\w]*)").matcher(value.toLowerCase());
						if (m.find()) {
							fileName = m.group(1);
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (!TextUtils.isEmpty(fileName)) {
					return fileName;
				} else {
					fileName = url.substring(url.lastIndexOf("/") + 1);
					int i = fileName.indexOf("?");
					if (i > 0) {
						fileName = fileName.substring(0, i);
					}
				}
			}
		}
		return fileName;
	}

	public static String DecodeURL(String URL) throws Exception {
		// Decoding first as ISO-8859-1 maps each escaped byte to one char, so the pattern below
		// can test the raw byte sequence before a real charset is chosen.
		String URL1 = URLDecoder.decode(URL, "iso-8859-1");
		// ASCII or 3-byte UTF-8 sequences: decode as UTF-8, otherwise use the platform default
		String rule = "^(?:[\\x00-\\x7f]|[\\xe0-\\xef][\\x80-\\xbf]{2})+$";
		if (URL1.matches(rule)) {
			URL1 = URLDecoder.decode(URL, "UTF-8");
		} else {
			URL1 = URLDecoder.decode(URL);
		}
		return URL1;
	}

	public static void showToast(Context mContext) {
		ToastDialog tDialog = new ToastDialog(mContext);
		tDialog.show();
	}

	/**
	 * Uses integer division by 1000: 1500 gives "1M/S", and 999 stays "999K/S".
	 */
	public static String calcByte(long kByte) {
		if (kByte > 999) {
			return kByte / 1000 + "M/S";
		}
		return kByte + "K/S";
	}

	public static String calcSize(Context mContext, long length) {
		return Formatter.formatFileSize(mContext, length);
	}
}
