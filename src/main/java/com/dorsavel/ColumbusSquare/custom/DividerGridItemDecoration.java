/*
 * Grid divider that reserves a gap on each cell's right and bottom in getItemOffsets. In onDraw it
 * paints the drawable into those gaps for every visible child. Line thickness is the drawable's
 * intrinsic height for horizontal lines and its intrinsic width for vertical ones, with 1 px as
 * the fallback.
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
 * 网格分割线：每个格子的下边和右边各画一条线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerGridItemDecoration(Context context, int drawableId) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    private int lineHeight() {
        return divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    private int lineWidth() {
        return divider.getIntrinsicWidth() > 0 ? divider.getIntrinsicWidth() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边的横线，延伸到右边竖线的宽度
            int left = child.getLeft() - params.leftMargin;
            // The bottom line runs one line width past the right margin so it meets the vertical
            // line and fills the corner.
            int right = child.getRight() + params.rightMargin + lineWidth();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + lineHeight());
            divider.draw(c);
            // 右边的竖线
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            // Example: child right 300, right margin 0 and line width 2 give a vertical strip from
            // x 300 to 302, matching the 2 px reserved in getItemOffsets.
            divider.setBounds(vLeft, vTop, vLeft + lineWidth(), vBottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell, including those in the last column and last row, gets the same right and
        // bottom gap.
        outRect.set(0, 0, lineWidth(), lineHeight());
    }
}
