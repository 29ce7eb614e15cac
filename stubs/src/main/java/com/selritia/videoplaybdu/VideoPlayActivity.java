/*
 * Stand-in for the Baidu video player module (com.selritia.videoplaybdu), which can't be had: no playback, the
 * screen shows the video path it was handed (extra "VideoPath"), so a run or test sees which video was asked for.
 */
package com.selritia.videoplaybdu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlayActivity extends Activity {

	public static final String EXTRA_VIDEO_PATH = "VideoPath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		TextView text = new TextView(this);
		text.setText(path == null ? "" : path);
		setContentView(text);
	}
}
