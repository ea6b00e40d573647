/*
 * Shows a title, a progress bar and a message under the bar's left side. Each setter stores its
 * value and calls update, which writes all three values into the view once it exists.
 * getDialogView keeps the inflated view in mView and calls update, so values set before showing
 * appear at once and later calls refresh the open dialog.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * description：标题、进度条和进度条下左侧文字的进度弹框，显示前后都可更新
 */
public class ProgressBarDialog extends BaseDialogFragment {
    private String mTitle;
    private String mLeftMsg;
    private int mProgress;
    private View mView;

    @Override
    public View getDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialoglib_progress, container, false);
        update();
        return mView;
    }

    public ProgressBarDialog titleMsg(String title) {
        mTitle = title;
        update();
        return this;
    }

    public ProgressBarDialog leftMsg(String msg) {
        mLeftMsg = msg;
        update();
        return this;
    }

    public ProgressBarDialog progress(int progress) {
        mProgress = progress;
        update();
        return this;
    }

    /**
     * Before getDialogView runs there is no view yet, so the values stay only in the fields.
     */
    private void update() {
        if (mView == null) {
            return;
        }
        ((TextView) mView.findViewById(R.id.tvTitle)).setText(mTitle);
        ((TextView) mView.findViewById(R.id.tvLeft)).setText(mLeftMsg);
        ((ProgressBar) mView.findViewById(R.id.progressBar)).setProgress(mProgress);
    }
}
