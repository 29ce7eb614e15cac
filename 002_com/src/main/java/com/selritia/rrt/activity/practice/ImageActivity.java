/*
 * Shows the Bitmap passed under the "bitmap" extra in a DragImageView on a screen with no title
 * bar.
 */
package com.selritia.rrt.activity.practice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.widget.DragImageView;

/**
 * 图片查看
 */
public class ImageActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The no-title feature must be requested before any content is set on the window.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.image_look);
	Bitmap bit = getIntent().getParcelableExtra("bitmap");
	DragImageView dragImageView = (DragImageView) findViewById(R.id.image_look);
	dragImageView.setImage(bit);
	this.findViewById(R.id.layout).invalidate();
    }
}
