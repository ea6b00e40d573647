/*
 * ViewPager that treats an IllegalArgumentException, thrown while it decides whether to intercept
 * a touch, as a no.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：缩放手势中 ViewPager 拦截触摸会抛 IllegalArgumentException，这里忽略
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the gesture goes on there
            // instead of crashing the pager.
            return false;
        }
    }
}
