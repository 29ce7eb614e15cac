/*
 * Public constants for clients: the collection URI served by MyContentProvider and the name of its
 * text column.
 */
package com.selritia.rrt.util.provider;

import android.net.Uri;

public class UserContent {
	/**
	 * UserContent的URI
	 */
	public static final Uri URI = Uri.withAppendedPath(MyContentProvider.CONTENT_URI, "eleemts");
	public static final String USER_NAME = "USER_NAME";
}
