/*
 * Describes one tile in a grid layout: its position and size, an identifier, badge text, an
 * attached object and the view that displays it. Clicks on that view and changes to the badge text
 * are each passed to at most one listener, which receives the tile itself. Listeners can be set at
 * any time; when a listener is null the event is dropped. Position and size are fixed at
 * construction, while the id, badge text, tag and view can change later.
 */
package com.selritia.rrt.util.tilelayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

public class Tile {

    /**
     * These four values are set only by the constructors and have no setters, so a tile's geometry
     * is fixed once it is built.
     */
    private int top = 0;
    private int left = 0;
    private int width = 0;
    private int height = 0;
    private String tileId = "";
    private String badgeText = "";
    private Object tag = null;
    protected OnTileClickListener mOnTileClickListener;
    protected OnBadgeUpdateListener mOnBadgeUpdateListener;
    protected View tileView;

    /**
     * 构造方法
     */
    public Tile(int top, int left, int width, int height) {
        // Each tile gets a random UUID string, so ids differ between tiles unless one is supplied
        // through the six-argument constructor or setTileId.
        this.tileId = UUID.randomUUID().toString();
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
    }

    /**
     * 构造方法
     */
    public Tile(int top, int left, int width, int height, String badgeText) {
        this.tileId = UUID.randomUUID().toString();
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.badgeText = badgeText;
    }

    /**
     * 构造方法
     */
    public Tile(int top, int left, int width, int height, String badgeText, String tileId) {
        // Uses the caller's id as given; nothing checks it against the ids of other tiles.
        this.tileId = tileId;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.badgeText = badgeText;
    }

    /**
     * 获取实例对象
     */
    public Object getTag() {
        return this.tag;
    }

    /**
     * 设置实例对象
     *
     * @param instance 实例对象
     */
    public void setTag(Object instance) {
        this.tag = instance;
    }

    /**
     * 获取磁贴宽度
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * 获取磁贴高度
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * 获取磁贴顶部距离Grid顶部
     */
    public int getTop() {
        return this.top;
    }

    /**
     * 获取磁贴左侧距离Grid左侧
     */
    public int getLeft() {
        return this.left;
    }

    /**
     * 获取磁贴唯一标识
     */
    public String getTileId() {
        return this.tileId;
    }

    /**
     * 设置唯一标识
     */
    public void setTileId(String id) {
        this.tileId = id;
    }

    /**
     * 获取角标文本内容
     */
    public String getBadgeText() {
        return this.badgeText;
    }

    /**
     * 设置角标文本
     */
    public void setBadgeText(String badgeText) {
        // The new text is stored before the listener runs, so getBadgeText inside the callback
        // returns the new value.
        String oldBadgeText = this.badgeText;
        this.badgeText = badgeText;
        // TextUtils.equals treats two nulls as equal, so setting the same text again, or null
        // twice, does not call the listener.
        if (!TextUtils.equals(oldBadgeText, badgeText)) onBadgeUpdated();
    }

    /**
     * 设置角标文本
     */
    public void setBadgeText(int badgeText) {
        // Example: 5 becomes "5". Because the String overload compares text, setting 5 twice
        // notifies the listener only once.
        setBadgeText(Integer.toString(badgeText));
    }

    /**
     * 设置自定义磁贴外观
     */
    public void setTileView(View v) {
        this.tileView = v;
        // Replaces any click listener already on the view, so that clicks go through onTileClicked
        // to this tile's listener.
        this.tileView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onTileClicked();
            }
        });
    }

    /**
     * 获取磁贴外观
     */
    public View getTileView(Context ctx) {
        View newView = null;
        // A custom view set through setTileView is returned as the same instance on every call,
        // and ctx is not used.
        if (this.tileView != null)
            newView = this.tileView;
        else { // default view
            // Without a custom view, each call builds a new green TextView wired to the same click
            // path. The view is not stored, so repeated calls return different views.
            TextView textView = new TextView(ctx);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTileClicked();
                }
            });
            textView.setBackgroundColor(Color.GREEN);
            newView = textView;
        }
        return newView;
    }

    /**
     * 添加Tile点击事件监听器
     */
    public void setOnTileClickListener(OnTileClickListener l) {
        this.mOnTileClickListener = l;
    }

    /**
     * 添加Badge更新事件监听器
     */
    public void setOnBadgeUpdateListener(OnBadgeUpdateListener l) {
        this.mOnBadgeUpdateListener = l;
    }

    /**
     * Called by the click handlers of both the custom and the default views; does nothing when no
     * listener is set.
     */
    protected void onTileClicked() {
        if (null != this.mOnTileClickListener) {
            this.mOnTileClickListener.onTileClick(this);
        }
    }

    /**
     * Called only from setBadgeText, and only when the text actually changes.
     */
    protected void onBadgeUpdated() {
        if (null != this.mOnBadgeUpdateListener) {
            this.mOnBadgeUpdateListener.onBadgeUpdate(this);
        }
    }

    /**
     * Receives the tile whose view was clicked.
     */
    public interface OnTileClickListener {
        public void onTileClick(Tile tile);
    }

    /**
     * Receives the tile after its new badge text has been stored.
     */
    public interface OnBadgeUpdateListener {
        public void onBadgeUpdate(Tile tile);
    }

}
