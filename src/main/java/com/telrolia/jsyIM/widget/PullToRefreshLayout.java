/*
 * Moves its first child by half the finger's vertical drag, but only while that child is a
 * Pullable that reports it can be pulled in that direction. On release, if the drag reached the
 * trigger distance, it calls onRefresh for a downward pull or onLoadMore for an upward one. While
 * busy, further pulls are ignored until refreshFinish or loadmoreFinish resets the child's offset.
 * Every event is still passed on to the children.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包住一个 Pullable 列表：在顶部下拉松手后刷新，在底部上拉松手后加载更多；
 * 调用者做完后调用 refreshFinish / loadmoreFinish
 */
public class PullToRefreshLayout extends FrameLayout {
    // 拉动超过这个距离(dp)松手才触发
    private static final int TRIGGER_DP = 60;
    private OnRefreshListener mListener;
    private float mDownY;
    private boolean mBusy;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        // This is computed before the switch, so on ACTION_DOWN it uses the previous gesture's
        // start and goes unused.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBusy && content instanceof Pullable
                        && (dy > 0 && ((Pullable) content).canPullDown() || dy < 0 && ((Pullable) content).canPullUp())) {
                    content.setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child moved by dy / 2, so doubling its offset compares the finger's
                // distance. At density 2 the trigger is 120 px, and a 130 px pull leaves a 65 px
                // offset: 65 * 2 = 130 ≥ 120, so it fires.
                float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
                if (mBusy) {
                    // 正在刷新或加载，等待 refreshFinish / loadmoreFinish
                } else if (content != null && Math.abs(content.getTranslationY()) * 2 >= trigger && mListener != null) {
                    // The direction comes from dy at release: a positive value means a downward
                    // pull and a refresh.
                    mBusy = true;
                    if (dy > 0) {
                        mListener.onRefresh(this);
                    } else {
                        mListener.onLoadMore(this);
                    }
                } else if (content != null) {
                    // A pull that is too short, or one with no listener set, springs the child
                    // back.
                    content.setTranslationY(0);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 刷新完成，0 表示成功 */
    public void refreshFinish(int refreshResult) {
        done();
    }

    /** 加载完成，0 表示成功 */
    public void loadmoreFinish(int refreshResult) {
        done();
    }

    private void done() {
        mBusy = false;
        if (getChildAt(0) != null) {
            getChildAt(0).setTranslationY(0);
        }
    }
}
