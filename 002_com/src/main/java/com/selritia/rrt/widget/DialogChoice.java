/*
 * A selection dialog over a list of maps, either single-choice, where one tap picks and closes, or
 * multi-choice, where taps toggle and the confirm button commits. Each map carries a boolean tick
 * flag under the "check" key, while itemSelected holds the committed choice handed to the
 * OnResultListener. The dialog is built in the constructor, so the mode is fixed from then on;
 * setOnResultListener must come before setDefaultIndex for the default to be reported. Closing the
 * dialog rewrites every flag from itemSelected, so only committed choices survive a reopen.
 */
package com.selritia.rrt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.rrt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogChoice {
	private OnResultListener mOnResultListener;
	private ViewHolder viewHolder = new ViewHolder();
	private Activity activity;
	/**
	 * Key of the tick flag that setData writes into every caller-supplied map, so the caller's
	 * maps gain this entry.
	 */
	private final String CHECK = "check";
	private List<Map<String, Object>> itemDataList = new ArrayList<Map<String, Object>>();
	/** 默认选中项 */
	private int index;
	private boolean isRadio = true;
	/** 1对多传值Object */
	private List<Map<String, Object>> itemSelected = new ArrayList<Map<String, Object>>();
	/**
	 * Key whose value's toString() is the row label; it is set only when setData accepts a list.
	 */
	private String key;

	public DialogChoice(Activity activity, boolean isRadio) {
		index = 0;
		this.activity = activity;
		this.isRadio = isRadio;
		initDialog();
	}

	/**
	 * An empty list, or one whose first map lacks key, is ignored and the previous data stays.
	 * Otherwise every flag is cleared and the caller's list itself is kept, not a copy.
	 */
	public void setData(List<Map<String, Object>> list, String key) {
		int size = list.size();
		if (size == 0)
			return;
		Map<String, Object> m = list.get(0);
		if (!m.containsKey(key))
			return;
		this.key = key;
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = list.get(i);
			map.put(CHECK, false);
		}
		itemDataList = list;
	}

	/**
	 * Out-of-range positions are ignored, for example 3 on a three-item list. An accepted item is
	 * appended to itemSelected and reported to the listener at once.
	 */
	public void setDefaultIndex(int index) {
		if (index < 0 || index >= itemDataList.size())
			return;
		this.index = index;
		Map<String, Object> map = itemDataList.get(index);
		itemSelected.add(map);
		map.put(CHECK, true);
		if (mOnResultListener != null)
			mOnResultListener.doResult(itemSelected);
	}

	/**
	 * index stays 0 until setDefaultIndex accepts another position.
	 */
	public Map<String, Object> getDefaultValue() {
		Map<String, Object> map = itemDataList.get(index);
		return map;
	}

	public void show() {
		if (viewHolder.dialog != null) {
			viewHolder.dialog.show();
		}
	}

	private void initDialog() {
		viewHolder.dialog = new Dialog(activity, R.style.dialog_model_base);
		viewHolder.dialog.setContentView(R.layout.global_dialog_choice_listview);
		viewHolder.dialog.setCanceledOnTouchOutside(true);
		// Ticks not confirmed go back to the confirmed selection when the dialog closes.
		viewHolder.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				for (Map<String, Object> map : itemDataList) {
					map.put(CHECK, itemSelected.contains(map));
				}
			}
		});
		viewHolder.txt_title = (TextView) viewHolder.dialog
				.findViewById(R.id.txt_title);
		viewHolder.llayout_btns = (LinearLayout) viewHolder.dialog
				.findViewById(R.id.llayout_btns);
		viewHolder.btn_cancel = (Button) viewHolder.dialog
				.findViewById(R.id.btn_cancel);
		viewHolder.btn_config = (Button) viewHolder.dialog
				.findViewById(R.id.btn_config);

		viewHolder.txt_title.setText("请选择");
		// The button bar is hidden because in single-choice mode a row tap commits and closes by
		// itself.
		if (isRadio) {
			viewHolder.llayout_btns.setVisibility(View.GONE);
		} else {
			viewHolder.btn_config.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds itemSelected from the tick flags, so confirming is the only way
					// multi-choice ticks reach the listener; cancel only dismisses and the dismiss
					// listener reverts them.
					getCheckboxItem();
					if (mOnResultListener != null) {
						mOnResultListener.doResult(itemSelected);
					}
					viewHolder.dialog.dismiss();
				}
			});
			viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.dialog.dismiss();
				}
			});
		}
		initListView();
	}

	private void initListView() {
		ListView listview = (ListView) viewHolder.dialog
				.findViewById(R.id.listview);
		final RepeatAdapter adapter = new RepeatAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = itemDataList.get(position);
				Holder holder = (Holder) view.getTag();
				int visibility = holder.radbtn_check.getVisibility();
				RadioButton radbtn_check = holder.radbtn_check;
				// getView always makes the check button visible, so rows drawn by this adapter
				// pass this test.
				if (visibility != View.INVISIBLE) {
					if (isRadio) {
						// 单选
						if (itemSelected.contains(map)) {
							// Tapping the row that is already chosen closes without notifying the
							// listener again.
							viewHolder.dialog.dismiss();
							return;
						}
						// addSelectedItem then clears every flag, this one included; the redraw
						// and the dismiss listener set it back from itemSelected membership.
						map.put(CHECK, true);
						addSelectedItem(map);
						adapter.notifyDataSetChanged();
						holder.radbtn_check.setChecked(true);
						if (mOnResultListener != null) {
							mOnResultListener.doResult(itemSelected);
						}
						viewHolder.dialog.dismiss();
					} else {
						// 复选
						map.put(CHECK, !((Boolean) map.get(CHECK)));
						// Only the flag and this row's look change; nothing is committed or
						// reported until confirm. Example: ticking rows 0 and 2 and confirming
						// gives itemSelected [row 0, row 2].
						if ((Boolean) map.get(CHECK)) {
							holder.radbtn_check.setChecked(true);
							view.setBackgroundColor(Color.parseColor("#DEE0E0"));
						} else {
							holder.radbtn_check.setChecked(false);
							view.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				}
			}
		});
	}

	private class RepeatAdapter extends BaseAdapter {
		private LayoutInflater inflater = activity.getLayoutInflater();

		public int getCount() {
			return itemDataList.size();
		}

		public Object getItem(int position) {
			return itemDataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.global_dialog_choice_listview_item, null);
				holder = new Holder();
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.radbtn_check = (RadioButton) convertView
						.findViewById(R.id.radbtn_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map<String, Object> map = itemDataList.get(position);
			if (isRadio) {
				holder.radbtn_check.setButtonDrawable(R.drawable.global_selector_radbtn_point);
			} else {
				holder.radbtn_check.setButtonDrawable(R.drawable.global_selector_radbtn_checkmark);
			}
			// 判断是否选中该项
			if (isRadio ? itemSelected.contains(map) : (Boolean) map.get(CHECK)) {
				// In single-choice mode CHECK is reset from itemSelected membership on every
				// redraw. In multi-choice mode the toggled but unconfirmed flag is kept.
				map.put(CHECK, true);
				convertView.setBackgroundColor(Color.parseColor("#DEE0E0"));
			} else {
				map.put(CHECK, false);
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			// Every map needs a non-null value under key, although setData checks only the first
			// map for it.
			holder.txt_name.setText(map.get(key).toString());
			holder.txt_name.setTextColor(Color.BLACK);
			holder.radbtn_check.setChecked((Boolean) map.get(CHECK));
			holder.radbtn_check.setVisibility(View.VISIBLE);
			return convertView;
		}

	}

	/**
	 * Reached only in single-choice mode: drops every tick and the committed choice before the new
	 * pick is added.
	 */
	private void clearValue() {
		if (itemDataList != null) {
			for (Map<String, Object> map : itemDataList) {
				map.put(CHECK, false);
			}
		}
		itemSelected.clear();
	}

	/**
	 * In multi-choice mode this only appends; getCheckboxItem clears itemSelected itself before
	 * calling it for each ticked map.
	 */
	private void addSelectedItem(Map<String, Object> map) {
		// 如果是单选
		if (isRadio) {
			clearValue();
		}
		itemSelected.add(map);
	}

	private void getCheckboxItem() {
		itemSelected.clear();
		for (Map<String, Object> map : itemDataList) {
			if ((Boolean) map.get(CHECK)) {
				addSelectedItem(map);
			}
		}

	}

	private static class ViewHolder {
		public Dialog dialog;
		public TextView txt_title;
		public LinearLayout llayout_btns;
		public Button btn_cancel, btn_config;
	}

	private static class Holder {
		public TextView txt_name;
		public RadioButton radbtn_check;
	}

	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

	/**
	 * Receives the live itemSelected list, so its contents change on later picks.
	 */
	public interface OnResultListener {
		void doResult(List<Map<String, Object>> list);
	}
}
