/*
 * Shows the order summary for the user named in the launching intent and forwards a filled order
 * to PaymentPayActivity. onCreate binds the views. setValue then finishes at once if the name is
 * empty; otherwise it asks FareControl for the bound phone number, answered through
 * successGetBindPhoneNumber, and for the fare, fetched by user or by OEM type depending on the
 * stored fee type. onSuccessGetFareComplete either closes the screen or stores the fare in entity.
 * The submit button does nothing until entity is set; after that it copies the fare fields into a
 * FareOrderDetailEntity sent as the "order_entity" extra.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.secure.PaymentAlipay;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 下订单
 */
public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener, FareControl.GetBindPhoneNumber {

    /**
     * Intent extra key under which the caller passes the order user's name; setValue reads it.
     */
    public static final String RealUserName = "realUserName";
    
    /** * 返回按钮 */
    private ImageView ivTitleBarBack;
    /** * 标题Text */
    private TextView tvTitle; 
    
    /** * 下单用户 */
    private TextView tvOrderUser;
    /** * 费用类型 */
    private TextView tvFareType;
    /** * 费用金额 */
    private TextView tvFareMoney;
    
    /**
     * Shows the bound phone number once successGetBindPhoneNumber has run.
     */
    private TextView tvTelephonyNum;
    
    private Button btnSubmit;
    
    /** * 费用实体对象 */
    private FareEntity entity;
    /** * 下单用户名 */
    String userName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and set with
		// setFeatureInt after it, or the title bar layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.payment_order);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// setView must run first because setValue and setListener use the view fields it assigns.
		setView();
    	setValue();
    	setListener();
    }
    
    /** * 初始化布局实例化 */
    private void setView() {
    	tvTitle=(TextView) findViewById(R.id.txt_title_bar_main_title);
    	ivTitleBarBack=(ImageView) findViewById(R.id.img_title_bar_main_back);
    	tvOrderUser=(TextView) findViewById(R.id.tv_order_user);
    	tvFareType=(TextView) findViewById(R.id.tv_fare_type);
    	tvFareMoney=(TextView) findViewById(R.id.tv_fare_money);
    	
    	tvTelephonyNum=(TextView)findViewById(R.id.tv_telephony_num);
    	
    	btnSubmit=(Button) findViewById(R.id.btnSubbmit);
    }
    /** * 设置值 */
    private void setValue() {
    	Intent intent = getIntent();
    	userName = intent.getExtras().getString(RealUserName);
		// An empty or missing name closes the screen before any request is sent, and the return
		// keeps the rest of setValue from running.
		if (StringUtil.isEmpty(userName)) {
			finish();
			return;
		}
    	tvTitle.setText(getString(R.string.str_order_screen_title));
    	tvOrderUser.setText(userName);
    	FareControl fareControl = new FareControl();
    	// Passing this as the callback means the bound number comes back through
    	// successGetBindPhoneNumber or failGetBindPhoneNumber.
    	fareControl.getParentBindTelephone(this, userName, this);
    	// Fee type 1 fetches the fare for this user; any other value fetches the fare list for the
    	// OEM type. The same fee-type check in onClick decides which id goes into the order.
    	if (LibConstantSharedPreference.getFeeType(this) == 1) {
    		fareControl.getFare(this, userName);
		} else {
			fareControl.getFareList(this,OemConstantSharedPreference.getOemType(this), 1);
		}
    }
    
    /** * 设置监听事件 */
    private void setListener() {
    	ivTitleBarBack.setOnClickListener(this);
    	btnSubmit.setOnClickListener(this);
    }
    
    @Override
    public void successGetBindPhoneNumber(UserInfoEntity data){
    	String mTelephone = data.getBindPhoneNum();
    	// The number is cached in shared preferences as well as shown.
    	LibConstantSharedPreference.setBindPhone(getApplicationContext(), mTelephone);
    	tvTelephonyNum.setText(mTelephone);
    }
    @Override
    public void failGetBindPhoneNumber(){
    }
    
    /** * 获得沽值后的回调 */
    public void onSuccessGetFareComplete(FareEntity result) {
		// A null result or a disabled fare (enabled == 0) shows a toast and closes the screen,
		// leaving entity unset.
		if (result == null) {
			ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_query_fare_fail));
			finish();
		} else {
			if (result.getEnabled() == 0) {
				ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_fare_is_disable));
				finish();
			} else {
				entity = result;
				String mType = result.getFareMetaType();
				LibConstantSharedPreference.setFareMeta(this, mType);
				tvFareType.setText(mType);
				// The price label is the amount plus a unit suffix built from validTime and
				// timeUnit. A validTime of -1 swaps that suffix for the per-month string.
				String fareMoney = result.getMoney()+PaymentAlipay.getAmountUnit(this, result.getValidTime(), result.getTimeUnit());
				if(result.getValidTime() == -1){
					fareMoney = result.getMoney() + getString(R.string.str_amount_every_month);
				}
				tvFareMoney.setText(fareMoney);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_title_bar_main_back) {
			finish();
		} else if (id == R.id.btnSubbmit) {
			// Without a fare (entity null) the tap is ignored.
			if(entity != null) {
				Intent intent = new Intent(PaymentOrderActivity.this, PaymentPayActivity.class);
				FareOrderDetailEntity orderEntity = new FareOrderDetailEntity();
				orderEntity.setOrderAmount(entity.getMoney());
				orderEntity.setAmountUnit(entity.getAmountUnit());
				orderEntity.setOrderStatus(2);
				orderEntity.setOrderUser(userName);
				// 按计费类型选择资费ID
				if (LibConstantSharedPreference.getFeeType(PaymentOrderActivity.this) == 1) {
					orderEntity.setFareId(entity.getOriginalPid());
				} else {
					orderEntity.setFareId(entity.getFareId());
				}
				orderEntity.setFareMetaType(entity.getFareMetaType());
				orderEntity.setFareRemark(entity.getFareRemark());
				//zfbPayment
				orderEntity.setPaymentType("ZFB");
				// Order time comes from LibCommonUtil.getServiceTimeOfLocal and is formatted as a
				// date-time string by DateTimeUtil.
				orderEntity.setOrderTime(DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(getApplicationContext())));
				orderEntity.setExpTime(entity.getFareEndTime());
				orderEntity.setValidTime(entity.getValidTime());
				orderEntity.setTimeUnit(entity.getTimeUnit());
				
				// PaymentPayActivity reads the order back under the same "order_entity" key
				// through getSerializableExtra.
				intent.putExtra("order_entity", orderEntity);
				startActivity(intent);
				
			}
		}
	}

}
