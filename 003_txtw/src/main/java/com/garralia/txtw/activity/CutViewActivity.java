/*
 * Lets the user pick part of a captured page image, then save or share it. The source bitmap comes
 * from the application's cutView field. confirm crops it to the CutView's rect, fullScreen uses it
 * whole, and fullPage draws the current WebView into a new bitmap. Every path ends in
 * showConfirmDialog, whose preview dialog does one of two things: it writes the image as a
 * timestamped PNG under external storage and closes the activity, or it writes the image to a
 * private file and opens the Umeng share panel. Bitmaps passed with recycle true are recycled when
 * the dialog is dismissed, and the activity's own bitmap is recycled in onDestroy.
 */
package com.garralia.txtw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.umeng.UmengBaseActivity;
import com.garralia.txtw.utils.ScreenShot;
import com.garralia.txtw.utils.SystemInfo;
import com.garralia.txtw.widgets.CutView;
import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class CutViewActivity extends UmengBaseActivity {
	
	private UMSocialService mController;
	
	private CutView cutView = null;
	private Bitmap bitmap = null;
	private ImageView imageView = null;
	/**
	 * Preview inside the current confirm dialog, assigned before show so OnDialogShowListener can
	 * read its height.
	 */
	private ImageView imgCutView;
	/**
	 * Reassigned on each showConfirmDialog call; the save and share callbacks dismiss whichever
	 * dialog is current.
	 */
	private Dialog confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutview_activity);
		setView();
		setValue();
	}

	private void setView() {
		this.cutView = (CutView)findViewById(R.id.cutview);
		this.imageView = (ImageView)findViewById(R.id.imageView_image);
	}
	
	private void setValue() {
		// onActivityResult looks up the SSO handlers registered here by request code.
		mController= UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		if(this.bitmap == null) {
			this.bitmap = ((BrowserApplication)getApplication()).cutView;
			this.imageView.setImageBitmap(bitmap);
		}
	}
	
	public void confirm(View view) {
		
		// The CutView's rect is used as pixel coordinates into the bitmap, so it must lie inside
		// it. The crop is a new bitmap, passed with recycle true so it is freed when the dialog is
		// dismissed.
		Bitmap saveBitmap = Bitmap.createBitmap(bitmap, this.cutView.rect.left, this.cutView.rect.top, this.cutView.rect.width(), this.cutView.rect.height());
		showConfirmDialog(this, saveBitmap, true);
	}
	
	public void fullScreen(View v) {
		if(this.bitmap == null || this.bitmap.isRecycled()) {
			this.bitmap = null;
			this.bitmap = ((BrowserApplication)getApplication()).cutView;
			this.imageView.setImageBitmap(bitmap);
		}
		// recycle is false because this bitmap is still shown by imageView; onDestroy frees it
		// instead.
		showConfirmDialog(this, this.bitmap, false);
	}
	
	public void fullPage(View v) {
		WebView mWebView = ((BrowserApplication)getApplication()).currentWebView;
		// With no current WebView there is nothing to draw, so it falls back to the whole captured
		// bitmap.
		if(mWebView == null) {
			fullScreen(null);
		} else {
			try {
				OnSaveBitmapComplete conplete = new OnSaveBitmapComplete() {
					
					@Override
					public void onConplete(Bitmap bitmap, String path) {
						// The drawn page is a fresh bitmap owned by the dialog, so it is recycled
						// on dismiss.
						showConfirmDialog(CutViewActivity.this, bitmap, true);
					}
				};
				webViewFullPage(conplete);
			} catch (Exception e) {
				ToastUtil.ToastLengthShort(this, getString(R.string.image_too_large));
			}
		}
	}
	
	public void cancel(View v) {
		Toast.makeText(this, "取消保存", Toast.LENGTH_SHORT).show();
		this.cutView = null;
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Only onDestroy recycles the activity's bitmap. The isRecycled check avoids a second
		// recycle.
		if(this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Run when saving or drawing finishes. fullPage passes an empty path because nothing was
	 * written.
	 */
	private interface OnSaveBitmapComplete {
		public void onConplete(Bitmap bitmap, String path);
	}
	
	private void showConfirmDialog(Activity context, Bitmap bitmap, boolean recycle) {
		View view = LayoutInflater.from(context).inflate(R.layout.cut_view_confirm_dialog, null);
		confirm = new Dialog(context, R.style.transparentDialogTheme);
		// Integer division comes first: a 1080x1920 screen gives 1080/10*9 = 972 by 1920/10*7 =
		// 1344.
		int width = ScreenUtil.getScreenWidth(context) / 10 * 9;
		int height = ScreenUtil.getScreenHeight(context) / 10 * 7;
		confirm.setContentView(view, new LinearLayout.LayoutParams(width, height));
		imgCutView = (ImageView) view.findViewById(R.id.img_cutview);
		Button btnSave = (Button) view.findViewById(R.id.btn_sure);
		Button btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		
		// Both buttons use the same listener type, which branches on the view id and carries the
		// bitmap to save.
		btnSave.setOnClickListener(new WidgetOnClickListener(bitmap));
		btnCancle.setOnClickListener(new WidgetOnClickListener(bitmap));
		confirm.setOnShowListener(new OnDialogShowListener(bitmap));
		// The dismiss listener frees the bitmap only when recycle is true, so callers decide who
		// owns it.
		confirm.setOnDismissListener(new OnDialogDismiss(bitmap, recycle));
		confirm.show();
	}
	
	private class WidgetOnClickListener implements android.view.View.OnClickListener {
		private Bitmap fullBitmap;
		public WidgetOnClickListener(Bitmap bitmap) {
			fullBitmap = bitmap;
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_sure) {
				// The file is named by the current millisecond time, so repeated saves get
				// distinct names.
				final String path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/GreenNetBrowser/cutview/").append(System.currentTimeMillis()).append(".png").toString();
				System.out.println(path);
				OnSaveBitmapComplete conplete = new OnSaveBitmapComplete() {
					@Override
					public void onConplete(Bitmap bitmap, String path) {
						// Finishes the activity and dismisses the dialog, whose dismiss listener
						// then recycles the bitmap if recycle was set.
						finish();
						cutView = null;
						confirm.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.save_success_and_path, path), Toast.LENGTH_SHORT).show();
					}
				};
				saveBitmap(fullBitmap, path, conplete);
			}
			// This button leads to sharing. Older files starting with "share" in the files dir are
			// deleted first, so only the newest share image is kept.
			if(v.getId() == R.id.btn_cancel) {
				final String strPrefix = "share";
				deleteFileByPrefix(getFilesDir(), strPrefix);
				final String path = createReadableFile(CutViewActivity.this, new StringBuilder(strPrefix).append(System.currentTimeMillis()).append(".png").toString());
				System.out.println(path);
				OnSaveBitmapComplete conplete = new OnSaveBitmapComplete() {
					@Override
					public void onConplete(Bitmap bitmap, String path) {
						mController.setShareMedia(new UMImage(CutViewActivity.this, fullBitmap));
						addWXPlatform(CutViewActivity.this, fullBitmap);
						// The dismiss listener is dropped first, so the bitmap is not recycled
						// while the share panel still uses it.
						CutViewActivity.this.confirm.setOnDismissListener(null);
						CutViewActivity.this.confirm.dismiss();
					}
				};
				saveBitmap(fullBitmap, path, conplete);
			}
		}
		/**
		 * Not recursive. listFiles returns null when the path is not a readable directory, and
		 * then nothing is deleted.
		 */
		private void deleteFileByPrefix(File file, String strPrefix) {
			File[] files = file.listFiles();
			if(files != null) {
				for (File fileItem : files) {
					if(fileItem.getName().startsWith(strPrefix)) {
						fileItem.delete();
					}
				}
			}
		}
		// creates an empty private file in the app's files dir to hold the shared image
		private String createReadableFile(Context context, String filename) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
				// Opening the file creates it empty; the stream is closed in finally on both
				// success and failure.
				return new File(context.getFilesDir(), filename).getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private class OnDialogShowListener implements DialogInterface.OnShowListener{

		private Bitmap bitmap;
		
		private OnDialogShowListener(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		@Override
		public void onShow(DialogInterface dialog) {
			// Runs on show so imgCutView is attached. A bitmap no taller than the view is shown as
			// is; otherwise a copy scaled to the view's height is shown.
			if(bitmap.getHeight() <= imgCutView.getHeight()) {
				imgCutView.setImageBitmap(bitmap);
			} else {
				Bitmap bitmapZoom = BitmapUtils.zoomBitmap(bitmap,  imgCutView.getHeight(), false);
				imgCutView.setImageBitmap(bitmapZoom);
			}
		}
	}
	
	private class OnDialogDismiss implements DialogInterface.OnDismissListener{
		
		private Bitmap mBitmap;
		private boolean recycle;
		
		private OnDialogDismiss(Bitmap bitmap, boolean recycle) {
			this.mBitmap = bitmap;
			this.recycle = recycle;
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (recycle) {
				if( mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap.recycle();
					mBitmap = null;
					System.gc();
				}
			}
		}
	}
	
	/**
	 * Registers the WEIXIN and WEIXIN_CIRCLE platforms with the same image, fixes the platform
	 * order and caption, then opens the share panel.
	 */
	private void addWXPlatform(Activity context, Bitmap bitmap) {
		String appId = SystemInfo.UMWXAPPID;
	    String contentUrl = "http://www.umeng.com/social";
	    mController.getConfig().supportWXPlatform(context, appId, contentUrl);
	    UMImage mUMImgBitmap = new UMImage(context, bitmap);
	    WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
	    mController.setShareMedia(weixinContent);
	    mController.setShareMedia(mUMImgBitmap);
	    mController.getConfig().supportWXCirclePlatform(context, appId, contentUrl);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, 
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
	    mController.setShareContent("分享自绿网浏览器");
	    mController.openShare(context ,false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	    // Forwards SSO authorization results to the handler registered for this request code;
	    // codes with no handler are ignored.
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	private void saveBitmap(final Bitmap bitmap, final String path, final OnSaveBitmapComplete conplete) {
		// show dialog
		final ProgressDialog pd = DialogUtil.getProgressDialogCancelIsFalse(this, getString(R.string.str_operateing));
		pd.show();
		// instance async task lib
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}
				}, 
				new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>(){
					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener publishProgressListener) {
						// The file write runs in the background step. The post step then dismisses
						// the dialog and calls conplete with the same bitmap and path.
						ScreenShot.savePic(bitmap, path);
						return null;
					}
				}, 
				new AsyncTaskEmulate.PostCall<Map<String,Object>>(){
					@Override
					public void handle(Map<String, Object> result) {
						DialogUtil.dismissProgressDialog(CutViewActivity.this, pd);
						if (conplete != null) {
							conplete.onConplete(bitmap, path);
						}
					}}, null);
	}
	
	 private void webViewFullPage(final OnSaveBitmapComplete conplete) {
		// show dialog
		final ProgressDialog pd = DialogUtil.getProgressDialogCancelIsFalse(this, getString(R.string.str_operateing));
		pd.show();
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}
				}, 
				new AsyncTaskEmulate.BackgroundCall<Bitmap>(){
					@Override
					public Bitmap call(AsyncTaskEmulate.IProgressListener publishProgressListener) {
						// The background step does nothing; all drawing happens in the post step
						// below.
						return null;
					}
				}, 
				new AsyncTaskEmulate.PostCall<Bitmap>(){
					@Override
					public void handle(Bitmap unused) {
						Bitmap result = null;
						WebView webView = ((BrowserApplication)getApplication()).currentWebView;
						try {
							System.gc();
							float scale = webView.getScale();
							// Content height is scaled to pixels. For example, 2000 units at scale
							// 1.5 give a 3000-pixel-tall bitmap as wide as the view.
							int height = (int)(webView.getContentHeight() * scale);
							result = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(result);
							webView.draw(canvas);
						} catch (Error e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						DialogUtil.dismissProgressDialog(CutViewActivity.this, pd);
						if(result == null) {
							ToastUtil.ToastLengthShort(CutViewActivity.this, getString(R.string.image_too_large));
						} else if(CutViewActivity.this.isFinishing()) {
							result.recycle();
						} else if (conplete != null) {
							conplete.onConplete(result, "");
						}
					}}, null);
	    }

}
