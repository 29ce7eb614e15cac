/*
 * Login screen that fills its fields from the "config" preferences, sends account and password to
 * SystemService.beginLogin and, on success, fetches the user's id and type through
 * SystemService.getUserInfo. That result goes into UserData and on to the handler. For user type
 * 50, the handler either installs two bundled APKs in turn or, once both packages are present,
 * starts monitoring, StateService and HomeActivity. A package-install receiver, registered in
 * onCreate and unregistered in onDestroy, carries the same chain forward after each install
 * finishes. The login button and progress bar, and the register link, are toggled in pairs, so
 * every toggle that hides them must be matched by one that restores them.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.Login;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.widget.KeyboardLayout;

import java.util.HashMap;

public class Login_2Activity extends ActivityBase {

	private final String TAG = "< LoginActivity >";
	private ViewHolder holder = new ViewHolder();
	/**
	 * Read only in startLogin; while it is false, each login attempt calls checkVersion first.
	 */
	private boolean isCheckVersion = false;
	/**
	 * Backed by the "config" preferences; the keys used here are account, password, isRemember and
	 * isAutoLogin.
	 */
	private PreferenceUtil pUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_page_home);

		activity = this;
		pUtil = new PreferenceUtil(activity, "config");
		
		// Registered before any login can start, so the receiver is already listening when a login
		// triggers an APK install.
		registerInStallReceiver() ;
		
		checkVersion();
		// Views must be bound before loadExtrasData_errorReturnHome and initData, since both read
		// holder fields.
		initUI();
		loadExtrasData_errorReturnHome();
		initData();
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
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.scrollview = (ScrollView) findViewById(R.id.scrollView);
		holder.edit_account = (EditText) findViewById(R.id.edit_account);
		holder.edit_password = (EditText) findViewById(R.id.edit_password);
		holder.chk_remember_password = (CheckBox) findViewById(R.id.chk_remember_password);

		holder.btn_login = (Button) findViewById(R.id.btn_login);
		holder.btn_login.setOnClickListener(this);
		holder.pbar_login = (ProgressBar) findViewById(R.id.pbar_login);
		holder.txt_register = (TextView) findViewById(R.id.txt_register);
		holder.txt_register.setText(Html.fromHtml("<u>注册账号</u>"));
		holder.txt_register.setOnClickListener(this);

		holder.chk_remember_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the flag is saved here; the password itself is written on every
						// login attempt in startLogin, whatever this box says.
						pUtil.setBoolean("isRemember", isChecked);
					}
				});

		Util.addClearToEditText(activity, null, holder.edit_account);
		Util.addClearToEditText(activity, null, holder.edit_password);
	}

	@Override
	public void initData() {
		holder.edit_account.setText(pUtil.getString("account", ""));

		// The password field is refilled only when the box was checked; otherwise it is cleared,
		// even though a password is stored.
		boolean isRemember = pUtil.getBoolean("isRemember", false);
		holder.chk_remember_password.setChecked(isRemember);
		if (isRemember) {
			holder.edit_password.setText(pUtil.getString("password", ""));
		} else {
			holder.edit_password.setText("");
		}
		boolean isAutoLogin = pUtil.getBoolean("isAutoLogin", false);
		// 如果为自动登录则执行登陆代码
		if (isAutoLogin) {
			// Runs from onCreate with the restored values, so an empty saved account or password
			// ends in the empty-field toast.
			startLogin();
		}
	}

	private void startLogin() {
		if (!isCheckVersion) {
			checkVersion();
		}

		String curAccount = holder.edit_account.getText().toString();
		final String curPassword = holder.edit_password.getText().toString();

		// Empty input stops here with a toast before any toggle, so nothing needs restoring.
		if ("".equals(curAccount) || "".equals(curPassword)) {
			Util.showToast(this, "用户或密码为空");
		} else {
			// Saved before the network check and before the server answers, so even a failed
			// attempt overwrites the stored credentials.
			pUtil.setString("account", curAccount);
			pUtil.setString("password", curPassword);

			// Hides the login button and register link while the request is pending; they are
			// restored in the else branch below, in login's failure branch or in the handler.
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

	private void login(final String account, final String passWord) {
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

				pUtil.setString("account", account);
				pUtil.setString("password", passWord);

				// On success the progress dialog stays open through initHdUserInfo until the
				// handler closes it; on failure it is closed here and the response's name field is
				// shown as the message.
				if (login.isSuccess()) {
					initHdUserInfo();
				} else {
					closeProgressDialog();

					changeLoginProgressBarState();
					changeRegisterState();

					Util.showToast(activity, login.getName());
				}
			}
		});
	}

	/**
	 * A Handler built with the default constructor binds to the looper of the thread constructing
	 * the activity, the main thread, so the UI work below runs there whatever thread delivers the
	 * user-info response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			closeProgressDialog();
			changeLoginProgressBarState();
			changeRegisterState();

			Log.i("AAA", "userType:"+UserData.userType);
			// Only user type 50 goes on; any other value shows unknown_user_type and leaves the
			// user on the login screen.
			switch (UserData.userType) {
			case 50:
				// 如果没有安装儿童端则安装儿童端
				Log.i("AAA","是否已安装孩子端:"+Util.isHavePackageInfo(activity, "com.pelmetia.txtw.activity")) ;
				// Both packages are needed, in order: if the first is missing its bundled APK is
				// installed, if only the second is missing that one is installed, and with both
				// present monitoring, StateService and HomeActivity start.
				if(Util.isHavePackageInfo(activity, "cn.mellerex.rrt")){
					if(Util.isHavePackageInfo(activity, "com.pelmetia.txtw.activity")){
						ApkConfig.childMonitor(activity) ;
						
						StateService.start() ;
						Intent sIntent = new Intent(activity, HomeActivity.class) ;
						// REORDER_TO_FRONT brings an already running HomeActivity forward instead
						// of stacking a new one.
						sIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(sIntent) ;
					}else{
						Util.installAssetApk(activity, "txtw_child_rrt_.apk") ;		
					}
				}else{
					Util.installAssetApk(activity, "rrtEx.apk") ;
				}
				break;
			default:
				Util.showToast(activity, R.string.unknown_user_type);
				break;
			}
		}
	};
	
	public void registerInStallReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction("com.lanveno.tylw.child.login");
		intentFilter.addDataScheme("package");
		registerReceiver(broadcastInstallReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives only as long as this
		// activity.
		unregisterReceiver(broadcastInstallReceiver);
	}
	
	private void initHdUserInfo(){
		SystemService.getUserInfo(new ResponseHandler() {
			
			@Override
			public void onSuccess(String str) {
				JSONObject ob = (JSONObject) FastJsonUtil.parse(str);
				long UserId = ob.getLong("UserId");
				int UserType = ob.getInteger("UserType");
				
				// Kept in static UserData fields, which is how the handler learns the type; the
				// message itself carries nothing.
				UserData.UserId = UserId;
				UserData.userType = UserType;
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	private void loadExtrasData_errorReturnHome(){
		// With returnHome true the stored credentials are sent at once, skipping startLogin's
		// empty-field and network checks; the toggles come first so that login's callbacks can
		// restore them.
		boolean returnHome = getIntent().getBooleanExtra("returnHome", false) ;
		if(returnHome){
			String account = pUtil.getString("account", "") ;
			String passWord = pUtil.getString("password", "") ;
			changeLoginProgressBarState();
			changeRegisterState();
			login(account, passWord) ;
		}
	}
	
	private void checkVersion() {
		// As shown, it only opens the progress dialog, which the failure branch of login or the
		// handler closes.
		openProgressDialog();
	}

	private void changeLoginProgressBarState() {
		// Toggles rather than sets: a visible button becomes gone with the bar shown, and a second
		// call reverses that, so an unmatched call leaves the button hidden.
		if (holder.btn_login.getVisibility() == View.VISIBLE) {
			holder.btn_login.setVisibility(View.GONE);
			holder.pbar_login.setVisibility(View.VISIBLE);
		} else {
			holder.btn_login.setVisibility(View.VISIBLE);
			holder.pbar_login.setVisibility(View.GONE);
		}
	}

	private void changeRegisterState() {
		if (holder.txt_register.getVisibility() == View.VISIBLE) {
			// INVISIBLE keeps the link's layout space, unlike GONE on the login button.
			holder.txt_register.setVisibility(View.INVISIBLE);
		} else {
			holder.txt_register.setVisibility(View.VISIBLE);
		}
	}

	protected static class ViewHolder {

		public ScrollView scrollview;
		public EditText edit_account;
		public EditText edit_password;
		public CheckBox chk_remember_password;

		public Button btn_login;
		public ProgressBar pbar_login;
		public TextView txt_register;
		public TextView txt_system;

		public KeyboardLayout keyboardLayout;
		public TextView txt_yxtlogin;
		public TextView txt_regist;
	}
	
	BroadcastReceiver broadcastInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only package add and replace are handled: the first package arriving triggers the
			// second bundled install, and the second arriving repeats the handler's fully
			// installed start-up.
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
					|| intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.i("AAA", "packageName:" + packageName);
				if (packageName.equals("cn.mellerex.rrt")) {
					Util.installAssetApk(activity, "txtw_child_rrt_.apk");
				} else if (packageName.equals("com.pelmetia.txtw.activity")) {
					Util.showToast(context, "启动孩子端的监控");
					ApkConfig.childMonitor(activity) ;
					
					StateService.start() ;
					Intent sIntent = new Intent(activity, HomeActivity.class) ;
					sIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(sIntent) ;

				}
			}
		}
	};

}
