/*
 * Tells PullToRefreshLayout when the list sits at an edge. It can be pulled down when isopendown
 * is true and the list is empty or its first row is fully at the top. It can be pulled up when the
 * list is empty or its last row's bottom lies within the view.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可在 PullToRefreshLayout 中下拉刷新、上拉加载的 ListView；isopendown 为 false 时不能下拉
 */
public class PullableListView extends ListView implements Pullable {
    public boolean isopendown = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return isopendown && (getChildCount() == 0
                || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
    }
}
