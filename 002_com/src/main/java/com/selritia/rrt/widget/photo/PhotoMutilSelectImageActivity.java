/*
 * Shows one album's images in a grid and lets the user toggle each one into or out of a selection
 * list. The image list and any earlier selection come from the launching intent. checkSelect
 * matches images to selection entries by path and also sets the selected overlay on a cell. Every
 * way out returns the selection under IMAGE_SELECTED: "完成" with RESULT_OK, the left button and the
 * back key with RESULT_CANCELED. This lets the album screen keep picks made here even when the
 * user backs out.
 */
package com.selritia.rrt.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.ActionBar.OnLeftClicklistener;

import java.util.ArrayList;

public class PhotoMutilSelectImageActivity extends ActivityBase implements View.OnClickListener {
    private GridView gridView;
    private GridViewAdapter adapter;
    /**
     * Images of the opened album, in grid order.
     */
    private ArrayList<ImageItem> dataList;
    /**
     * The selection handed over by the caller, which can include images from other albums. Taps
     * remove and add entries in place.
     */
    private ArrayList<ImageItem> selectList;
    /**
     * The tap handler keeps this equal to selectList.size().
     */
    private int selectedNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_page_select);
        activity = this;
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        gridView = (GridView) findViewById(R.id.gv_image_select);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImageItem item = dataList.get(position);
                // The first lookup runs without a holder and only decides whether to remove the
                // image or add it.
                int index = checkSelect(null, item);

                //判断是否选取或者取消
                if (index > -1) {
                    selectList.remove(index);
                    selectedNum--;
                } else {
                    selectList.add(item);
                    selectedNum++;
                }

                // The second lookup runs after the list has changed, so it sees the new state and
                // redraws the tapped cell. For example, with [a, b] selected, tapping b removes
                // index 1; the lookup then returns -1 and the overlay is hidden.
                checkSelect((GridViewAdapter.ViewHolder) view.getTag(), item);
            }
        });
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setOnLeftViewClicklistener(new OnLeftClicklistener() {

            @Override
            public void click() {
                goBack();
            }
        });
        actionBar.setCenterView(actionBar.getTextView("选择照片"));
        actionBar.setRightView(actionBar.getTextView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSubmit();
            }
        }));
    }

    @Override
    public void initData() {
        //获取传递数据
        Intent intent = getIntent();
        dataList = (ArrayList<ImageItem>) intent.getSerializableExtra(PhotoUtil.IMAGE_LIST);
        selectList = (ArrayList<ImageItem>) intent.getSerializableExtra(PhotoUtil.IMAGE_SELECTED);
        if (selectList == null) {
            // A missing selection becomes an empty list, so later lookups and adds need no null
            // checks.
            selectList = new ArrayList<ImageItem>();
        }

        selectedNum = selectList.size();

        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The cancel result still carries the selection, so picks are not lost on the way back to the
     * album list.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(PhotoUtil.IMAGE_SELECTED, selectList);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void goSubmit() {
        Intent intent = new Intent();
        intent.putExtra(PhotoUtil.IMAGE_SELECTED, selectList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Scans the selection and returns the index of the first entry whose path equals the item's,
     * or -1 if none does. Separately built items for the same file therefore count as one image.
     * When a holder is given, the method also shows or hides the tick and the background on that
     * cell.
     */
    private int checkSelect(GridViewAdapter.ViewHolder holder, ImageItem item) {
        int index = -1;
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getImagePath().equals(item.getImagePath()) || selectList.get(i).getImagePath() == item.getImagePath()) {
                index = i;
                break;
            }
        }

        if (holder != null) {
            if (index > -1) {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.selectedBg.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                holder.selectedBg.setVisibility(View.GONE);
            }
        }

        return index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key sets the cancel result. super then handles
        // the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra(PhotoUtil.IMAGE_SELECTED, selectList);
            setResult(Activity.RESULT_CANCELED, intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ImageItem item = dataList.get(position);

            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(
                        R.layout.photo_mutil_image_item, null);
                holder = new ViewHolder();
                holder.ivImage = (ImageView) view
                        .findViewById(R.id.photo_iv_image);
                holder.ivSelected = (ImageView) view
                        .findViewById(R.id.photo_iv_selected);
                holder.selectedBg = view
                        .findViewById(R.id.photo_selected_bg);
                view.setTag(holder);
            } else {
                // A recycled cell carries its holder in its tag. Only new cells are inflated and
                // tagged.
                holder = (ViewHolder) view.getTag();
            }

            // The thumbnail is decoded from the file on every bind, sized for half the screen
            // width by 120 dp.
            Bitmap bm = ImageUtil.decodeBitmapFromFile(item
                    .getImagePath(), ImageUtil.getScreenWidth(PhotoMutilSelectImageActivity.this) / 2,
                    ImageUtil.dip2px(120, PhotoMutilSelectImageActivity.this));
            holder.ivImage.setImageBitmap(bm);

            // A recycled cell may still show the previous item's overlay, so the selection state
            // is applied again on every bind.
            checkSelect(holder, item);

            return view;
        }

        protected final class ViewHolder {
            private ImageView ivImage;
            private ImageView ivSelected;
            private View selectedBg;
        }

    }
}
