/*
 * An input field that runs a one-second countdown and stays disabled while it runs. Its Handler
 * forms a tick loop: each tick reports the seconds left, increments mCount, and then schedules the
 * next tick or finishes. The loop needs both a start() call and a visible window, so a hidden or
 * detached field pauses and later resumes with its count kept. When a listener is set, it receives
 * begin, running and end events instead of the field's text being changed.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <p>
 * 倒计时输入框
 * </p>
 */
public class TimeCountEditText extends EditText {

    private boolean mVisible;

    private boolean mStarted;

    /**
     * Whether ticks are flowing; after each updateRunning it equals mVisible && mStarted.
     */
    private boolean mRunning;

    private int mTotalCountTime = 10;

    private int mCount = -1;

    private String mMessage = "获取验证码";

    private static final int TICK_WHAT = 1;

    private String mResendMsg = "重新获取(%1$sS)";

    private OnCountListener mListener;

    public TimeCountEditText(Context context) {
        super(context);
    }

    public TimeCountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * For a total of 10, mCount values 0 to 9 show 10 to 1; after the tick showing 1, mCount
     * becomes 10 and the same tick finishes.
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
                    // Clearing queued ticks and enabling the field first lets onEnd call start()
                    // again cleanly.
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountEditText.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A tick arriving while stopped only re-enables the field and schedules nothing
                // more.
                setEnabled(true);
            }
        }
    };

    /**
     * 开始
     */
    public void start() {
        // A second start() while running queues no extra tick, because updateRunning sees no
        // change; the count simply restarts from the total.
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
     * Runs only on a change between running and not running: it queues one immediate tick and
     * disables the field, or removes queued ticks and enables it. mCount is untouched, so a paused
     * field picks up where it stopped.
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
        // Seconds left, e.g. 7 yields "重新获取(7S)"; a total of 0 gives 0 here, so the first tick
        // shows nothing.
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
        void onBegin(TimeCountEditText editText);

        /***
         * 计时中
         */
        void onRunning(TimeCountEditText editText, int remainTime);

        /**
         * 结束
         *
         * @param editText 当前控件
         */
        void onEnd(TimeCountEditText editText);
    }
}
