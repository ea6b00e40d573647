/*
 * Builds a titled row by inflating a fixed layout into this FrameLayout and filling its name
 * TextView from an XML attribute. setItemName replaces that text later. Every constructor
 * delegates to the three-argument one, so init runs once per instance.
 */
package com.telrolia.jsyIM.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * <ul>
 * <li>类描述：带标题的布局</li>
 * </ul>
 */
public class HorizontalItemLayout extends FrameLayout {
    public HorizontalItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Because attachToRoot is true, the inflated views become children of this layout, which
        // lets findViewById below find tvItemName.
        LayoutInflater.from(context).inflate(R.layout.view_horizeontalitem, this, true);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.horizontalitem);
        // 标题属性的索引
        String title = typedArray.getString(1);
        TextView tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(title);
        typedArray.recycle();
    }

    public void setItemName(String name) {
        // The view is looked up again on each call instead of being cached in a field.
        TextView tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(name);
    }
}
