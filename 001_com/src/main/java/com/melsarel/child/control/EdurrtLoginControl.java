/*
 * Handles intents whose REQUEST_FROM extra is one of two product codes, and reports login failure
 * back by broadcast. isEdurrt records the launch action, product version, OEM type and product
 * code in preferences. It then syncs user data from the server, re-checks binding through
 * LoginControl, or goes straight to the desk, depending on stored sync and bind state.
 * syncUserData runs the factory request in its background step. Its post step logs in with the
 * returned credentials, shows the bind-parent dialog, or shows an error and finishes the activity;
 * each path other than the login attempt sends a failure broadcast through sendLoginBroad.
 */
package com.melsarel.child.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.FileUtil.FileLogUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.R;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.view.BindParentPhoneDialog;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.EdurrtLoginFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

/**
 * 人人通对接
 *
 */
public class EdurrtLoginControl {

	// 登录结果广播的Action
	public static final String ACTION_LOGIN_RESULT = "com.lanveno.tylw.child.login";

	// 登录广播返回参数
	public static final String DATA_LOGIN_RESULT = "result";

	// 请求来源
	public static final String INTENT_KEY_REQUEST_FROM = "REQUEST_FROM";

	// 请求参数
	public static final String INTENT_KEY_REQUEST_PARAMS = "REQUEST_ID";

	// 产品信息
	public static final String INTENT_KEY_PRODUCT_CODE = "product_code";


	// 我们的名称
	public static final String PRODUCT_VERSION_GZYXT = "YXT";

	// 人人通
	public static final String PRODUCT_VERSION_GZRRT = "GZRRT";


	/**************************同步用户数据**************************/

	// 缴费电话号码（默认）
	public static final String DEFAULT_PAY_MOBILE = "";

	//缴费类型 （默认6）
	public static final String DEFAULT_PAY_TYPE = "6";

	// 产品序列号（强提醒）
	public static final String DEFAULT_PRODUCT_CODE_STRONG = "200201001001";

	// 产品序列号（非强提醒）
	public static final String DEFAULT_PRODUCT_CODE_NORMAL = "200201001003";

	// 认证序列号（默认）
	public static final String DEFAULT_APP_CODE = "140201513001";

	// 产品接受类型（默认1）
	public static final String DEFAULT_ACCEPT_TYPE = "1";

	/**
	 * 是否是通过第三方登录
	 *
	 * @param activity
	 * @param intent
	 * @return ture: 是人人通、false:不是人人通
	 */
	public boolean isEdurrt(Activity activity, Intent intent) {

		// Becomes true for either recognised REQUEST_FROM value, even when the request id is empty
		// and only an error toast is shown.
		boolean isEdurrt = false;

		// 请求来源
		String requestFrom = intent.getStringExtra(INTENT_KEY_REQUEST_FROM);
		// 请求参数
		String requestId = intent.getStringExtra(INTENT_KEY_REQUEST_PARAMS);

		// 判断是否人人通请求；大写包括人人通与我们的推荐
		if (PRODUCT_VERSION_GZYXT.equals(requestFrom) || PRODUCT_VERSION_GZRRT.equals(requestFrom)) {

			// 记录是第三方登录的行为
			LibConstantSharedPreference.setYxtGzStartAction(activity, intent.getAction());

			// 记录 版本 为广州人人通
			LibConstantSharedPreference.setProductVersion(activity, 3);

			// 记录 OEm  为广州人人通
			OemConstantSharedPreference.setOemType(activity, PRODUCT_VERSION_GZRRT);

			// 保存产品id
			ChildConstantSharedPreference.setOrderYxtGzProductCode(activity, intent.getStringExtra(INTENT_KEY_PRODUCT_CODE));

			// 请求参数非空时获取账号与密码
			if (!StringUtil.isEmpty(requestId)) {

				// 提示正在查询
				ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_query_info));

				/**
				 * 每次人人通操作都要判断本地是否有同步数据，有则直接绑定登录，没有 则同步数据
				 */
				// 未同步
				if (!ChildConstantSharedPreference.getSyncUserData(activity)) {
					// 调用我们的接口，将绑定信息同步到本地（判断原来是否有绑定到项目里面；有则直接登录。没有则直接到绑定家长手机界面去）
					if (OemConstantSharedPreference.getOemType(activity).equals(PRODUCT_VERSION_GZRRT)) {
						// The sync is asynchronous, so isEdurrt returns true before its result
						// arrives.
						syncUserData(activity, requestId);
					}

				} else {
					// 未绑定  ：  则强行注册登录,用于互相绑定的处理
					if (LibConstantSharedPreference.getBindId(activity) == -1) {
						// This static callback holds a reference to this activity until it
						// fires once or is replaced.
						LoginControl.bindNotifyInterface = new LoginControl.BindNotifyInterface() {
							@Override
							public void bindNotifyInterface() {
								// Clears the static callback only if it is still this instance, so
								// a newer callback installed meanwhile is kept and this activity
								// reference is released.
								if (LoginControl.bindNotifyInterface == this) {
									LoginControl.bindNotifyInterface = null;
								}
								if (!activity.isFinishing()) {
									activity.finish();
								}
								//如果没有进入桌面
								if (!ChildConstantSharedPreference.getUserIsLogin(activity)) {
									// If the callback fires without the child reaching the desk,
									// an error toast is shown.
									ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_service_error));
								}
							}
						};
						new LoginControl().checkChildDeviceIsBindInDesk(activity, false);
					} else {
						// 自动登录
						if (!activity.isFinishing()) {
							// Already synced and bound: finish this screen and open the desk.
							activity.finish();
						}
						// 进入桌面
						ChildCommonUtil.childGoToDesk(activity);
					}
				}

			} else {
				// 错误
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_service_error));
			}

			// 是人人通
			isEdurrt = true;
		}

		return isEdurrt;
	}


	/****************************************************
	 *              同步数据到本地
	 ****************************************************/

	// 获取登录用户资料
	private void syncUserData(final Activity mActivity, final String requestId) {
		// The background step sends the request id through rrtUserSync, and the post step handles
		// the returned map.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener mProgressListener) {
				Map<String, Object> map = (new EdurrtLoginFactory()).rrtUserSync(mActivity, requestId);
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> map) {

				System.out.println("map ret----->" + (map != null ? map.get("ret") : null));
				// Stays false on every path except a returned username and password. This includes
				// the no-credentials path, where data is marked synced and the bind dialog is
				// shown, so the failure broadcast still goes out there.
				boolean loginReuslt = false;
				if (map != null && map.get("ret") != null) {

					// A non-numeric "ret" makes Integer.parseInt throw NumberFormatException.
					if (Integer.parseInt(map.get("ret").toString()) == 0) {

						// 用户名
						String username = (String) map.get("user_name");

						// 密码
						String password = (String) map.get("password");

						// 非空，有绑定
						if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {

							// This path sends no broadcast from this method; the result depends on
							// BindParentPhoneControl.login.
							loginReuslt = true;

							//存储用户名与密码
							UserEntity mUserEntity = (new LoginActivity()).getUserEntity(mActivity, username, password);

							//执行登录并且保存用户名与密码
							BindParentPhoneControl mBindParentPhoneControl = new BindParentPhoneControl();
							mBindParentPhoneControl.login(mActivity, mUserEntity);

						} else {
							// 已经同步数据
							ChildConstantSharedPreference.setSyncUserData(mActivity, true);

							//立即跳转至绑定家长手机界面
							new BindParentPhoneDialog().showBindParentPhoneDialog(mActivity);
						}

					} else {

						// A non-empty "msg" from the server replaces the default error text.
						String message = mActivity.getString(R.string.str_service_error);
						String strMessage = (String) map.get("msg");

						if (!StringUtil.isEmpty(strMessage)) {
							message = strMessage;
						}

						ToastUtil.ToastLengthShort(mActivity, message);
						// 关闭某个界面
						if (mActivity != null && !mActivity.isFinishing()) {
							mActivity.finish();
						}
					}

				} else {

					ToastUtil.ToastLengthShort(mActivity, mActivity.getString(R.string.str_service_error));

					// 关闭当前界面
					if (mActivity != null && !mActivity.isFinishing()) {
						mActivity.finish();
					}
				}

				// Reached with false for a null map, a missing or non-zero "ret", or empty
				// credentials.
				if (!loginReuslt) {
					//发送登录结果给人人通
					sendLoginBroad(mActivity, false);
				}
			}
		}, null);
	}


	/**
	 * 发送登录广播返回给人人通
	 */
	public static void sendLoginBroad(Context context, boolean result) {
		// Logs the outcome, then sends an implicit broadcast with ACTION_LOGIN_RESULT and a
		// boolean "result" extra.
		FileLogUtil.writeLogtoSdcard(EdurrtLoginControl.class.getSimpleName(), "发送广播通知人人通我们的登入结果：" + result, true);
		Intent intent = new Intent(EdurrtLoginControl.ACTION_LOGIN_RESULT);
		intent.putExtra(EdurrtLoginControl.DATA_LOGIN_RESULT, result);
		context.sendBroadcast(intent);
	}

}
