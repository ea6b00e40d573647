/*
 * Draws a horizontal track with one tick and label per string, spread evenly between 24 dp
 * margins, plus a blue thumb. Dragging moves the thumb with the finger, clamped to the track. On
 * release the thumb snaps to the nearest stop, mIndex is updated and the listener receives that
 * index.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分档滑块：每个字符串一档，文字显示在档位上方，松手时停在最近的档位并回调 onSelect
 */
public class SlideSelectView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mStrings = new String[0];
    private int mIndex = 1; // 默认“标准”档
    /**
     * A value of -1 means no drag is in progress, so onDraw puts the thumb on stop mIndex; any
     * other value is the finger's clamped x.
     */
    private float mThumbX = -1;
    private onSelectListener mListener;

    public interface onSelectListener {
        void onSelect(int index);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setString(String[] strings) {
        mStrings = strings;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float margin() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    /** 第 i 档的横坐标 */
    private float stopX(int i) {
        // Example: density 2 gives a 48 px margin, and with width 400 and four strings the stops
        // are (400 - 96) / 3 ≈ 101.3 apart, so stop 2 sits at about 250.7. Math.max keeps a single
        // string from dividing by zero.
        return margin() + (getWidth() - 2 * margin()) * i / Math.max(1, mStrings.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 2 / 3f;
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2 * density);
        canvas.drawLine(stopX(0), y, stopX(mStrings.length - 1), y, mPaint);
        for (int i = 0; i < mStrings.length; i++) {
            canvas.drawLine(stopX(i), y - 5 * density, stopX(i), y + 5 * density, mPaint);
            canvas.drawText(mStrings[i], stopX(i), y - 14 * density, mPaint);
        }
        mPaint.setColor(0xFF387AC9);
        canvas.drawCircle(mThumbX >= 0 ? mThumbX : stopX(mIndex), y, 10 * density, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mStrings.length == 0) {
            return false;
        }
        float x = Math.max(stopX(0), Math.min(event.getX(), stopX(mStrings.length - 1)));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Rounds to the nearest stop: with the stops above, x = 200 gives (200 - 48) / 101.3 =
            // 1.5, which rounds to 2.
            mIndex = Math.round((x - stopX(0)) / (stopX(1) - stopX(0)));
            mThumbX = -1;
            if (mListener != null) {
                mListener.onSelect(mIndex);
            }
        } else {
            mThumbX = x;
        }
        invalidate();
        // Returning true for ACTION_DOWN keeps the following move and up events coming to this
        // view.
        return true;
    }
}
