/*
 * Stand-in for the org.bunny.myqq helper library (image files, progress dialogs), which can't be had: only the
 * members the RRT app calls. Files live under the app's cache folder.
 */
package org.bunny.myqq;

import android.graphics.Bitmap;

public class Config {

	/** The format the viewing copies are written in (they are named .jpg). */
	public static Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.JPEG;
}
