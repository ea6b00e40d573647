/*
 * Activity base with one reusable loading dialog and a helper that builds AlertDialog prompts. The
 * loading dialog is created on first use and kept in mWaitingDialog. Later calls only change its
 * text and show it if it is hidden, so repeated calls never stack dialogs.
 */
package com.telrolia.jsyIM.common;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.LoadingDialog;

/**
 * 带等待框和提示框的界面基类
 */
public class BaseFragmentActvity extends FragmentActivity {
    private LoadingDialog mWaitingDialog;

    public void showWaitingDialog(String message) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this, message);
            // Set once at creation: touching outside does not close the loading dialog.
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
        mWaitingDialog.setText(message);
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Same as showWaitingDialog, so it also shows the dialog if it is hidden.
     */
    public void setLoadingMessage(String message) {
        showWaitingDialog(message);
    }

    public void showCustomDialog(String title, String msg, String positive, View.OnClickListener positiveListener,
                                 String negative, View.OnClickListener negativeListener) {
        buildDialog(title, msg, positive, positiveListener, negative, negativeListener).show();
    }

    /**
     * 不可取消的提示框（强制更新时只能选择按钮）
     */
    public void showCustomDialogUnCancel(String title, String msg, String positive, View.OnClickListener positiveListener,
                                         String negative, View.OnClickListener negativeListener) {
        buildDialog(title, msg, positive, positiveListener, negative, negativeListener).setCancelable(false).show();
    }

    private AlertDialog buildDialog(String title, String msg, String positive, View.OnClickListener positiveListener,
                                    String negative, View.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog(this).builder().setMsg(msg);
        // A null or empty title leaves the dialog without a set title.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setPositiveButton(positive, positiveListener);
        // A null negative text gives a one-button dialog; an empty string still adds the button.
        if (negative != null) {
            dialog.setNegativeButton(negative, negativeListener);
        }
        return dialog;
    }
}
