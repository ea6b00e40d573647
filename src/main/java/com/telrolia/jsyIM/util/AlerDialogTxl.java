/*
 * Short text-only dialog. builder inflates the layout and creates the Dialog, setMsg fills in the
 * text, and show opens the dialog and schedules it to close two seconds later.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 只有文字的短暂提示框，两秒后自动关闭
 */
public class AlerDialogTxl {
    private final Context context;
    private Dialog dialog;
    private TextView txtMsg;

    public AlerDialogTxl(Context context) {
        this.context = context;
    }

    /**
     * Must run before setMsg or show, because both use the view and dialog created here.
     */
    public AlerDialogTxl builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_txl, null);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public AlerDialogTxl setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
        // The Handler binds to the calling thread's Looper, so show needs a looper thread such as
        // the UI thread. setDismiss checks isShowing first, so an earlier manual dismiss does no
        // harm.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDismiss();
            }
        }, 2000);
    }

    public boolean setIsShow() {
        return dialog != null && dialog.isShowing();
    }

    public void setDismiss() {
        if (setIsShow()) {
            dialog.dismiss();
        }
    }
}
