/*
 * Shows an "about the phone" screen with the app logo and name, device ID, version, account,
 * parent phone, hardware and storage details. onCreate sets up a custom title bar, then setView
 * caches every view, setValue fills and hides them, and setListener wires the clicks. That order
 * matters because setValue and setListener read the fields that setView assigns. Which rows stay
 * visible depends on the OEM type, the desk state, the custom-machine check and the product check.
 * The back arrow closes the screen and the check-update button starts a version upgrade for this
 * device's ID.
 */
package com.pelmetia.txtw.launcher.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.control.AboutTelephoneControl;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.control.ProductVersionControl;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

public class AboutTelephoneActivity extends ChildBaseActivity {
	
	private ImageView appLogo;
	private TextView appName;
	/**
	 * These four rows are hidden as a group together with their matching divider TextViews, so a
	 * row and its divider must be changed together.
	 */
	private LinearLayout llyMachineEquipment;
	private LinearLayout llyVersionUpdate;
	private LinearLayout llyUserAccount;
	private LinearLayout llyParentTelephoneNumber;
	private TextView tvMachineEquipment; // 机器设备
	private TextView tvVersionCode; // 版本号
	private Button btnCheckUpdate; // 检查更新按钮
	private TextView tvUserAccount; // 用户账号
	private TextView tvParentTelephone; // 家长电话
	private TextView tvModel; // 型号
	private TextView tvModelVersion; // 型号版本
	private TextView tvSystemVersion; // 系统版本
	private TextView tvCpu; // CPU
	private TextView tvMemory; // 内存
	private TextView tvStorageSpace; // 存储空间
	private TextView tvTitleBarMainTitle;// title标题
	private ImageView ivTitleBarMainBack; // 后退
	private LinearLayout llyTitleBarMainRight; // 标题栏右侧布局
	private TextView tvMachineEquipmentDivider; // 机器设备按钮分隔的直线
	private TextView tvVersionUpdateDivider; // 版本更新按钮分隔的直线
	private TextView tvUserAccountDivider; // 用户账号按钮分隔的直线
	private TextView tvParentTelephoneNumberDivider; // 家长电话按钮分隔的直线
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been set; the custom title layout is then applied by setFeatureInt after the
		// content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.about_telephone);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,com.melsarel.school.R.layout.title_bar_main);
		//初始化界面判断		
		setView();
		setValue();
		setListener();
	}
	/**
	 * 获取界面实体
	 */
	private void setView(){
		appLogo = (ImageView)findViewById(R.id.app_logo);
		appName = (TextView)findViewById(R.id.app_name);
		llyMachineEquipment = (LinearLayout)findViewById(R.id.lly_machine_equipment);
		llyVersionUpdate = (LinearLayout)findViewById(R.id.lly_version_update);
		llyUserAccount = (LinearLayout)findViewById(R.id.lly_user_account);
		llyParentTelephoneNumber = (LinearLayout)findViewById(R.id.lly_parent_telephone_number);
		tvMachineEquipmentDivider = (TextView)findViewById(R.id.tv_machine_equipment_divider);
		tvVersionUpdateDivider = (TextView)findViewById(R.id.tv_version_update_divider);
		tvUserAccountDivider = (TextView)findViewById(R.id.tv_user_account_divider);
		tvParentTelephoneNumberDivider = (TextView)findViewById(R.id.tv_parent_telephone_number_divider);
		tvMachineEquipment = (TextView) findViewById(R.id.tv_machine_equipment);
		tvVersionCode = (TextView) findViewById(com.melsarel.child.R.id.tv_version_code);
		btnCheckUpdate = (Button) findViewById(R.id.btn_check_update);
		tvUserAccount = (TextView) findViewById(R.id.tv_user_account);
		tvParentTelephone = (TextView) findViewById(R.id.tv_parent_telephone);
		tvModel = (TextView) findViewById(R.id.tv_model);
		tvModelVersion = (TextView) findViewById(R.id.tv_model_version);
		tvSystemVersion = (TextView) findViewById(R.id.tv_system_version);
		tvCpu = (TextView) findViewById(R.id.tv_cpu);
		tvMemory = (TextView) findViewById(R.id.tv_memory);
		tvStorageSpace = (TextView) findViewById(R.id.tv_storage_space);
		// The title bar views come from the layout given to setFeatureInt, so they can only be
		// found after onCreate has applied it.
		ivTitleBarMainBack = (ImageView) findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		llyTitleBarMainRight = (LinearLayout) findViewById(com.melsarel.child.R.id.llayout_title_bar_main_right);
		tvTitleBarMainTitle = (TextView)findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
	}
	/**
	 * 取值
	 */
	private void setValue(){
		appLogo.setBackgroundDrawable(getResources().getDrawable(com.melsarel.school.R.drawable.app_logo));
		appName.setText(OemConstantSharedPreference.getOemName(this));
		// One control instance supplies the device ID, parent number, CPU, memory and storage
		// text; the version code is read through a static method instead.
		AboutTelephoneControl control = new AboutTelephoneControl();
		tvMachineEquipment.setText(control.getDeviceId(this));
		tvVersionCode.setText(AboutTelephoneControl.getVersionCode(this));
		tvUserAccount.setText(ChildCommonUtil.getShowUserName(this));
		// For the FJYD OEM type, a non-empty nickname replaces the user name shown, and the
		// parent-phone row is hidden; an empty or missing nickname leaves the user name in place.
		if ("FJYD".equals(OemConstantSharedPreference.getOemType(this))) {//不显示家长电话
			String nickName = LibConstantSharedPreference.getNickName(this);//获取昵称
			if (!StringUtil.isEmpty(nickName)) {//用户有昵称时
				tvUserAccount.setText(nickName);//显示用户昵称
			}
			tvParentTelephoneNumberDivider.setVisibility(View.GONE);
			llyParentTelephoneNumber.setVisibility(View.GONE);
		}
		// The parent number is still written even when its row was hidden above, so the text is
		// set but not shown.
		tvParentTelephone.setText(control.getParentTelephoneNumber(this));
		tvModel.setText(android.os.Build.MODEL);
		tvModelVersion.setText(android.os.Build.DISPLAY);
		tvSystemVersion.setText(android.os.Build.VERSION.RELEASE);
		tvCpu.setText(control.getCpuName());
		tvMemory.setText(control.getMemorySize(this));
		// 判断是否存在外置卡
		if (control.externalMemoryAvailable()) {
			tvStorageSpace.setText(control.showTotalMemorySize(this));
		} else {
			tvStorageSpace.setText(control.getInternalAvailSize(this));
		}
		
		llyTitleBarMainRight.setVisibility(View.GONE);
		if (CustomMachineUtil.isCustomMachine(this)) {
			tvTitleBarMainTitle.setText(R.string.str_about_soft);
		}else{
			tvTitleBarMainTitle.setText(R.string.str_about_phone);
		}
		
		// A desk state of 0 on a non-custom machine hides the device, version, account and parent
		// rows and all four dividers, whatever the FJYD branch did earlier. Only the model,
		// system, CPU, memory and storage details then remain.
		if(OemConstantSharedPreference.getHaveDeskSate(this)==0&&!CustomMachineUtil.isCustomMachine(this)){
			llyMachineEquipment.setVisibility(View.GONE);
			llyVersionUpdate.setVisibility(View.GONE);
			llyUserAccount.setVisibility(View.GONE);
			llyParentTelephoneNumber.setVisibility(View.GONE);
			tvMachineEquipmentDivider.setVisibility(View.GONE);
			tvVersionUpdateDivider.setVisibility(View.GONE);
			tvUserAccountDivider.setVisibility(View.GONE);
			tvParentTelephoneNumberDivider.setVisibility(View.GONE);
		}
		
		// This hides only the button, so the version row and its number stay visible.
		if (ProductVersionControl.isGdrrt(this)) {//剥离检查更新按钮
			btnCheckUpdate.setVisibility(View.GONE);
		}
	}
	/**
	 * 监听设置
	 */
	private void setListener(){
		// A single listener serves both views and tells them apart by comparing references with
		// the cached fields.
		WidgetOnClickListener l = new WidgetOnClickListener();
		btnCheckUpdate.setOnClickListener(l);
		ivTitleBarMainBack.setOnClickListener(l);
	}
	
	/**
	 * 按钮点击事件
	 */
	private class WidgetOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v == ivTitleBarMainBack) {
				finish();			
			}else if(v == btnCheckUpdate){//检查更新
				VersionUpgradeQuick.versionUpgradeChildFore(AboutTelephoneActivity.this, PhoneInfoUtil.getDeviceID(AboutTelephoneActivity.this));
			}
		}
	}
}
