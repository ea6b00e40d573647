/*
 * Dialog shown while recording voice. showRecordingDialog creates and shows it. recording,
 * wantToCancel and tooShort switch its icon, volume image and label. updateVoiceLevel sets the
 * volume image, and dimissDialog closes the dialog.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 录音时的提示框：录音中（带音量）、松开取消、时间太短
 */
public class DialogManager {
    private final Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        // Each call builds a new Dialog and replaces the one in the field.
        mDialog = new Dialog(mContext, R.style.loadingDialogStyle);
        mDialog.setContentView(R.layout.dialog_recorder);
        mIcon = (ImageView) mDialog.findViewById(R.id.recorder_dialog_icon);
        mVoice = (ImageView) mDialog.findViewById(R.id.recorder_dialog_voice);
        mLabel = (TextView) mDialog.findViewById(R.id.recorder_dialog_label);
        mDialog.show();
    }

    private void show(int icon, boolean voice, int label) {
        // Updates are ignored unless the dialog exists and is showing, so state calls after
        // dimissDialog do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setImageResource(icon);
            mVoice.setVisibility(voice ? ImageView.VISIBLE : ImageView.GONE);
            mLabel.setText(label);
        }
    }

    public void recording() {
        show(R.drawable.recorder, true, R.string.str_recorder_recording);
    }

    public void wantToCancel() {
        show(R.drawable.recorder_cancel, false, R.string.str_recorder_want_cancel);
    }

    public void tooShort() {
        show(R.drawable.recorder_too_short, false, R.string.str_recorder_too_short);
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared so that the next recording builds a fresh dialog.
            mDialog = null;
        }
    }

    /**
     * level 1到7
     */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // Maps levels 1 to 7 onto the drawable level range 0 to 10000. For example, 7 gives
            // 10000 and 3 gives 30000/7 = 4285.
            mVoice.setImageLevel(level * 10000 / 7);
        }
    }
}
