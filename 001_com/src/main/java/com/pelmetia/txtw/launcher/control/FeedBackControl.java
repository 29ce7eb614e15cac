/*
 * Validates and submits user feedback. isOKToUpload checks the content and contact fields and
 * toasts the first problem it finds. contentWayType maps the contact to a numeric type, and
 * uploadFeedBackInfo sends everything through FeedBackFactory in the background. The upload shows
 * a progress dialog while it runs, then toasts success or the server message, and finishes the
 * activity in both cases.
 */
package com.pelmetia.txtw.launcher.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.pelmetia.txtw.launcher.factory.FeedBackFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.R;

import java.util.Map;

public class FeedBackControl {

    /**
     * Checks in order: content, then contact, then contact format. It stops at the first failure
     * with one toast and returns true only when all three pass.
     */
    public boolean isOKToUpload(String messageContent, String message, Context context) {
        boolean flag = false;
        if (StringUtil.isEmpty(messageContent)) {
            ToastUtil.ToastLengthLong(context, context.getString(com.pelmetia.txtw.activity.R.string.str_feed_back_content_null));
        } else {
            if (StringUtil.isEmpty(message)) {
                ToastUtil.ToastLengthLong(context, context.getString(com.pelmetia.txtw.activity.R.string.str_feed_back_way_null));
            } else {
                // contact must be a phone number, an e-mail address or a QQ number
                if (StringUtil.isCellphone(message) || StringUtil.checkEmail(message) || StringUtil.isQQ(message)) {
                    flag = true;
                } else {
                    ToastUtil.ToastLengthLong(context, context.getString(R.string.str_pattern_wrong));
                }
            }
        }

        return flag;
    }

    // 0 for a phone number, 1 for an e-mail address, otherwise 0
    public int contentWayType(String message) {
        // The phone test runs first, so a string accepted by both checks yields 0.
        int type = 0;
        if (StringUtil.isCellphone(message)) {
            type = 0;
        } else if (StringUtil.checkEmail(message)) {
            type = 1;
        }
        return type;
    }

    public void uploadFeedBackInfo(final Activity context, final String contentMessage, final String wayMessage, final int type) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                // The prepare step shows the progress dialog before the background call starts.
                progressDialog.show();
                return null;
            }

        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                // A new factory is created per upload; its map is read in the post step.
                return new FeedBackFactory().uploadFeedBack(context, contentMessage, wayMessage, type);
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                // The "ret" value is parsed as an integer: 0 means success, and any other value
                // shows the "msg" value from the same map.
                if (Integer.valueOf(result.get("ret").toString()) == 0) {
                    ToastUtil.ToastLengthLong(context, context.getString(com.pelmetia.txtw.activity.R.string.str_commit_feed_back_successed));
                } else {
                    ToastUtil.ToastLengthLong(context, result.get("msg").toString());
                }
                DialogUtil.dismissProgressDialog(context, progressDialog);
                // The activity finishes after the dialog is dismissed, whether or not the upload
                // succeeded.
                context.finish();
            }
        }, null);

    }
}
