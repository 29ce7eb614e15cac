/*
 * Wraps one download entity in a task whose runnable reports back through a handler, and turns
 * those reports into listener callbacks, saved state and freed slots in the task manager. The
 * handler gets prepare, progress and complete codes, and any other code is taken as a failure
 * state. Prepare and complete listeners are cleared after they fire, so each registration is
 * called at most once. Progress listeners stay only while they return true. After a successful
 * normal task, a completion broadcast is sent and the manager's change broadcast follows.
 */
package com.melsarel.base.utils.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.DownloadDataChangeListener;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DownloadTask {
    private Context mCtx;
    private NotificationManager notifyMgr;
    private LinkedList<CompleteListener> completeList = new LinkedList<CompleteListener>();
    private LinkedList<PrepareListener> prepareList = new LinkedList<PrepareListener>();
    private LinkedList<ProgressUpateListener> progressUpdateList = new LinkedList<ProgressUpateListener>();
    /**
     * Codes 1, 2 and 12 are read by handleMessage as message kinds. Every other value of msg.what
     * reaches its default branch and is treated as a failure state.
     */
    public static final int DOWNLOAD_TASK_PROGRESSUPDATE = 1;

    public static final int DOWNLOAD_TASK_COMPLETE = 2;

    public static final int DOWNLOAD_TASK_PREPAER = 12;

    public static final String ACTION_DOWNLOAD_COMPLETE = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COMPLETE";

    public static final String ACTION_DOWNLOAD_START = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START";

    public static final String BROADCAST_ACTION_FROM_FLAG = "BROADCAST_ACTION_FROM_FLAG";

    private DownloadEntity mDownloadEntity;

    // 当sdcard不存在时返回此状态码
    public static final int STATE_SDCARD_NOT_EXISTS = 0;

    // 当文件大小为0时返回此状态码
    public static final int STATE_FILE_SIZE_ERROR = 4;

    // 当URL连接异常时返回此状态码
    public static final int STATE_URL_ERROR = 3;

    // 当sdcard空闲空间小于文件大小，下载失败并返回此状态码
    public static final int STATE_ENOUGH_FREE_SPACE_ON_SDCARD = 5;

    // 当手机自身空闲内存小于文件大小，下载失败并返回此状态码
    public static final int STATE_ENOUGH_FREE_SPACE_ON_MEMORY = 6;

    public static final int STATE_NOT_NETWORK = 7;

    public static final int STATE_UNKNOW_HOST = 8;

    public static final int STATE_SOCKET_TIMEOUT = 9;

    /**
     * The handler also uses this state when a finished cache file cannot be renamed.
     */
    public static final int STATE_OTHER = 10;

    /**
     * A stop with this code keeps the download notification, because the handler's failure branch
     * cancels the notification only for other codes.
     */
    public static final int STATE_STOP_BY_SELF = 11; // 下载过程中被停止

    // 自动选择文件保存的路径
    public static final int AUTO_CHOOSE_FILE_PATH = 1;

    // 不自动选择文件路径
    public static final int NOT_AUTO_CHOOSE_FILE_PATH = 0;

    // 标志文件是否存在手机自身内存中
    public static final int ISMEMORY = 1;

    // 标志文件未存在手机自身内存中
    public static final int NOTMEMORY = 0;

    /**
     * This field is package-visible because DownloadTaskManager submits it to the thread pool, and
     * addDownloadTaskProgressUpdateListener reads its latest percentage and speed.
     */
    DownloadRunnable runnable;

    /**
     * The handler is built without a Looper argument, so it binds to the looper of the thread that
     * constructs the task. All listener calls made from handleMessage run on that thread.
     */
    private Handler handler = new Handler() {


        int sum = 0;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Prepare listeners receive the entity's stored percentage and remote length. The
                // list is cleared afterwards, so a listener added later is only called by a later
                // prepare message.
                case DOWNLOAD_TASK_PREPAER:
                    for (PrepareListener listener : prepareList) {
                        listener.onPreExecute(mDownloadEntity.getPercentage(), mDownloadEntity.getWebFileLength());
                    }
                    prepareList.clear();
                    break;
                case DOWNLOAD_TASK_PROGRESSUPDATE:
                    // The percentage comes from arg1. The speed comes from obj parsed through
                    // toString, so obj must hold numeric text or a number.
                    updateProgress(msg.arg1, Long.valueOf(msg.obj.toString()));
                    break;
                case DOWNLOAD_TASK_COMPLETE:
                    // Completion counts as a success only if the cached file can be renamed to its
                    // final name. Otherwise it is handled as a STATE_OTHER failure.
                    if (DownloadFileUtil.renameFileCache(mDownloadEntity)) {
                        /**
                         * 文件下载完成则设置status为下载完成2
                         */
                        mDownloadEntity.setStatus(2);
                        /**
                         *修改下载文件完成后的时间
                         */
                        mDownloadEntity.setSaveFileDate(System.currentTimeMillis());
                        /**
                         * 更新数据库下载文件状态
                         */
                        DownloadFileUtil.updateDownloadState(mCtx, mDownloadEntity);
                        /*
                         * 先把下载完成的任务从任务容器中移除掉
                         */
                        DownloadTaskManager.getInstance(mCtx).removeDownloadComplete(DownloadTask.this, false);
                        // The task is removed from the running map before the listeners are told.
                        // That frees the slot and lets the next waiting task start first. Passing
                        // false makes listeners see state 1 rather than 12.
                        downloadSuccess(false);
                        /**
                         * 没有正在下载的任务时通知下载数据变化
                         */
                        List<DownloadEntity> downloadList = DownloadTaskManager.getInstance(mCtx).getDownloadingTaskList(mCtx);
                        // A null result and an empty list both mean nothing is still downloading.
                        if (downloadList == null || downloadList.size() <= 0)
                            DownloadDataChangeListener.downloadManageDataChanged(false);
                    } else {
                        mDownloadEntity.setStatus(STATE_OTHER);
                        DownloadFileUtil.updateDownloadState(mCtx, mDownloadEntity);
                        DownloadTaskManager.getInstance(mCtx).removeDownloadComplete(DownloadTask.this, false);
                        // The tip text is the empty string unless DownloadTaskUtil has a tip
                        // interface set.
                        downloadFail(STATE_OTHER, DownloadTaskUtil.getDownloadTip(mCtx, STATE_OTHER), NOT_AUTO_CHOOSE_FILE_PATH);
                    }
                    break;
                default:
                    // The failure code itself is stored as the entity status, so the STATE_
                    // constants double as saved statuses. For this branch, obj must be a String.
                    mDownloadEntity.setStatus(msg.what);
                    DownloadFileUtil.updateDownloadState(mCtx, mDownloadEntity);
                    DownloadTaskManager.getInstance(mCtx).removeDownloadComplete(DownloadTask.this, false);
                    downloadFail(msg.what, (String) msg.obj, AUTO_CHOOSE_FILE_PATH);
                    // A task stopped by its own request keeps its notification. Every other
                    // failure cancels the notification whose id is the entity id.
                    if (msg.what != STATE_STOP_BY_SELF) {
                        notifyMgr.cancel(mDownloadEntity.getId());
                    }// 取消通知
                    break;
            }
        }
    };

    /**
     * 功能: 创建下载任务及其下载线程
     */
    DownloadTask(Context ctx, DownloadEntity downloadEntity) {
        mDownloadEntity = downloadEntity;
        mCtx = ctx;
        notifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Field initializers run before the constructor body, so the handler already exists when
        // it is passed to the runnable.
        runnable = new DownloadRunnable(ctx, downloadEntity, handler);
    }

    /**
     * 功能: 通知监听器下载失败 返回值: void
     */
    public synchronized void downloadFail(int state, String mess, int automaticFile) {
        // Each listener gets its own state object, so a listener that changes its copy does not
        // affect the others. After the list is cleared, a repeat call with no new listeners does
        // nothing.
        for (CompleteListener listener : completeList) {
            DownloadFileState downloadFileState = new DownloadFileState();
            downloadFileState.state = state;
            downloadFileState.message = mess;
            listener.onPostExecute(downloadFileState);
        }
        completeList.clear();
    }

    public synchronized void downloadSuccess(boolean aleadyExist) {
        for (CompleteListener listener : completeList) {
            DownloadFileState downloadFileState = new DownloadFileState();
            downloadFileState.id = mDownloadEntity.getId();
            // 12 marks a file that was already complete and 1 marks a fresh download, but both
            // carry the tip for type 1. The save path joins directory and name, for example
            // "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk".
            downloadFileState.state = aleadyExist ? 12 : 1;
            downloadFileState.message = DownloadTaskUtil.getDownloadTip(mCtx, 1);
            downloadFileState.savePath = new File(mDownloadEntity.getSaveDirPath(), mDownloadEntity.getSaveFileName()).getPath();
            downloadFileState.dataEntity = mDownloadEntity;
            listener.onPostExecute(downloadFileState);
        }
        completeList.clear();
        // Only NORMAL_TASK downloads send the completion and change broadcasts. Advanced tasks
        // send neither.
        if (mDownloadEntity.getTaskType() == DownloadTaskManager.NORMAL_TASK) {
            sendDownloadCompleteBroadCastReceiver();
        }
    }

    /**
     * 功能: 分发下载进度及速度，只保留仍需更新的监听器 返回值: void
     */
    private synchronized void updateProgress(int percentage, long bytePerSecond) {

        // The list is rebuilt instead of edited during iteration. A listener that returns false is
        // dropped and gets no later updates.
        LinkedList<ProgressUpateListener> temp = new LinkedList<ProgressUpateListener>();
        for (ProgressUpateListener listener : progressUpdateList) {
            if (listener.onProgressUpdate(percentage, bytePerSecond)) {
                temp.add(listener);
            }
        }
        progressUpdateList = temp;
    }

    void setIsStop(boolean stopState, int reason) {
        runnable.setIsStop(stopState);
    }

    public synchronized void addDownloadTaskPrepareListener(PrepareListener listener) {
        prepareList.add(listener);
    }

    public synchronized void addDownloadTaskProgressUpdateListener(ProgressUpateListener listener) {
        progressUpdateList.add(listener);
        // A listener added mid-download is brought up to date at once, with -1 meaning no progress
        // yet. This call runs on the caller's thread and notifies every kept listener, not only
        // the new one.
        if (runnable.percentage != -1)
            updateProgress(runnable.percentage, runnable.bytePerSecond);
    }

    public synchronized void addDownloadTaskCompleteListener(CompleteListener listener) {
        completeList.add(listener);
    }

    public DownloadEntity getDownloadEntity() {return mDownloadEntity;}

    private void sendDownloadCompleteBroadCastReceiver() {
        // This local literal equals ACTION_DOWNLOAD_COMPLETE. The entity goes in the "DATA" extra,
        // which needs DownloadEntity to be Serializable or Parcelable.
        final String SYSTEMKER = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COMPLETE";
        Intent intent = new Intent(SYSTEMKER);
        intent.putExtra("DATA", mDownloadEntity);
        mCtx.sendBroadcast(intent);
        DownloadTaskManager.getInstance(mCtx).sendDownloadChangeBroad();
    }
    /**
     * The byte-count callback is handed straight to the runnable.
     */
    public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes){
        runnable.setUpdateDownloadBytes(updateDownloadBytes);
    }
}
