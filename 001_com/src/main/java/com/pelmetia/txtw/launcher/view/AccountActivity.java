/*
 * Shows the account screen with the device ID, logo, OEM name, app version, login or nick name and
 * bound parent phone. It follows the same sequence as the about screen: custom title bar, then
 * setView, setValue and setListener, in that order, because the later steps use the fields set by
 * setView. The FJYD OEM type and the product check hide the parent-phone and check-update rows.
 * The back arrow finishes the screen, and both the check-update row and its button start a version
 * upgrade for the device ID.
 */
package com.pelmetia.txtw.launcher.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.R;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.control.ProductVersionControl;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.version.upgrade.VersionUpgradeQuick;

/**
 * 账户界面
 *
 */
public class AccountActivity extends ChildBaseActivity {

	/** 时间格式 */
	public static final String FORMAT_STRING = "yyyyMMddHH";

	/** ID显示类 */
	private TextView tvDeviceNum;
	/** logo */
	private ImageView ivLogo;
	/** oem标题 */
	private TextView tvOemTitle;
	/** 前置按钮 */
	private ImageView imgBtnLeft;
	/** 后置按钮  */
	private ImageView imgBtnRight;
	/** 标题 */
	private TextView ivTitle;

	/** oem版本类 */
	private TextView tvVersion;
	/** 账户信息类 */
	private TextView tvAccount;
	/** 家长电话displays */
	private TextView tvParentPhone;
	/** 检测更新布局*/
	private LinearLayout llyCheckUpdate;
	/** 检测更新按钮*/
	private Button btnCheckUpdate; 
	/** 检查更新的分割符 */
	private View viewDivider;
	/** 家长电话号码布局 */
	private LinearLayout llyParentPhone;
	/** 家长电话布局的分割符 */
	private View lineParentPhone;
	private TextView tvAccountManage;
	private TextView tvExitOutManage;
	private TextView tvFeedBackManage;
	private TextView tvSettingManage;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.child_account_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
			com.melsarel.school.R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	/** 获取布局 */
	private void setView() {

		// The imported R belongs to the child library, so views from the title bar layout and the
		// app's own layout are looked up through their fully qualified R classes.
		ivTitle = (TextView)findViewById(com.melsarel.school.R.id.txt_title_bar_main_title);
		imgBtnLeft = (ImageView)findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		ivLogo = (ImageView)findViewById(com.pelmetia.txtw.activity.R.id.iv_logo);
		tvOemTitle = (TextView)findViewById(R.id.tv_oem_title);
		tvVersion = (TextView)findViewById(com.melsarel.school.R.id.tv_version);
		tvAccount = (TextView)findViewById(R.id.tv_account);
		tvParentPhone = (TextView)findViewById(R.id.tv_parent_phone);
		llyCheckUpdate = (LinearLayout)findViewById(R.id.lly_check_update);
		viewDivider = findViewById(R.id.divider_check_update);
		btnCheckUpdate = (Button)findViewById(R.id.bt_check_update);
		tvDeviceNum = (TextView)findViewById(R.id.tv_device_num);
		lineParentPhone = findViewById(R.id.line_parent_phone_num);
		llyParentPhone = (LinearLayout)findViewById(R.id.lly_parent_phone_num);
	}
	
	/** 设置值 */
	private void setValue() {
		tvDeviceNum.setText(PhoneInfoUtil.getDeviceID(this));
		ivLogo.setImageDrawable(getResources().
				getDrawable(com.melsarel.school.R.drawable.app_logo));
		tvOemTitle.setText(OemConstantSharedPreference.getOemName(this));
		ivTitle.setText(getString(R.string.str_account_info_manage));
		// Shows the version of the com.pelmetia.txtw.activity package.
		tvVersion.setText(LibCommonUtil.getVersionCode(AccountActivity.this, "com.pelmetia.txtw.activity"));
		tvAccount.setText(ChildCommonUtil.getLoginUserName(AccountActivity.this));
		// FJYD shows the nickname instead of the login name only when the nickname is non-empty,
		// and it hides the parent-phone row and its divider line.
		if ("FJYD".equals(OemConstantSharedPreference.getOemType(this))) {//不显示家长电话
			String nickName = LibConstantSharedPreference.getNickName(this);//获取昵称
			if (!StringUtil.isEmpty(nickName)) {//用户有昵称时
				tvAccount.setText(nickName);//显示用户昵称
			}
			lineParentPhone.setVisibility(View.GONE);
			llyParentPhone.setVisibility(View.GONE);
		}
		// The bound phone is written even when its row is hidden.
		tvParentPhone.setText(ChildConstantSharedPreference.getBindPhone(AccountActivity.this));
		
		// Here the whole check-update row and its divider are hidden, so neither of the two click
		// targets registered below can be reached.
		if (ProductVersionControl.isGdrrt(this)) {//剥离检查更新按钮
			llyCheckUpdate.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		}
	}

	/** 设置监听 */
	private void setListener() {
		WidgetOnClickListener l = new WidgetOnClickListener();
		imgBtnLeft.setOnClickListener(l);
		// The row and the button inside it share one action, so a tap anywhere on the row starts
		// the upgrade check.
		llyCheckUpdate.setOnClickListener(l);
		btnCheckUpdate.setOnClickListener(l);
	}

	/** 按键监听 */
	private class WidgetOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Views are matched by reference to the cached fields, so any newly registered view
			// needs its own branch here or its clicks are ignored.
			if (v == imgBtnLeft) {
				
				finish();
			}else if (v == llyCheckUpdate || v == btnCheckUpdate) {
				
				VersionUpgradeQuick.versionUpgradeChildFore(AccountActivity.this, PhoneInfoUtil.getDeviceID(AccountActivity.this));
			}
		}
	}
}
