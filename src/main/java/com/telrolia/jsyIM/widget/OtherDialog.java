/*
 * Shows a message string as a dialog whose whole content is one TextView, padded in pixels, on the
 * dialogcolor background and styled with loadingDialogStyle.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 只显示一行提示文字的对话框
 */
public class OtherDialog extends Dialog {

    public OtherDialog(Context context, String msg) {
        super(context, R.style.loadingDialogStyle);
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setPadding(40, 30, 40, 30);
        tv.setBackgroundResource(R.drawable.dialogcolor);
        setContentView(tv);
    }
}
