/*
 * List divider for a RecyclerView, working in one of two modes fixed at construction.
 * getItemOffsets reserves a gap after each item: below it in vertical mode, to its right
 * otherwise. onDraw fills that gap with the drawable. Any orientation value other than
 * VERTICAL_LIST behaves as horizontal.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线。
 * orientation 为 1（VERTICAL）时在每项下面画一条横线，为 0（HORIZONTAL）时在每项右边画一条竖线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 线的粗细：取 drawable 的固有尺寸，没有时为 1px
     */
    private int size() {
        // Vertical lists take the drawable's height and horizontal lists its width; a shape with
        // no intrinsic size gives 1.
        int s = orientation == VERTICAL_LIST ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return s > 0 ? s : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        // Horizontal lines span the parent's padded width, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the line attached to its item while the item animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + size());
            divider.draw(c);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same translation offset, on the X axis, for vertical lines.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            divider.setBounds(left, top, left + size(), bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            // Only the far side gets the gap, and the last item gets one too.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}
