/*
 * Runs a sign-up screen that registers a child phone account and a parent phone account together.
 * Each phone first asks for an SMS code through getValidateCode, which signs the request with an
 * MD5 hash and, when the reply code is "10000", starts a 120-second countdown that locks that
 * phone's button. registerNewUser checks the form in a fixed order, encrypts both passwords, signs
 * the fields and sends them, and on success opens ChangeSchoolActivity for the child account.
 * While the screen is resumed, a broadcast on supplyAction sends message 1001 to the handler,
 * which starts a grade lookup, and can close the screen.
 */
package com.selritia.rrt.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.mellerex.jiaofu.rrt.change.ChangeSchoolActivity;
import cn.mellerex.jiaofu.util.RRTSpUtil;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.selritia.common.java.SecurityUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.config.AppConfig;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.model.system.RegisterReponse;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.Util3DES;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.HttpClientUtil;
import com.selritia.rrt.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 新用户注册
 */
public class RegisterActivity extends ActivityBase {
	
	ViewHodler holder = new ViewHodler();
	
	/**
	 * Both timers are built in onCreate with 120000 ms and 1000 ms ticks, so each button counts
	 * down from about 120 seconds in one-second steps.
	 */
	TimeCountChild countChild;
	TimeCountParent countParent;
	/**
	 * Stays null until setGradeToCustomChoise gets a reply, which replaces it with the fetched
	 * list.
	 */
	ArrayList<Grade> grades;
	/**
	 * The pattern gives 14 digits, from year down to second. The value is both sent as "timestamp"
	 * and placed first in each signed string. Locale.US keeps the digits ASCII.
	 */
	SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	
	/**
	 * Only message 1001 is handled. The broadcast receiver sends it, so the grade lookup starts on
	 * the main thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(final android.os.Message msg)
		{
			if(msg.what == 1001)
			{
				setGradeToCustomChoise();
			}
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_register_page);
		this.activity = this;
		// The timers are created before initUI attaches the click listeners, so a successful code
		// request always has a timer to start.
		countChild = new TimeCountChild(120000, 1000);
		countParent = new TimeCountParent(120000, 1000);
		initUI();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		holder.et_parentphone = (EditText) findViewById(R.id.register_et_parentphone);
		holder.et_childphone = (EditText) findViewById(R.id.register_et_childphone);
		holder.et_childpwd = (EditText) findViewById(R.id.register_et_childpwd);
		holder.edit_validate_child = (EditText) findViewById(R.id.edit_validate_child);
		holder.edit_recommender = (EditText) findViewById(R.id.register_et_recommender);
		holder.btn_validate_child = (Button) findViewById(R.id.btn_validate_child);
		holder.edit_validate_parent = (EditText) findViewById(R.id.edit_validate_parent);
		holder.btn_validate_parent = (Button) findViewById(R.id.btn_validate_parent);
		holder.et_parentpwd = (EditText) findViewById(R.id.register_et_parentpwd);
		holder.sp_grade = (Spinner) findViewById(R.id.register_sp_grade);
		holder.btn_register = (Button) findViewById(R.id.btn_register);
		
		holder.btn_register.setOnClickListener(this);
		holder.btn_validate_child.setOnClickListener(this);
		holder.btn_validate_parent.setOnClickListener(this);
		
		Util.addEyeToEditText(activity, holder.et_childpwd);
		Util.addEyeToEditText(activity, holder.et_parentpwd);
		Util.setInputTypeToEditText(2, holder.et_childpwd);
		Util.setInputTypeToEditText(2, holder.et_parentpwd);
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("注册"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			registerNewUser();
			break;
		case R.id.btn_validate_child:
			getChildValidateCode();
			break;
		case R.id.btn_validate_parent:
			getparentValidateCode();
			break;
		}
	}
	
	/**
	 * 获得孩子注册的验证码
	 */
	private void getChildValidateCode()
	{
		String childPhone = holder.et_childphone.getText().toString().trim();
		// Only the length is checked here, and it must be exactly 11 characters. Type 1 marks the
		// child phone and type 2 the parent phone, so a successful reply starts the matching
		// timer.
		if(childPhone.length() == 11)
		{
			getValidateCode(childPhone, 1);
		}else 
		{
			Util.showToast(activity, "请输入正确的孩子手机号");
		}
	}
	
	private void getparentValidateCode()
	{
		String parentPhone = holder.et_parentphone.getText().toString().trim();
		if(parentPhone.length() == 11)
		{
			getValidateCode(parentPhone, 2);
		}else 
		{
			Util.showToast(activity, "请输入正确的家长手机号");
		}
	}
	
	private void registerNewUser()
	{
		String parentPhone = holder.et_parentphone.getText().toString().trim();
		String childPhone = holder.et_childphone.getText().toString().trim();
		String validate_child = holder.edit_validate_child.getText().toString().trim();
		String validate_parent = holder.edit_validate_parent.getText().toString().trim();
		String parentPwd = holder.et_parentpwd.getText().toString().trim();
		String childPwd = holder.et_childpwd.getText().toString().trim();
		String recommender = holder.edit_recommender.getText().toString().trim();
		// The checks run in this order and stop at the first failure, which shows one toast. The
		// child phone must also get 3 from Util.matchesPhoneNumber, and both passwords must pass
		// matcher.
		if(TextUtils.isEmpty(parentPhone) || TextUtils.isEmpty(childPhone))
		{
			Util.showToast(activity, "家长或孩子的手机号码不能为空");
		}else if(Util.matchesPhoneNumber(childPhone) != 3){
			Util.showToast(activity, "目前只支持孩子手机号为电信号码注册");
		}else if(!matcher(childPwd))
		{
			Util.showToast(activity, "学生手机密码:请输入至少六位的字母和数字的组合");
		}else if(TextUtils.isEmpty(validate_child))
		{
			Util.showToast(activity, "请先获取学生手机验证码");
		}else if(!matcher(parentPwd))
		{
			Util.showToast(activity, "家长手机密码:请输入至少六位的字母和数字的组合");
		}else if(parentPhone.equals(childPhone))
		{
			Util.showToast(activity, "家长和孩子的手机号不能相同");
		}else if(TextUtils.isEmpty(validate_parent))
		{
			Util.showToast(activity, "请先获取家长手机验证码");
		}else
		{
			String timestamp = fmt.format(new Date());
			// The grade id is the spinner position plus one. For example, the third item, at
			// position 2, is sent as "3".
			int gradeId = holder.sp_grade.getSelectedItemPosition() + 1;
			String gradeIdStr = String.valueOf(gradeId);
			String parentDESPwd = null,childDESPwd = null;
			try {
				parentDESPwd = Util3DES.getStringEncodeDesCBC(parentPwd);
				childDESPwd = Util3DES.getStringEncodeDesCBC(childPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The hash covers timestamp, app code, parent phone, encrypted parent password, child
			// phone, encrypted child password, grade and app key, joined in that order and then
			// uppercased. The SMS codes and the recommender are sent but are not part of the hash.
			// Reordering the parts changes the digest.
			String hashcode  = SecurityUtil.getMD5(timestamp+AppConfig.GREEN_NET_REGISTER_APP_CODE+parentPhone
					+parentDESPwd+childPhone+childDESPwd+gradeIdStr+AppConfig.GREEN_NET_REGISTER_APP_KEY);
			hashcode = hashcode.toUpperCase(Locale.US);
			HashedMap<String, String> map = new HashedMap<String, String>();
			map.put("timestamp", timestamp);
			map.put("app_code", AppConfig.GREEN_NET_REGISTER_APP_CODE);
			map.put("parent_mobile", parentPhone);
			map.put("child_mobile", childPhone);
			map.put("child_sms_code", validate_child);
			map.put("parent_sms_code", validate_parent);
			map.put("recommender", recommender);
			map.put("hashcode", hashcode);
			map.put("parent_password", parentDESPwd);
			map.put("child_password", childDESPwd);
			map.put("child_grade", gradeIdStr);
			
			RequestParams params = new RequestParams(map);
			Log.i("AAA", "timestamp:" + timestamp);
			Log.i("AAA", "app_code:" + AppConfig.GREEN_NET_REGISTER_APP_CODE);
			Log.i("AAA", "parent_mobile:" + parentPhone);
			Log.i("AAA", "child_mobile:" + childPhone);
			Log.i("AAA", "child_grade:" + gradeIdStr);
			openProgressDialog();
			// The request is sent as a GET. Only ret_code "10000" counts as success; otherwise the
			// server's ret_msg is shown, or a generic failure toast if ret_msg is empty.
			HttpClientUtil.get(AppConfig.GREEN_NET_REGISTER_URL, params, new ResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
					closeProgressDialog();
					Log.i("AAA", "arg0:" + arg0);
					RegisterReponse registerReponse = FastJsonUtil.parseObject(arg0, new TypeReference<RegisterReponse>() {});
					if(registerReponse.ret_code.equals("10000"))
					{
						Intent in = new Intent(activity, ChangeSchoolActivity.class);
						// ChangeSchoolActivity gets the "supply_info" category and the child phone
						// as "account". This screen then finishes, so back does not return to the
						// filled form.
						in.addCategory("supply_info");
						in.putExtra("account", childPhone);
						startActivity(in);
						finish();
					}else if(!TextUtils.isEmpty(registerReponse.ret_msg))
					{
						Util.showToast(activity, registerReponse.ret_msg);
					}else
					{
						Util.showToast(activity, "注册失败");
					}
				}
			});
		}
	}
	
	private void getValidateCode(String strPhone, final int type) {
		String timestamp = fmt.format(new Date());
		// The hash here covers timestamp, app code, phone and app key, and unlike the registration
		// hash it is not uppercased. The request goes out as a POST.
		String hashcode = SecurityUtil.getMD5(timestamp+AppConfig.GREEN_NET_REGISTER_APP_CODE+strPhone+AppConfig.GREEN_NET_REGISTER_APP_KEY);
		HashedMap<String, String> map = new HashedMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("app_code", AppConfig.GREEN_NET_REGISTER_APP_CODE);
		map.put("mobile_num", strPhone);
		map.put("hashcode", hashcode);
		
		RequestParams params = new RequestParams(map);
		openProgressDialog();
		HttpClientUtil.post(AppConfig.GREEN_NET_GET_CODE_URL, params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Log.i("AAA", "arg0:" + arg0);
				RegisterReponse registerReponse = FastJsonUtil.parseObject(arg0, new TypeReference<RegisterReponse>() {});
				if(registerReponse.ret_code.equals("10000"))
				{
					Util.showToast(activity, "获取验证码成功\n请注意查收");
					// Starting a timer disables the pressed button through onTick, so it cannot be
					// pressed again until onFinish re-enables it. A type other than 1 or 2 starts
					// no timer.
					if(type == 1)
					{
						countChild.start();
					}else if(type == 2)
					{
						countParent.start();
					}
				}else if(!TextUtils.isEmpty(registerReponse.ret_msg))
				{
					Util.showToast(activity, registerReponse.ret_msg);
				}else
				{
					Util.showToast(activity, "获取验证码失败\n请稍候重试");
				}
			}
		});
	}
	
	/**
	 * 注册一个广播接收器
	 */
	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// screen is in front. The two calls must stay paired, because Android throws
		// IllegalArgumentException when it is asked to unregister a receiver that is not
		// registered.
		super.onResume();
		registerSupplyReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastSupplyReceiver);
	};
	
	private final String supplyAction  = "supply.info.result";
	BroadcastReceiver broadcastSupplyReceiver = new BroadcastReceiver() {   
		@Override    
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(supplyAction))
			{
				// The grade lookup is requested before the result is read, so it runs for any
				// result value. Results 0, 1 and 2 show the success toast and close the screen. A
				// missing "result" extra reads as 0, and any other value leaves the screen open.
				handler.sendEmptyMessage(1001);
				int result = intent.getExtras().getInt("result",0);
				switch (result) {
				case 0:
				case 1:
				case 2:
					Util.showToast(activity, "注册成功,开始登陆吧");
					finish();
					break;
				default:
					break;
				}
			}
		}
	};
	
	public void registerSupplyReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(supplyAction);
		registerReceiver(broadcastSupplyReceiver, intentFilter);
	}
	
	/**
	 * 
	 * 密码不能只由数字或只由字母组成，且至少需要六位
	 * 
	 * @param password
	 * @return
	 */
	private boolean matcher(String password)
	{
		// The pattern matches strings made only of digits or only of letters, and the method
		// returns true when it does not match and the length is at least 6. For example, "abc123"
		// and "abc-12" pass, "abcdef" fails the pattern, and "ab12" is too short.
		Pattern pattern = Pattern.compile("^([0-9]+|[a-zA-Z]+)$");
		Matcher matcher = pattern.matcher(password);
		return !(matcher.matches()) && (password.length() >= 6);
	}
	
	/**
	 * 从网络获取年级，并选择当前的年级
	 */
	private void setGradeToCustomChoise()
	{
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				// The grade list is kept in the grades field before it is searched.
				PageData<Grade> gdPageData = GradeService.getPageDataFormString(arg0); // 获取年级信息
				grades = gdPageData.getList();
				// 选中对应的年级信息
				String gradeNameRRT = RRTSpUtil.getGrade(activity);
				int size = grades.size();
				String gradeId = null;
				// The first grade whose name equals the grade saved by RRTSpUtil gives the id. If
				// none matches, gradeId stays null but is still saved along with the name.
				for(int i=0;i<size;i++)
				{
					if(gradeNameRRT.equals(grades.get(i).getName()))
					{
						gradeId = grades.get(i).getId();
						break;
					}
				}
				CustomChoise choise = new CustomChoise();
				choise.setGradeId(gradeId);
				choise.setGradeName(gradeNameRRT);
				CustomChoise.setToPreference(activity, choise);
			}
		});
	}
	
	class TimeCountChild extends CountDownTimer {
		public TimeCountChild(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Restores the original label and re-enables the button once the 120 seconds are over.
			holder.btn_validate_child.setText("获取孩子手机验证码");
			holder.btn_validate_child.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remaining milliseconds; for example, 59800 ms shows as
			// 59. Disabling on every tick keeps the button locked for the whole countdown.
			holder.btn_validate_child.setText(millisUntilFinished / 1000 + "秒后重新获取");
			holder.btn_validate_child.setEnabled(false);
		}
	}
	
	class TimeCountParent extends CountDownTimer {
		public TimeCountParent(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			holder.btn_validate_parent.setText("获取家长手机验证码");
			holder.btn_validate_parent.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			holder.btn_validate_parent.setText(millisUntilFinished / 1000 + "秒后重新获取");
			holder.btn_validate_parent.setEnabled(false);
		}
	}
	
	/**
	 * Holds the views looked up in initUI so the click and network callbacks can reach them
	 * without searching the layout again.
	 */
	protected static class ViewHodler {
		public EditText et_parentphone,et_childphone,et_childpwd,et_parentpwd;
		public EditText edit_validate_child,edit_validate_parent,edit_recommender;
		public Button btn_validate_child;
		public Button btn_validate_parent;
		public Spinner sp_grade;
		public Button btn_register;
	}
}
