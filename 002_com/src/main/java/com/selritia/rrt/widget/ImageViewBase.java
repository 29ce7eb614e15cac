/*
 * An ImageView that scales a bitmap so its width matches the screen width reported by
 * MyApplication, hiding a companion view from setView when the bitmap is too narrow.
 */
package com.selritia.rrt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selritia.rrt.app.MyApplication;

public class ImageViewBase extends ImageView {
    private View view;

    public ImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBase(Context context) {
        super(context);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * 按需求较为美观的显示图片
     */
    public void setImage(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int screen_w = MyApplication.getInstance().getScreenWidth();
        // One factor for both axes keeps the aspect ratio: a 360x200 bitmap on a 1080-pixel screen
        // gets 3 and becomes 1080x600.
        float sx = (float) screen_w / w;
        
        // Under 30 pixels wide, no image is set.
        if (w < 30){
        	if (view != null)
                view.setVisibility(View.INVISIBLE);
        } else {
        	Matrix matrix = new Matrix();
            matrix.postScale(sx, sx);
            Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);

            setImageBitmap(resizeBmp);
        }
    }
}
