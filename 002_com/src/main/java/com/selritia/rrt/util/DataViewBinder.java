/*
 * Builds the View for one ModelBase item, given convertView and parent.
 */
package com.selritia.rrt.util;

import android.view.View;
import android.view.ViewGroup;

import com.selritia.rrt.model.ModelBase;

public interface DataViewBinder<T extends ModelBase> {

	View getView(T data, View convertView,ViewGroup parent);

}
