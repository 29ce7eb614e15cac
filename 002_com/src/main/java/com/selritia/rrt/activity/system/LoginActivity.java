/*
 * Runs a student login screen. It restores the saved account, password and checkbox state,
 * optionally logs in at once, then chains three requests: login, user info, then a token. The
 * handler joins the last two steps: message 100 starts the token request and message 0 ends the
 * sequence and acts on the user type. A student account either starts monitoring through
 * ApkConfig.childMonitor or installs a bundled APK. Two receivers registered in onCreate and
 * removed in onDestroy continue the flow: one reacts to that package being installed, and the
 * other opens HomeActivity when the child app reports its login result.
 */
package com.selritia.rrt.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.jiaofu.rrt.pass.ResetPassActivity;
import cn.mellerex.jiaofu.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.Login;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.VersionUpdateUtil;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.widget.KeyboardLayout;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends ActivityBase {
    /**
     * Used only for the raw login response log; every other log call passes the literal "AAA".
     */
    private final String TAG = "< AAA >";
    private ViewHolder holder = new ViewHolder();
    /**
     * Backed by the "config" store, which holds account, password, isRemember and isAutoLogin. The
     * checkbox listeners and startLogin write these keys, initData reads them back, and
     * initYiXunToken reads the credentials again.
     */
    private PreferenceUtil pUtil;
    private int type;
    /**
     * Receives the token under the key "token" once initYiXunToken succeeds.
     */
    private SharedPreferencesUtil spu;

    /**
     * Built without a Looper, so it binds to the thread that constructs the activity. The HTTP
     * callbacks only post message codes here, and the steps they trigger run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent by initHdUserInfo after UserData.UserId and userType are stored, so the token
            // request can run next.
            if (msg.what == 100) {
                initYiXunToken();
            }
            // Sent only after the token is stored. The progress dialog and both visibility toggles
            // are restored here for every user type, because this ends the request chain.
            if (msg.what == 0) {
                closeProgressDialog();
                changeLoginProgressBarState();
                changeRegisterState();
                Log.i("AAA", "userType:" + (UserData.userType == 50 ? "学生"
                    : UserData.userType == 60 ? "家长" : UserData.userType + ""));
                // userType comes from initHdUserInfo. Any value other than 50, 60 or 40 matches no
                // case, so the user simply stays on this screen.
                switch (UserData.userType) {
                    case 50:// 中心端学生登录
                        Log.i("AAA",
                            "是否已安装孩子端:" + Util.isHavePackageInfo(activity, "com.pelmetia.txtw.activity"));

                        // The install check takes a further argument of 1088. When the check
                        // fails, the bundled asset is installed instead, and
                        // broadcastInstallReceiver calls childMonitor once the package is added or
                        // replaced.
                        if (Util.isHavePackageInfo(activity, "com.pelmetia.txtw.activity", 1088)) {
                            ApkConfig.childMonitor(activity);
                        } else {
                            Util.installAssetApk(activity, "txtw_child_rrt_.apk");
                        }
                        break;
                    case 60:// 中心端家长登录
                        // Parent and teacher accounts are only rejected with a toast. Their
                        // credentials were already written to preferences by startLogin.
                        Util.showToast(activity, "亲,学生端不能用家长账号登陆偶");
                        break;
                    case 40:// 中心端老师登录
                        Util.showToast(activity, "亲,学生端不能用老师账号登陆偶");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_page_home);
        // The activity field must be set before the preference helpers are built, because both
        // take it as their context.
        activity = this;
        pUtil = new PreferenceUtil(activity, "config");
        spu = SharedPreferencesUtil.getInstance(activity);
        // initUI must run before initData, which fills the views held in holder. Both receivers
        // are registered before initData, because an auto login started there can lead to the
        // install and login broadcasts.
        initUI();
        registerInStallReceiver();
        registerLoginReceiver();
        initData();
        loadExtrasData();

    }

    @Override
    public void loadExtrasData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startLogin();
                break;
            case R.id.txt_register:
                Util.startActivity(activity, RegisterActivity.class);
                break;
            case R.id.txt_forget:
                Intent in = new Intent(activity, ResetPassActivity.class);
                startActivity(in);
                break;
            case R.id.btn_info:
                // The info button shows the local version code in a toast and then hides itself.
                // It becomes visible again only through onKeyDown.
                int curVersion = VersionUpdateUtil.getLocalVercode(activity);
                Util.showToast(activity, "广东版版本号:" + curVersion);
                holder.btn_info.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        holder.keyboardLayout = (KeyboardLayout)findViewById(R.id.keyboardLayout);
        holder.edit_account = (EditText)findViewById(R.id.edit_account);
        holder.edit_password = (EditText)findViewById(R.id.edit_password);
        holder.btn_info = (Button)findViewById(R.id.btn_info);

        holder.chk_remember_password = (CheckBox)findViewById(R.id.chk_remember_password);
        holder.chk_auto_password = (CheckBox)findViewById(R.id.chk_auto_password);

        holder.btn_login = (Button)findViewById(R.id.btn_login);
        holder.btn_login.setOnClickListener(this);

        holder.pbar_login = (ProgressBar)findViewById(R.id.pbar_login);

        holder.txt_register = (TextView)findViewById(R.id.txt_register);
        holder.txt_forget = (TextView)findViewById(R.id.txt_forget);
        // Html.fromHtml with u tags underlines the two link-style labels.
        holder.txt_register.setText(Html.fromHtml("<u>" + "注册账号" + "</u>"));
        holder.txt_forget.setText(Html.fromHtml("<u>" + "忘记密码?" + "</u>"));

        holder.txt_register.setOnClickListener(this);
        holder.txt_forget.setOnClickListener(this);
        holder.btn_info.setOnClickListener(this);
        // 自动登录监听事件
        holder.chk_auto_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved as soon as the box changes. Checking auto login also checks
                // remember password, which fires that listener and stores isRemember as true, so
                // auto login always implies a remembered password.
                pUtil.setBoolean("isAutoLogin", isChecked);
                if (isChecked) {
                    holder.chk_remember_password.setChecked(true);
                }
            }
        });

        // 记住密码监听事件
        holder.chk_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking remember unchecks auto login, whose listener then writes isAutoLogin
                // false. Checking remember never turns auto login on.
                pUtil.setBoolean("isRemember", isChecked);
                if (!isChecked) {
                    holder.chk_auto_password.setChecked(false);
                }
            }
        });

        Util.addClearToEditText(activity, null, holder.edit_account);
        Util.addClearToEditText(activity, null, holder.edit_password);
    }

    @Override
    public void initData() {
        holder.edit_account.setText(pUtil.getString("account", ""));// 绑定账号输入框的内容

        boolean isRemember = pUtil.getBoolean("isRemember", false);// 获得记住密码的勾选的布尔值
        boolean isAuto = pUtil.getBoolean("isAutoLogin", false);// 获得自动登录的勾选的布尔值

        // setChecked fires the listeners from initUI whenever the state changes, so restoring auto
        // as true also checks remember and rewrites both keys. The auto box is set first, then
        // remember.
        holder.chk_auto_password.setChecked(isAuto);// 自动登录的勾选按钮
        holder.chk_remember_password.setChecked(isRemember);// 记住密码的勾选按钮
        if (isRemember) {// 记住密码时填入保存的密码, 否则密码编辑框的内容设置为空
            // The password is only filled from preferences when remember is on. startLogin stores
            // the password on every attempt, whatever the checkbox says.
            holder.edit_password.setText(pUtil.getString("password", ""));
        } else {
            holder.edit_password.setText("");
        }
        boolean isAutoLogin = pUtil.getBoolean("isAutoLogin", false);
        // The auto login runs the same path as the button, including the empty-field check, so a
        // stored empty password shows a toast instead of sending a request.
        if (isAutoLogin) {
            startLogin();
        }
    }

    /**
     * 启动登录
     */
    private void startLogin() {

        String curAccount = holder.edit_account.getText().toString();
        String curPassword = holder.edit_password.getText().toString();
        // Only exact empty strings are rejected. An input of spaces passes and is sent as typed.
        if ("".equals(curAccount) || "".equals(curPassword)) {
            Util.showToast(this, "用户或密码为空");
        } else {
            // These writes happen before the request is sent. initYiXunToken later reads the
            // credentials back from these keys rather than from the fields.
            pUtil.setString("account", curAccount); // 账号
            pUtil.setString("password", curPassword); // 密码
            // Both helpers flip visibility instead of setting it. Each switch to the busy state
            // must therefore be matched by exactly one flip back, as in the no-network branch
            // below and in every failure path, or the login button stays hidden.
            changeLoginProgressBarState();
            changeRegisterState();
            if (Util.isNetworkAvailableAndshowSetNetworkDialog(activity)) {
                login(curAccount, curPassword);
            } else {
                changeLoginProgressBarState();
                changeRegisterState();
            }
        }
    }

    /**
     * 登录
     * 
     * @param account
     * @param passWord
     */
    private void login(String account, String passWord) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Account", account);
        map.put("Password", passWord);
        map.put("IsSendValidateCode", true);
        openProgressDialog();
        SystemService.beginLogin(map, new ResponseHandler() {
            @Override
            public void onSuccess(String arg0) {

                Log.i(TAG, "arg0:" + arg0);
                Login login = FastJsonUtil.parseObject(arg0, Login.class);

                // A failed login restores the UI and shows the server-supplied name field as the
                // message.
                if (login.isSuccess()) {
                    initHdUserInfo();
                } else {
                    closeProgressDialog();
                    changeLoginProgressBarState();
                    changeRegisterState();
                    Util.showToast(activity, login.getName());
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                // Transport failures are all reported as a timeout, whatever the Throwable is.
                Util.showToast(activity, "连接超时");
                closeProgressDialog();
                changeLoginProgressBarState();
                changeRegisterState();
            }
        });
    }

    public void registerInStallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED); // 接收安装广播
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED); // 接收替换广播
        // Package broadcasts carry a package: data URI. A filter with these actions but no
        // matching scheme would not receive them.
        intentFilter.addDataScheme("package");
        registerReceiver(broadcastInstallReceiver, intentFilter);
    }

    BroadcastReceiver broadcastInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                || intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                // For a package: URI, the scheme-specific part is the package name itself.
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.i("AAA", "packageName:" + packageName);
                // This reacts to any install or replace of that package, not only to one started
                // by installAssetApk.
                if (packageName.equals("com.pelmetia.txtw.activity")) {
                    ApkConfig.childMonitor(activity);
                }
            }
        }
    };
    BroadcastReceiver broadcastLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanveno.tylw.child.login")) {
                Log.i("AAA", "绿网已经登录-------------------------------------------------");
                // A missing "result" extra counts as a failed child login.
                boolean result = intent.getExtras().getBoolean("result", false);
                Log.i("AAA", "绿网是否登录成功:" + result);
                if (result) {
                    // StateService is started before leaving this screen. REORDER_TO_FRONT brings
                    // an existing HomeActivity forward instead of stacking a new one, and finish()
                    // keeps back navigation from returning here.
                    StateService.start();
                    Intent sIntent = new Intent(activity, HomeActivity.class);
                    sIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    activity.startActivity(sIntent);
                    activity.finish();
                } else {
                    Util.showToast(activity, "启动孩子端的监控失败");
                    Log.i("AAA", "启动孩子端的监控失败");
                }
            }
        }
    };

    public void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanveno.tylw.child.login");
        // The permission argument limits delivery to senders that hold that permission.
        registerReceiver(broadcastLoginReceiver, intentFilter, "com.lanveno.tylw.permission.CHILD_LOGIN", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are unregistered here, so each is registered once
        // per activity instance.
        unregisterReceiver(broadcastInstallReceiver);
        unregisterReceiver(broadcastLoginReceiver);
    }

    /**
     * 初始化HD用户信息
     */
    private void initHdUserInfo() {
        SystemService.getUserInfo(new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                // getInteger returns an Integer that is auto-unboxed into the int, just as the
                // UserId value is unboxed into the long.
                JSONObject ob = (JSONObject)FastJsonUtil.parse(arg0);
                long UserId = ob.getLong("UserId");
                int UserType = ob.getInteger("UserType");
                JSONArray Parents = (JSONArray)ob.get("Parents");
                // Parent ids are joined with commas: ids 12 and 34 build ",12,34", and
                // substring(1) leaves "12,34". With no parents, ParentsId keeps whatever value it
                // had before.
                if (Parents != null && Parents.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < Parents.size(); i++) {
                        long id = ((JSONObject)Parents.get(i)).getLongValue("UserId");
                        sb.append(",").append(id);
                    }
                    UserData.ParentsId = sb.substring(1).toString();
                    Log.i("AAA", "家长id:" + UserData.ParentsId);
                }

                UserData.UserId = UserId;
                UserData.userType = UserType;

                Long id = pUtil.getLong("UserId", 0L);
                id.longValue();
                // The next step runs through the handler rather than being called directly from
                // this callback.
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                Util.showToast(activity, "登录超时,请重新登录");
                closeProgressDialog();
                changeLoginProgressBarState();
                changeRegisterState();
            }
        });
    }

    /**
     * 修改登录进度条_登录按钮状态
     */
    private void changeLoginProgressBarState() {
        // Example: startLogin sees the button VISIBLE, hides it and shows the bar. A later failure
        // sees it GONE and restores it.
        if (holder.btn_login.getVisibility() == View.VISIBLE) {
            holder.btn_login.setVisibility(View.GONE);
            holder.pbar_login.setVisibility(View.VISIBLE);
        } else {
            holder.btn_login.setVisibility(View.VISIBLE);
            holder.pbar_login.setVisibility(View.GONE);
        }
    }

    /**
     * 修改注册_忘记密码状态
     */
    private void changeRegisterState() {
        if (holder.txt_register.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the links' space in the layout, so nothing shifts
            // while they are hidden.
            holder.txt_register.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_register.setVisibility(View.VISIBLE);
        }
        if (holder.txt_forget.getVisibility() == View.VISIBLE) {
            holder.txt_forget.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_forget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取亿迅令牌
     */
    private void initYiXunToken() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The outer default is the same lookup, so a missing key still yields "". The values are
        // the ones startLogin saved for the current attempt.
        map.put("Account", pUtil.getString("account", pUtil.getString("account", "")));
        map.put("Password", pUtil.getString("password", pUtil.getString("password", "")));
        SystemService.beginYXToken(map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                ModelBase login = FastJsonUtil.parseObject(arg0, ModelBase.class);
                if (!TextUtils.isEmpty(login.getToken())) {
                    Log.i("AAA", "亿迅token received");
                    UserData.yxToken = "";
                    // The token is held in UserData for in-process use and also stored through spu
                    // under "token".
                    UserData.yxToken = login.getToken();
                    spu.setString("token", login.getToken());
                    handler.sendEmptyMessage(0);
                } else {
                    // An empty token counts as a failed login, and the UI is restored here because
                    // message 0 will never be sent.
                    closeProgressDialog();
                    changeLoginProgressBarState();
                    changeRegisterState();
                    Util.showToast(activity, "登录失败,请重试");
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                Util.showToast(activity, "获取用户角色超时,请重新登录");
                closeProgressDialog();
                changeLoginProgressBarState();
                changeRegisterState();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown;
        // The Menu key toggles the hidden version button and consumes the event. Every other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (holder.btn_info.getVisibility() == View.VISIBLE) {
                holder.btn_info.setVisibility(View.INVISIBLE);
            } else {
                holder.btn_info.setVisibility(View.VISIBLE);
            }
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触摸位置在版本按钮之外时隐藏该按钮
        if (holder.btn_info.getVisibility() == View.VISIBLE) {
            // Any touch above a bottom strip as tall as the button hides it. For example, with a
            // screen height of 1920 and a measured height of 120, touches with rawY below 1800
            // hide the button, while touches in the bottom strip leave it alone so a tap on it
            // still reaches onClick. The event is always passed on to super.
            float y = Math.abs(ev.getRawY());
            int screenHeight = MyApplication.getInstance().getScreenHeight();
            if (y < (screenHeight) - holder.btn_info.getMeasuredHeight()) {
                holder.btn_info.setVisibility(View.INVISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // ----------控件集合---------
    protected static class ViewHolder {
        public KeyboardLayout keyboardLayout;
        public EditText edit_account;
        public EditText edit_password;
        public Button btn_info;

        public CheckBox chk_remember_password;
        public CheckBox chk_auto_password;

        public Button btn_login;
        public ProgressBar pbar_login;
        public TextView txt_register;
        public TextView txt_forget;
        public TextView txt_system;
        public TextView txt_yxtlogin;
        public TextView txt_regist;

    }

}
