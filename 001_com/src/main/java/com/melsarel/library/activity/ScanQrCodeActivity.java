/*
 * Shows a QR code of an invite or share link, chosen by the stored invite-or-share flag, with a
 * caption naming the OEM app. setValue sizes the code from the screen, creates the bitmap through
 * ScanQrCodeUtil and shows it in the ImageView; onDestroy recycles that bitmap.
 */
package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 二维码显示
 */
public class ScanQrCodeActivity extends BaseActivity {

    /**
     * TitleBar返回按钮
     */
    private ImageView tvTitleBarBack;

    /**
     * TitleBar标题
     */
    private TextView tvTitleBarTitle;

    /**
     * 二维码文本显示
     */
    private TextView tvCodeText;

    /**
     * 生成的bitmap
     */
    private Bitmap mBitmap;

    /**
     * 进度对话框
     */
    private ProgressDialog progressDialog;

    /**
     * 二维码图片显示
     */
    private ImageView imgQrCode;

    /**
     * 二维码的宽度
     */
    private int QR_WIDTH;

    /**
     * 二维码的高度
     */
    private int QR_HEIGHT;

    private String[] arrayString;

    private String[] arrayAddressString;
    /** Intent传过来的家长帐号*/
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen has no title bar, unlike the other screens that install a custom title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_qr_code);
        setView();
        setValue();
    }

    /**
     * 设置View绑定控件 * setView: * @return void * @throws
     */
    private void setView() {
        imgQrCode = (ImageView)findViewById(R.id.img_qr_code);
        tvCodeText = (TextView)findViewById(R.id.invite_frient_by_qrCode);
    }

    /**
     * 设置值 * setValue: * @return void * @throws
     */
    private void setValue() {
        // Division runs before multiplication. A 1080-pixel width gives 1080/9*6 = 720, and a
        // 1920-pixel height gives 1920/9*2 = 213*2 = 426, so the code spans at most two thirds of
        // the width and two ninths of the height.
        QR_WIDTH = ScreenUtil.getScreenWidth(this) / 9 * 6;
        QR_HEIGHT = ScreenUtil.getScreenHeight(this) / 9 * 2;
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        tvCodeText.setText(getString(R.string.str_qr_code_content,OemConstantSharedPreference.getOemName(this)));
        //是邀请还是分享
        String comAdd;
        // Flag value 1 selects the invite link; any other value selects the share link.
        if (1 == LibConstantSharedPreference.getInviteOrShare(ScanQrCodeActivity.this)) {
        	comAdd = OemConstantSharedPreference.getInviteFriendUrl(ScanQrCodeActivity.this);
		}else {
			comAdd = OemConstantSharedPreference.getShareFriendUrl(ScanQrCodeActivity.this);
		}
        mBitmap = ScanQrCodeUtil.createImage(comAdd, QR_WIDTH, QR_HEIGHT);
        imgQrCode.setImageBitmap(mBitmap);
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory when the screen goes away, and the isRecycled
        // check avoids recycling it twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        super.onDestroy();
    }

}
