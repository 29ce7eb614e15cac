package com.melsarel.library.activity;

import android.view.View;

import com.melsarel.library.BaseActivity;

/**
 * 带“获取验证码”按钮的界面。VerifyCodeControl 发出验证码后用这些方法让按钮倒计时，倒计时结束再恢复。
 */
public abstract class ValidCodeActivity extends BaseActivity {

	/** 界面的点击监听（倒计时结束后重新设给获取验证码按钮） */
	protected View.OnClickListener listener;

	/** 设置获取验证码按钮的文字 */
	public abstract void setBtnText(String str);

	/** 设置获取验证码按钮的点击监听，null 为倒计时中不可点 */
	public abstract void setBtnListener(View.OnClickListener listener);

	/** 界面的点击监听 */
	public abstract View.OnClickListener getListener();

	/** 设置获取验证码按钮的背景 */
	public abstract void setBtnBackground(int id);
}
