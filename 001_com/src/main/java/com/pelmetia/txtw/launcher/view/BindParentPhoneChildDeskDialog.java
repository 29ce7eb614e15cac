/*
 * Runs the dialog that binds a parent's phone to the child account. A random six-digit code is
 * texted to the parent phone, and the entered code and password are checked locally before the
 * phone is uploaded. One click listener shared by three controls drives the flow, and each network
 * call runs through AsyncTaskEmulate inside a progress dialog. After a code is sent, a Timer ticks
 * once a second and posts message 1 to mHandler, which updates the get-code button. The sent
 * phone, code and countdown live in fields shared by these callbacks, so showBindParentPhoneDialog
 * must run before any other public method that touches the views.
 */
package com.pelmetia.txtw.launcher.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.R;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.factory.ModifyParentPhoneFactory;
import com.melsarel.library.factory.VerifyCodeFactory;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定家长手机号
 */
public class BindParentPhoneChildDeskDialog {

    private Dialog dialog;
    private String username;
    
    private EditText edPwd,edParentPhone,edValideCode;
    private Button btnGetCode;
    private CheckBox cbRemind;
    private TextView tvBindNow,tvBindLater;
    private Context mContext;
    private WidgetOnClickListener listener;
    /**
     * Seconds left on the countdown. cancleTimer resets it to 60 and each timer tick lowers it by
     * one; it keeps going negative after the button is re-enabled, which lets the handler expire
     * the code later.
     */
    private int timeKeeping;
    private Timer timer;
    private VerifyCodeTimerTask verifyCodeTimerTask;
    /**
     * Phone and code of the last send the server accepted. Both are set together only on success,
     * so verifyCode is non-null whenever phoneNum is non-empty.
     */
    private String phoneNum;
    private String verifyCode;
    /**
     * Written into verifyCode when the code expires; isCheckPhoneNumIsCorrect rejects every input
     * while it is set.
     */
    public static final String TIME_LATER_CODE = "00000000"; 
    
    /**
     * The context kept here is replaced by the activity passed to showBindParentPhoneDialog, and
     * later code casts it to Activity.
     */
    public BindParentPhoneChildDeskDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Builds and shows the dialog; the title parameter is not read. The three setup steps must run
     * in this order, since setListener attaches the listener created in setValue to the views
     * found in setView.
     */
    public void showBindParentPhoneDialog(Activity ac, String title) {
        // 加载布局
        this.mContext = ac;
        View view = LayoutInflater.from(ac).inflate(com.pelmetia.txtw.activity.R.layout.bind_parent_phone,
                null);
        dialog = new Dialog(ac, com.lanveno.study.R.style.transparentDialogTheme);
        // Width is nine tenths of the screen, for example 648 pixels on a 720-pixel-wide screen.
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(ac) * 9 / 10,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setView(view);
        setValue();
        setListener();
        // 显示
        if (!ac.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses the bind dialog; the bind-later control closes the dialog through here.
     */
    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    public Dialog getBindPhoneDialog() {
        return dialog;
    }
    
    private void setView(View view){
        edPwd = (EditText)view.findViewById(com.pelmetia.txtw.activity.R.id.et_bind_password);
        edParentPhone = (EditText)view.findViewById(com.pelmetia.txtw.activity.R.id.et_bind_parentphone);
        btnGetCode = (Button)view.findViewById(com.pelmetia.txtw.activity.R.id.btnGetVeriCode);
        edValideCode = (EditText)view.findViewById(com.pelmetia.txtw.activity.R.id.et_bind_vericode);
        cbRemind = (CheckBox)view.findViewById(com.pelmetia.txtw.activity.R.id.cb_bind_not_remind);
        tvBindNow = (TextView)view.findViewById(com.pelmetia.txtw.activity.R.id.tv_bind_parent_phone_now);
        tvBindLater = (TextView)view.findViewById(com.pelmetia.txtw.activity.R.id.tv_bind_parent_phone_later);
    }
    
    private void setValue(){
        username = ChildConstantSharedPreference.getChildUserName(mContext);
        listener = new WidgetOnClickListener();
    }
    
    private void setListener(){
        btnGetCode.setOnClickListener(listener);
        tvBindNow.setOnClickListener(listener);
        tvBindLater.setOnClickListener(listener);
    }

    /**
     * Empties the password, phone and code fields; it runs when the entered code does not match or
     * has expired.
     */
    public void setCodeClear(){
        edPwd.setText("");
        edParentPhone.setText("");
        edValideCode.setText("");
    }
    
    public String getCodeInput(){
        return edValideCode.getText().toString();
    }
    
    public void finishModify(){
        dialog.dismiss();
    }
    
    /**
     * Texts the code in content to phone. The prepare step shows a progress dialog, the background
     * step formats the message and calls VerifyCodeFactory, and the post step hides the dialog and
     * reads ret: 0 means sent, anything else shows the server's msg. context must be an Activity,
     * since the post step casts it.
     */
    public void uploadVerifyCode(final Context context,final String phone,final String content) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                progressDialog.show();
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                String message = context.getString(R.string.str_modify_code_content, content);
                VerifyCodeFactory fc = new VerifyCodeFactory();
                return fc.uploadVerifyCode(context, phone, message);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> res) {
                DialogUtil.dismissProgressDialog((Activity)context,progressDialog);
                if (Integer.valueOf(res.get("ret").toString()) != 0) {
                    ToastUtil.ToastLengthLong(context, res.get("msg").toString());
                }else{
                    ToastUtil.ToastLengthLong(context, context.getString(R.string.str_valide_code_send_already));
                    // The phone and code are stored only after success, so a failed send leaves
                    // any earlier pair valid. Starting the timer disables the button for the next
                    // 60 seconds.
                    phoneNum = phone;
                    verifyCode = content;
                    startTimer();
                }
            }
        }, null);
    }
    
    /**
     * Cancelling first keeps one timer ticking at a time and restarts the countdown at 60; the
     * first tick comes one second after scheduling.
     */
    private void startTimer(){
        cancleTimer();
        timer = new Timer();
        verifyCodeTimerTask = new VerifyCodeTimerTask();
        timer.schedule(verifyCodeTimerTask, 1000, 1000);//延迟1秒开始，每隔1秒执行一次
    }
    
    /**
     *  重置计时并恢复获取验证码按钮
     */
    public synchronized void cancleTimer(){
        timeKeeping = 60;
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if(verifyCodeTimerTask!=null){
            verifyCodeTimerTask.cancel();
            verifyCodeTimerTask = null;
        }
        // Drops tick messages already queued, so a stale one cannot grey the button again after it
        // has been restored.
        mHandler.removeMessages(1);
        btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
        btnGetCode.setText(mContext.getString(R.string.str_get_valid_code));
        btnGetCode.setOnClickListener(listener);
    }

    
    /**
     * Returns true only when the password and phone are non-blank, the phone equals the last one a
     * code was sent to, the code has not expired and the input equals it. A wrong or expired code
     * clears all three fields. A different phone, or no code sent yet, returns false and clears
     * nothing.
     */
    public boolean isCheckPhoneNumIsCorrect(String  pwd,String phoneNumInput, String codeInput) {
        boolean nextStep = false;
        if(StringUtil.isNullOrInfiniteEmpty(pwd) || StringUtil.isNullOrInfiniteEmpty(phoneNumInput)){
            return nextStep;
        }
        if (!StringUtil.isEmpty(phoneNum) && phoneNum.equals(phoneNumInput)) {
            if(!verifyCode.equals(TIME_LATER_CODE)){
                if (verifyCode.equals(codeInput)) {
                    nextStep = true;
                } else {
                    setCodeClear();
                }                
            }else{
                setCodeClear();
            }
        }

        return nextStep;
    }
    
    /**
     * Uploads the parent phone with the child's user name and password in the background. On ret 0
     * it saves the phone to shared preferences and closes the dialog. Other codes show the
     * server's msg, and a null or empty result only closes the progress dialog.
     */
    public void uploadParentPhone(final Activity context, final String childUserName,
            final String parentPhone, final String pwd) {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                progressDialog.show();
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                ModifyParentPhoneFactory fc = new ModifyParentPhoneFactory();
                return fc.uploadParentPhone(context, childUserName, parentPhone, pwd);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> res) {
                DialogUtil.dismissProgressDialog(context,progressDialog);
                if (res != null && res.size() > 0) {
                    if (Integer.valueOf(res.get("ret").toString()) != 0) {
                        ToastUtil.ToastLengthLong(context, res.get("msg").toString());
                    } else {
                        ToastUtil.ToastLengthLong(context,context.getString(com.pelmetia.txtw.activity.R.string.str_modify_or_bind_success));
                        ChildConstantSharedPreference.setBindPhone(context,parentPhone);
                        finishModify();
                    }
                }
            }
        }, null);

    }

    private class VerifyCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            // Locks the same monitor as cancleTimer. A task that is no longer the current one
            // returns without ticking, so a run already under way when its timer was cancelled or
            // replaced cannot lower the new countdown.
            synchronized (BindParentPhoneChildDeskDialog.this) {
                if (verifyCodeTimerTask != this) {
                    return;
                }
                timeKeeping --;
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Routes clicks from the get-code button, the bind-now control and, by the final else, the
     * bind-later control. While the countdown runs, the handler detaches it from the get-code
     * button.
     */
    private class WidgetOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(v == btnGetCode){
                String parentPhone = edParentPhone.getText().toString();
                if(!StringUtil.isNullOrInfiniteEmpty(parentPhone)){
                    if(StringUtil.isCellphone(parentPhone)){
                        // A fresh random code is made on each request, so an earlier code stops
                        // matching once a new send succeeds.
                        uploadVerifyCode(mContext,parentPhone,String.valueOf(StringUtil.random6Num()));
                    }else{
                        ToastUtil.ToastLengthLong(mContext, mContext.getString(com.pelmetia.txtw.activity.R.string.str_input_phone_not_right));
                    }
                }else{
                    ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_input_phone_null));
                }
            }else if(v == tvBindNow){
                String parentPhone = edParentPhone.getText().toString();
                String codeInput = edValideCode.getText().toString();
                String pwd = edPwd.getText().toString();
                boolean checkOk = isCheckPhoneNumIsCorrect(pwd,parentPhone,codeInput);
                if (checkOk) {
                    uploadParentPhone((Activity)mContext, username, parentPhone, pwd);
                }
                // The don't-remind choice is saved on every bind-now click, whether or not the
                // check passed.
                ChildConstantSharedPreference.setBindParentPhoneNotRemind(mContext, cbRemind.isChecked());
            }else{
                dismissProgressDialog();
            }
        }
        
    }
    
    /**
     * Created in the field initializer, so it handles messages on the looper of the thread that
     * constructs this object; the button updates here need that thread to be the UI thread.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1){
                // Tracing from 60: ticks 1 to 59 show the remaining seconds on a greyed,
                // unclickable button, and tick 60 restores it. Ticks 61 to 180 change nothing.
                // Tick 181 reaches -121, which expires the code and stops the timer, so a code is
                // accepted for about three minutes.
                if(timeKeeping>0){
                    btnGetCode.setBackgroundResource(R.drawable.gray_normal);
                    btnGetCode.setText(timeKeeping+mContext.getString(R.string.str_get_verifycode_alert));
                    btnGetCode.setOnClickListener((android.view.View.OnClickListener) null);
                }else if(timeKeeping == 0){
                    btnGetCode.setBackgroundResource(R.drawable.bind_phone_button_bg);
                    btnGetCode.setText(mContext.getString(R.string.str_get_valid_code));
                    btnGetCode.setOnClickListener(listener);
                }else if(timeKeeping<-120){
                    verifyCode = TIME_LATER_CODE;
                    cancleTimer();
                }
            }
        };
    };
}
