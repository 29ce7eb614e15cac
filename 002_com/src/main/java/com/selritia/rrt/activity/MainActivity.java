/*
 * Screen that hides the title bar, shows the main layout and opens a PhotoUtil choice dialog at
 * once. Chosen images come back through the listener, which logs each image path. onActivityResult
 * forwards every result to PhotoUtil so it can finish a picker or camera flow.
 */
package com.selritia.rrt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.selritia.rrt.R;
import com.selritia.rrt.widget.photo.ImageItem;
import com.selritia.rrt.widget.photo.PhotoUtil;

import java.util.ArrayList;

public class MainActivity extends ActivityBase {

	PhotoUtil mPhotoUtil;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		// Sets the field the base class uses for progress dialogs.
		this.activity = this;
		photo();
	}

	private void photo() {
		mPhotoUtil = new PhotoUtil(this);

		mPhotoUtil.showDialogChoice();
		mPhotoUtil
				.setOnOperateReturnListener(new PhotoUtil.OnOperateReturnListener() {

					@Override
					public void doResult(ArrayList<ImageItem> imageSelected) {

						for(int i=0;i<imageSelected.size();i++){
							Log.i("图片路径",imageSelected.get(i).getImagePath());
						}

					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mPhotoUtil is created in onCreate, so it exists whenever a result arrives.
		mPhotoUtil.handleActivityForResult(requestCode, resultCode, data);
	}
}
