/*
 * Shows the text to be shared or sent as an invite, together with the app logo, the name and the
 * installed package size, and passes the text on when the share button is pressed. setValue picks
 * the title and the link from the stored invite-or-share flag, reads the entry point from the
 * "from" extra and fills the size label through getPackageSize. The back button and system back
 * both set result code 100 before finishing. Sharing happens only when the entry point is 1 and
 * the text is not empty.
 */
package com.melsarel.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.R;
import com.melsarel.library.control.SinaWeiBoControl;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.File;

/**
 * 分享内容显示
 *
 */
public class ShareContentShowActivity extends Activity {
    
    /**
     * ImageView Back
     */
    private ImageView imgTitleBarBack;
    
    /**
     * TextView TitleBar title
     */
    private TextView tvTilteBarName;
    
    /**
     * TextView 分享内容
     */
    private TextView tvContent;
    
    /**
     * ImageView app log
     */
    private ImageView imgLogo;
    
    /**
     * TextView appName
     */
    private TextView tvName;
    
    /**
     * TextView app大小
     */
    private TextView tvSize;
    
    private EditText edContent;
    
    /**
     * 分享按钮
     */
    private Button btnShare;
    
    /**
     * 从什么入口进入
     */
    private int from;
    /** username */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.share_content_show);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }
    
    private void setView() {
        imgTitleBarBack = (ImageView)findViewById(R.id.img_title_bar_main_back);
        tvTilteBarName = (TextView)findViewById(R.id.txt_title_bar_main_title);
        tvContent = (TextView)findViewById(R.id.tv_content);
        imgLogo = (ImageView)findViewById(R.id.img_logo);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvSize = (TextView)findViewById(R.id.tv_size);
        edContent = (EditText)findViewById(R.id.ed_content);
        btnShare = (Button)findViewById(R.id.btn_share);
    }
    
    private void setValue() {
        //获得传来的用户名称。
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        
        // Value 2 gives the share title; every other value gives the invite title.
        if (LibConstantSharedPreference.getInviteOrShare(this) == 2) {
            tvTilteBarName.setText(R.string.str_weibo_share);
        } else {
            tvTilteBarName.setText(R.string.str_weibo_invite);
        }
        imgLogo.setImageDrawable(getResources().getDrawable(com.melsarel.library.R.drawable.app_logo));
        tvName.setText(OemConstantSharedPreference.getOemName(this)+getString(R.string.str_mobile_phone_client));
        String url;
        // Value 1 selects the invite link and any other value the share link; the chosen link is
        // formatted into the message together with the OEM name.
        if (1 == LibConstantSharedPreference.getInviteOrShare(ShareContentShowActivity.this)) {
        	url = OemConstantSharedPreference.getInviteFriendUrl(ShareContentShowActivity.this);
		}else {
			url = OemConstantSharedPreference.getShareFriendUrl(ShareContentShowActivity.this);
		}
        tvContent.setText(getString(R.string.str_share_content, OemConstantSharedPreference.getOemName(this),url));
        // -1 marks a missing entry point; only 1 enables sharing in the click listener.
        from = getIntent().getIntExtra("from", -1);
        getPackageSize();
    }
    
    private void setListener() {
        WidgetOnClickListener listener = new WidgetOnClickListener();
        imgTitleBarBack.setOnClickListener(listener);
        btnShare.setOnClickListener(listener);
    }
    
    @Override
    public void onBackPressed() {
        // Result code 100 is set before the default back handling, so the caller receives it.
        setResult(100);
        super.onBackPressed();
        finish();        
    }
    
    /**
     * 获得app安装包大小
     */
    private void getPackageSize()
    {
        try {
            // Takes the size in bytes of the installed package file found at publicSourceDir.
            String path = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.publicSourceDir;
            Integer size= Integer.valueOf((int)new File(path).length());
            String oSize = "0";
            int mSize = 0;
            // Sizes of 1 MB or less keep both parts at 0 and show "0.0M". Larger sizes show whole
            // megabytes and one truncated decimal digit: 5,767,168 bytes is 5 MB plus 524,288, and
            // 524288*10/1048576 = 5, which gives "5.5M".
            if (size>1024*1024) {
                mSize=size/(1024*1024);
                // 保留一位小数
                oSize = String.valueOf(size%(1024*1024)*10/(1024*1024));
            }
            tvSize.setText(mSize+"."+oSize+"M");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v==imgTitleBarBack) {
                setResult(100);
                finish();
            }else if (v == btnShare) {
                if (from == 1) {
                    // The drawable resource id is passed as a string to uploadShareContent along
                    // with the displayed text.
                    int id = R.drawable.app_logo;
                    if (!StringUtil.isEmpty(tvContent.getText().toString())) {
                        SinaWeiBoControl weiBoControl = new SinaWeiBoControl();
                        weiBoControl.uploadShareContent(ShareContentShowActivity.this,tvContent.getText().toString(),String.valueOf(id));
                    }
                }
            }
        }
    }
}
