/*
 * ViewFlipper used as a looping animation while images load. Its detach from the window survives
 * an IllegalArgumentException thrown by the parent class.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 图片加载时轮播的加载动画；离开窗口时不因子视图已移除而出错
 */
public class FixedViewFlipper extends ViewFlipper {

    public FixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // Flipping is stopped so that no timed flip runs after the view is detached.
            stopFlipping();
        }
    }
}
