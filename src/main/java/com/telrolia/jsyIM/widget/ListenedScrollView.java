/*
 * ScrollView that, on each scroll change, passes the raw offsets, the new vertical position and a
 * bottom-reached signal to one optional listener.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置报告给监听者的 ScrollView
 */
public class ListenedScrollView extends ScrollView {
    private OnScrollListener mListener;

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /** scrollerY 为当前滚动到的位置，0 为顶部 */
        void onScrollStateChanged(ListenedScrollView view, int scrollerY);

        void onBottomArrived();
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        mListener.onScrollChanged(l, t, oldl, oldt);
        mListener.onScrollStateChanged(this, t);
        // The bottom counts as reached once t plus the view's height meets the child's measured
        // height. onBottomArrived therefore fires on every scroll change while the view is there,
        // not just once.
        if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mListener.onBottomArrived();
        }
    }
}
