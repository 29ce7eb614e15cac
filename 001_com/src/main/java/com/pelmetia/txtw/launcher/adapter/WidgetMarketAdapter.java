/*
 * Lists recommended market applications in a widget, keeping only those whose package was not
 * installed when the adapter was built. The constructor filters the incoming list into its own
 * copy, loads the themed install badge and a local fallback icon, and creates one
 * AsyncImageLoader. getView asks that loader for each icon. The same loader is exposed through
 * getImageLoader to the AsyncImageListView that hosts the adapter. Rows are recycled through a
 * ViewHolder tag, so theming happens at inflation and per-item data is set at every bind.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.child.R;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.library.view.AsyncImageListView;

import java.util.ArrayList;

public class WidgetMarketAdapter extends BaseAdapter implements AsyncImageListView.AsyncImageAdapter {

    private LayoutInflater inflater;
    /**
     * Filtered copy built by filterInstalledApplication; the caller's list is not kept, so later
     * changes to it do not reach the adapter.
     */
    private ArrayList<AppMarketApplicationEntity> list;
    private AsyncImageLoader imageLoader;
    private Context mContext;
    private Drawable installDrawable;
    private Drawable defaultIcon;

    public WidgetMarketAdapter(Context ctx, ArrayList<AppMarketApplicationEntity> list) {
        this.mContext = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs after mContext is assigned, because the install check reads it.
        filterInstalledApplication(list);
        installDrawable = ThemeManager.getLauncherThemeResourceGetter().getDrawable(ctx, R.drawable.desk_ic_appwidget_app_market_install_icon);
        imageLoader = new AsyncImageLoader(ctx);
        // Fallback shown whenever the loader returns no drawable for an icon.
        defaultIcon = mContext.getResources().getDrawable(R.drawable.ic_widget_app_market_folder);         // 载入本地资源
    }

    // keep only applications that are not installed yet
    private void filterInstalledApplication(ArrayList<AppMarketApplicationEntity> list) {
        // Always starts a fresh list, so a null input leaves an empty adapter with a count of 0.
        this.list = new ArrayList<AppMarketApplicationEntity>();
        if (list != null) {
            for (AppMarketApplicationEntity appInfo : list) {
                // Install state is checked only here; an app installed later stays listed until a
                // new adapter is built.
                if (!ApplicationManageUtil.checkIsIntalledByPkgName(mContext, appInfo.getPackageName())) {
                    this.list.add(appInfo);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;

        if (convertView == null) {
            convertView = inflater.inflate(com.pelmetia.txtw.activity.R.layout.widget_market_recommend_item, null);
            hold = new ViewHolder();
            hold.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
            hold.tvTitle = (TextView) convertView.findViewById(com.lanveno.study.R.id.tv_title);
            hold.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            hold.ivInstall = (ImageView) convertView.findViewById(com.pelmetia.txtw.activity.R.id.iv_install_icon);
            hold.llyContainer = (LinearLayout) convertView.findViewById(com.pelmetia.txtw.activity.R.id.lly_container);
            // The install badge and row background are set once per inflated row; all rows share
            // the same installDrawable instance.
            hold.ivInstall.setBackgroundDrawable(installDrawable);
            hold.llyContainer.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, R.drawable.widget_sms_item_bg));
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        final AppMarketApplicationEntity appInfo = list.get(position);
        // The icon address passes through AppMarketUtil.analyLink, and the resulting string is
        // used both as the view tag and as the loader key.
        String iconUrl = AppMarketUtil.analyLink(mContext, appInfo.getIconUrl());
        // The view is tagged before the load request, so a recycled view always carries the
        // address of its current item.
        hold.ivIcon.setTag(iconUrl);
        Drawable drawable = imageLoader.loadDrawable(hold.ivIcon, iconUrl);
        
        // A null result falls back to defaultIcon; either way the drawable is set as the view
        // background, not as its image source.
        if(drawable==null){
        	hold.ivIcon.setBackgroundDrawable(defaultIcon);
        }else{
        	hold.ivIcon.setBackgroundDrawable(drawable);
        }
       
        
        hold.tvTitle.setText(appInfo.getTitle().trim());
        // Empty descriptions clear the text, so a recycled row never keeps the previous item's
        // description; others are parsed as HTML.
        if (StringUtil.isEmpty(appInfo.getDesc())) {
            hold.tvDesc.setText("");
        } else {
            hold.tvDesc.setText(Html.fromHtml(appInfo.getDesc()));
        }
        return convertView;
    }

    @Override
    public AsyncImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public SyncImageLoader getAsyncImageLoader() {
        // No synchronous loader is provided; only the asynchronous one returned above serves
        // icons.
        return null;
    }

    /**
     * Caches one row's child lookups; it is stored as the row's tag.
     */
    private class ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvDesc;
        public ImageView ivInstall;
        public LinearLayout llyContainer;
    }

}
