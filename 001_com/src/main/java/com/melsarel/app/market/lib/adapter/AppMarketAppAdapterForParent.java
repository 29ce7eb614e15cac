package com.melsarel.app.market.lib.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.List;
import java.util.Map;

/**
 * 家长端的应用列表：按钮推荐或取消推荐。状态改变后广播 ACTION_RECOMMEND_CHANGED，
 * 其它列表与详情据此刷新；本 adapter 的接收者跳过自己发出的广播。
 */
public class AppMarketAppAdapterForParent extends AppMarketAppAdapter {

	private Context mContext;
	private List<AppMarketApplicationEntity> entitys;
	private LayoutInflater inflater;
	private AppMarketImageLoader imageLoader;
	private SyncImageLoader syncImageLoader;
	private Drawable defaultIcon;
	private RecommendChangedBroadCastReceiver receiver;

	public AppMarketAppAdapterForParent(Context ctx, List<AppMarketApplicationEntity> entitys) {
		mContext = ctx;
		this.entitys = entitys;
		inflater = LayoutInflater.from(ctx);
		imageLoader = new AppMarketImageLoader(ctx);
		syncImageLoader = new SyncImageLoader();
		defaultIcon = mContext.getResources().getDrawable(R.drawable.app_market_ic_widget_app_market_folder);
		registerRecommendChangedBroadCastReceive();
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.app_market_application_item, null);
			hold.tvInstallCount = (TextView) convertView.findViewById(R.id.tv_install_count);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.btnInstall = (Button) convertView.findViewById(R.id.btn_install);
			hold.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			// 家长端不下载
			hold.progressbar.setVisibility(View.GONE);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final AppMarketApplicationEntity appInfo = entitys.get(position);

		String iconUrl = AppMarketUtil.analyLink(mContext, appInfo.getIconUrl());
		hold.ivIcon.setTag(iconUrl);
		Bitmap bitmap = imageLoader.loadBitmap(hold.ivIcon, iconUrl);
		if (bitmap == null) {
			hold.ivIcon.setImageDrawable(defaultIcon);
		} else {
			hold.ivIcon.setImageBitmap(bitmap);
		}
		hold.tvTitle.setText(appInfo.getTitle());
		hold.tvInstallCount.setText(AppMarketUtil.transCount(appInfo.getInstalledCount(), "人安装"));
		hold.tvSize.setText(appInfo.getSize());
		// recomParent 为 1 表示已推荐，按钮用来取消
		if (appInfo.getRecomParent() == 1) {
			hold.btnInstall.setText(R.string.str_cancel_recommend);
			hold.btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
		} else {
			hold.btnInstall.setText(R.string.str_recommend);
			hold.btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
		}
		hold.btnInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRecommendState(appInfo);
			}
		});
		return convertView;
	}

	/**
	 * 在后台切换推荐状态，成功后改本地状态、刷新并广播；失败时提示服务器的 msg
	 */
	private void changeRecommendState(final AppMarketApplicationEntity appInfo) {
		final AppMarketControl control = new AppMarketControl();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				if (mContext instanceof Activity) {
					control.showProgressDialog((Activity) mContext, null);
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return control.updateAppMarketParentRecommAppStatus(mContext.getApplicationContext(), appInfo);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(mContext, control.progressDialog);
				if (result != null && Integer.valueOf(0).equals(result.get("ret"))) {
					appInfo.setRecomParent(appInfo.getRecomParent() == 1 ? 0 : 1);
					notifyDataSetChanged();
					sendBroadcastForRecommendChanged(appInfo);
				} else if (result != null && result.get("msg") != null) {
					ToastUtil.ToastLengthShort(mContext, result.get("msg").toString());
				}
			}
		}, null);
	}

	private void sendBroadcastForRecommendChanged(AppMarketApplicationEntity appInfo) {
		Intent intent = new Intent(AppMarketMainActivity.ACTION_RECOMMEND_CHANGED);
		// 详情界面的接收者声明了 package 数据
		intent.setData(Uri.parse("package://xiaode.xiaode.xiaode"));
		intent.putExtra(AppMarketMainActivity.APPLICATION_ID, appInfo.getId());
		intent.putExtra(AppMarketMainActivity.AppLICATION_PARENT_RECOMMEND_STATE, appInfo.getRecomParent());
		intent.putExtra("BROADCAST_ACTION_FROM_FLAG", getFlag());
		mContext.sendBroadcast(intent);
	}

	private void registerRecommendChangedBroadCastReceive() {
		receiver = new RecommendChangedBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppMarketMainActivity.ACTION_RECOMMEND_CHANGED);
		filter.addDataScheme("package");
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterBroadCastReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 其它界面改了推荐状态时，把同ID的应用改成广播里的状态
	 */
	private class RecommendChangedBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("BROADCAST_ACTION_FROM_FLAG", -1) == getFlag()) {
				return;
			}
			int appId = intent.getIntExtra(AppMarketMainActivity.APPLICATION_ID, -1);
			int state = intent.getIntExtra(AppMarketMainActivity.AppLICATION_PARENT_RECOMMEND_STATE, 0);
			for (AppMarketApplicationEntity appInfo : entitys) {
				if (appInfo.getId() == appId) {
					appInfo.setRecomParent(state);
				}
			}
			notifyDataSetChanged();
		}
	}

	private static class ViewHold {
		public TextView tvTitle;
		public Button btnInstall;
		public ProgressBar progressbar;
		public TextView tvInstallCount;
		public TextView tvSize;
		public ImageView ivIcon;
	}

	@Override
	public AsyncImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public SyncImageLoader getAsyncImageLoader() {
		return syncImageLoader;
	}
}
