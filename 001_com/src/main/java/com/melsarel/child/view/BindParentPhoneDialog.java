/*
 * Shows a reusable dialog where the user types a parent phone number and a password, then logs in
 * through BindParentPhoneControl. The user entity comes from LoginActivity.getUserEntity and is
 * built from those two fields. Cancel finishes the host activity and closes the dialog.
 */
package com.melsarel.child.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.child.R;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.control.BindParentPhoneControl;
import com.melsarel.library.entity.UserEntity;

public class BindParentPhoneDialog {

	private Dialog dialog;
	private EditText editPwd;
	private EditText editParentPhone;
	private TextView tvCancel;
	private TextView tvSubmit;
	private Activity mActivity;
	private BindParentPhoneControl mBindParentPhoneControl;
	
	public BindParentPhoneDialog(){
		mBindParentPhoneControl = new BindParentPhoneControl();
	}
	
	public void showBindParentPhoneDialog(Activity activity){
		
		mActivity = activity;
		// The views are inflated only on the first call. Later calls reuse them, while mActivity
		// is updated to the newest activity.
		if(dialog == null){
			
			LayoutInflater mInflater = LayoutInflater.from(activity);
	        View convertView= mInflater.inflate(R.layout.rry_bind_parent_phone, null);
	        
	        dialog = new Dialog(activity,R.style.transparentDialogTheme);
	        // The width is 9/10 of the screen, with the multiplication done first; for example,
	        // (1080 * 9) / 10 = 972 px.
	        dialog.setContentView(convertView, new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(activity)*9)/10,LinearLayout.LayoutParams.WRAP_CONTENT));
	        
	        // setView must run before setListener, because the listeners attach to the views that
	        // setView looks up.
	        setView(convertView);
			setListener();
		}
		
		// Nothing is shown while the activity is finishing or the dialog is already visible, so
		// repeated calls don't stack.
		if(!activity.isFinishing() && !dialog.isShowing()){
			dialog.show();
		}
	}
	
	private void setView(View convertView){
		
		editPwd = (EditText)convertView.findViewById(R.id.et_bind_password);
		editParentPhone = (EditText) convertView
				.findViewById(R.id.et_bind_parentphone);
		tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
		tvSubmit = (TextView) convertView.findViewById(R.id.tv_submit);
	}
	
	private void setListener(){
		
		tvSubmit.setOnClickListener(new WidgetOnClickListener());
		tvCancel.setOnClickListener(new WidgetOnClickListener());
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_cancel) {
				
				onDestroyDialog();
			} else if(v.getId() == R.id.tv_submit) {
				LoginActivity loginActivity = new LoginActivity();
				// The entity is built from the current text of both fields, and the login uses the
				// activity from the latest show call.
				UserEntity userEntity = loginActivity.getUserEntity(mActivity, editParentPhone.getText().toString(), editPwd.getText().toString());
				mBindParentPhoneControl.login(mActivity, userEntity);
				
			}
			
		}
	}
	
	/**
	 * Finishes the host activity first, then cancels the dialog if it is still showing; both steps
	 * are guarded, so a second call does nothing.
	 */
	private void onDestroyDialog(){
		
		if(mActivity != null && !mActivity.isFinishing()){
			mActivity.finish();
		}
		
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
		
	}
}
