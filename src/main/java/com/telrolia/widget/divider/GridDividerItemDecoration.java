/*
 * Reserves a gap to the right of and below every grid item, sized by the drawable's intrinsic
 * width and height, and paints the drawable into those gaps. Both the gap and the line thickness
 * come from that intrinsic size, so the drawable needs a positive one.
 */
package com.telrolia.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格条目之间的分隔线：每个条目的右边和下边画一条
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public GridDividerItemDecoration(Context context, @DrawableRes int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = child.getRight();
            int bottom = child.getBottom();
            // The bottom strip runs past the item's right edge by one divider width, so the corner
            // where the right and bottom gaps meet is filled as well.
            mDivider.setBounds(child.getLeft(), bottom, right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            mDivider.setBounds(right, child.getTop(), right + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }
}
