/*
 * Shows one question, picked by the "questionId" Intent extra, with its images, its best answer if
 * there is one, and a list of answers below, and lets the user mark an answer as best. initData
 * fetches the question and, inside that success callback, fetches one page of up to 100 answers.
 * It reverses them, builds a header view and installs a HeaderViewListAdapter whose inner
 * BaseAdapter draws each answer row. Images load from a cache file per URL; missing ones are
 * downloaded on worker threads and shown on the UI thread. A failed download goes through
 * ImageLoadFailed to the handler, which turns the image into a tap-to-retry placeholder.
 */
package com.selritia.rrt.activity.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.bunny.myqq.Utils;

/**
 * 查看问作业,主要查看自己所提问题及其回答，及对回答的详细信息等
 */
public class QuestionMineActivity extends ActivityBase {

    /**
     * Read once in onCreate from the launching Intent and stays null if the extra is missing. It
     * is sent as "id" for the question request and as "questionId" for the answer page request.
     */
    private String questionId;
    private ListView listView;

    private Format format = new SimpleDateFormat("yyyy-M-d");
    /**
     * Cache files whose answer-row download is still running.
     */
    private final Set<File> loadingFiles = Collections.synchronizedSet(new HashSet<File>());
    /**
     * Runs on the main thread and touches views only there. Message 1 comes only from
     * ImageLoadFailed and carries an ImageData. Messages 2 and 3 come only from the retry listener
     * set up under message 1. Message 2 means the file is now on disk and carries the ImageData;
     * message 3 means the retry failed and carries nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ImageData data = (ImageData) msg.obj;
                    // The reload logo goes in the background, so the bitmap later set in case 2 is
                    // drawn in front of it without clearing it first.
                    data.image.setBackgroundResource(R.drawable.error_reload_logo);
                    // Replaces the open-image listener set when the view was built, because the
                    // file may not exist yet. Each tap starts a new ImageLoadThread, including
                    // taps made while an earlier retry is still running.
                    data.image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //尝试再次链接
                            ImageLoadThread lt = new ImageLoadThread(data);
                            // isLoaded runs on the retry thread, so the listener only posts
                            // messages back to the handler instead of changing the ImageView
                            // itself.
                            lt.setImageLoadListening(new ImageLoadListening() {
                                @Override
                                public void isLoaded(boolean fooled) {
                                    if (fooled) {
                                        Message message = handler.obtainMessage(2);
                                        message.obj = data;
                                        handler.sendMessage(message);
                                    } else {
                                        // Sent without the ImageData, so the view keeps its reload
                                        // background and retry listener and can be tapped again.
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            });
                            lt.start();
                        }
                    });
                    break;
                case 2:
                    ImageData imageData = (ImageData) msg.obj;
                    // Decoding runs on the main thread after the retry thread has written the
                    // whole file. If decodeFile returns null, the view is left with no bitmap but
                    // still gets the open listener.
                    imageData.image.setImageBitmap(BitmapFactory.decodeFile(imageData.file.getAbsolutePath()));
                    imageData.image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //打开图片
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri p = Uri.fromFile(imageData.file);
                            intent.setDataAndType(p, "image/*");
                            startActivity(intent);
                        }
                    });

                    break;
                case 3:
                    //显示重试
                    Toast.makeText(activity, "加载失败，请重试！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_mine);
        // Set before initUI and initData run, because initActionBar, Util.startActivity and the
        // handler's toast all read this field.
        activity = this;
        questionId = getIntent().getStringExtra("questionId");

        // initUI must come first so that listView is bound before the answer callback calls
        // setAdapter on it.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        listView = findViewById(R.id.listView);
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("问作业"));

        // A plain Button styled in code as the action bar's right view; tapping it opens
        // AskQuestionActivity without finishing this screen.
        Button wyq = new Button(this);
        wyq.setText("我要提问");
        wyq.setTextSize(20);
        wyq.setTextColor(Color.parseColor("#3e9ffe"));
        wyq.setBackgroundColor(Color.TRANSPARENT);
        wyq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //我要提问
                Util.startActivity(activity, AskQuestionActivity.class);
            }
        });
        actionBar.setRightView(wyq);
    }

    @Override
    public void initData() {
        // The two requests are chained: the answer request is only sent from inside the question's
        // success callback, so the question object is ready when the header is built. If the
        // question request fails, nothing is shown. Each call, including reruns after an answer is
        // accepted, rebuilds the header and the adapter from scratch.
        super.initData();
        //获取问题
        QuestionService.beginGetDataByID(new ArrayList<>(Arrays.asList(new Param("id", questionId))),
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                final Question question = QuestionService.getItemDataFormString(content);

                //获取回复
                QuestionAnswerService.beginGetPageData(new ArrayList<>(Arrays.asList(
                        new Param("pageNum", "1"),
                        new Param("pageSize", "100"),
                        new Param("questionId", questionId))),

                        new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Only page 1 with a page size of 100 is requested, so at most the first
                        // 100 answers the server returns for that page are listed.
                        final List<QuestionAnswer> viewAnswers = QuestionAnswerService.getPageDataFormString(content).getList();

                        // The list is reversed in place, so the rows show the page's last answer
                        // first. For example, a page of [a, b, c] is shown as c, b, a.
                        Collections.reverse(viewAnswers);//反转
                        //问题信息显示区
                        View head= getLayoutInflater().inflate(R.layout.question_detail, null);
                        ((TextView) head.findViewById(R.id.tv_name)).setText(question.getCreateUserName());
                        ((TextView) head.findViewById(R.id.tv_time)).setText(Util.longToStrng(question.getCreateTime()));
                        ((TextView) head.findViewById(R.id.tv_content)).setText(question.getContent());

                        // head is freshly inflated on each call, so clearing it here only removes
                        // children defined in the layout itself before the question's images are
                        // added.
                        LinearLayout ll_photos = head.findViewById(R.id.ll_photos);
                        ll_photos.removeAllViews();

                        //显示图片
                        for (String url : question.getImages()) {
                            // 100 dp turned into pixels. With a density of 2.0 each thumbnail is a
                            // 200 by 200 pixel square; the margins of 5 are raw pixels and are not
                            // scaled.
                            final int size = (int) (100 * getResources().getDisplayMetrics().density);
                            ImageView image = new ImageView(QuestionMineActivity.this);
                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size, size);
                            l.setMargins(5, 0, 5, 0);
                            image.setLayoutParams(l);
                            image.setScaleType(ScaleType.CENTER_CROP);
                            ll_photos.addView(image);

                            // The same URL gives back the same cache file, so images downloaded on
                            // an earlier visit are decoded from disk instead of being fetched
                            // again.
                            final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //显示图片
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri p = Uri.fromFile(file);
                                    intent.setDataAndType(p, "image/*");
                                    startActivity(intent);
                                }
                            });

                            // A file that exists but cannot be decoded also gives null, so it is
                            // downloaded again and overwritten.
                            Bitmap cached = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                            if (cached != null) {
                                image.setImageBitmap(cached);
                            } else {
                                //需要启动线程去下载

                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Runs on the worker thread. The bitmap is decoded and
                                            // set inside runOnUiThread because views may only
                                            // change on the main thread.
                                            FileUtils.copyURLToFile(new URL(url), file);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                                }
                                            });
                                        } catch (IOException e) { //异常处理
                                            // Called from the worker thread; ImageLoadFailed only
                                            // posts message 1, and the handler changes the view on
                                            // the main thread.
                                            ImageLoadFailed(url, file, image);
                                        }
                                    }
                                }).start();
                            }
                        }

                        //最佳回答显示区
                        QuestionAnswer bestAnswer = question.getBestAnswer();
                        // rl_best_answer is made visible only when a best answer exists; otherwise
                        // it keeps whatever visibility the layout gives it.
                        if (bestAnswer != null) {

                            head.findViewById(R.id.rl_best_answer).setVisibility(View.VISIBLE);
                            ((TextView) head.findViewById(R.id.tv_best_name)).setText(bestAnswer.getCreateUserName());
                            ((TextView) head.findViewById(R.id.tv_best_time)).setText(Util.longToStrng(bestAnswer.getCreateTime()));
                            ((TextView) head.findViewById(R.id.tv_best_content)).setText(bestAnswer.getContent());

                            // The same build, cache and download steps as for the question images,
                            // applied to the best answer's images.
                            LinearLayout ll_best_photos = head.findViewById(R.id.ll_best_photos);
                            ll_best_photos.removeAllViews();
                            //显示图片
                            for (String url : bestAnswer.getImages()) {
                                final int size = (int) (100 * getResources().getDisplayMetrics().density);
                                final ImageView image = new ImageView(QuestionMineActivity.this);
                                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size, size);
                                l.setMargins(5, 0, 5, 0);
                                image.setLayoutParams(l);
                                image.setScaleType(ScaleType.CENTER_CROP);
                                ll_best_photos.addView(image);

                                // Cached per URL in the same way, so an image shared with the
                                // question or with an answer row maps to the same file.
                                final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
                                image.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //显示图片
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri p = Uri.fromFile(file);
                                        intent.setDataAndType(p, "image/*");
                                        startActivity(intent);
                                    }
                                });

                                Bitmap cached = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                                if (cached != null) {
                                    image.setImageBitmap(cached);
                                } else {
                                    //需要启动线程去下载
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                FileUtils.copyURLToFile(new URL(url), file);
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                                    }
                                                });
                                            } catch (IOException e) { //异常处理
                                                ImageLoadFailed(url, file, image);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }

                        //创建ListView使用的适配器,HeaderViewListAdapter适配器
                        //创建Header
                        ListView.FixedViewInfo header = listView.new FixedViewInfo();
                        // FixedViewInfo is an inner class of ListView, so it is created through
                        // the listView instance. Only its view is set, which makes the question
                        // and best answer a single fixed first row.
                        header.view = head;
                        //设置ListView
                        listView.setAdapter(new HeaderViewListAdapter(
                                new ArrayList<>(Arrays.asList(header)),
                                null,
                                new BaseAdapter(){//这是head下面的子项的适配器

                                    @Override
                                    public int getCount() {
                                        // Counts answers only. HeaderViewListAdapter adds one for
                                        // the header, so 3 answers give 4 list rows, and answer
                                        // position 0 is list position 1.
                                        return viewAnswers.size();
                                    }

                                    @Override
                                    public Object getItem(int position) {
                                        return viewAnswers.get(position);
                                    }

                                    @Override
                                    public long getItemId(int position) {
                                        // The id is simply the position in the reversed list; it
                                        // is not an answer id.
                                        return position;
                                    }

                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        //加载布局问题明细布局
                                        if (convertView == null)
                                            convertView = getLayoutInflater().inflate(R.layout.question_mine_answer_detail, null);
                                        // Rows are recycled through convertView, so every field
                                        // below is set again on each bind rather than only when
                                        // the row is first inflated.
                                        final QuestionAnswer answer = viewAnswers.get(position);
                                        ((TextView) convertView.findViewById(R.id.tv_name)).setText(answer.getCreateUserName());
                                        ((TextView) convertView.findViewById(R.id.tv_time)).setText(Util.longToStrng(answer.getCreateTime()));
                                        ((TextView) convertView.findViewById(R.id.tv_content)).setText(answer.getContent());

                                        LinearLayout ll_photos = convertView.findViewById(R.id.ll_photos);
                                        // A recycled row still holds the previous answer's
                                        // thumbnails, so they must be removed before this answer's
                                        // images are added.
                                        ll_photos.removeAllViews();
                                        //显示图片
                                        for (String url : answer.getImages()) {
                                            final int size = (int) (100 * getResources().getDisplayMetrics().density);
                                            final ImageView image = new ImageView(QuestionMineActivity.this);
                                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size, size);
                                            l.setMargins(5, 0, 5, 0);
                                            image.setLayoutParams(l);
                                            image.setScaleType(ScaleType.CENTER_CROP);
                                            ll_photos.addView(image);

                                            final File file = Utils.getCachedImageFile(QuestionMineActivity.this, url);
                                            image.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //显示图片
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    Uri p = Uri.fromFile(file);
                                                    intent.setDataAndType(p, "image/*");
                                                    startActivity(intent);
                                                }
                                            });

                                            // getView runs again whenever a row is rebound; an
                                            // image whose download is still running is not
                                            // downloaded a second time.
                                            Bitmap cached = !loadingFiles.contains(file) && file.isFile()
                                                    ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                                            // loadingFiles.add returns false when a download for
                                            // that file is already running. In that case no thread
                                            // starts and this ImageView is left empty for this
                                            // bind.
                                            if (cached != null) {
                                                image.setImageBitmap(cached);
                                            } else if (loadingFiles.add(file)) {
                                                //需要启动线程去下载
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            FileUtils.copyURLToFile(new URL(url), file);
                                                            // Removed before the decode is posted, so a rebind
                                                            // after this point finds the finished file and
                                                            // decodes it from disk.
                                                            loadingFiles.remove(file);
                                                            runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                                                }
                                                            });
                                                        } catch (IOException e) { //异常处理
                                                            // Also removed on failure, so a later rebind can
                                                            // start a new download attempt for the file.
                                                            loadingFiles.remove(file);
                                                            ImageLoadFailed(url, file, image);
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }

                                        // The listener is set again on every bind so that a
                                        // recycled button acts on the answer now shown in the row,
                                        // not on an earlier one.
                                        Button btn_accept = convertView.findViewById(R.id.btn_accept);
                                        btn_accept.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // answerId is sent as "id" in the update request;
                                                // what the server changes is decided by that request
                                                // alone.
                                                final String answerId = answer.getId();
                                                //设置最佳答案
                                                QuestionAnswerService.
                                                        beginUpdate(
                                                                new ArrayList<>(Arrays.asList(
                                                                        new Param("id", answerId)
                                                                )),
                                                                new AsyncHttpResponseHandler() {
                                                                    @Override
                                                                    public void onSuccess(String content) {
                                                                        super.onSuccess(content);
                                                                        // Reruns both requests and replaces the adapter. The
                                                                        // new header shows the best answer, and since the
                                                                        // question then has one, every accept button is
                                                                        // hidden.
                                                                        initData();
                                                                    }
                                                                }
                                                        );
                                            }
                                        });
                                        //问题有了最佳答案时，不能再进行操作
                                        btn_accept.setVisibility(question.getBestAnswer() == null ? View.VISIBLE : View.GONE);

                                        // Only answer position 0, the first row after the header,
                                        // shows the title tag. GONE must be set explicitly, or a
                                        // recycled row that once held position 0 would keep
                                        // showing it.
                                        View title_tag = convertView.findViewById(R.id.answer_title_tag);
                                        if (position == 0) {
                                            title_tag.setVisibility(View.VISIBLE);
                                        } else {
                                            title_tag.setVisibility(View.GONE);
                                        }
                                        return convertView;
                                    }
                                }));//HeaderViewListAdapter

                    }
                });//end getting answers


            }
        });//end get question

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch below has no cases, so nothing else
        // happens here.
        super.onClick(v);

        switch (v.getId()) {

        }
    }

    /**
     * Callback from ImageLoadThread, called on that worker thread. It gets true when copyURLToFile
     * finished without an IOException and false otherwise.
     */
    interface ImageLoadListening {
        public void isLoaded(boolean fooled);
    }

    /**
     * Downloads data.rUri into data.file on its own thread. setImageLoadListening must be called
     * before start, because run calls the listener with no null check.
     */
    protected class ImageLoadThread extends Thread {
        private ImageData data;
        public ImageLoadListening imageLoadListening;

        public ImageLoadThread(ImageData data) {
            this.data = data;
        }

        public void run() {
            try {
                // Writes the whole URL body into the cache file, replacing any earlier partial or
                // broken copy. The listener is called only after the copy returns.
                FileUtils.copyURLToFile(new URL(data.rUri), data.file);
                //回调结果
                imageLoadListening.isLoaded(true);
            } catch (IOException e) { //异常处理
                // The exception is only printed, so the listener's false is the only signal of
                // failure the caller gets.
                e.printStackTrace();
                //回调结果
                imageLoadListening.isLoaded(false);
            }
        }

        public void setImageLoadListening(ImageLoadListening imageLoadListening) {
            this.imageLoadListening = imageLoadListening;
        }
    }

    /**
     * Holds the failed ImageView, its cache file and its URL. It is passed between threads as
     * Message.obj and read by the handler and by ImageLoadThread.
     */
    protected class ImageData implements Serializable {
        File file;
        String rUri;
        ImageView image;
    }

    /**
     * Safe to call from any thread, because it only builds an ImageData and posts message 1. The
     * worker threads use it when copyURLToFile throws an IOException.
     */
    public void ImageLoadFailed(String url, File file, ImageView image) {
        Message msg = handler.obtainMessage(1);
        ImageData imageData = new ImageData();
        imageData.file = file;
        imageData.rUri = url;
        imageData.image = image;
        msg.obj = imageData;
        handler.sendMessage(msg);
    }

}
