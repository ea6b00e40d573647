/*
 * A text view that counts down once per second, sixty seconds by default, and is disabled during
 * the count. A Handler loop does the work: every tick shows the seconds remaining, increments
 * mCount, then either posts the next tick after 1000 ms or ends the run. Ticks run only when
 * start() has been called and the window is visible, so hiding or detaching the view pauses the
 * count until it is visible again. A listener, if set, receives begin, running and end events in
 * place of the view's own text changes.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>
 * 倒计时文本
 * </p>
 */
public class TimeCountTextView extends TextView {

    private boolean mVisible;

    private boolean mStarted;

    /**
     * Tracks whether the tick loop is live; updateRunning keeps it equal to mVisible && mStarted.
     */
    private boolean mRunning;

    private int mTotalCountTime = 60;

    private int mCount = -1;

    private String mMessage = "获取验证码";

    private static final int TICK_WHAT = 1;

    private String mResendMsg = "%1$s秒后重发";

    private OnCountListener mListener;

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * With the default 60, mCount 0 to 59 shows 60 down to 1; the tick showing 1 raises mCount to
     * 60 and ends the run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRunning) {
                updateText();
                mCount++;
                if (mCount < mTotalCountTime) {
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
                } else {
                    // Stopping first removes pending ticks and re-enables the view, so onEnd can
                    // start a new run.
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountTextView.this);
                    } else {
                        setText("重新获取");
                    }
                }
            } else {
                // A tick that finds the loop stopped ends the chain by posting nothing further.
                setEnabled(true);
            }
        }
    };

    /**
     * 开始
     */
    public void start() {
        // If a run is active no new tick is posted, since updateRunning sees no change, and this
        // reset restarts the count from the full total.
        mCount = 0;
        mStarted = true;
        updateRunning();
        if (mListener != null) {
            mListener.onBegin(this);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * Changes nothing unless the running state flips. Turning on posts one immediate tick and
     * disables the view; turning off removes pending ticks and enables it. mCount survives a
     * pause.
     */
    private void updateRunning() {
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                mHandler.sendMessage(Message.obtain(mHandler, TICK_WHAT));
                setEnabled(false);
            } else {
                mHandler.removeMessages(TICK_WHAT);
                setEnabled(true);
            }
            mRunning = running;
        }
    }

    private void updateText() {
        // Seconds remaining, e.g. 7 yields "7秒后重发"; a total of 0 gives 0 on the first tick, which
        // is then skipped.
        int count = mTotalCountTime - mCount;
        if (count != 0) {
            if (mListener != null) {
                mListener.onRunning(this, count);
            } else {
                setText(String.format(mResendMsg, count));
            }
        }
    }

    /***
     * 设置计时时长
     *
     * @param totalCountTime s
     */
    public void setTotalCountTime(int totalCountTime) {
        this.mTotalCountTime = totalCountTime;
    }

    /***
     * 计时监听
     */
    public void setOnCountListener(OnCountListener listener) {
        this.mListener = listener;
    }

    /**
     * <p>
     * 倒计时监听
     * </p>
     */
    public interface OnCountListener {

        /**
         * 开始
         */
        void onBegin(TimeCountTextView textView);

        /***
         * 计时中
         */
        void onRunning(TimeCountTextView textView, int remainTime);

        /**
         * 结束
         *
         * @param textView 当前控件
         */
        void onEnd(TimeCountTextView textView);
    }
}
