/*
 * Drives photo picking for a host activity. The user either chooses from albums or takes a camera
 * photo that is then compressed and cropped, and the resulting list goes to an
 * OnOperateReturnListener. Each step starts an activity for result from mActivity, so the host
 * must pass its onActivityResult calls to handleActivityForResult for the chain to continue. In
 * the camera flow, takePhoto sends the camera output to a blank file, doCropPhoto compresses it
 * into a second file and opens PhotoCropActivity, and a confirmed crop appends that file to
 * imageSelected. In the album flow, the list returned by PhotoAlbumActivity replaces
 * imageSelected.
 */
package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.selritia.rrt.R;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoUtil {
    /**
     * Request codes that handleActivityForResult uses to tell apart which screen has returned.
     */
    public static final int PHOTORESOULT = 1002;// 结果
    public static final int SELECT_CAMER = 1001;
    public static final int SELECT_PICTURE_MUTIL = 1003;
    public static final String IMAGE_MAX = "IMAGE_MAX";// 最大上传图片个数
    public static final String IMAGE_SELECTED = "IMAGE_SELECTED";// 已经选择的图片
    public static final String IMAGE_SELECTED_SIZE = "IMAGE_SELECTED_SIZE";// 已经选择的图片
    public static final String IMAGE_LIST = "IMAGE_LIST";// 图片列表
    public static final int IMAGE_REQUEST = 1004;// 图片选择
    /**
     * This is a result code, not a request code. PhotoCropActivity returns it from its cancel
     * button to ask for a retake.
     */
    public static final int DO_AGAIN = 1005;// 重新选择或者拍照
    /**
     * Read only by doCropPhoto, to choose the crop screen's retry label.
     */
    private int which = 0;// 判断是拍照(0)还是从系统相册(1)选择

    public static final int PHOTO_QUALITY_HIGH = 1;
    public static final int PHOTO_QUALITY_MID = 2;
    public static final int PHOTO_QUALITY_LOW = 3;
    public static final int PHOTO_QUALITY_MINI = 6;
    /**
     * The camera output file. After a confirmed crop it is deleted, and this field then points at
     * the cropped file.
     */
    public File mFilePictures;
    /**
     * A compressed copy of mFilePictures. PhotoCropActivity edits this file in place.
     */
    public File mTemporaryPictures;
    /**
     * Set by takePhoto(path, name) and passed to ImageUtil.imageCompress. It stays set, so retakes
     * through takePhoto() reuse it.
     */
    public File customSavePath;
    private OnOperateReturnListener mOnOperateReturnListener;
    private Activity mActivity;

    /**
     * Kept across operations: camera results are appended to it, while album results replace it.
     */
    private ArrayList<ImageItem> imageSelected = new ArrayList<ImageItem>();// 选择的照片列表

    /**
     * Passed to ImageUtil.imageCompress when a camera photo is prepared for cropping.
     */
    public int photoQuality = PHOTO_QUALITY_MID;// 照片质量

    public PhotoUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 多张相片 系统相册
     */
    public void systemPicturesMutil() {
        which = 1;
        Intent intent = new Intent(mActivity, PhotoAlbumActivity.class);
        mActivity.startActivityForResult(intent, SELECT_PICTURE_MUTIL);
    }

    public void setPhotoQuality(int photoQuality) {
        this.photoQuality = photoQuality;
    }

    /**
     * 要保存到的路径
     */
    public void takePhoto(String path, String name) {
        FileUtil.makeDirs(path);
        // path and name are joined directly, so path must already end with a separator.
        customSavePath = new File(path + name);
        if (!customSavePath.exists()) {
            try {
                // A failed create is only logged, and the camera is launched anyway.
                customSavePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        takePhoto();
    }

    public void showDialogChoice() {
        final Dialog mDialog = new Dialog(mActivity, R.style.dialog_model_base);
        mDialog.setContentView(R.layout.global_dialog_camera);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.findViewById(R.id.tv_album).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        systemPicturesMutil();
                    }
                });
        mDialog.findViewById(R.id.tv_camera).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The camera choice always uses the same file name in the cache folder, so
                        // each new shot reuses that destination.
                        String fileName = "head.jpg";// 拍照文件名
                        takePhoto(Util.getCachePath(), fileName);
                    }
                });
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        mDialog.show();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        which = 0;
        mFilePictures = ImageUtil.getBlankImageFile(mActivity);
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFilePictures));
        mActivity.startActivityForResult(mIntent, SELECT_CAMER);
    }

    /**
     * 将照片进行剪裁
     */
    private void doCropPhoto() {
        // Returns silently if the camera left no file behind.
        if (mFilePictures == null || !mFilePictures.exists())
            return;
        // The compressed copy, not the raw camera file, is what the crop screen edits and what
        // ends up in imageSelected.
        mTemporaryPictures = new File(ImageUtil.imageCompress(
                mFilePictures.getAbsolutePath(), mActivity, customSavePath,
                photoQuality));
        if ((mTemporaryPictures == null) || (!mTemporaryPictures.exists())) {
            return;
        }
        Intent intent = new Intent(mActivity, PhotoCropActivity.class);
        intent.putExtra("path", mTemporaryPictures.getAbsolutePath());
        // Picks the label for the crop screen's cancel button, which leads back here as DO_AGAIN.
        if (which == 0) {
            intent.putExtra("againName", "重拍");
        } else {
            intent.putExtra("againName", "重选");
        }
        mActivity.startActivityForResult(intent, PHOTORESOULT);
    }

    public void handleActivityForResult(int requestCode, int resultCode,
                                        Intent data) {
        // 拍照和裁剪页面返回时不带数据，只有相册返回需要数据
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_CAMER:
                    doCropPhoto();
                    break;
                case PHOTORESOULT:
                    if (mTemporaryPictures != null
                            && mTemporaryPictures.exists()) {
                        // Once the crop is confirmed the raw camera file is deleted, and the
                        // cropped copy takes its place.
                        mFilePictures.delete();
                        mFilePictures = mTemporaryPictures;

                        if (imageSelected != null) {
                            ImageItem item = new ImageItem();
                            // A camera item gets the id "-1" and carries only the path of the
                            // cropped file.
                            item.imageId = "-1";
                            item.imagePath = mFilePictures.getAbsolutePath();
                            imageSelected.add(item);
                        }
                    }

                    // The listener receives the whole accumulated list, not just the new photo.
                    if (mOnOperateReturnListener != null) {
                        mOnOperateReturnListener.doResult(imageSelected);
                    }
                    break;
                case SELECT_PICTURE_MUTIL:
                    // If no list comes back, the previous selection is kept.
                    if (data != null && data.getSerializableExtra(IMAGE_SELECTED) != null) {
                        imageSelected = (ArrayList<ImageItem>) data
                                .getSerializableExtra(IMAGE_SELECTED);
                    }

                    if (mOnOperateReturnListener != null) {
                        mOnOperateReturnListener.doResult(imageSelected);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == DO_AGAIN) {
            takePhoto();
        }
    }

    /**
     * 设置返回结果
     *
     * @param mOnOperateReturnListener
     */
    public void setOnOperateReturnListener(
            OnOperateReturnListener mOnOperateReturnListener) {
        this.mOnOperateReturnListener = mOnOperateReturnListener;
    }

    /**
     * 调用接口
     */
    public interface OnOperateReturnListener {
        void doResult(ArrayList<ImageItem> imageSelected);
    }

}
