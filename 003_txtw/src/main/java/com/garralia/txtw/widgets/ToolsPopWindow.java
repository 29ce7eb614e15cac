package com.garralia.txtw.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.AbsMainActivity;

/**
 * 底部菜单按钮弹出的工具菜单 (各项见 R.array.setting_string), 以及退出确认框.
 */
public class ToolsPopWindow extends PopupWindow {

	/** 显示中的退出确认框 */
	public static Dialog mDialogConfirm;

	private final AbsMainActivity mActivity;

	public ToolsPopWindow(AbsMainActivity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.menu_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
		setOutsideTouchable(true);
		GridView grid = (GridView) getContentView().findViewById(R.id.tools_grid);
		grid.setAdapter(new ArrayAdapter<String>(activity, R.layout.main_menu_item, R.id.main_grid_item_tv, activity.getResources()
				.getStringArray(R.array.setting_string)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				mActivity.onToolsItemClick(position);
			}
		});
	}

	/** 显示在 anchor (底部菜单按钮) 所在的底部 */
	public void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	/** 问是否退出; 确定后关闭 activity */
	public static void showExitDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.wiboxDialogTheme);
		dialog.setContentView(R.layout.show_exit_dialog);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mDialogConfirm = dialog;
		dialog.show();
	}
}
