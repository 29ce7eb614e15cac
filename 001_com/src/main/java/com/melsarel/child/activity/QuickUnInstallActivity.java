/*
 * Gates removal of the app package behind a password: the screen shows the child's account name
 * and checks the entered password. The check runs either on the server through
 * CheckPasswordControl or locally through PasswordUtil. On success the device-admin grant is
 * dropped and the system uninstall for the package starts. The first wrong password schedules a
 * 70-second timeout on the handler that closes the screen, and a correct password cancels it. The
 * static flags QuickUnInstall and LibSystemInfo.UPLOAD_TXTW_SOFT are shared state that is set here
 * and reset in onResume, onStop, onBackPressed and onDestroy.
 */
package com.melsarel.child.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.R;
import com.melsarel.child.control.CheckPasswordControl;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.homekey.HomeWatcher;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.ProductVersionControl;
import com.melsarel.library.control.TxtwDeviceAdminControl;
import com.melsarel.library.entity.Models;
import com.melsarel.library.factory.ModifyParentPhoneFactory;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.Map;

public class QuickUnInstallActivity extends ChildBaseActivity {
    
    /**卸载时是否给家长发送短信的 Intent 参数*/
    public static final String SEND_SMS_FOR_UNINSTALL = "sendSms";
    
    private TextView tvAccount;
    private EditText edtPwd;
    private Button btn;
    private ImageView icon;
    private String strContent;
    /**
     * Filled in setVaule from the Intent extra, and defaults to true when the caller passes no
     * extra, so the parent SMS is sent unless it is explicitly turned off.
     */
    private boolean sendSmsForUninstall;
    private ProgressDialog mProgressDialog;
    
    /**
    * 快速卸载
    */
    public static boolean QuickUnInstall = false;
    /**
     * Created in setVaule, which onCreate calls before any use, and later used for the admin
     * checks in unInstallSelf, onBackPressed and startActivityForResult.
     */
    private TxtwDeviceAdminControl txtwDeviceAdminControl;
    
    private static final int FINISH_ACTIVITY = 0;
    /**
     * In seconds; it is multiplied by 1000 for the handler delay and also used as the starting
     * point of the countdown toast.
     */
    private static final int OPERATE_TIME_OUT = 70;
    /**
     * Zero means no wrong password yet. It is set once, at the first failure, and never reset, so
     * both the timeout and the countdown run from that first failure.
     */
    private long firstInputError;
    /**
     * Raised on every onResume; startActivityForResult treats the value 1 as the first visible
     * showing.
     */
    private int isFirst = 0;
    
    public static final String TYPE_STR = "TX_UNINSTALL";
    public static final String FORMAT_STRING = "yyyyMMddHH";
    
    private boolean isLogin;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ACTIVITY:
                    //70秒倒计时结束仍未输入正确密码，Activity自动关闭
                    ToastUtil.ToastLengthShort(QuickUnInstallActivity.this, getString(R.string.str_unstall_timeout));
                    finish();
                    break;
                default:
                    break;
            }

        };
    };
    
    private CheckPasswordControl.CheckPassword mCheckPassword = new CheckPasswordControl.CheckPassword() {
        
        @Override
        public void onCheckPassword(Map<String, Object> param) {
            // Success mirrors the local branch in onClick: cancel the pending timeout, raise the
            // static flag, then go on to reporting and uninstalling.
            if(RetStatus.isAccessServiceSucess(param)){
                handler.removeMessages(FINISH_ACTIVITY);
                QuickUnInstall = true;
                reportDeviceStatus();
            }else{
                // The timer is scheduled only on the first failure, so later wrong entries never
                // push the 70-second deadline back.
                if (firstInputError == 0) {
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, OPERATE_TIME_OUT * 1000);
                    firstInputError = System.currentTimeMillis();
                }
                // A server-supplied "msg" is preferred; the generic password-error text is used
                // when the map or its message is null.
                if(param != null && param.get("msg") != null){
                    ToastUtil.ToastLengthShort(QuickUnInstallActivity.this, (String)param.get("msg"));
                }else{
                    ToastUtil.ToastLengthShort(QuickUnInstallActivity.this, getResources().getString(R.string.str_password_error));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_uninstall_main);
        setView();
        setVaule();
        setListener();
        // The flag is cleared first and set true only when no child user name is stored. In that
        // case the uninstall is requested directly, without any password, and the screen closes.
        LibSystemInfo.UPLOAD_TXTW_SOFT = false;
        if(StringUtil.isEmpty(ChildConstantSharedPreference.getChildUserName(this))){
            LibSystemInfo.UPLOAD_TXTW_SOFT = true;
            ApplicationManageUtil.unInstallByPackageName(this, "com.pelmetia.txtw.activity");
            finish();
        }
        
        if(Models.isDevcieAdminActivity()){
            if(!txtwDeviceAdminControl.isAdminActive(QuickUnInstallActivity.this)){
            }
        }
    }
    
    private void setListener(){
        btn.setOnClickListener(new WidgetOnClickListener());
    }
    
    private void setVaule() {
        // getBooleanExtra returns true when the extra is missing.
        sendSmsForUninstall = getIntent().getBooleanExtra(SEND_SMS_FOR_UNINSTALL, true);
        txtwDeviceAdminControl = new TxtwDeviceAdminControl();
        tvAccount.setText(ChildConstantSharedPreference.getChildUserName(this));
        icon.setImageResource(R.drawable.tip_logo_small48);
    }
    
    private void setView() {
        tvAccount = (TextView) findViewById(R.id.uninstall_tv_account);
        edtPwd = (EditText) findViewById(R.id.unlock_pwd);
        btn = (Button) findViewById(R.id.unlock_button);
        icon = (ImageView) findViewById(R.id.iv_icon);
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            String pwd = edtPwd.getText().toString();
            if(StringUtil.isEmpty(pwd)){
                ToastUtil.ToastLengthLong(QuickUnInstallActivity.this, getString(R.string.str_input_pwd_not_null));
                return;
            }        
            // Picks the check path: this product variant verifies the password on the server with
            // an asynchronous callback into mCheckPassword, and every other variant checks it
            // synchronously on the device.
            if(ProductVersionControl.isGdrrt(v.getContext())){
                if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.ToastLengthShort(v.getContext(), v.getContext().getString(R.string.str_input_password));
                } else {
                    CheckPasswordControl checkPasswordControl = new CheckPasswordControl(mCheckPassword);
                    checkPasswordControl.checkPasswordGzrrt(QuickUnInstallActivity.this, pwd);
                }
            }else{
                // The local check is given the class's format and type constants along with the
                // typed password.
                if (PasswordUtil.checkChildPwd(v.getContext(), pwd, FORMAT_STRING, TYPE_STR)) {
                    handler.removeMessages(FINISH_ACTIVITY);
                    QuickUnInstall = true;
                    reportDeviceStatus();
                } else {
                    toastInputErrorPasswrodWarn();
                }
            }
        }
    }
    
    private void toastInputErrorPasswrodWarn() {
        if (firstInputError == 0) {
            handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, OPERATE_TIME_OUT * 1000);
            firstInputError = System.currentTimeMillis();
        }
        // Whole seconds left before the timeout. For example, at the first failure the elapsed
        // time is 0, so 70 is shown; a failure 25400 ms later gives 25400/1000 = 25 by integer
        // division, so 45 is shown.
        long timeInterval = (OPERATE_TIME_OUT - (System.currentTimeMillis() - firstInputError)/1000);
        ToastUtil.ToastLengthLong(this, getString(R.string.str_input_pwd_countdown, new StringBuilder(String.valueOf(timeInterval)).toString()));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isFirst++;
        // Reset each time the screen returns to the front, so QuickUnInstall is true only between
        // a passed check and the screen being left.
        QuickUnInstall = false;
        LibSystemInfo.UPLOAD_TXTW_SOFT = false;
        
        // A one-shot request: clearing the flag before queueing the task means the status is
        // reported on a single resume only.
        if (ChildSystemInfo.REPORT_DEVICE_STATUS) {
            ChildSystemInfo.REPORT_DEVICE_STATUS = false;
            DeviceStatusEntity entity = DeviceStatusControl.getDeviceStatusEntity(0);
            DeviceStatusControl.addReportStatusTask(this, entity, "QuickUnInstallActivity onResume");
        }
    }
    
    /**
     * Both branches end in unInstallSelf. With a network, the progress dialog is shown, the SMS
     * task is started if wanted, and the dialog is dismissed right after sendSmsOfChildUninstall
     * returns.
     */
    private void reportDeviceStatus() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mProgressDialog = DialogUtil.getProgressDialog(this);
            mProgressDialog.show();
            
            if (sendSmsForUninstall) {
                sendSmsOfChildUninstall(this);
            }
            DialogUtil.dismissProgressDialog(this, mProgressDialog);
            unInstallSelf();
        }else{
            unInstallSelf();
        }
    }
    
    /**
     * The flag ends up true only when device admin was not active; when the admin grant is removed
     * here, the flag goes back to false before the uninstall request.
     */
    private void unInstallSelf(){
        LibSystemInfo.UPLOAD_TXTW_SOFT = true;
        if(txtwDeviceAdminControl.isAdminActive(this)){
            TxtwDeviceAdminControl.removeAdminActive(this);
            LibSystemInfo.UPLOAD_TXTW_SOFT = false;
        }
        ApplicationManageUtil.unInstallByPackageName(QuickUnInstallActivity.this, "com.pelmetia.txtw.activity");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog still showing when the screen stops.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        LibSystemInfo.UPLOAD_TXTW_SOFT = false;
    }

    public void onBackPressed(){
    	super.onBackPressed();
    	LibSystemInfo.UPLOAD_TXTW_SOFT = false;
    	// Leaving the screen with Back asks again for device-admin activation.
    	txtwDeviceAdminControl.startDeviceAdminActive(this);
    }
    
    public static final int WATCH_HOME = 0;
    
    /**
     * Every startActivityForResult call from this activity passes through here. Request code 100
     * relaunches this screen. Any other code closes it, unless admin is active and this is the
     * first resume. The original request is forwarded to super in every case.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        switch (requestCode) {
        case 100:
        	StartActivityUtil.startActivity(QuickUnInstallActivity.this, QuickUnInstallActivity.class);
            break;
        default:
            boolean admin = txtwDeviceAdminControl.isAdminActive(this);
            if((admin == true && isFirst == 1)){
            }else{
                finish();
            }
            break;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        LibSystemInfo.UPLOAD_TXTW_SOFT = false;
        // Drops a pending timeout so the handler never calls finish on an activity that is already
        // destroyed.
        handler.removeMessages(FINISH_ACTIVITY);
        super.onDestroy();
    }
    
    public void sendSmsOfChildUninstall(final Context context) {
        // The message names the parent's nickname when one is stored and falls back to the device
        // ID otherwise.
        ParentSetEntity parentSetEntity = new ParentSetDao(context).getParentSetEntity();
        if(parentSetEntity!=null && !StringUtil.isEmpty(parentSetEntity.getNick())){
            strContent = context.getString(R.string.str_child_uninstall_tip, OemConstantSharedPreference.getOemName(context), parentSetEntity.getNick(), context.getString(R.string.str_green_type));
        }else{
            strContent = context.getString(R.string.str_child_uninstall_tip, OemConstantSharedPreference.getOemName(context), PhoneInfoUtil.getDeviceID(context), context.getString(R.string.str_green_type));
        }
        // This if has no braces, so it guards the whole startAsyncTask statement: nothing is sent
        // when the text is empty.
        if(!StringUtil.isEmpty(strContent))
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                Map<String, Object> retMap = null;
                // With the remind switch off the task returns null and no SMS is sent.
                if(ChildConstantSharedPreference.getRemindAlarmSwitch(context) == false){
                    return null;
                }
                String bindPhone = ChildConstantSharedPreference.getBindPhone(context);
                // A bound phone number is used with mode 0; without one, the child user name is
                // passed with mode 1.
                if(!StringUtil.isEmpty(bindPhone)){
                    retMap = new ModifyParentPhoneFactory().sendMsgToBindParentPhone(context, bindPhone, strContent, 0);
                }else{
                    retMap = new ModifyParentPhoneFactory().sendMsgToBindParentPhone(context, ChildConstantSharedPreference.getChildUserName(context), strContent, 1);
                }
                return retMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            public void handle(Map<String, Object> result) {
                
            }
        }, null);
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus is lost when a system dialog or shade covers the screen; HomeWatcher is told
        // through its broadcast.
        if(!hasFocus){
            HomeWatcher.sendGlobalactionsBroadcast(QuickUnInstallActivity.this);
        }
    	super.onWindowFocusChanged(hasFocus);
    }
    
    public void onAttachedToWindow() {
    	// 2004: 锁屏窗口类型 (TYPE_KEYGUARD)
    	this.getWindow().setType(2004);
    	super.onAttachedToWindow();
    }
}
