/*
 * Supplies the cells of a quick-settings grid dialog. The constructor turns a fixed array of
 * string resources into the label list, and drops the final entry when the device reports no
 * Bluetooth. getView recycles cells through a ViewHolder stored as the view tag. Each cell takes
 * its icon from the shared WidgetTool.drawables array at the same position. The battery position
 * swaps its icon for a themed progress bar filled with the current charge. Theme colours and
 * drawables are applied once, when a cell is first inflated, not on every bind.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.widgetview.WidgetTool;
import com.melsarel.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class QuickSwitchAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Labels in display order; a position here also indexes nameId and WidgetTool.drawables.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * Order matters: the entry at index 4 is the one getView renders as a battery bar, and the
     * last entry is the one the constructor removes when Bluetooth is absent.
     */
    public int[] nameId = {R.string.str_wifi,
            R.string.str_mobile_network,
            R.string.str_loudsspeaker,
            R.string.str_brightness,
            R.string.str_battery,
            R.string.str_gps,
            R.string.str_synchronization,
            R.string.str_bluetooth};
    /**
     * Themed title colour, read once in the constructor and applied to every newly inflated title.
     */
    private int mTextColor;

    public QuickSwitchAdapter(Context context) {
        mContext = context;
        mTextColor = ThemeManager.getLauncherThemeResourceGetter().getColor(mContext, com.melsarel.child.R.color.quick_switch_dialog_text_color);
        // Each id is resolved with the given context, so labels follow that context's locale.
        for (int i = 0; i < nameId.length; i++) {
            list.add(context.getString(nameId[i]));
        }

        // Bluetooth is the last entry; drop it when the device has none
        if (!CommonUtil.isBluetoothExists(mContext)) {
            // With eight ids and no Bluetooth, the size goes from 8 to 7, so getCount reports 7
            // and no Bluetooth cell is drawn.
            list.remove(list.size() - 1);
        }

    }

    @Override
    public int getCount() {
        // Follows the possibly trimmed list, not nameId.length.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the list is not changed after construction, so ids stay
        // stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        // Only a fresh inflation looks up children and applies theme drawables; recycled views
        // reuse the holder from their tag, so styling runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_widget_quick_setting_gridview_item, null);
            hold = new ViewHolder();
            hold.containerPb = (ViewGroup) convertView.findViewById(R.id.rly_container);
            hold.tvBatteryPercent = (TextView) convertView.findViewById(R.id.tv_value);
            hold.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
            hold.tvTitle = (TextView) convertView.findViewById(com.lanveno.study.R.id.tv_title);
            hold.tvTitle.setTextColor(mTextColor);

            hold.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            Drawable batteryProgressDrawable = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.progress_color_vertical);
            Drawable batteryBackground = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.ic_appwidget_settings_battery_off_normal);
            // Determinate mode lets setProgress at bind time draw a fill level, over the themed
            // empty-battery background.
            hold.progressBar.setIndeterminate(false);
            hold.progressBar.setProgressDrawable(batteryProgressDrawable);
            hold.progressBar.setBackgroundDrawable(batteryBackground);

            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        // If the slot is null, the icon is left as it was, so a recycled view keeps the icon it
        // last showed.
        if (WidgetTool.drawables[position] != null) {
            hold.ivIcon.setImageDrawable(WidgetTool.drawables[position]);
        }
        hold.tvTitle.setText(list.get(position));
        // position 4 is the battery entry, shown as a progress bar
        if (position == 4) {
            hold.containerPb.setVisibility(View.VISIBLE);
            hold.ivIcon.setVisibility(View.GONE);
            // A reading of 57 sets the bar to 57 and the text to "57".
            int batteryPercent = CommonUtil.getBatteryPercent(mContext);
            hold.progressBar.setProgress(batteryPercent);
            hold.tvBatteryPercent.setText(String.valueOf(batteryPercent));
        } else {
            // The other positions reset visibility explicitly, because a recycled view may last
            // have been the battery cell.
            hold.containerPb.setVisibility(View.GONE);
            hold.ivIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one cell's child lookups; it is stored as that cell's tag.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvBatteryPercent;
        public ProgressBar progressBar;
        ViewGroup containerPb;
    }

}
