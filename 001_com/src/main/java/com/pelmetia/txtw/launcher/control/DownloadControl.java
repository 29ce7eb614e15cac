/*
 * Drives the download-manager screens. It loads in-progress or finished task lists off the main
 * thread, sets and reads check marks on entities, confirms deletion in a dialog, and then removes
 * tasks one at a time through main-thread messages. The static isDeleteing flag links loading and
 * deleting: deleteCheckedDownloadTask sets it, its handler clears it once the list is drained, and
 * the background loader polls it every three seconds before querying. Progress and completion go
 * to the fragment and to the static DownloadManagerActivity.activity, whenever that reference is
 * non-null.
 */
package com.pelmetia.txtw.launcher.control;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelmetia.txtw.launcher.adapter.DownloadManagerAdapter;
import com.pelmetia.txtw.launcher.fragment.DownloadManagerFragment;
import com.pelmetia.txtw.launcher.view.DownloadManagerActivity;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.R;
import com.melsarel.library.util.DialogConfirm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadControl {

    /**
     * True while a deletion batch runs; volatile, so the loader's background thread sees writes
     * made on the handler's thread.
     */
    public static volatile boolean isDeleteing;

    /**
     * Type 1 selects tasks in progress; any other value selects finished tasks, which are also
     * pruned of missing files. The result reaches fragment.onLoadComplete in the post step.
     * Nothing happens when the fragment has no activity.
     */
    public void getDownloadTaskListByType(final DownloadManagerFragment fragment, final int type) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            final DownloadTaskManager dm = DownloadTaskManager.getInstance(activity.getApplicationContext());
            AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

                @Override
                public Void call() {
                    // Nothing to prepare before the background query.
                    return null;
                }

            }, new AsyncTaskEmulate.BackgroundCall<List<DownloadEntity>>() {

                @Override
                public List<DownloadEntity> call(AsyncTaskEmulate.IProgressListener progressListener) {
                    // wait until a running deletion has finished
                    while (isDeleteing) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, type 1 returns the manager's list unchanged. Any other type
                    // with three finished tasks, one of whose files is gone, returns two tasks and
                    // passes the third to deleteDownloadFileTask.
                    List<DownloadEntity> entitys = type == 1 ? dm.getDownloadingTaskList(activity) : dm.getDownloadedTaskList(activity);
                    List<DownloadEntity> newList = null;

                    if (type == 1) {
                        newList = entitys;
                    } else {
                        // drop finished tasks whose file no longer exists
                        newList = new ArrayList<DownloadEntity>();
                        for (DownloadEntity entity : entitys) {
                            // The expected file path is the task's save directory joined with its
                            // save file name.
                            File file = new File(entity.getSaveDirPath(), entity.getSaveFileName());
                            if (file.exists()) {
                                newList.add(entity);
                            } else {
                                dm.deleteDownloadFileTask(activity, entity);
                            }
                        }
                    }

                    return newList;
                }

            }, new AsyncTaskEmulate.PostCall<List<DownloadEntity>>() {
                @Override
                public void handle(List<DownloadEntity> entitys) {
                    fragment.onLoadComplete(entitys);
                }
            }, null);
        }

    }

    /**
     * Clears the check flag on every entity in place; nothing new is returned.
     */
    public void deleteDownloadEntitysCheckedMark(List<DownloadEntity> list) {
        for (DownloadEntity entity : list) {
            entity.setChecked(false);
        }
    }

    public void addDownloadEntitysCheckedMark(List<DownloadEntity> list) {
        for (DownloadEntity entity : list) {
            entity.setChecked(true);
        }
    }

    /**
     * Returns a new list of checked entities in input order, or an empty list when none are
     * checked.
     */
    public ArrayList<DownloadEntity> getCheckedDownloadTask(List<DownloadEntity> list) {
        ArrayList<DownloadEntity> checkedList = new ArrayList<DownloadEntity>();
        for (DownloadEntity downloadEntity : list) {
            if (downloadEntity.isChecked()) {
                checkedList.add(downloadEntity);
            }
        }
        return checkedList;
    }

    /**
     * The dialog most recently shown; it is kept so the confirm click can dismiss it, and each
     * call replaces it.
     */
    private DialogConfirm dialogConfirm;

    public void showDeleteConfirmDialog(final DownloadManagerFragment fragment, final List<DownloadEntity> deleteTaskList, final DownloadManagerAdapter adapter) {
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            // The reminder text is formatted with the number of tasks; for example, three checked
            // tasks put 3 into str_delete_remind.
            DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(activity.getString(R.string.str_delete),
                    activity.getString(com.pelmetia.txtw.activity.R.string.str_delete_remind, deleteTaskList.size()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogConfirm != null) {
                                dialogConfirm.dismiss();
                            }
                            // Confirming only dismisses the dialog and hands the list to the
                            // fragment; no deletion starts here.
                            fragment.confirmDeleteDownloadTask(deleteTaskList);
                        }

                    });
            dialogConfirm = new DialogConfirm(activity, dialogConfirmConfig);
            dialogConfirm.show();
        }

    }

    public void deleteCheckedDownloadTask(final DownloadManagerFragment fragment, final List<DownloadEntity> deleteTaskList, final DownloadManagerAdapter adapter) {
        // Set before the first message, so any list load started from now on waits until the batch
        // ends.
        isDeleteing = true;
        final Activity activity = fragment.getActivity();
        // Uses fragment.getActivity() without a null check, so the fragment must still be
        // attached.
        final NotificationManager notifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // deletes one task per message until the list is empty
        Handler hander = new Handler() {

            // Number of tasks removed so far in this batch, reported after each deletion.
            private int count;

            @Override
            public void handleMessage(Message msg) {
                if (!deleteTaskList.isEmpty()) {
                    // Removes from the caller's list, which is emptied as the batch proceeds. With
                    // three tasks, three messages each delete one, and a fourth finds the list
                    // empty and finishes with a count of 3.
                    DownloadEntity downloadEntity = deleteTaskList.remove(0);
                    DownloadTaskManager.getInstance(activity).deleteDownloadFileTask(activity, downloadEntity);
                    // The notification is cancelled by the entity id, so a task's notification
                    // must use that same id.
                    notifyMgr.cancel(downloadEntity.getId());
                    adapter.remove(downloadEntity);
                    // Queues the next step instead of looping, so the main thread can redraw
                    // between deletions.
                    sendEmptyMessage(0);
                    count++;
                    if (DownloadManagerActivity.activity != null) {
                        DownloadManagerActivity.activity.updateDeleteDownloadTaskCount(count);
                    }
                } else {
                    // The flag is cleared before the completion callbacks; the fragment's
                    // completion runs only when the activity reference is non-null.
                    isDeleteing = false;
                    if (DownloadManagerActivity.activity != null) {
                        DownloadManagerActivity.activity.deleteDownloadTaskComplete();
                        fragment.deleteDownloadTaskComplete();
                    }
                }

            };

        };

        // The handler belongs to the calling thread's looper, so the first deletion runs only
        // after this method returns, after startDeleteDownloadTask.
        hander.sendEmptyMessage(0);
        if (DownloadManagerActivity.activity != null) {
            DownloadManagerActivity.activity.startDeleteDownloadTask();
        }
    }

}
