/*
 * A TextView used as a corner badge, whose text, visibility, tag and background are driven by its
 * own methods. Setting empty text hides the badge but keeps its space in the layout. The view tag
 * holds the id of the tile the badge belongs to. getDefaultBadgeBackground builds a new rounded
 * rectangle from the current radius and color; changes to radius or color only affect drawables
 * built afterwards, and nothing here applies the drawable to the view.
 */
package com.selritia.rrt.util.tilelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class Badge extends TextView {

    /**
     * The same radius, in pixels, is used for all four corners; the default is 10.
     */
    private int badgeRadius = 10;
    private int badgeColor = Color.YELLOW;

    public Badge(Context context) {
        super(context);
    }

    /**
     * Overrides only the radius; the color stays at the yellow default.
     */
    public Badge(Context context, int badgeRadius) {
        super(context);
        this.badgeRadius = badgeRadius;
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获得角标文本
     */
    public CharSequence getBadgeText() {
        return this.getText();
    }

    /**
     * 设置角标文本，空字符串表示隐藏
     */
    public void setBadgeText(String badgeText) {
        this.setText(badgeText);
        // badgeText must not be null, because equals is called on it. INVISIBLE rather than GONE
        // keeps the badge's space in the layout.
        if (!badgeText.equals(""))
            this.setVisibility(View.VISIBLE);
        else
            this.setVisibility(View.INVISIBLE);
    }

    /**
     * 获得角标对应磁贴ID
     */
    public String getTileId() {
        // Returns "" when no tag has been set; the tag is expected to hold the String stored by
        // setTileId.
        return (this.getTag() != null) ? (String) this.getTag() : "";
    }

    /**
     * 设置角标对应磁贴ID
     */
    public void setTileId(String tileId) {
        this.setTag(tileId);
    }

    /**
     * 获得默认角标背景
     */
    public ShapeDrawable getDefaultBadgeBackground() {
        // The eight values are the x and y radii of the four corners in turn, so every corner gets
        // the same rounding. Passing null for the inset and the inner radii gives a solid shape.
        float[] outerR = new float[]{this.badgeRadius, this.badgeRadius, this.badgeRadius, this.badgeRadius, this.badgeRadius, this.badgeRadius, this.badgeRadius, this.badgeRadius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(this.badgeColor);
        return drawable;
    }

    /**
     * 获取角标背景色
     */
    public int getBadgeBackgroundColor() {
        return badgeColor;
    }

    /**
     * 设置默认角标背景色
     *
     * @param color 背景色
     */
    public void setBadgeBackgroundColor(int color) {
        this.badgeColor = color;
    }

    /**
     * 获得角标背景圆角半径
     */
    public int getBadgeRadius() {
        return badgeRadius;
    }

    /**
     * 设置角标背景圆角半径
     */
    public void setBadgeRadius(int radius) {
        this.badgeRadius = radius;
    }

}
