/*
 * A LinearLayout subclass that can only be built from a Context.
 */
package com.selritia.rrt.widget.itemView;

import android.content.Context;
import android.widget.LinearLayout;

public class ItemView extends LinearLayout{

	

	public ItemView(Context context) {
		super(context);
	}
	
	private void initUI() {
		
	}
}
