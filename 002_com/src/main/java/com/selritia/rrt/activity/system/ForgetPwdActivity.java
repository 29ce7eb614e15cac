/*
 * Lets a user ask the server to reset a forgotten password by entering a mobile number. The submit
 * button in the action bar runs toSubmit. toSubmit checks the network and the number, then sends
 * it through SystemService with a progress dialog open. A result of 1 shows the server message, or
 * a default one, and saves the current time under "doForgetPwdTime" so the next visit can show
 * when the last request was made. A result of 0 shows the server message and reveals a service
 * phone button, which places a call after the user confirms. Any other reply is reported as a
 * failure.
 */
package com.selritia.rrt.activity.system;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.system.PassWordChange;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;

public class ForgetPwdActivity extends ActivityBase {

	
	// 本地化属性
	private PreferenceUtil pUtil;
	
	private ViewHolder holder = new ViewHolder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forgetpwd);
		activity = ForgetPwdActivity.this;
		pUtil = new PreferenceUtil(activity, "config");
		initUI();
	}
	
	@Override 
	protected void initUI() {
		super.initUI();
		
		holder.et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		holder.btn_server_phone =(Button)findViewById(R.id.btn_server_phone);
		
		
		holder.txt_history=(TextView)findViewById(R.id.tv_history);
		holder.txt_message=(TextView)findViewById(R.id.tv_message);
		
		//上次提交信息
		String history=pUtil.getString("doForgetPwdTime", "");
		// An empty stored value means no request has been sent, so the history line stays hidden.
		if(!"".equals(history)){
			holder.txt_history.setText(Util.formatTimeStampString(history)+" 提交过。");
			holder.txt_history.setVisibility(View.VISIBLE);
		}
		holder.btn_server_phone.setOnClickListener(this);
	}
	

	@Override 
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		Button btn_back = new Button(activity);
		Button btn_submit = new Button(activity);
		btn_submit.setText("提交");
		btn_submit.setTextSize(15);
		btn_submit.setGravity(Gravity.CENTER);
		btn_submit.setTextColor(Color.WHITE);
		btn_submit.setBackgroundResource(R.drawable.register_btn);
		// The submit button uses its own listener, because the activity's onClick only handles the
		// service phone button.
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSubmit();
			}
		});
		actionBar.setCenterView(actionBar.getTextView("找回密码"));
		actionBar.setRightView(btn_submit);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_server_phone){
			Util.showDialogTell(activity, new Runnable() {
				
				@Override
				public void run() {
					// ACTION_CALL dials at once rather than opening the dialer, using the number
					// shown as the button's text.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.btn_server_phone.getText().toString()));
					activity.startActivity(intent);
				}
			}, null);
		}
	}
	
	/**
	 * 提交
	 */
	private void toSubmit() {		
		String phone = holder.et_phonenumber.getText().toString();
		
		// Nothing is validated or sent unless the network check returns true.
		if (Util.isNetworkAvailableAndshowSetNetworkDialog(activity)) {			
			if(TextUtils.isEmpty(phone)){
				editError("手机号码不能为空");
			}
			else if(Util.matchesPhoneNumber(phone)== 0){
				editError("手机号码不正确");
			}
			else{
				HashMap<String,Object>map=new HashMap<String, Object>();
				map.put("Mobile", phone);
				// The dialog is closed in every outcome of the reply handled below.
				openProgressDialog();
				SystemService.beginResetUserPwd(map, new ResponseHandler() {
					
					@Override
					public void onSuccess(String result) {	
						Log.i("AAA","arg0:"+result);
						PassWordChange change = FastJsonUtil.parseObject(result, PassWordChange.class);
						// A reply that cannot be parsed, or whose result is neither 1 nor 0, goes
						// to the failure message, which also closes the dialog.
						if(change==null || (change.getResult()!=1 && change.getResult()!=0)){
							showSubmitFailed();
							return;
						}
						if(change!=null){
						    if(change.getResult()==1){
						    	holder.txt_message.setVisibility(View.VISIBLE);
						    	if(TextUtils.isEmpty(change.getContent())){
						         holder.txt_message.setText("信息已发送，请留意手机短信!");
						    	}
						    	else{
						    	 holder.txt_message.setText(change.getContent());	
						    	}
						    	
						         // Saved in the "yyyy-MM-dd HH:mm:ss" form that initUI later
						         // passes to Util.formatTimeStampString.
						         String dateTime = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
							     pUtil.setString("doForgetPwdTime", dateTime);
							     holder.txt_history.setText("上次操作时间："+dateTime);
							     holder.txt_history.setVisibility(View.VISIBLE);
							     closeProgressDialog();
						    }
							else if(change.getResult()==0){
								holder.txt_message.setVisibility(View.VISIBLE);
								String content = change.getContent();
								// A null message is shown as empty text. Otherwise one name in the
								// server text is replaced with another before it is displayed.
								holder.txt_message.setText(content == null ? "" : content.replace("翼校通","人人通"));
								// On this outcome the user is offered the service phone button as
								// the next step.
								holder.btn_server_phone.setVisibility(View.VISIBLE);
								closeProgressDialog();
							}
							
						}
					}
				});
				
			}
			
		}
	}
	private void showSubmitFailed() {
		closeProgressDialog();
		holder.txt_message.setVisibility(View.VISIBLE);
		holder.txt_message.setText("提交失败，请稍后重试");
	}
	private void editError(String erre) {
		// The message is wrapped in a colored font tag, so the field's error popup shows it in
		// that color.
		holder.et_phonenumber.setError(Html.fromHtml("<font color=#E10979>" + erre + "</font>"));
	}
	/**
	 * Holds the phone field, the history and message lines, and the service phone button found in
	 * initUI.
	 */
	protected static class ViewHolder {
		public EditText et_phonenumber;
		public TextView txt_history;
		public TextView txt_message;
		public Button btn_server_phone;
	}
}
