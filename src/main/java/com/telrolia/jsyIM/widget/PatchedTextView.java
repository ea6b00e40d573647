/*
 * TextView subclass that adds no behaviour of its own; it only exposes the constructors used from
 * code and by layout inflation.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体大小设置界面使用的文本控件
 */
public class PatchedTextView extends TextView {

    public PatchedTextView(Context context) {
        super(context);
    }

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
