/*
 * Shows one question, named by the "questionId" intent extra, with its images, its best answer and
 * its answers, and lets the user post a new answer with up to five photos. initData chains three
 * requests: the question, then the user's own answers, then all answers. Only when the third
 * request succeeds does it build a list header for the question and an adapter whose rows put the
 * user's answers first. Photos come from the gallery or the camera through sendImageDialog and
 * onActivityResult. They are shrunk, written as JPEG files, and kept both in photos and as
 * thumbnails in ll_photos; onClick sends them with the answer text. Remote images are copied into
 * cache files on plain threads, and a failed copy goes through ImageLoadFailed to handler, which
 * swaps in a retry image that reloads when tapped.
 */
package com.selritia.rrt.activity.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.displayingbitmaps.util.ImageResizer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.question.QuestionAnswerService;
import com.selritia.rrt.dataservice.question.QuestionService;
import com.selritia.rrt.model.question.Question;
import com.selritia.rrt.model.question.QuestionAnswer;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.photo.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FileUtils;
import org.bunny.myqq.Config;
import org.bunny.myqq.Utils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问作业详情
 */
public class QuestionDetailActivity extends ActivityBase {
    private ListView listView;
    private Button btn_add_photo, btn_answer;
    private EditText et_answer;
    private LinearLayout ll_photos;
    /**
     * Month and day are formatted without leading zeros, so a single-digit month or day shows as
     * one digit. The header, the best answer and every answer row share this one formatter, and
     * all of them use it on the main thread.
     */
    private Format format = new SimpleDateFormat("yyyy-M-d");
    /**
     * Files to attach to the next answer, in the order they were added. Each entry matches a
     * thumbnail in ll_photos whose tag is the same File, which is how a tap removes both together.
     * initData clears the list, and the add-photo button keeps it at five or fewer.
     */
    private List<File> photos = new ArrayList<File>();
    /**
     * Cache files whose answer-row download is still running.
     */
    private final Set<File> loadingFiles = Collections.synchronizedSet(new HashSet<File>());
    /**
     * Read once in onCreate, this id goes with the question request, both answer-page requests and
     * every new answer.
     */
    private String questionId;

    /**
     * Built once in initUI and shown again on each press of the add-photo button, so the two-item
     * chooser is not rebuilt per tap.
     */
    private Dialog sendImageDialog;
    /**
     * The request codes let onActivityResult tell the two sources apart. A camera result does not
     * carry the picture itself, so that branch reads the file from lastCapturedImageUri instead.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;// 拍摄图片
    private static final int REQUEST_SELECT_IMAGE = 0;// 选择图片

    /**
     * A full reload is triggered here, so, as in initData, any unsent answer text and attached
     * photos are discarded.
     */
    @Override
    public void errorReload() {
        initData();
    }

    /**
     * Order matters: questionId must be set and the views must be found before initData runs.
     * initData sends the id and touches et_answer, ll_photos and listView straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.question_view);
        activity = this;
        questionId = getIntent().getStringExtra("questionId");

        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        listView = (ListView) findViewById(R.id.listView);
        btn_add_photo = (Button) findViewById(R.id.btn_add_photo);
        et_answer = (EditText) findViewById(R.id.et_answer);
        btn_answer = (Button) findViewById(R.id.btn_answer);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);

        // Both buttons go to this activity's onClick, which tells them apart by view id.
        btn_add_photo.setOnClickListener(this);
        btn_answer.setOnClickListener(this);

        // The item order fixes the mapping used below: index 0 is the album (gallery pick) and
        // index 1 is the camera.
        sendImageDialog = new AlertDialog.Builder(this)
                .setTitle("选择图片来源").setItems(new String[] {"相册", "拍照"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int requestCode = -1;
                                Intent intent = null;
                                switch (which) {
                                    case 0:
                                        requestCode = REQUEST_SELECT_IMAGE;
                                        intent = new Intent(
                                                Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        break;
                                    case 1:
                                        requestCode = REQUEST_CAPTURE_IMAGE;
                                        // setSaveImagePath must run before the intent is built, so
                                        // that lastCapturedImageUri names the new file the camera
                                        // writes into through EXTRA_OUTPUT. onActivityResult reads
                                        // that same field when the result returns.
                                        setSaveImagePath();
                                        intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(lastCapturedImageUri));
                                        break;
                                }
                                // The result comes back through onActivityResult, tagged with the
                                // request code chosen above.
                                startActivityForResult(intent, requestCode);
                            }
                        }).create();
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("问作业"));
        TextView ask = new TextView(this);
        ask.setText("我要提问");
        ask.setTextSize(20);
        ask.setTextColor(Color.parseColor("#3e9ffe"));
        ask.setBackgroundColor(Color.TRANSPARENT);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.startActivity(activity, AskQuestionActivity.class);
            }
        });
        actionBar.setRightView(ask);
    }

    /**
     * Holds a File, not a Uri. setSaveImagePath sets it just before each camera launch, and
     * onActivityResult reads it, so a later capture replaces the earlier value.
     */
    private File lastCapturedImageUri;

    /**
     * Picks the external cache dir when shared storage is mounted, otherwise the internal cache
     * dir. The file name is the current time in milliseconds plus ".jpg", so a call at millisecond
     * 1234 gives "<dir>/1234.jpg". The empty file is created ahead of time and stored in
     * lastCapturedImageUri.
     */
    private void setSaveImagePath() {
        String preImgPath;
        // getExternalCacheDir can return null when shared storage is unavailable. The result is
        // only dereferenced inside the mounted branch.
        File file = getExternalCacheDir();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (!file.exists()) {
                file.mkdirs();
            }
            preImgPath = file.getPath() + "/" + System.currentTimeMillis()
                    + ".jpg";
        } else {
            preImgPath = getCacheDir().getPath() + "/"
                    + System.currentTimeMillis() + ".jpg";
        }

        // Creating the file here means the path already exists when the camera app opens it. An
        // IOException is only logged, and the field is set either way.
        File imagefile = new File(preImgPath);
        if (!imagefile.exists()) {
            try {
                imagefile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lastCapturedImageUri = imagefile;
    }

    /**
     * Handles a gallery pick. Utils turns the content Uri into a source file and names a viewing
     * copy for it. If that copy already exists it is reused; otherwise the source is decoded at
     * reduced size and written there. The copy is then added to photos and shown as a removable
     * thumbnail.
     */
    void processImage(Uri uri) {
        try {
            File file = Utils.getSelectedImageFile(this, uri);
            File toFile = Utils.getViewingImageFile(this, file.getAbsolutePath(),
                    ".jpg");

            int imgW, imgH;
            Bitmap bitmap;
            // An existing copy is not decoded again. With inJustDecodeBounds set, decodeFile only
            // fills outWidth and outHeight and allocates no pixels.
            if (toFile.isFile()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(toFile.getAbsolutePath(), opts);
                imgW = opts.outWidth;
                imgH = opts.outHeight;
            } else {
                // A downsampled decode with a 500 by 500 request keeps memory low for large
                // gallery photos. The result is what gets saved and later uploaded.
                bitmap = ImageResizer.decodeSampledBitmapFromFile(
                        file.getAbsolutePath(), 500, 500, null);
                imgW = bitmap.getWidth();
                imgH = bitmap.getHeight();

                // The parent directory is made first because FileOutputStream fails with
                // FileNotFoundException, an IOException caught below, when the directory is
                // missing.
                toFile.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(toFile);
                // Uses quality 70 in the format set in Config, so the file sent with the answer is
                // this compressed copy, not the original picture.
                bitmap.compress(Config.imageCompressFormat, 70, os);
                os.close();
                // Pixel memory is freed as soon as the bytes are written, since the thumbnail
                // below decodes the saved file afresh.
                bitmap.recycle();
            }
            // Added before the view is built. The frame's tag is this same File object, so the
            // click handler's remove finds it by equals.
            photos.add(toFile);
            ImageView im = new ImageView(this);
            im.setScaleType(ScaleType.CENTER_CROP);
            im.setImageBitmap(BitmapFactory.decodeFile(toFile.getAbsolutePath()));

            FrameLayout fLayout = new FrameLayout(activity);

            FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Puts the cancel badge in the thumbnail's top-right corner, drawn over the image
            // because it is added to the frame second.
            iParams.gravity = Gravity.RIGHT | Gravity.TOP;
            ImageView img_cancel = new ImageView(activity);
            img_cancel.setBackgroundResource(R.drawable.img_cancel);
            img_cancel.setLayoutParams(iParams);

            fLayout.addView(im);
            fLayout.addView(img_cancel);
            // Converts 50 dp to pixels, so a screen density of 2.0 gives a 100 by 100 pixel
            // thumbnail. The margins set next are raw pixels, not dp.
            int pxWidth = (int) (50 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    pxWidth, pxWidth);
            layout.setMargins(10, 0, 10, 0);
            fLayout.setLayoutParams(layout);

            fLayout.setTag(toFile);
            ll_photos.addView(fLayout);

            // A tap anywhere on the frame, not only on the badge, removes the thumbnail and its
            // file from photos. That frees a slot under the five-photo limit.
            fLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_photos.removeView(v);
                    photos.remove(v.getTag());
                }
            });
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Util.showToast(this, "图片处理失败");
        }
    }

    /**
     * Handles a camera result. The camera app has already written a full-size picture into the
     * prepared file; it is decoded at reduced size with a 500 by 500 request and written back over
     * the same file at quality 70. The shrunk file is then attached and shown, as in processImage.
     */
    void processCameraImage(File file) {
        try {
            Bitmap bitmap = ImageUtil.decodeBitmapFromFile(file.getPath(),
                    500, 500);
            // A null bitmap, for example when the prepared file is still empty, is treated as a
            // failed capture. Nothing is added and the toast is shown.
            if (bitmap == null) {
                Util.showToast(this, "拍照失败");
                return;
            }

            file.getParentFile().mkdirs();
            // Overwriting the file it was just read from works because the pixels are already in
            // memory. After this the original full-size bytes are gone.
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Config.imageCompressFormat, 70, os);
            os.close();
            bitmap.recycle();

            // From here on this matches the gallery path: attach, build a 50 dp thumbnail with a
            // cancel badge, tag it with the file, and remove both on tap.
            photos.add(file);
            ImageView im = new ImageView(this);
            im.setScaleType(ScaleType.CENTER_CROP);
            im.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));

            FrameLayout fLayout = new FrameLayout(activity);

            FrameLayout.LayoutParams iParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            iParams.gravity = Gravity.RIGHT | Gravity.TOP;
            ImageView img_cancel = new ImageView(activity);
            img_cancel.setBackgroundResource(R.drawable.img_cancel);
            img_cancel.setLayoutParams(iParams);

            fLayout.addView(im);
            fLayout.addView(img_cancel);
            int pxWidth = (int) (50 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    pxWidth, pxWidth);
            layout.setMargins(10, 0, 10, 0);
            fLayout.setLayoutParams(layout);

            fLayout.setTag(file);
            ll_photos.addView(fLayout);

            fLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_photos.removeView(v);
                    photos.remove(v.getTag());
                }
            });
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Util.showToast(this, "图片处理失败");
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick or capture, returns at once, so
     * photos and the thumbnails stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                // For ACTION_PICK the chosen image's content Uri comes back as the intent data.
                processImage(data.getData());
                break;
            case REQUEST_CAPTURE_IMAGE:
                // With EXTRA_OUTPUT the camera writes to the given file instead of returning the
                // picture, so the stored file is used rather than data.
                processCameraImage(lastCapturedImageUri);
                break;
        }
    }

    /**
     * The compose area is reset first. Then three requests are nested so each can use the previous
     * result: the question, the user's answers, then all answers. The screen is built only inside
     * the innermost success callback, so if any request fails the old list stays in place.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void initData() {
        super.initData();
        et_answer.setText(null);
        photos.clear();
        ll_photos.removeAllViews();

        // The first request identifies the question by "id", whereas the answer requests below
        // send it as "questionId".
        ArrayList<Param> params = new ArrayList<Param>(Arrays.asList((new Param(
                "id", questionId))));
        QuestionService.beginGetDataByID(params, new ResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Declared final so the nested callbacks can read it when the header is filled.
                final Question question = QuestionService
                        .getItemDataFormString(content);

                // Only page 1 of size 100 is requested, so answers beyond the first hundred are
                // never fetched on this screen. The same holds for the all-answers request below.
                ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(
                        new Param("pageNum", "1"), new Param("pageSize", "100"),
                        new Param("questionId", questionId)));
                QuestionAnswerService.beginGetPageDataMy(params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                final List<QuestionAnswer> myAnswers = QuestionAnswerService
                                        .getPageDataFormString(content)
                                        .getList();
                                // Both lists are reversed from the order the service returns them
                                // in before display. The same is done to the second list so the
                                // two orders agree.
                                Collections.reverse(myAnswers);

                                ArrayList<Param> params = new ArrayList<Param>(
                                        Arrays.asList(
                                                new Param("pageNum", "1"),
                                                new Param("pageSize", "100"),
                                                new Param("questionId",
                                                        questionId)));
                                QuestionAnswerService.beginGetPageData(params,
                                        new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(
                                                    String content) {
                                                super.onSuccess(content);
                                                List<QuestionAnswer> answers = QuestionAnswerService
                                                        .getPageDataFormString(
                                                                content)
                                                        .getList();
                                                Collections.reverse(answers);
                                                // ListUtils.subtract returns a new list where, for
                                                // each element of myAnswers, one equal element (by
                                                // QuestionAnswer.equals) is taken out of answers.
                                                // That leaves only the other users' answers.
                                                answers = ListUtils
                                                        .subtract(answers,
                                                                myAnswers);

                                                // ListUtils.union makes a new list of all of
                                                // myAnswers followed by all of the remaining
                                                // answers. So indexes below myAnswers.size() are the
                                                // user's own. For example, with 2 own answers among
                                                // 5, answers shrinks to 3, viewAnswers holds 5, rows
                                                // 0 and 1 are the user's and rows 2 to 4 are the
                                                // others'.
                                                final List<QuestionAnswer> viewAnswers = ListUtils
                                                        .union(myAnswers,
                                                                answers);

                                                // A fresh header is inflated on every load, and a
                                                // new adapter replaces the old one below. Reloading
                                                // after posting an answer rebuilds everything.
                                                View header = getLayoutInflater()
                                                        .inflate(
                                                                R.layout.question_detail,
                                                                null);

                                                TextView tv_name = (TextView) header
                                                        .findViewById(R.id.tv_name);
                                                tv_name.setText(question
                                                        .getCreateUserName());

                                                TextView tv_time = (TextView) header
                                                        .findViewById(R.id.tv_time);
                                                // new Date(long) treats the value as milliseconds
                                                // since the epoch, and the shared format turns it
                                                // into year-month-day.
                                                tv_time.setText(format
                                                        .format(new Date(
                                                                question.getCreateTime())));

                                                TextView tv_content = (TextView) header
                                                        .findViewById(R.id.tv_content);
                                                tv_content.setText(question
                                                        .getContent());

                                                // This local variable hides the field of the same
                                                // name. It is the header's row of question images,
                                                // not the compose thumbnails that initData cleared.
                                                LinearLayout ll_photos = (LinearLayout) header
                                                        .findViewById(R.id.ll_photos);
                                                ll_photos.removeAllViews();
                                                // Each question image gets a 100 dp square view, so
                                                // a density of 2.0 gives 200 by 200 pixels. The view
                                                // shows the cached file if present and otherwise
                                                // downloads it.
                                                for (final String url : question
                                                        .getImages()) {
                                                    int pxWidth = (int) (100 * getResources()
                                                            .getDisplayMetrics().density);
                                                    final ImageView imageView = new ImageView(
                                                            QuestionDetailActivity.this);
                                                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                                                            pxWidth, pxWidth);
                                                    layout.setMargins(5, 0, 5,
                                                            0);
                                                    imageView
                                                            .setLayoutParams(layout);
                                                    imageView
                                                            .setScaleType(ScaleType.CENTER_CROP);
                                                    // The cache file depends only on the URL, so the
                                                    // same image in several places on the screen maps to
                                                    // one file.
                                                    final File file = Utils
                                                            .getCachedImageFile(
                                                                    QuestionDetailActivity.this,
                                                                    url);

                                                    // A tap hands the cached file to any app that can
                                                    // view images. The file path is read when the tap
                                                    // happens, not when the view is built.
                                                    imageView
                                                            .setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    Intent intent = new Intent();
                                                                    intent.setAction(Intent.ACTION_VIEW);
                                                                    intent.setDataAndType(
                                                                            Uri.fromFile(file),
                                                                            "image/*");
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                    ll_photos
                                                            .addView(imageView);
                                                    // A cached file is decoded at once on the main
                                                    // thread. Otherwise a plain thread copies the URL
                                                    // into the file, using FileUtils.copyURLToFile, and
                                                    // posts the decode back with runOnUiThread, because
                                                    // views may only be changed on the main thread.
                                                    if (file.isFile())
                                                        imageView
                                                                .setImageBitmap(BitmapFactory
                                                                        .decodeFile(file
                                                                                .getAbsolutePath()));
                                                    else {
                                                        // Header views are built once per initData and never
                                                        // recycled. So this path starts one download per
                                                        // missing file per load and does not consult
                                                        // loadingFiles.
                                                        new Thread(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            FileUtils
                                                                                    .copyURLToFile(
                                                                                            new URL(
                                                                                                    url),
                                                                                            file);
                                                                            runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    imageView
                                                                                            .setImageBitmap(BitmapFactory
                                                                                                    .decodeFile(file.getAbsolutePath()));
                                                                                }
                                                                            });
                                                                        }
                                                                        catch (IOException e) {
                                                                            // Deleting the partial file makes a later load see
                                                                            // it as missing rather than cached. ImageLoadFailed
                                                                            // only posts a message, so calling it from this
                                                                            // worker thread is fine.
                                                                            file.delete();
                                                                            ImageLoadFailed(
                                                                                    url,
                                                                                    file,
                                                                                    imageView);
                                                                        }
                                                                    }
                                                                }).start();
                                                    }
                                                }

                                                // The best-answer block is made visible only when
                                                // the question has one. Its views are filled just
                                                // like the question's: author, date, text and
                                                // images.
                                                final QuestionAnswer bestAnswer = question
                                                        .getBestAnswer();
                                                if (bestAnswer != null) {
                                                    header.findViewById(
                                                            R.id.rl_best_answer)
                                                            .setVisibility(
                                                                    View.VISIBLE);
                                                    TextView tv_name2 = (TextView) header
                                                            .findViewById(R.id.tv_best_name);
                                                    tv_name2.setText(bestAnswer
                                                            .getCreateUserName());

                                                    TextView tv_time2 = (TextView) header
                                                            .findViewById(R.id.tv_best_time);
                                                    tv_time2.setText(format
                                                            .format(new Date(
                                                                    bestAnswer
                                                                            .getCreateTime())));

                                                    TextView tv_content2 = (TextView) header
                                                            .findViewById(R.id.tv_best_content);
                                                    tv_content2
                                                            .setText(bestAnswer
                                                                    .getContent());

                                                    // Same image handling as the question header, but in
                                                    // the best answer's own photo row.
                                                    LinearLayout ll_photos2 = (LinearLayout) header
                                                            .findViewById(R.id.ll_best_photos);
                                                    ll_photos2
                                                            .removeAllViews();
                                                    for (final String url : bestAnswer
                                                            .getImages()) {
                                                        int pxWidth = (int) (100 * getResources()
                                                                .getDisplayMetrics().density);
                                                        final ImageView imageView = new ImageView(
                                                                QuestionDetailActivity.this);
                                                        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                                                                pxWidth,
                                                                pxWidth);
                                                        layout.setMargins(5, 0,
                                                                5, 0);
                                                        imageView
                                                                .setLayoutParams(layout);
                                                        imageView
                                                                .setScaleType(ScaleType.CENTER_CROP);
                                                        final File file = Utils
                                                                .getCachedImageFile(
                                                                        QuestionDetailActivity.this,
                                                                        url);

                                                        imageView
                                                                .setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        Intent intent = new Intent();
                                                                        intent.setAction(Intent.ACTION_VIEW);
                                                                        intent.setDataAndType(
                                                                                Uri.fromFile(file),
                                                                                "image/*");
                                                                        startActivity(intent);
                                                                    }
                                                                });
                                                        ll_photos2
                                                                .addView(imageView);
                                                        if (file.isFile())
                                                            imageView
                                                                    .setImageBitmap(BitmapFactory
                                                                            .decodeFile(file
                                                                                    .getAbsolutePath()));
                                                        else {
                                                            new Thread(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                FileUtils
                                                                                        .copyURLToFile(
                                                                                                new URL(
                                                                                                        url),
                                                                                                file);
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        imageView
                                                                                                .setImageBitmap(BitmapFactory
                                                                                                        .decodeFile(file.getAbsolutePath()));
                                                                                    }
                                                                                });
                                                                            }
                                                                            catch (IOException e) {
                                                                                file.delete();
                                                                                ImageLoadFailed(
                                                                                        url,
                                                                                        file,
                                                                                        imageView);
                                                                            }
                                                                        }
                                                                    }).start();
                                                        }
                                                    }
                                                }

                                                // FixedViewInfo is a non-static inner class of
                                                // ListView, so it has to be created through a
                                                // ListView instance; requireNonNull throws if
                                                // listView was never found. HeaderViewListAdapter
                                                // puts the header first and accepts null for the
                                                // footer list. It also subtracts the header count
                                                // before calling the inner adapter, so position 0
                                                // below is the first answer.
                                                ListView.FixedViewInfo headInfo = Objects
                                                        .requireNonNull(listView)
                                                        .new FixedViewInfo();
                                                headInfo.view = header;
                                                listView.setAdapter(new HeaderViewListAdapter(
                                                        new ArrayList<ListView.FixedViewInfo>(
                                                                Arrays.asList(new ListView.FixedViewInfo[] {headInfo})),
                                                        null, new BaseAdapter() {
                                                    @Override
                                                    public int getCount() {
                                                        return viewAnswers
                                                                .size();
                                                    }

                                                    @Override
                                                    public Object getItem(
                                                            int position) {
                                                        return viewAnswers
                                                                .get(position);
                                                    }

                                                    @Override
                                                    public long getItemId(
                                                            int position) {
                                                        // The position doubles as the id, since answers have
                                                        // no stable numeric key here.
                                                        return position;
                                                    }

                                                    @Override
                                                    public View getView(
                                                            int position,
                                                            View convertView,
                                                            ViewGroup parent) {
                                                        // Rows are recycled, so every part of a reused view
                                                        // is set again below, including clearing the photo
                                                        // row and setting the title-tag visibility both
                                                        // ways.
                                                        if (convertView == null)
                                                            convertView = getLayoutInflater()
                                                                    .inflate(
                                                                            R.layout.question_answer_detail,
                                                                            null);
                                                        final QuestionAnswer answer = viewAnswers
                                                                .get(position);

                                                        TextView tv_name = (TextView) convertView
                                                                .findViewById(R.id.tv_name);
                                                        tv_name.setText(answer
                                                                .getCreateUserName());

                                                        TextView tv_time = (TextView) convertView
                                                                .findViewById(R.id.tv_time);
                                                        tv_time.setText(format
                                                                .format(new Date(
                                                                        answer.getCreateTime())));

                                                        TextView tv_content = (TextView) convertView
                                                                .findViewById(R.id.tv_content);
                                                        tv_content.setText(answer
                                                                .getContent());

                                                        LinearLayout ll_photos = (LinearLayout) convertView
                                                                .findViewById(R.id.ll_photos);
                                                        ll_photos
                                                                .removeAllViews();
                                                        // Photo views are rebuilt on every bind, because
                                                        // removeAllViews above drops those of whatever
                                                        // answer the recycled row showed before.
                                                        for (final String url : answer
                                                                .getImages()) {
                                                            int pxWidth = (int) (100 * getResources()
                                                                    .getDisplayMetrics().density);
                                                            final ImageView imageView = new ImageView(
                                                                    QuestionDetailActivity.this);
                                                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                                                                    pxWidth,
                                                                    pxWidth);
                                                            layout.setMargins(
                                                                    5, 0, 5, 0);
                                                            imageView
                                                                    .setLayoutParams(layout);
                                                            imageView
                                                                    .setScaleType(ScaleType.CENTER_CROP);
                                                            final File file = Utils
                                                                    .getCachedImageFile(
                                                                            QuestionDetailActivity.this,
                                                                            url);
                                                            ll_photos
                                                                    .addView(imageView);
                                                            imageView
                                                                    .setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            Intent intent = new Intent();
                                                                            intent.setAction(Intent.ACTION_VIEW);
                                                                            intent.setDataAndType(
                                                                                    Uri.fromFile(file),
                                                                                    "image/*");
                                                                            startActivity(intent);
                                                                        }
                                                                    });
                                                            // loadingFiles guards against decoding a file that
                                                            // copyURLToFile is still writing, since such a file
                                                            // already passes isFile. add returns false when
                                                            // another bind already started that file's download,
                                                            // so each file has at most one thread at a time. A
                                                            // row that skips both branches stays blank until the
                                                            // finishing thread calls invalidateViews and the
                                                            // rebind decodes the completed file.
                                                            if (!loadingFiles.contains(file) && file.isFile())
                                                                imageView
                                                                        .setImageBitmap(BitmapFactory
                                                                                .decodeFile(file
                                                                                        .getAbsolutePath()));
                                                            else if (loadingFiles.add(file)) {
                                                                new Thread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                try {
                                                                                    FileUtils
                                                                                            .copyURLToFile(
                                                                                                    new URL(
                                                                                                            url),
                                                                                                    file);
                                                                                    // The file leaves the set before the UI post, so the
                                                                                    // rebind that invalidateViews triggers sees the file
                                                                                    // as finished and decodes it.
                                                                                    loadingFiles.remove(file);
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            imageView
                                                                                                    .setImageBitmap(BitmapFactory
                                                                                                            .decodeFile(file.getAbsolutePath()));
                                                                                            // This rebinds every visible row. That matters
                                                                                            // because this imageView may now sit in a recycled
                                                                                            // row showing another answer, and other rows waiting
                                                                                            // on the same file still need to draw it.
                                                                                            listView.invalidateViews();
                                                                                        }
                                                                                    });
                                                                                }
                                                                                catch (IOException e) {
                                                                                    // Deleting before removing from the set matters. If
                                                                                    // the order were reversed, a rebind in between could
                                                                                    // find a partial file that passes isFile and decode
                                                                                    // it.
                                                                                    file.delete();
                                                                                    loadingFiles.remove(file);
                                                                                    ImageLoadFailed(
                                                                                            url,
                                                                                            file,
                                                                                            imageView);
                                                                                }
                                                                            }
                                                                        })
                                                                        .start();
                                                            }
                                                        }

                                                        // The count, icon and text color all come from the
                                                        // answer's zanNum and hasZaned, so a recycled button
                                                        // always shows this answer's state.
                                                        final Button btn_zan = (Button) convertView
                                                                .findViewById(R.id.btn_zan);
                                                        btn_zan.setText(String
                                                                .valueOf(answer
                                                                        .getZanNum()));
                                                        btn_zan.setCompoundDrawablesWithIntrinsicBounds(
                                                                answer.isHasZaned() ? R.drawable.question_zan
                                                                        : R.drawable.question_zan_disabled,
                                                                0, 0, 0);
                                                        btn_zan.setTextColor(answer
                                                                .isHasZaned() ? 0xfff3a21b
                                                                : 0xff868686);
                                                        // Each tap sends only the answer id, and on success
                                                        // the local state is flipped. For example, zanNum 3
                                                        // with hasZaned false becomes hasZaned true and
                                                        // zanNum 4, and a second tap brings it back to 3.
                                                        // The answer object lives in viewAnswers, so the
                                                        // change survives row recycling.
                                                        btn_zan.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                ArrayList<Param> params = new ArrayList<Param>(
                                                                        Arrays.asList((new Param(
                                                                                "answerId",
                                                                                answer.getId()))));
                                                                QuestionAnswerService
                                                                        .beginZanUpdate(
                                                                                params,
                                                                                new AsyncHttpResponseHandler() {
                                                                                    @Override
                                                                                    public void onSuccess(
                                                                                            String content) {
                                                                                        // A JSONException can only come from reading "data"
                                                                                        // for the toast. The local flip and the button
                                                                                        // update happen before that, so a reply without
                                                                                        // "data" still updates the button but shows no
                                                                                        // toast.
                                                                                        try {
                                                                                            super.onSuccess(content);
                                                                                            answer.setHasZaned(!answer
                                                                                                    .isHasZaned());
                                                                                            answer.setZanNum(answer
                                                                                                    .getZanNum()
                                                                                                    + (answer
                                                                                                            .isHasZaned() ? 1
                                                                                                            : -1));
                                                                                            btn_zan.setText(String
                                                                                                    .valueOf(answer
                                                                                                            .getZanNum()));
                                                                                            btn_zan.setCompoundDrawablesWithIntrinsicBounds(
                                                                                                    answer.isHasZaned() ? R.drawable.question_zan
                                                                                                            : R.drawable.question_zan_disabled,
                                                                                                    0,
                                                                                                    0,
                                                                                                    0);
                                                                                            btn_zan.setTextColor(answer
                                                                                                    .isHasZaned() ? 0xfff3a21b
                                                                                                    : 0xff868686);
                                                                                            Util.showToast(
                                                                                                    QuestionDetailActivity.this,
                                                                                                    new JSONObject(
                                                                                                            content)
                                                                                                            .getString("data"));
                                                                                        }
                                                                                        catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                });
                                                            }
                                                        });

                                                        // The section title shows only on the first row of
                                                        // each group, at position 0 and at myAnswers.size().
                                                        // With no own answers, both are 0, so row 0 shows
                                                        // the "other answers" label. With 2 own answers, row
                                                        // 0 shows the "my answers" label and row 2 the
                                                        // "other answers" label. If every answer is the
                                                        // user's own, position myAnswers.size() is never
                                                        // reached.
                                                        View title_tag = convertView
                                                                .findViewById(R.id.answer_title_tag);
                                                        if (position == 0
                                                                || position == myAnswers
                                                                        .size()) {
                                                            title_tag
                                                                    .setVisibility(View.VISIBLE);
                                                            TextView tv_my_answer_tag = (TextView) title_tag
                                                                    .findViewById(R.id.tv_my_answer_tag);
                                                            tv_my_answer_tag
                                                                    .setText(position == 0
                                                                            && !myAnswers
                                                                                    .isEmpty() ? "我的回答"
                                                                            : "其他回答");
                                                            tv_my_answer_tag
                                                                    .setTextColor(position == 0
                                                                            && !myAnswers
                                                                                    .isEmpty() ? 0xff0077ff
                                                                            : 0xff00ff77);
                                                            convertView
                                                                    .findViewById(
                                                                            R.id.im_line)
                                                                    .setBackgroundColor(
                                                                            position == 0
                                                                                    && !myAnswers
                                                                                            .isEmpty() ? 0xff0077ff
                                                                                    : 0xff00ff77);
                                                        }
                                                        else {
                                                            title_tag
                                                                    .setVisibility(View.GONE);
                                                        }
                                                        return convertView;
                                                    }
                                                }));
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Carries the cache file, the remote URL and the target view between ImageLoadFailed, handler
     * and ImageLoadThread. It is a non-static inner class, so each instance also holds this
     * activity.
     */
    protected class ImageData implements Serializable {
        File file;
        String rUri;
        ImageView image;
    }

    /**
     * Makes one retry download of data.rUri into data.file. setImageLoadListening must be called
     * before start, because run calls the listener without a null check. The callback runs on this
     * worker thread, which is why the listener given in handler only posts messages.
     */
    protected class ImageLoadThread extends Thread {
        private ImageData data;

        public ImageLoadThread(ImageData image) {
            this.data = image;
        }

        public ImageLoadListening imageLoadListening;

        public void run() {
            try {
                FileUtils.copyURLToFile(new URL(data.rUri), data.file);
                imageLoadListening.isLoaded(true);
            }
            catch (IOException e) {
                e.printStackTrace();
                data.file.delete();
                imageLoadListening.isLoaded(false);

            }
        }

        public void setImageLoadListening(
                ImageLoadListening imageLoadListening) {
            this.imageLoadListening = imageLoadListening;
        }
    }

    /**
     * Reports true when the URL was copied into the file, and false after a failure, by which time
     * the partial file has already been deleted.
     */
    interface ImageLoadListening {
        void isLoaded(boolean isLoaded);
    }

    /**
     * super.onClick runs first so the base class can handle its own views. Then only the two
     * buttons wired in initUI are matched here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_photo:
                // The check is size below five, so with 4 photos the dialog still opens and a
                // fifth can be added, and with 5 only the limit toast is shown.
                if (photos.size() < 5)
                    sendImageDialog.show();
                else
                    Util.showToast(this, "最多只能上传5张照片");
                break;

            case R.id.btn_answer:
                // Trimming first means text made only of whitespace is rejected like empty text.
                final String answer = et_answer.getText().toString().trim();
                if (answer.length() == 0) {
                    Util.showToast(this, "请输入回答的内容！");
                    return;
                }

                // Stays on screen until one of the two callbacks below dismisses it.
                final ProgressDialog dialog = Utils.newProgressDialog(this,
                        "回答", "正在提交回答内容...", false, false);
                dialog.show();
                // Sends the question id, the trimmed text and the photos list as it stands at the
                // moment of the tap.
                QuestionAnswerService.beginAdd(new ArrayList<Param>(Arrays
                        .asList(new Param("questionId", questionId), new Param(
                                "content", answer))), photos,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(Throwable arg0, String arg1) {
                                super.onFailure(arg0, arg1);
                                dialog.dismiss();
                                Util.showToast(activity,
                                        R.string.network_abnormal);
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                dialog.dismiss();
                                Util.showToast(activity,
                                        R.string.operation_success);
                                // A reload after success clears the text field and the attached
                                // photos and refetches both answer lists, so the new answer
                                // appears in the user's group.
                                initData();
                            }
                        });
                break;
        }
    }

    /**
     * The field is initialized while the activity is being constructed on the main thread, so
     * messages are handled there. Code 1 turns a failed image into a tap-to-retry view, 2 shows a
     * downloaded image, and 3 reports a failed retry.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final ImageData data1 = (ImageData) msg.obj;
                    // The retry logo is set as the background, not the image. When a retry
                    // succeeds, the bitmap set as the image is drawn on top of it.
                    data1.image.setBackgroundResource(R.drawable.error_reload_logo);
                    data1.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap starts a new ImageLoadThread for the same data, with the
                            // listener set before start as run requires.
                            ImageLoadThread ilt = new ImageLoadThread(data1);
                            ilt.setImageLoadListening(new ImageLoadListening() {
                                @Override
                                public void isLoaded(boolean isLoaded) {
                                    if (isLoaded) {
                                        // This runs on the download thread. Posting message 2 with
                                        // the same ImageData moves the image update to the main
                                        // thread.
                                        Message message = handler
                                                .obtainMessage(2);
                                        message.obj = data1;
                                        handler.sendMessage(message);
                                    }
                                    else {
                                        // Message 3 carries no data. The view keeps its retry
                                        // click listener, so the user can tap again.
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            });
                            ilt.start();
                        }
                    });
                    break;
                case 2:
                    final ImageData data2 = (ImageData) msg.obj;
                    // After a successful retry the tap action changes from retrying to opening the
                    // cached file in an image viewer.
                    data2.image
                            .setImageBitmap(BitmapFactory.decodeFile(data2.file
                                    .getAbsolutePath()));
                    data2.image
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(data2.file),
                                            "image/*");
                                    startActivity(intent);
                                }
                            });
                    break;
                case 3:
                    Toast.makeText(activity, "加载失败，请重试！", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    /**
     * Download threads call this method. It packs the URL, cache file and view into message 1, so
     * the handler can switch that view to its retry state on the main thread.
     */
    public void ImageLoadFailed(String uri, File file, ImageView image) {
        Message message = handler.obtainMessage(1);
        ImageData data = new ImageData();
        data.file = file;
        data.rUri = uri;
        data.image = image;
        message.obj = data;
        handler.sendMessage(message);
    }
}
