/*
 * Lists the device's photo albums as a grid and is the entry point for picking several images.
 * Albums come from ImageMultiHelper in initData, and each cell shows the album name, its image
 * count and a thumbnail of its first image. Tapping an album opens PhotoMutilSelectImageActivity
 * with that album's images and the running selection. When that screen is cancelled, its returned
 * selection replaces selectList, so picks carry over from album to album. A confirmed pick there,
 * or the "完成" button here, ends this screen with RESULT_OK and the selection under IMAGE_SELECTED.
 */
package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.ActionBar.OnLeftClicklistener;

import java.util.ArrayList;

public class PhotoAlbumActivity extends ActivityBase implements View.OnClickListener {
    private GridView gridView;
    private GridViewAdapter adapter;
    /**
     * Albums in grid order. The adapter reads this list by position, so it must be filled before
     * the adapter is attached.
     */
    private ArrayList<PhotoAlbum> mData;
    /**
     * This selection is shared across albums. It stays null until a child screen returns a list,
     * and the child then starts from an empty list.
     */
    private ArrayList<ImageItem> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_page_album);
        activity = this;
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        gridView = (GridView) findViewById(R.id.photo_gv_image_album);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();

                intent.setClass(PhotoAlbumActivity.this,
                        PhotoMutilSelectImageActivity.class);

                // The tapped album supplies the image list. The current selection goes along so
                // that images picked earlier show as selected.
                intent.putExtra(PhotoUtil.IMAGE_LIST, mData.get(position).imageList);
                intent.putExtra(PhotoUtil.IMAGE_SELECTED, selectList);

                startActivityForResult(intent, PhotoUtil.IMAGE_REQUEST);
            }
        });
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setOnLeftViewClicklistener(new OnLeftClicklistener() {

            @Override
            public void click() {
                // The left button leaves without handing any selection back.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        actionBar.setCenterView(actionBar.getTextView("相册"));
        actionBar.setRightView(actionBar.getTextView("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns everything gathered across albums. This is null if no album screen ever
                // returned a list.
                intent.putExtra(PhotoUtil.IMAGE_SELECTED, selectList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }));
    }

    @Override
    public void initData() {
        ImageMultiHelper helper = new ImageMultiHelper(this);
        mData = helper.getImageAlbumList();
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoUtil.IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_CANCELED) {// 取消
                // Stores the child's intent as this screen's pending result. If this screen later
                // finishes without setting another result, the caller gets the child's cancel
                // intent.
                setResult(Activity.RESULT_CANCELED, data);

                // If the child returns no list, the previous selection is kept.
                if (data.getSerializableExtra(PhotoUtil.IMAGE_SELECTED) != null) {
                    selectList = (ArrayList<ImageItem>) data.getSerializableExtra(PhotoUtil.IMAGE_SELECTED);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // A confirmed pick in the child is forwarded unchanged and closes this screen too,
                // so the user goes straight back to where picking started.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            PhotoAlbum item = mData.get(position);

            ViewHolder holder;
            // A recycled cell already holds its ViewHolder in its tag. A new cell is inflated and
            // tagged once.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.photo_mutil_album_item, null);
                holder = new ViewHolder();
                holder.ivImage = (ImageView) view.findViewById(R.id.photo_iv_image);
                holder.tvName = (TextView) view.findViewById(R.id.photo_tv_name);
                holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            }

            holder.tvName.setText(item.name);
            // Adding "" turns the count into text. Passing the int alone would be taken as a
            // string resource id.
            holder.tvCount.setText(item.size() + "");

            // Decodes the album's first image on every bind, sized for a cell half the screen wide
            // and 120 dp tall. The album must hold at least one image, or get(0) throws.
            Bitmap bitmap = ImageUtil.decodeBitmapFromFile(item.imageList.get(0)
                    .getImagePath(), ImageUtil.getScreenWidth(PhotoAlbumActivity.this) / 2,
                    ImageUtil.dip2px(120, PhotoAlbumActivity.this));
            holder.ivImage.setImageBitmap(bitmap);

            return view;
        }

        private final class ViewHolder {
            public ImageView ivImage;
            private TextView tvName;
            private TextView tvCount;
        }

    }

}
