/*
 * Lets the user pick a payment method for the order received under "order_entity" and submit it.
 * onCheckedChanged keeps the three radio buttons mutually exclusive. On submit, the client option
 * commits through FareControl with PaymentSecureUtils, but only when its install check passes.
 * Either other option gets a new order number and payment type "UP" and is committed directly. A
 * broadcast on PAY_BROADCAST, registered in onCreate and unregistered in onDestroy, starts a
 * worker thread that encrypts the order, requests a transaction number over HTTP and posts it to
 * mHandler, which starts the UnionPay plugin; the plugin's outcome returns in onActivityResult.
 */
package com.melsarel.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.secure.PaymentAlipay;
import com.melsarel.library.secure.PaymentSecureUtils;
import com.unionpay.UPPayAssistEx;

/**
 * 付款方式选择
 *
 */
public class PaymentPayActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    
    /**
     * Action string shared by sendBroadCast and the receiver registered in registerBroadCast; the
     * request thread starts only when both use this value.
     */
    private static final String PAY_BROADCAST = "com.lanveno.tylw.parent.pay";
    private static final String TAG = PaymentPayActivity.class.getSimpleName();

    private ImageView ivTitleBarBack;
    /** * 标题Text */
    private TextView tvTitle;
    /** * 下单用户 */
    private TextView tvOrderUser;
    /** * 费用类型 */
    private TextView tvFareType;
    /** * 费用金额 */
    private TextView tvFareMoney;
    /** * 客户端 */
    private RadioButton cbClient;
    /** * 网页版 */
    private RadioButton cbWebpage;
    /** * 银联版 */
    private RadioButton cbChinaPay;
    /** * 下一步按钮 */
    private Button btnSubmit;
    /** * 费用订单实体对象 */
    private FareOrderDetailEntity entity;
    /** * 支付助手对象 */
    private PaymentSecureUtils paymentSecureUtils;
    /** * 定制广播, 用来等待付款完成. */
    private PayBroadCastReceiver payBroadCastReceiver;

    /**
     * mHandler treats this startPay return code, and the one below, as the plugin needing to be
     * installed or upgraded.
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Key passed to CryptUtil.encrypt for the order string sent in the transaction-number request.
     */
    private static final String KEY = "REPLACE_WITH_3DES_KEY_24";
    
    // 银联支付模式
    private String mMode = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.payment_pay);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        
        // On API levels above 9, the thread policy is replaced with one that permits all
        // operations.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        setView();
        setValue();
        setListener();
        // Registering after setValue means entity has already been read before any broadcast can
        // start the request thread.
        registerBroadCast();
    }

    /**
     * 初始化布局 * setView: * @return void * @throws
     */
    private void setView() {
        ivTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
        tvOrderUser = (TextView)findViewById(R.id.tv_order_user);
        tvFareType = (TextView)findViewById(R.id.tv_fare_type);
        tvFareMoney = (TextView)findViewById(R.id.tv_fare_money);
        btnSubmit = (Button)findViewById(R.id.btnSubbmit);
        cbClient = (RadioButton)findViewById(R.id.cb_client_payment);
        cbWebpage = (RadioButton)findViewById(R.id.cb_web_payment);
        cbChinaPay = (RadioButton)findViewById(R.id.cb_chinaunion_payment);
        tvTitle = (TextView)findViewById(R.id.txt_title_bar_main_title);
    }

    /**
     * 设置值 * setValue: * @return void * @throws
     */
    private void setValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, entity and paymentSecureUtils stay null, the views keep
            // their layout values and submit is not explicitly enabled here.
            entity = (FareOrderDetailEntity)intent.getSerializableExtra("order_entity");
            if (entity != null) {
                paymentSecureUtils = new PaymentSecureUtils(this, entity);
                tvTitle.setText(getString(R.string.str_pay_screen_title));
                tvOrderUser.setText(entity.getOrderUser());
                tvFareType.setText(entity.getFareMetaType());
                // The price label is built the same way as on the order screen: amount plus the
                // unit suffix from PaymentAlipay.getAmountUnit.
                tvFareMoney.setText(entity.getOrderAmount()+PaymentAlipay.getAmountUnit(this, entity.getValidTime(), entity.getTimeUnit()));
                
                // Client payment is the default choice.
                cbClient.setChecked(true);
                cbWebpage.setChecked(false);
                cbChinaPay.setChecked(false);
                
                btnSubmit.setEnabled(true);
            }
        }
    }

    /**
     * 设置监听事件 * setListener: * @return void * @throws
     */
    private void setListener() {
        ivTitleBarBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        cbClient.setOnCheckedChangeListener(this);
        cbWebpage.setOnCheckedChangeListener(this);
        cbChinaPay.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_bar_main_back) {
            finish();
            
        } else if (id == R.id.btnSubbmit) {
            // Client payment commits nothing in this method unless isAlipayInstalledOrCache
            // returns true.
            if (cbClient.isChecked()) {
                 // 支付宝支付
                if (paymentSecureUtils.isAlipayInstalledOrCache()) {
                     new FareControl().commitFareOrderEntity(this, paymentSecureUtils);
                }
            } else {
                // Both the web and union options take this branch. A fresh order number, type "UP"
                // and empty trade fields are written into entity before it is committed.
                entity.setOrderId(PaymentAlipay.getOutTradeNo());
                entity.setPaymentType("UP");
                entity.setTradeNo("");
                entity.setTradeBuyer("");
                new FareControl().commitFareOrderEntity(this, entity);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button turning on clears the others. The resulting unchecked callbacks fall
        // through this test, so the setChecked calls do not recurse.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.cb_client_payment) {
                cbWebpage.setChecked(false);
                cbChinaPay.setChecked(false);
            } else if (id == R.id.cb_web_payment) {
                cbChinaPay.setChecked(false);
                cbClient.setChecked(false);
            } else if (id == R.id.cb_chinaunion_payment) {
                cbClient.setChecked(false);
                cbWebpage.setChecked(false);
            }
        }
    }

    /**
     *  银联支付回调 
     */
    // 处理客户端发起的支付请求,得到服务端返回的TN号之后的操作
    Handler mHandler = new Handler()
    {
        // Runs on the UI thread that created the handler, with the transaction number from
        // runnable in msg.obj. A null or empty number shows the not-connected dialog and stops.
        public void handleMessage(Message msg)
        {
            String tn = "";
            Log.e(TAG, " " + msg.obj);
            if (msg.obj == null || ((String)msg.obj).length() == 0)
            {
                // 可以通过接入结果弹出框工程对话提示，判断是否是因为网络问题导致失败
                new FareControl().showPayNotConnectDialog(PaymentPayActivity.this);
                return;
            }
            tn = (String)msg.obj;
            // Starts the plugin with the transaction number and mMode; the payment result comes
            // back through onActivityResult.
            int ret = UPPayAssistEx.startPay(PaymentPayActivity.this, null, null, tn, mMode);
            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) // 此时处于需要重新下载的状态
            {
                Log.e(TAG, " plugin not found or need upgrade!!!");
                // 开始支付控件更新操作
                new FareControl().showInstallUpDialog(PaymentPayActivity.this);
            }
            Log.e(TAG, "" + ret);
        }
    };

    // 因为http请求外网比较耗时，需要另起一个线程来发起http请求，通过handler来通知UI更新控件
    Runnable runnable = new Runnable()
    {
        // Builds the order string, encrypts it with KEY, hex-encodes it and sends it as the data
        // query parameter. Any exception leaves tn null, which mHandler treats as a connection
        // failure.
        public void run()
        {
            String tn = null;
            try
            {   
                // The amount is sent in hundredths: an orderAmount of 12.5 becomes 1250, and any
                // fraction left after multiplying is dropped by the int cast.
                String orderStr = "orderno=" + entity.getOrderId() + 
                        "&orderam=" + (int)(entity.getOrderAmount()*100) + 
                        "&orderdes=" + entity.getFareRemark();
                
                byte []orderByte = CryptUtil.encrypt(orderStr.getBytes(), KEY.getBytes());
                orderStr = StringUtil.byteArrayToHexString(orderByte);
                
                final String TN_URL_01 = getString(R.string.str_uppay_notify_url);
                String url = TN_URL_01 + "?data=" + orderStr;
                System.out.println("url ==== " + url);
                // Sends a GET request with 60000 for both timeout arguments; the string form of
                // the returned object is taken as the transaction number.
                RetObj retObj = HttpUtils.conn(url, null, PaymentPayActivity.this, 3, 60000, 60000, 3, "GET");
                tn = retObj.getObj().toString();
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Handing the result to mHandler moves the dialog and plugin work back to the UI
            // thread.
            Message msg = mHandler.obtainMessage();
            msg.obj = tn;
            mHandler.sendMessage(msg);
        }
    };
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Expects a "pay_result" extra of success, fail or cancel, compared ignoring case. Success
        // opens PaymentDisplayActivity with the order and pay_status true, then finishes this
        // screen. For any other value msg stays empty, and the result dialog is shown in every
        // case.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success") ) {
                msg = getString(R.string.str_pay_successed);
                Intent intent= new Intent(PaymentPayActivity.this, PaymentDisplayActivity.class);
                intent.putExtra("order_entity", entity);
                intent.putExtra("pay_status", true);
                startActivity(intent);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                msg = getString(R.string.str_pay_failed);
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = getString(R.string.str_pay_cancled);
            }
            new FareControl().showPayResultDialog(PaymentPayActivity.this,msg);
        }
    }
    
    
    /**
     * 发送定制广播
     */
    public static void sendBroadCast(Context context){
        // This is static, so other components can trigger the transaction-number request in an
        // open PaymentPayActivity without holding a reference to it.
        StartActivityUtil.sendBroadcast(context, PAY_BROADCAST);
    }
    
    /**
     * 注册支付广播
     */
    private void registerBroadCast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAY_BROADCAST);
        payBroadCastReceiver = new PayBroadCastReceiver();
        registerReceiver(payBroadCastReceiver, intentFilter);
    }
    
    /**
     * 卸载广播
     */
    private void unRegeisterBroadCast(){
        // unregisterReceiver throws for a receiver that is not registered; the catch keeps
        // onDestroy from failing.
        if(payBroadCastReceiver != null){
            try {
                unregisterReceiver(payBroadCastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 广播接收器
     */
    private class PayBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The HTTP request runs on a new thread because onReceive is called on the main
            // thread.
            new Thread(runnable).start();
        }
    }
    

    @Override
    protected void onDestroy() {
   
        super.onDestroy();
        unRegeisterBroadCast();
    }
}
