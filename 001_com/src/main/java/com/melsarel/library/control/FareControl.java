/*
 * Runs fare and order requests through FareFactory and a user-info request through
 * ParentSetFactory as AsyncTaskEmulate tasks, then passes each result to an activity, a callback
 * or a toast; it also builds the payment alert dialogs. The activity-bound requests share one
 * shape. The prepare step shows a progress dialog and the background step calls the factory. The
 * post step checks the result with ReflectTypeJsonParse.getAccessResult, reports success or shows
 * the server's msg, and dismisses the dialog in both branches. The constants give the codes for
 * time units, payment channels, package state and order state.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.activity.PaymentPayActivity;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.factory.ParentSetFactory;
import com.melsarel.library.secure.PaymentSecureUtils;
import com.unionpay.UPPayAssistEx;

import java.util.List;
import java.util.Map;

public class FareControl {
	// 时间单位 1-年 2-月 3-日
	public static final int TIME_UNIT_YEAR = 1;
	public static final int TIME_UNIT_MONTH = 2;
	public static final int TIME_UNIT_DAY = 3;
	// 有效时长,-1时表示为月度包
	public static final int VALID_TIME_EVERY_MONTH = -1;
	
	public static final String PAYMENT_TYPE_UP = "UP";//银联支付
	public static final String PAYMENT_TYPE_ZFB = "ZFB";//支付宝
	
	public static final int PACKAGE_ENABLE = 1;//套餐状态启用
	public static final int PACKAGE_DISABLE = 0;//套餐状态禁用
	
	public static final int ORDER_SUCCESSFUL_PAYMENT = 1;//订单状态支付成功
	public static final int ORDER_FAILURE_TO_PAY = 0;//订单状态支付失败
	public static final int ORDER_TO_BE_PAID=2;//订单状态待支付
	
	/**
	 * 获取当前套餐
	 * @param activity
	 * @param user 用户名
	 */
	public void getFare(final PaymentOrderActivity activity, final String user) {
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}
		},
		new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new FareFactory(activity).getFare(user);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (ReflectTypeJsonParse.getAccessResult(result)) {
					FareEntity fareEntity = (FareEntity)result.get("fare");
					activity.onSuccessGetFareComplete(fareEntity);
				} else {
					ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(activity, dialog);
				
			}
		}, null);
	}
	/**
	 * 获取套餐列表
	 * @param activity
	 */
	public void getFareList(final PaymentOrderActivity activity, final String oemType,final int feeType) {
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> map = new FareFactory(activity).getFareList(oemType, feeType);
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				if (ReflectTypeJsonParse.getAccessResult(result)) {
					List<FareOrderDetailEntity> list = (List<FareOrderDetailEntity>)(result.get("list"));
					if (list != null && list.size() > 0) {
						FareEntity fareEntity = (transform(list.get(0)));
						activity.onSuccessGetFareComplete(fareEntity);
					}
				} else {
					ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(activity, dialog);
				
			}
		},null);
	}
	// 从套餐列表获取套餐时设置为套餐列表的第一条数据
	private FareEntity transform(FareOrderDetailEntity fodEntity) {
		FareEntity result = new FareEntity();
		result.setMoney(fodEntity.getOrderAmount());
        result.setAmountUnit(fodEntity.getAmountUnit());
        result.setFareId(fodEntity.getFareId());
        result.setFareMetaType(fodEntity.getFareMetaType());
        result.setFareRemark(fodEntity.getFareRemark());
		result.setFareEndTime(fodEntity.getExpTime());
		result.setValidTime(fodEntity.getValidTime());
        result.setTimeUnit(fodEntity.getTimeUnit());
		result.setEnabled(PACKAGE_ENABLE);
		return result;
	}
	/**
	 * 上传结算单数据
	 */
	public void commitFareOrderEntity(final Activity activity, final PaymentSecureUtils paymentSecureUtils){
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new FareFactory(activity).commitFareOrder(paymentSecureUtils.getOrderEntity());
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (ReflectTypeJsonParse.getAccessResult(result)) {
					paymentSecureUtils.payByLocalClient();
				} else {
					ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(activity, dialog);
			}
		}, null);
	}
	
	/**
	 * 上传结算单数据
	 * @param activity
	 * @param fodEntity
	 */
	public void commitFareOrderEntity(final Activity activity, final FareOrderDetailEntity fodEntity){
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new FareFactory(activity).commitFareOrder(fodEntity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (ReflectTypeJsonParse.getAccessResult(result)) {
					PaymentPayActivity.sendBroadCast(activity);
				} else {
					ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(activity, dialog);
			}
		}, null);
	}
	
	/**
	 * 获取手机号
	 * @param ctx 
	 * @param userName 用户名
	 * @param getBindPhoneNumber 
	 */
	public void getParentBindTelephone(final Context ctx, final String userName, final GetBindPhoneNumber getBindPhoneNumber) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			
			@Override
			public Void call() {
				return null;
			}
			
		},
		new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				ParentSetFactory parentSetFactory = new ParentSetFactory();
				return parentSetFactory.downLoadUserInfo(ctx, userName);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			
			@Override
			public void handle(Map<String, Object> result) {
				if (getStatus(result)) {
					UserInfoEntity userInfo = (UserInfoEntity)result.get("user_info");
					getBindPhoneNumber.successGetBindPhoneNumber(userInfo);
				} else {
					getBindPhoneNumber.failGetBindPhoneNumber();
				}
			}
		}, 
		null);
	}
	
	/**
	 * Success needs a non-null map whose ret reads as the integer 0 and which contains a user_info
	 * key. A ret of 0 without user_info still counts as failure, so the success callback gets the
	 * value stored under that key.
	 */
	private boolean getStatus(Map<String, Object> resultMap) {
		if (resultMap != null) {
			if (Integer.parseInt(resultMap.get("ret").toString()) == 0) {
				if (resultMap.containsKey("user_info")) {
					return true;
				}
			}
		} 
		return false;	
	}
	/**
	 * Receives the outcome of getParentBindTelephone on the posting step.
	 */
	public interface GetBindPhoneNumber {
		public void successGetBindPhoneNumber(UserInfoEntity userInfo);
		public void failGetBindPhoneNumber();
	}
	
	/**
	 * 支付测试网络
	 * 
	 * @param context
	 */
	public void showPayNotConnectDialog(Context context) {
		// 显示提示信息对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.str_pay_failed_alert));
		dialog.setMessage(context.getString(R.string.str_pay_network_failed));
		dialog.setNegativeButton(context.getString(R.string.str_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	// 显示安装银联控件
	public void showInstallUpDialog(final Context context) {
		// 显示提示信息对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.str_kindly_reminder));
		dialog.setMessage(context.getString(R.string.str_pay_need_unstall_chainpay));
		dialog.setNegativeButton(context.getString(R.string.str_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 启动下载银联控件
						UPPayAssistEx.installUPPayPlugin(context);
					}
				});

		dialog.setPositiveButton(context.getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
	
	/**
	 * 显示支付结果对话框
	 * 
	 * @param msg
	 */
	public void showPayResultDialog(Context context, String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.str_pay_result_alert));
		dialog.setMessage(msg);
		dialog.setInverseBackgroundForced(true);
		dialog.setNegativeButton(context.getString(R.string.str_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
}
