/*
 * Shows the disclaimer screen under a custom title bar. setValue fills the title, hotline,
 * company, web address and disclaimer text from string resources and the shared-preference
 * helpers, and setListener routes clicks to one listener. The agreement link opens
 * UserAgreementActivity, the web address opens a browser, the hotline asks for confirmation in a
 * DialogConfirm before dialing, and the back icon finishes.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

public class DutyDeclareActivity extends BaseActivity {

    private ImageView tvTitleBarBack;
    private TextView tvTitleBarTitle;
    private TextView tvDutyDeclare;
    private TextView tvUserAgreement;
    private TextView tvPhone;
    private TextView tvHttp;
    private TextView tvCompany;

    private WidgetOnClickListener listener;

    private String phoneNum;
    private TextView tvAllRight;

    private DialogConfirm dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.duty_declare);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setValue() {

        // Wrapping the text in an underline tag makes it look like a link.
        tvUserAgreement.setText(Html.fromHtml("<u>"+getString(R.string.str_useragreement)+"</u>"));
        String title = getString(R.string.str_duty_statement);
        // The alternate title is used only when the login client type is 1 and the OEM type equals
        // "GZYD".
        if(LibConstantSharedPreference.getLoginClientType(this) == 1 && "GZYD".equals(OemConstantSharedPreference.getOemType(this))){
            title = getString(R.string.str_duty_declare_gzyd);
        }
        tvTitleBarTitle.setText(title);

        // Kept in a field because both the confirm message and the call URI use it.
        phoneNum = getString(R.string.str_hotline_default);
        tvPhone.setText(phoneNum);

        tvCompany.setText(OemConstantSharedPreference.getCompany(DutyDeclareActivity.this));
        // Both branches show the same web address; only the disclaimer differs. A value of 1 joins
        // two string resources, and any other value shows the OEM's duty agreement text.
        if(1==LibConstantSharedPreference.getGDTelecom(this, OemConstantSharedPreference.getOemType(this))){
            tvHttp.setText(LibCommonUtil.getWebUrl(this));
            tvDutyDeclare.setText(getString(R.string.str_duty00) + getString(R.string.str_duty01));
        }else {
            tvHttp.setText(LibCommonUtil.getWebUrl(this));
            tvDutyDeclare.setText(OemConstantSharedPreference.getDutyAgreement(DutyDeclareActivity.this));
        }



    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        tvTitleBarBack.setOnClickListener(listener);
        tvHttp.setOnClickListener(listener);
        tvPhone.setOnClickListener(listener);
        tvUserAgreement.setOnClickListener(listener);
    }

    private void setView() {

        tvTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        tvDutyDeclare = (TextView) findViewById(R.id.tv_duty_declare);
        tvUserAgreement  = (TextView) findViewById(R.id.tv_user_agreement);
        tvHttp = (TextView) findViewById(R.id.tv_http);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAllRight = (TextView)findViewById(R.id.tvAllright);
        // The rights line is always hidden on this screen.
        tvAllRight.setVisibility(View.GONE);
        tvCompany = (TextView)findViewById(R.id.tv_company);
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == tvUserAgreement) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The agreement address and title are passed as extras under the keys "url" and
                // "title".
                bundle.putString("url",OemConstantSharedPreference.getLicenceAddress(DutyDeclareActivity.this));
                bundle.putString("title", getString(R.string.str_useragreement));
                intent.putExtras(bundle);
                intent.setClass(DutyDeclareActivity.this, UserAgreementActivity.class);
                startActivity(intent);

            } else if (v == tvHttp) {

            	// Only in this package is the link opened in the "com.garralia.txtw" browser. If
            	// that browser is not installed, a broadcast asks for it to be installed instead.
            	if(getPackageName().equals("com.pelmetia.txtw.activity")){
					if(ApplicationManageUtil.checkIsIntalledByPkgName(DutyDeclareActivity.this, "com.garralia.txtw")){
						// The link comes from the displayed text passed through
						// LibCommonUtil.getUrl.
						LibCommonUtil.openWebUrlByLwBrower(DutyDeclareActivity.this, LibCommonUtil.getUrl(tvHttp.getText().toString()));
					}else{
						sendInstallBrowerBroadcast();
					}
				}else{
					LibCommonUtil.openWebUrl(DutyDeclareActivity.this, LibCommonUtil.getUrl(tvHttp.getText().toString()));
				}

            } else if (v == tvPhone) {

            	// The dialog uses the same string for its title and message, with the hotline
            	// number appended to the message. ConfirmCallServiceHot is the confirm action.
            	DialogConfirm.DialogConfirmConfig dialogConfig = new DialogConfirm.DialogConfirmConfig(
						getString(R.string.str_confirm_call_hot_line),
						getString(R.string.str_confirm_call_hot_line).concat(phoneNum),
						new ConfirmCallServiceHot());
				// Stored in a field so that ConfirmCallServiceHot can dismiss it.
				dialog = new DialogConfirm(
						DutyDeclareActivity.this, dialogConfig);
				dialog.show();

            }  else if (v == tvTitleBarBack) {
                DutyDeclareActivity.this.finish();
            }
        }
    }

    private class ConfirmCallServiceHot implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first. ACTION_CALL then dials the "tel:" number directly
			// without a dialer step, which needs the CALL_PHONE permission.
			dialog.dismiss();
			Uri uri = Uri.parse("tel:"+phoneNum);
	        Intent it = new Intent(Intent.ACTION_CALL, uri);
	        startActivity(it);
		}
	}

    private void sendInstallBrowerBroadcast(){
    	Intent mIntent = new Intent();
    	// The broadcast has only this action and no extras; whatever handles it lies outside this
    	// class.
    	mIntent.setAction("com.pelmetia.txtw.activity.GREEN_BROWER_INSTALL");
    	sendBroadcast(mIntent);
    }

}
