/*
 * A ViewPager whose swipe paging stays off until setScanScroll(true) is called, because both touch
 * handlers return false while the flag is clear.
 */
package com.telrolia.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 功能：禁止左右滑动
 */

public class UnScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes, while setCurrentItem still changes pages
     * in code.
     */
    private boolean mIsCanScroll = false;

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.mIsCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsCanScroll)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsCanScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }
}
