/*
 * A button that counts down in one-second steps and stays disabled while the countdown is live. A
 * Handler drives the loop: each tick shows the seconds left, advances mCount, and then either
 * queues the next tick a second later or ends the run. Ticks flow only while start() has been
 * called and the window is visible, so hiding or detaching pauses the count and showing the window
 * again resumes it. With a listener set, onBegin, onRunning and onEnd take the place of the
 * button's own text changes.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * <p>
 * 倒计时按钮
 * </p>
 */
public class TimeCountButton extends Button {

    private boolean mVisible;

    private boolean mStarted;

    /**
     * True only while the tick loop is active; updateRunning keeps it equal to mVisible &&
     * mStarted.
     */
    private boolean mRunning;

    private int mTotalCountTime = 10;

    private int mCount = -1;

    private String mMessage = "获取验证码";

    private static final int TICK_WHAT = 1;

    private String mResendMsg = "重新获取(%1$sS)";

    private OnCountListener mListener;

    public TimeCountButton(Context context) {
        super(context);
    }

    public TimeCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * With a total of 10, mCount 0 to 9 shows 10 down to 1, and on the tick that shows 1 mCount
     * reaches 10, so that same tick ends the run.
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
                    // stop() drops queued ticks and re-enables the button before onEnd runs, so
                    // the listener can call start() again.
                    stop();
                    if (mListener != null) {
                        mListener.onEnd(TimeCountButton.this);
                    } else {
                        setText(mMessage);
                    }
                }
            } else {
                // A tick seen while not running queues nothing, so the loop ends here.
                setEnabled(true);
            }
        }
    };

    /**
     * 开始
     */
    public void start() {
        // If the loop is already running, updateRunning sees no change and queues nothing new, so
        // this reset makes the next tick start again from the full total.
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
     * Acts only when the state changes. Starting queues one immediate tick and disables the
     * button; stopping drops queued ticks and enables it. mCount is kept, so a pause resumes at
     * the same count.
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
        // Seconds left, e.g. 7 gives "重新获取(7S)"; with a total of 0 it is 0 on the first tick, so
        // nothing is shown.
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
        void onBegin(TimeCountButton button);

        /***
         * 计时中
         */
        void onRunning(TimeCountButton button, int remainTime);

        /**
         * 结束
         *
         * @param button 当前控件
         */
        void onEnd(TimeCountButton button);
    }
}
