/*
 * Declares a callback through which tabs receive activity results.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;

public interface OnTabActivityResultListener { 

	public void onTabActivityResult(int requestCode, int resultCode, Intent data); 

}
