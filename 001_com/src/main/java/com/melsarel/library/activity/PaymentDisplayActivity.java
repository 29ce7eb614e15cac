/*
 * Shows the outcome of a fare payment: the order user, fare type, amount with its unit, and a
 * success or failure text and image, all taken from the starting intent. Both the title-bar back
 * image and the bottom button simply close the screen.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.secure.PaymentAlipay;

public class PaymentDisplayActivity extends BaseActivity implements View.OnClickListener {
	
	/** 图片， 点击返回 **/
	private ImageView ivTitleBarBack;
	/** 显示标题 **/
	private TextView tvTitle;
	
	/** 显示订单用户 **/
	private TextView tvOrderUser;
	/** 显示金额类型 **/
	private TextView tvFareType;
	/** 显示金额 **/
	private TextView tvFareMoney;
	/** 显示支付状态 **/
	private TextView tvStatus;
	/** 显示支付状态图片 **/
	private ImageView ivStatus;
	/** 按钮， 返回 **/
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.payment_display);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		setView();
		setValue();
		setListener();
	}

	
	private void setView() {
		tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
		tvFareType = (TextView) findViewById(R.id.tv_fare_type);
		tvFareMoney = (TextView) findViewById(R.id.tv_fare_money);
		btnBack = (Button) findViewById(R.id.btnSubbmit);
		ivStatus = (ImageView) findViewById(R.id.iv_display_payment);
		tvStatus = (TextView) findViewById(R.id.tv_display_payment);
	}
	
	private void setValue() {
		tvTitle.setText(getString(R.string.str_pay_screen_title));
		
		// The button text is a format string filled in with the application name.
		btnBack.setText(getString(R.string.str_pay_btn_lssw, getString(R.string.application_name)));
		
		Intent intent = getIntent();
		// Without an "order_entity" extra, the order fields and status keep whatever the layout
		// shows.
		if (null != intent) {
			//取得订单信息
			FareOrderDetailEntity entity = (FareOrderDetailEntity) intent.getSerializableExtra("order_entity");
			if (null != entity) {
				
				tvOrderUser.setText(entity.getOrderUser());
				tvFareType.setText(entity.getFareMetaType());
				// The amount text is the order amount followed by the unit string that
				// PaymentAlipay builds from the order's valid time and time unit.
				tvFareMoney.setText(new StringBuilder(String.valueOf(entity.getOrderAmount()))
						.append(PaymentAlipay.getAmountUnit(this, 
								entity.getValidTime(), entity.getTimeUnit())).toString());
				
				// A missing "pay_status" extra counts as false, so the failure text and image are
				// shown.
				if (intent.getBooleanExtra("pay_status", false)) {
					tvStatus.setText(R.string.str_pay_display_success);
					ivStatus.setImageResource(R.drawable.payment_pay_success);
				} else {
					tvStatus.setText(R.string.str_pay_display_fail);
					ivStatus.setImageResource(R.drawable.payment_pay_fail);
				}
				
			}
		}
		
	}
	
	private void setListener() {
		ivTitleBarBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id, matching the ids bound in setView; both branches
		// finish the activity.
		int id = v.getId();
		if (id == R.id.img_title_bar_main_back) {
			//点击返回
			finish();
		} else if (id == R.id.btnSubbmit) {
			finish();
		}

	}

}
