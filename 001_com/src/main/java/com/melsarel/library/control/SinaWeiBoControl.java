package com.melsarel.library.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 新浪微博：帐号授权、发分享微博（带图片）
 */
public class SinaWeiBoControl {

	/** 分享完成后返回给上一界面的结果码（与分享界面按返回键时相同） */
	public static final int RESULT_SHARE_FINISH = 100;

	/**
	 * 微博开放平台给本应用的 App key 和 secret。它们属于产品在微博的帐号，不在代码中。
	 */
	private static final String CONSUMER_KEY = "";
	private static final String CONSUMER_SECRET = "";

	/** 分享图片的临时文件 */
	private static final String SHARE_IMAGE_FILE = "weibo_share.png";

	/**
	 * 用微博帐号和密码授权，成功后保存令牌（在后台线程调用）
	 * @return 是否授权成功
	 */
	public boolean authorize(Context context, String userName, String password) {
		try {
			Weibo weibo = Weibo.getInstance();
			Oauth2AccessToken accessToken = weibo.getOauth2AccessToken(context, CONSUMER_KEY, CONSUMER_SECRET, userName, password);
			weibo.setAccessToken(accessToken);
			return true;
		} catch (WeiboException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 发一条分享微博，成功后关闭分享界面
	 * @param activity 分享界面
	 * @param content 微博内容
	 * @param imgResId 配图的 drawable 资源 id
	 */
	public void uploadShareContent(final Activity activity, final String content, final String imgResId) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {
			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
				try {
					Weibo weibo = Weibo.getInstance();
					WeiboParameters params = new WeiboParameters();
					params.add("status", content);
					File picture = savePicture(activity, Integer.parseInt(imgResId));
					String url;
					if (picture != null) {
						params.add("pic", picture.getAbsolutePath());
						url = Weibo.SERVER + "statuses/upload.json";
					} else {
						url = Weibo.SERVER + "statuses/update.json";
					}
					weibo.request(activity, url, params, "POST", weibo.getAccessToken());
					return true;
				} catch (WeiboException e) {
					e.printStackTrace();
					return false;
				}
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {
			@Override
			public void handle(Boolean success) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (success) {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_share_success));
					activity.setResult(RESULT_SHARE_FINISH);
					activity.finish();
				} else {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_fail));
				}
			}
		}, null);
	}

	/**
	 * 把配图存为 png 文件；图片读不出或写不了时返回 null（只发文字）
	 */
	private File savePicture(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), SHARE_IMAGE_FILE);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
