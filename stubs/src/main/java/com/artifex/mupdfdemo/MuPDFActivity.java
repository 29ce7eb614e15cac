/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdfdemo), which can't be had: no PDF rendering, the screen shows
 * the path of the document it was handed (the intent's data), so a run or test sees which file was opened.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		TextView text = new TextView(this);
		text.setText(uri == null ? "" : uri.getPath());
		setContentView(text);
	}
}
