/*
 * Keeps one manager per process that queues normal downloads by URL, starts them while fewer than
 * three are in the running map, and holds the rest in a waiting map. Advanced tasks skip both maps
 * and go straight to the pool's advanced path. A task leaves the running map when stopDownload or
 * removeDownloadComplete removes it, and then the next waiting task is promoted. The static maps
 * are guarded by a lock on the TAG string. Saved state goes through DownloadFileUtil and
 * DownloadDao, and changes end with a broadcast of how many entities are still downloading.
 */
package com.melsarel.base.utils.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.DownloadDataChangeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadTaskManager {
    private static final String TAG = DownloadTaskManager.class.getSimpleName();

    public static final int NORMAL_TASK = 0;

    public static final int ADVANCED_TASK = 1;

    /**
     * executeNextDownloadTask checks this limit against the running map, so advanced tasks never
     * count toward it.
     */
    public static final int TASK_MAX_NUMBER = 3;


    public static final String DATA_DOWNLOADING_NUM = "downloading_num";

    private static DownloadTaskManager manager;

    private Context mCtx;
    private NotificationManager notifyMgr;
    /**
     * Both maps are keyed by URL, so at most one normal task exists per URL across running and
     * waiting.
     */
    private static HashMap<String, DownloadTask> runningTaskMap = new HashMap<String, DownloadTask>();
    private static HashMap<String, DownloadTask> waitingTaskMap = new HashMap<String, DownloadTask>();

    public static final String ACTION_DOWNLOAD_CHANGE = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_CHANGE";


    private DownloadTaskManager(Context ctx) {
        mCtx = ctx;
        notifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static int getRunningCount() {
        return runningTaskMap.size();
    }

    /**
     * Only the application context is kept, so the singleton holds no Activity.
     */
    public static synchronized DownloadTaskManager getInstance(Context ctx) {
        if (manager == null) {
            manager = new DownloadTaskManager(ctx.getApplicationContext());
        }
        return manager;
    }


    public DownloadTask startDownloadEntitys(DownloadEntity downloadEntity, CompleteListener completeListener) {
        // TAG is a static final String and serves as the lock shared by the methods that touch the
        // task maps.
        synchronized (TAG) {
            DownloadTask downloadTask;
            // Each advanced call makes a new task. Without network, the task is returned without
            // saving, starting or attaching the listener.
            if (downloadEntity.getTaskType() == ADVANCED_TASK) {
                downloadTask = new DownloadTask(mCtx, downloadEntity);
                if (NetWorkUtil.isNetworkAvailable(mCtx)) {
                    if (completeListener != null)
                        downloadTask.addDownloadTaskCompleteListener(completeListener);
                    DownloadFileUtil.saveDownloadEntity(mCtx, downloadEntity);
                    // Status 2 marks an entity already finished, so listeners get state 12 right
                    // away and nothing runs.
                    if (downloadEntity.getStatus() == 2)
                        downloadTask.downloadSuccess(true);
                    else {
                        DownloadThreadPoolManager.getInstance().executeAdvanceRunnable(downloadTask.runnable);
                        DownloadDataChangeListener.downloadManageDataChanged(true);
                    }

                }
            } else {
                // For an existing task with this URL, that task is returned as it is, and the
                // passed completeListener is not attached.
                downloadTask = getDownloadTask(downloadEntity.getUrl());
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(mCtx, downloadEntity);
                    if (completeListener != null)
                        downloadTask.addDownloadTaskCompleteListener(completeListener);
                    DownloadFileUtil.saveDownloadEntity(mCtx, downloadEntity);
                    if (downloadEntity.getStatus() == 2)
                        downloadTask.downloadSuccess(true);
                    else {
                        // The task waits first, then executeNextDownloadTask starts it if a slot
                        // is free. If no slot is free, a toast is shown and the task stays
                        // waiting.
                        waitingTaskMap.put(downloadEntity.getUrl(), downloadTask);
                        executeNextDownloadTask();
                        DownloadDataChangeListener.downloadManageDataChanged(true);
                    }
                }
            }
            // The change broadcast is sent on every path, including when nothing was started.
            sendDownloadChangeBroad();
            return downloadTask;
        }
    }

    private void executeNextDownloadTask() {
        synchronized (TAG) {
            if (runningTaskMap.size() < TASK_MAX_NUMBER) {
                // HashMap key order is unspecified, so the promoted task is not necessarily the
                // one that waited longest.
                Set<String> urls = waitingTaskMap.keySet();
                Iterator<String> iterator = urls.iterator();
                if (iterator.hasNext()) {
                    String url = iterator.next();
                    DownloadTask task = waitingTaskMap.get(url);
                    runningTaskMap.put(url, task);
                    waitingTaskMap.remove(url);
                    DownloadThreadPoolManager.getInstance().execute(task.runnable);
                }
            } else {
                Toast.makeText(mCtx, "下载中任务已达上限，等待下载", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void stopDownload(String url) {
        synchronized (TAG) {
            // A running task is flagged to stop and removed from the map here, so its slot goes
            // to the next waiting task at once.
            DownloadTask downloadTask = runningTaskMap.remove(url);
            if (downloadTask != null) {
                downloadTask.setIsStop(true, 2);
                executeNextDownloadTask();
            } else {
                // A waiting task never ran, so its listeners are told STATE_STOP_BY_SELF here
                // directly.
                downloadTask = waitingTaskMap.remove(url);
                if (downloadTask != null) {
                    downloadTask.setIsStop(true, 3);
                    downloadTask.downloadFail(DownloadTask.STATE_STOP_BY_SELF, "下载取消", 2);
                }
            }
        }
    }

    public DownloadTask getDownloadTask(String url) {
        synchronized (TAG) {
            DownloadTask downloadTask = runningTaskMap.get(url);
            if (downloadTask == null) {
                downloadTask = waitingTaskMap.get(url);
            }
            return downloadTask;
        }
    }

    /**
     * The identity check stops a finished task from removing a newer task that reuses its URL. It
     * also stops a task already removed by stopDownload from promoting a second waiting task.
     */
    synchronized void removeDownloadComplete(DownloadTask downloadTask, boolean errorExecutNexTask) {

        String url = downloadTask.getDownloadEntity().getUrl();
        DownloadTask runingTask = runningTaskMap.get(url);
        if (runingTask == downloadTask) {
            runningTaskMap.remove(url);
            executeNextDownloadTask();
        }
    }

    public List<DownloadEntity> getDownloadingTaskList(Context ctx) {
        // Each query opens a new DownloadDao on the given context.
        DownloadDao dd = new DownloadDao(ctx);
        return dd.getDownloadingTaskList();
    }

    public List<DownloadEntity> getDownloadedTaskList(Context ctx) {
        DownloadDao dd = new DownloadDao(ctx);
        return dd.getDownloadedTaskList();
    }

    public List<DownloadEntity> getPendingTaskList(Context ctx) {
        DownloadDao dd = new DownloadDao(ctx);
        return dd.getPendingTaskList();
    }

    /**
     * The order is: cancel the notification, stop or dequeue the task, delete the cached file,
     * then delete the saved row.
     */
    public void deleteDownloadFileTask(Context ctx, DownloadEntity entity) {
        if (entity != null) {
            notifyMgr.cancel(entity.getId());
            stopDownload(entity.getUrl());
            DownloadDao dd = new DownloadDao(ctx);
            DownloadFileUtil.deleteFileCache(entity);
            dd.deleteDownloadEntityById(entity.getId());
        }
    }


    private Handler handler = new Handler();

    public void sendDownloadChangeBroad() {
        // The database count is read on a new thread. The broadcast is posted back through the
        // handler created with the singleton, so it runs on the looper of the thread that first
        // called getInstance.
        new Thread() {
            public void run() {
                final int count;
                List<DownloadEntity> downloadingList = getDownloadingTaskList(mCtx);
                count = downloadingList == null ? 0 : downloadingList.size();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ACTION_DOWNLOAD_CHANGE);
                        intent.putExtra(DATA_DOWNLOADING_NUM, count);
                        mCtx.sendBroadcast(intent);
                    }
                }, 0);
            }
        }.start();
    }
}
