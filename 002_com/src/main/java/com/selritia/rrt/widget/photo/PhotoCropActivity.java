/*
 * Shows one image file for cropping and rotating, then writes the result back over the same file.
 * The path arrives in the "path" extra. On its first call, initView decodes the file. On each
 * later call it swaps the bitmap for a copy turned 90 degrees and rebuilds the layout, the crop
 * view and CropPhoto around it. When the window first gains focus, a landscape image is turned
 * once through the rotate button. Crop saves the cropped area, save writes the whole turned
 * bitmap, and cancel returns DO_AGAIN so the caller can take the photo again.
 */
package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;

import java.io.FileOutputStream;

public class PhotoCropActivity extends ActivityBase implements View.OnClickListener {
    private CropPhoto mCrop;
    private CropImageView mImageView;
    private Bitmap mBitmap;
    private String path;
    /**
     * Counts 90-degree turns. Only the value modulo 4 matters when saving: after 4 turns the image
     * is back as it started.
     */
    private int rotateaTimes = 0;
    /**
     * Set after a first failure, so initView is retried only once.
     */
    private boolean isError = false;
    /**
     * Window focus can arrive many times. This flag limits the automatic turn to the first time.
     */
    private boolean isFirstWindowFocusChanged = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_btn_crop_cancel) {
            setResult(PhotoUtil.DO_AGAIN);
            finish();
        } else if (v.getId() == R.id.photo_btn_crop_crop) {
            // The result is set before saving so that a failed save can overwrite it with
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK);
            saveBitmap();
            finish();
        } else if (v.getId() == R.id.photo_btn_crop_save) {
            setResult(Activity.RESULT_OK);
            saveAllBitmap();
            finish();
        } else if (v.getId() == R.id.photo_btn_crop_rotate) {
            initView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载额外的数据
        loadExtrasData();
        // 初始化UI
        initUI();
    }

    @Override
    public void loadExtrasData() {
        super.loadExtrasData();
        path = getIntent().getStringExtra("path");
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstWindowFocusChanged && hasFocus) {
            isFirstWindowFocusChanged = false;
            // ImageUtil judges the orientation from the file itself. Only non-portrait images get
            // the automatic turn.
            if (!ImageUtil.isImagePortrait(path)) {
                // 旋转一次
                this.findViewById(R.id.photo_btn_crop_rotate).performClick();
            }
        }
    }

    private void initView() {
        if (ImageUtil.isImageFile(path)) {
            try {
                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeFile(path);
                } else {
                    rotateaTimes++;
                    Matrix m = new Matrix();
                    m.setRotate(90);// 旋转角度
                    Bitmap tempBitmap = mBitmap;
                    // The turned copy is built from the old bitmap, so the old one can only be
                    // recycled afterwards, through tempBitmap.
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
                    ImageUtil.imageRecycled(tempBitmap);
                }

                // The whole layout is inflated again on every pass, so the cancel label, image
                // view and crop helper are bound anew each time.
                setContentView(R.layout.photo_page_crop);
                ((Button) findViewById(R.id.photo_btn_crop_cancel)).setText(getIntent().getStringExtra("againName"));
                mImageView = (CropImageView) findViewById(R.id.photo_image_crop);
                mImageView.setImageBitmap(mBitmap);
                mImageView.setImageBitmapResetBase(mBitmap, true);

                mCrop = new CropPhoto(this, mImageView);
                mCrop.crop(mBitmap); // 设置默认裁剪大小
                // A successful pass clears the flag, so a later failure gets its own retry.
                isError = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions and OutOfMemoryError both lead to one retry. A second failure in a
                // row shows a low-memory toast and closes the screen.
                redoInitView();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                redoInitView();
            }
        }
    }

    private void redoInitView() {
        if (isError) {
            Toast.makeText(this, "设备内存不足，请重新操作！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            isError = true;
            initView();
        }
    }

    /**
     * 裁剪图片并保存
     */
    public void saveBitmap() {
        Bitmap bmp = null;
        try {
            // The cropped bitmap replaces the contents of the file at path, as JPEG at quality
            // 100.
            bmp = mCrop.cropAndSave(mBitmap);
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            // On failure the cropped bitmap is recycled and the caller receives RESULT_CANCELED.
            ImageUtil.imageRecycled(bmp);
        }
    }

    public void saveAllBitmap() {
        // A multiple of four turns, including none, matches the file already on disk, so nothing
        // is written. For example, 6 turns leaves 2, and the file is rewritten turned 180 degrees.
        if (rotateaTimes % 4 == 0) {
            return;
        }

        try {
            Bitmap bmp = mBitmap;
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the crop view, the crop helper and the working bitmap; each is checked first
        // because initView may never have set it.
        super.onDestroy();
        if (mImageView != null) {
            mImageView.clear();
        }

        if (mCrop != null) {
            mCrop.clear();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();

        }
    }
}
