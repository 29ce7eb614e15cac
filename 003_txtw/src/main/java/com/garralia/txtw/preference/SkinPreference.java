/*
 * Activity that shows skin choices in a grid and saves the chosen skin's name and three colours to
 * the inherited preferences field sp. onCreate sets up the custom title and grid, then asks
 * SkinControl for skins. getSkinsSuccess builds the list with a fixed first entry, marks the
 * stored skin as checked and attaches SkinAdapter. A click on a cell makes it the only checked
 * item and writes its values.
 */
package com.garralia.txtw.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.MainUtils;
import com.garralia.txtw.beans.SkinItem;
import com.garralia.txtw.control.SkinControl;
import com.garralia.txtw.utils.controller.Logger;

import java.util.ArrayList;
import java.util.List;

public class SkinPreference extends AbsCustomTitleActivity {
	private static final String TAG = "SkinPreference";
	private GridView skinGridView;
	private List<SkinItem> skinItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom-title feature must be requested before the content view is set. The title
		// layout can only be applied with setFeatureInt after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_gridview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initParentProperty();
		titleText.setText(R.string.skinpreference_title);
		setView();
		SkinControl skinControl = new SkinControl();
		skinControl.getSkins(this);
	}

	private void setView() {
		skinGridView = (GridView) findViewById(R.id.skin_gridview);
	}

	private List<SkinItem> getSkins() {
		List<SkinItem> skinItems = new ArrayList<SkinItem>();

		return skinItems;
	}

	/**
	 * The fixed first entry uses the same name literal as the preference fallback, so it is
	 * checked when no skin has been saved. Every item whose name matches the stored one is
	 * checked.
	 */
	public void getSkinsSuccess(List<SkinItem> skinItems) {
		this.skinItems = new ArrayList<SkinItem>();
		this.skinItems.add(new SkinItem(0, 0xff6bbf5b, 0xff79ce6c, 0xff429037, "默认"));
		for (int i = 0; i < skinItems.size(); i++) {
			this.skinItems.add(skinItems.get(i));
			Logger.i(TAG, "" + skinItems.get(i).getStandardColor());
		}

		String skinname = sp.getString("skinname", "默认");
		for (int i = 0; i < this.skinItems.size(); i++) {
			if (this.skinItems.get(i).getSkinName().equals(skinname)) {
				this.skinItems.get(i).setChecked(true);
			}
		}
		// The adapter reads the skinItems field directly, so this list must be set before the grid
		// asks for views.
		skinGridView.setAdapter(new SkinAdapter());
	}

	class SkinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return skinItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			// A new row is inflated on every call, and the row's colour, name and checked state
			// are read from the item at this position.
			View view = LayoutInflater.from(SkinPreference.this).inflate(R.layout.skin_gridview_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.skinitem_image);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.skinitem_text);
			imageView.setBackgroundColor(MainUtils.getHexColor(skinItems.get(position).getStandardColor()));
			checkBox.setText(skinItems.get(position).getSkinName());
			checkBox.setChecked(skinItems.get(position).isChecked());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking an unchecked item clears all others first. Clicking the checked one
					// keeps it checked. In both cases the grid is refreshed and the preferences
					// are rewritten.
					if (!skinItems.get(pos).isChecked()) {
						for (int i = 0; i < skinItems.size(); i++) {
							skinItems.get(i).setChecked(false);
						}
						skinItems.get(pos).setChecked(true);
					} else {
						skinItems.get(pos).setChecked(true);
					}
					SkinAdapter.this.notifyDataSetChanged();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("skinname", skinItems.get(pos).getSkinName());
					editor.putInt("deepcolor", skinItems.get(pos).getDeepColor());
					editor.putInt("lightcolor", skinItems.get(pos).getLightColor());
					editor.putInt("standardcolor", skinItems.get(pos).getStandardColor());
					// commit writes synchronously and keeps the name and the three colours stored
					// together.
					editor.commit();
				}
			});
			return view;
		}

	}
}
