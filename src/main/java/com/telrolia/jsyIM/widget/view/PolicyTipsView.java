/*
 * Draws a tooltip bubble: a rounded rectangle holding one line of text, with a small triangle
 * below it pointing down at a horizontal offset. init derives a default width and height from the
 * text metrics, the triangle size and the padding. onMeasure uses those defaults for any side
 * whose layout parameter is wrap_content. onDraw paints only while the tip text is non-empty and
 * the triangle offset is non-zero, so nothing shows until setTriangleX is given a non-zero value.
 */
package com.telrolia.jsyIM.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.jsyIM.R;

/**
 * <ul>
 * <li>类描述：未同意隐私政策等提示View</li>
 * </ul>
 */
public class PolicyTipsView extends View {
    private String mTips = "请先勾选同意再开启";
    private Paint mBgPaint;
    private Paint mTextPaint;
    /**
     * This is the triangle's x position in pixels from the view's left edge. The value 0 disables
     * drawing entirely.
     */
    private float mX;
    /**
     * This value is also the triangle's base width, since the base corners sit half of it to each
     * side of mX.
     */
    private float mTriangleHeight;
    private int mDefaultWidth = 0;
    private int mDefaultHeight = 0;
    private int mTextPadding = 0;

    public PolicyTipsView(Context context) {
        this(context, null);
    }

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dp2px rounds dp times density. For example, 6dp at density 2.0 gives 12.5, which becomes
        // 12px.
        mTriangleHeight = dp2px(getContext(), 6);
        mTextPadding = dp2px(getContext(), 6);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_color_black));
        mBgPaint.setStyle(Paint.Style.FILL);

        // The copy keeps antialiasing and fill style from the background paint; the text size and
        // color are then overridden.
        mTextPaint = new Paint(mBgPaint);
        // This size is in raw pixels and is not scaled by density.
        mTextPaint.setTextSize(40);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_color_white));

        // 设置默认的高度
        mDefaultHeight = (int) (getFontHeight(mTextPaint) + mTriangleHeight + mTextPadding * 2);

        // 设置默认宽度
        mDefaultWidth = (int) getFontWidth(mTextPaint, mTips) + mTextPadding * 2;
    }

    /**
     * 设置字体大小
     *
     * @param textSizePx 大小
     */
    public void setTextSize(float textSizePx) {
        if (mTextPaint != null) {
            // The default width and height are not recomputed here; they change only in init and
            // setTips.
            mTextPaint.setTextSize(textSizePx);
        }
        invalidate();
    }

    /**
     * 设置字体颜色
     *
     * @param textColor 颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        if (mTextPaint != null) {
            mTextPaint.setColor(textColor);
        }
        invalidate();
    }

    /**
     * 设置背景色
     *
     * @param bgColor 颜色值
     */
    public void setBgColor(@ColorInt int bgColor) {
        if (mBgPaint != null) {
            mBgPaint.setColor(bgColor);
        }
        invalidate();
    }

    /**
     * 设置提示语
     *
     * @param tips 提示语
     */
    private void setTips(String tips) {
        // The size is recomputed from the current text paint, so a text size set earlier is
        // reflected here.
        this.mTips = tips;

        // 设置默认的高度
        mDefaultHeight = (int) (getFontHeight(mTextPaint) + mTriangleHeight + mTextPadding * 2);

        // 设置默认宽度
        mDefaultWidth = (int) getFontWidth(mTextPaint, mTips) + mTextPadding * 2;

        invalidate();
    }

    /**
     * 设置三角形相对左边的位置
     *
     * @param x 左侧的位置
     */
    public void setTriangleX(float x) {
        // There is no invalidate here; the new position shows on the next draw.
        this.mX = x;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured size first. When neither side is wrap_content, no branch below
        // runs and that size stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthResult;
        int heightResult;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 宽高都是自适应
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthResult = mDefaultWidth;
            heightResult = mDefaultHeight;
            setMeasuredDimension(widthResult, heightResult);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Only the width wraps, so the height is taken directly from the spec size.
            widthResult = mDefaultWidth;
            heightResult = heightSize;
            setMeasuredDimension(widthResult, heightResult);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthResult = widthSize;
            heightResult = mDefaultHeight;
            setMeasuredDimension(widthResult, heightResult);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both conditions must hold. An offset of 0 hides the whole bubble, not just the triangle.
        if (!TextUtils.isEmpty(mTips) && mX != 0) {
            // 画出三角形
            Path trianglePath = new Path();
            // The apex sits on the bottom edge and the base one triangle height above it. For
            // example, with mX 100, height 12 and default height 83, the corners are (100,83),
            // (94,71) and (106,71).
            trianglePath.moveTo(mX, mDefaultHeight);
            trianglePath.lineTo(mX - mTriangleHeight / 2, mDefaultHeight - mTriangleHeight);
            trianglePath.lineTo(mX + mTriangleHeight / 2, mDefaultHeight - mTriangleHeight);
            trianglePath.close();
            canvas.drawPath(trianglePath, mBgPaint);

            // 画出矩形
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = mDefaultWidth;
            // The rectangle's bottom meets the triangle's base, so the two shapes join into one
            // bubble.
            rectF.bottom = mDefaultHeight - mTriangleHeight;
            // The corner radius is a fixed 10px. The text drawn next starts after the left
            // padding, with its baseline at the font height plus half the padding.
            canvas.drawRoundRect(rectF, 10f, 10f, mBgPaint);

            // 画出文字
            canvas.drawText(mTips, 0 + mTextPadding, getFontHeight(mTextPaint) + mTextPadding / 2, mTextPaint);
        }
    }

    /**
     * 计算文字宽度
     *
     * @param paint Paint
     * @param str   文字
     * @return 文字宽度
     */
    public float getFontWidth(Paint paint, String str) {
        // This returns the advance width of the whole string at the paint's current size.
        return paint.measureText(str);
    }

    /**
     * 计算文字高度
     *
     * @param paint Paint
     * @return 文字高度
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting it gives the full line height from top to bottom.
        return fm.descent - fm.ascent;
    }

    /**
     * 转换dp值为像素值
     *
     * @param context Context
     * @param dpVal   dp值
     * @return 像素值
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
