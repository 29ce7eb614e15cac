package com.melsarel.library.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.alipay.android.app.sdk.AliPay;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.activity.PaymentDisplayActivity;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.FareOrderDetailEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝客户端支付：检查支付宝是否可用、把订单交给支付宝、按支付结果显示结果界面
 */
public class PaymentSecureUtils {

	/** 支付宝钱包 */
	private static final String ALIPAY_CLIENT_PACKAGE = "com.eg.android.AlipayGphone";
	/** 支付宝安全支付服务 */
	private static final String ALIPAY_SERVICE_PACKAGE = "com.alipay.android.app";
	/** 随应用附带的安全支付服务安装包（assets 中），用时先复制到缓存目录 */
	private static final String ALIPAY_PLUGIN_APK = "alipay_plugin.apk";

	/** 支付成功 */
	private static final String RESULT_STATUS_SUCCESS = "9000";
	/** 用户取消 */
	private static final String RESULT_STATUS_CANCEL = "6001";

	/**
	 * 合作者身份 id 和收款帐号：属于产品在支付宝的商户帐号，不在代码中。
	 * 商户私钥也不在代码中，订单不签名，所以订单不会被当作已付款。
	 */
	private static final String PARTNER = "";
	private static final String SELLER = "";

	private Activity activity;

	private FareOrderDetailEntity orderEntity;

	public PaymentSecureUtils(Activity activity, FareOrderDetailEntity orderEntity) {
		this.activity = activity;
		this.orderEntity = orderEntity;
		// 支付宝支付的订单号在这里生成，提交订单和交给支付宝的是同一个
		orderEntity.setOrderId(PaymentAlipay.getOutTradeNo());
		orderEntity.setTradeNo("");
		orderEntity.setTradeBuyer("");
	}

	public FareOrderDetailEntity getOrderEntity() {
		return orderEntity;
	}

	/**
	 * 支付宝是否可用：已安装时为 true；没有安装时，有附带的安装包就请用户安装，否则提示安装支付宝，都返回 false
	 */
	public boolean isAlipayInstalledOrCache() {
		if (ApplicationManageUtil.checkIsIntalledByPkgName(activity, ALIPAY_CLIENT_PACKAGE)
				|| ApplicationManageUtil.checkIsIntalledByPkgName(activity, ALIPAY_SERVICE_PACKAGE)) {
			return true;
		}
		File cacheApk = new File(activity.getCacheDir(), ALIPAY_PLUGIN_APK);
		if (cacheApk.exists() || copyPluginFromAssets(cacheApk)) {
			showInstallConfirmDialog(cacheApk.getAbsolutePath());
		} else {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_please_install_alipy_plug));
		}
		return false;
	}

	/**
	 * 把附带的安装包复制到缓存目录；没有附带时返回 false
	 */
	private boolean copyPluginFromAssets(File cacheApk) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getAssets().open(ALIPAY_PLUGIN_APK);
			out = new FileOutputStream(cacheApk);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			cacheApk.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showInstallConfirmDialog(final String apkPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.str_pay_confirm_install));
		builder.setMessage(activity.getString(R.string.str_pay_confirm_install_hint));
		builder.setPositiveButton(activity.getString(R.string.str_pay_dialog_ensure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ApplicationManageUtil.installApplicationByApkFile(activity, apkPath);
			}
		});
		builder.setNegativeButton(activity.getString(R.string.str_pay_dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 订单信息（支付宝的 key="value"&... 格式）
	 */
	private String getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderEntity.getOrderId()).append("\"");
		sb.append("&subject=\"").append(orderEntity.getFareMetaType()).append("\"");
		sb.append("&body=\"").append(orderEntity.getFareRemark()).append("\"");
		sb.append("&total_fee=\"").append(orderEntity.getOrderAmount()).append("\"");
		sb.append("&notify_url=\"").append(activity.getString(R.string.str_alipay_notify_url)).append("\"");
		return sb.toString();
	}

	/**
	 * 用支付宝支付订单（已提交到服务器之后调用），结果出来后显示
	 */
	public void payByLocalClient() {
		final String orderInfo = getOrderInfo();
		final AliPay aliPay = new AliPay(activity, new Handler());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = aliPay.pay(orderInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String payResult = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(payResult);
					}
				});
			}
		}).start();
	}

	/**
	 * 支付成功或失败都进入结果界面；用户取消时提示后留在本界面
	 */
	private void onPayResult(String result) {
		if (result == null) {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_pay_remote_call_failed));
			return;
		}
		String resultStatus = getResultStatus(result);
		if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
			orderEntity.setOrderStatus(FareControl.ORDER_SUCCESSFUL_PAYMENT);
			showPayDisplay(true);
		} else if (RESULT_STATUS_CANCEL.equals(resultStatus)) {
			new FareControl().showPayResultDialog(activity, activity.getString(R.string.str_pay_cancled));
		} else {
			orderEntity.setOrderStatus(FareControl.ORDER_FAILURE_TO_PAY);
			showPayDisplay(false);
		}
	}

	/**
	 * 支付宝结果 resultStatus={9000};memo={...};result={...} 中的 resultStatus
	 */
	private String getResultStatus(String result) {
		Matcher matcher = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(result);
		return matcher.find() ? matcher.group(1) : null;
	}

	private void showPayDisplay(boolean paid) {
		Intent intent = new Intent(activity, PaymentDisplayActivity.class);
		intent.putExtra("order_entity", orderEntity);
		intent.putExtra("pay_status", paid);
		activity.startActivity(intent);
		activity.finish();
	}
}
