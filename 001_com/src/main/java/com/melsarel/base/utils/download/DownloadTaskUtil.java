/*
 * Builds stock listeners that tie a download to views and end actions. Progress drives a
 * ProgressBar, prepare fills a size TextView, and completion either opens the file or shows the
 * error. A view is only touched while its tag equals the entity URL, so a reused row now showing
 * another download is left alone. Tip texts come from an optional interface set through a static
 * field.
 */
package com.melsarel.base.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.DownloadTipInterface;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;

import java.io.File;

public class DownloadTaskUtil {
    /**
     * When this is false, a successful completion neither checks nor opens the saved file.
     */
    public static boolean isDownloadedInstall = true;

    protected static final String TAG = DownloadTaskUtil.class.getSimpleName();
    private static DownloadTipInterface mDownloadTipInterface;

    public static void setDownloadTipInterface(DownloadTipInterface downloadTipInterface) {
        mDownloadTipInterface = downloadTipInterface;
    }

    /**
     * The listener returns false once the bar's tag no longer matches the URL, which makes
     * DownloadTask drop it. The percentage is still stored on the entity in both cases.
     */
    public static ProgressUpateListener getDownloadFileProgressUpdateListener(final DownloadEntity downloadEntity, final ProgressBar progressbar) {
        return new ProgressUpateListener() {
            @Override
            public boolean onProgressUpdate(int percentage, long speed) {
                boolean isAttachToWindow;
                if (downloadEntity.getUrl().equals(progressbar.getTag())) {
                    isAttachToWindow = true;
                    progressbar.setProgress(percentage);
                } else {
                    isAttachToWindow = false;
                }
                downloadEntity.setPercentage(percentage);
                return isAttachToWindow;
            }
        };
    }

    public static CompleteListener getDownloadFileCompleteListener(final Context context) {
        return new CompleteListener() {
            @Override
            public void onPostExecute(DownloadFileState state) {
                // State 1 is a fresh download and 12 a file already there, and both count as
                // success.
                if (state.state == 1 || state.state == 12) {
                    if (isDownloadedInstall) {
                        boolean isBrokenApk = false;
                        // An existing apk that fails checkApk is deleted and not opened. Other
                        // file types, or an apk that is missing, go straight to the open step.
                        if (FileUtil.getExtensionName(state.savePath).equals("apk")) {
                            File apkFile = new File(state.savePath);
                            if (apkFile.exists()) {
                                if (!ApplicationManageUtil.checkApk(context, state.savePath)) {
                                    isBrokenApk = true;
                                    apkFile.delete();
                                    ToastUtil.ToastLengthShort(context, "安装包损坏，请重新下载");
                                }
                            }
                        }
                        if (!isBrokenApk) {
                            Intent intent = OpenFilesUtil.openFile(state.savePath);
                            // startActivity can throw, for example ActivityNotFoundException when
                            // no app handles the file. That is logged so the broadcast below is
                            // still sent.
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }
                } else {
                    Log.d(DownloadTaskManager.class.getSimpleName(), state.message);
                    ToastUtil.ToastLengthShort(context, state.message);
                }
                // This start broadcast with flag -2 follows every completion, whether it succeeded
                // or failed.
                Intent intent = new Intent();
                intent.setData(Uri.parse("package://" + "com.xiaode.xiaode"));
                intent.setAction(DownloadTask.ACTION_DOWNLOAD_START);
                intent.putExtra(DownloadTask.BROADCAST_ACTION_FROM_FLAG, -2);
                context.sendBroadcast(intent);
            }
        };
    }

    public static PrepareListener getDownloadFilePrepareListener(final Context mContext, final DownloadEntity download, final TextView tvVelocity) {
        return new PrepareListener() {
            @Override
            public void onPreExecute(int prePercentage, long webFileLength) {
                // The remote length and its human-readable size, such as a value in KB or MB, are
                // stored on the entity even when the text view shows another download.
                download.setWebFileLength(webFileLength);
                download.setDisplaySize(Formatter.formatFileSize(mContext, webFileLength));
                if (download.getUrl().equals(tvVelocity.getTag())) {
                    tvVelocity.setText(download.getDisplaySize());
                }
            }
        };
    }

    /**
     * Without a tip interface, every tip is the empty string.
     */
    public static String getDownloadTip(Context context, int tipType) {
        String downloadTip = "";
        if (mDownloadTipInterface != null) {
            downloadTip = mDownloadTipInterface.getDownloadTip(context, tipType);
        }
        return downloadTip;
    }
}
