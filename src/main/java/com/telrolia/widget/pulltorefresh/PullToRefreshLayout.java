/*
 * Takes over a touch only when the finger moves down while the first child is scrolled to its top
 * and no refresh is running; it then shifts every child down by half the drag. Each offset change
 * is reported through onScrollHeight, and crossing the refresh height on the way down fires
 * onReleaseRefresh. Releasing at or past that height holds the children there and calls
 * onRefreshing; releasing earlier springs them back and calls onIdle. refreshComplete ends the
 * refresh and returns to zero.
 */
package com.telrolia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新：内容在顶部时下拉，超过刷新高度松开即刷新，刷新完成调用refreshComplete()
 */
public class PullToRefreshLayout extends FrameLayout {
    private OnRefreshListener mListener;
    private final int mRefreshHeight;
    private float mDownY;
    private int mHeight;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp in pixels; at density 3 it is 180, so a drag of at least 360 px triggers a
        // refresh.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
        scrollHeight(0);
        if (mListener != null) {
            mListener.onRefreshComplete();
            mListener.onIdle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 内容已在顶部且向下拉时接管
            View content = getChildAt(0);
            // canScrollVertically(-1) is false when the child cannot scroll further up, that is,
            // when it is at its top; with no child, any downward move is taken.
            return !mRefreshing && ev.getY() - mDownY > 0 && (content == null || !content.canScrollVertically(-1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                // This fires only on the move that crosses the threshold, because mHeight still
                // holds the previous height at this point.
                if (mListener != null && mHeight < mRefreshHeight && height >= mRefreshHeight) {
                    mListener.onReleaseRefresh();
                }
                scrollHeight(height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeight >= mRefreshHeight) {
                    // Set before scrollHeight so that later touches are refused by the check at
                    // the top until refreshComplete runs.
                    mRefreshing = true;
                    scrollHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefreshing();
                    }
                } else {
                    scrollHeight(0);
                    if (mListener != null) {
                        mListener.onIdle();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void scrollHeight(int height) {
        mHeight = height;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(height);
        }
        if (mListener != null) {
            mListener.onScrollHeight(height);
        }
    }
}
