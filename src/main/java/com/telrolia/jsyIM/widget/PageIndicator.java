/*
 * Draws one dot per adapter page of the ViewPager given to setViewPager: grey, except white for
 * the current page. It redraws whenever a page is selected, and draws nothing until a pager with
 * an adapter is set.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页码指示：每页一个圆点，当前页为白色
 */
public class PageIndicator extends View {
    public enum IndicatorType { CIRCLE }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private IndicatorType mType = IndicatorType.CIRCLE;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setIndicatorType(IndicatorType type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPager == null || mPager.getAdapter() == null || mType != IndicatorType.CIRCLE) {
            return;
        }
        int count = mPager.getAdapter().getCount();
        // The radius is a quarter of the view height, and centres are four radii apart, which
        // leaves a gap of two radii between dots.
        float r = getHeight() / 4f, step = r * 4;
        // Centres the row of dots: for height 20, width 200 and three pages, r is 5, step is 20
        // and x is (200 - 40) / 2 = 80, giving dots at 80, 100 and 120.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, mPaint);
        }
    }
}
