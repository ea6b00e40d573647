/*
 * Implements a hold-to-record voice button. A long press sets mReady and asks the audio manager to
 * prepare. Its wellPrepared callback posts to mHandler, which shows the dialog, sets isRecording
 * and starts a thread that adds 0.1 s to mTime every 100 ms. Dragging outside toggles a cancel
 * state. Lifting the finger either discards a take under one second, reports a finished take
 * through AudioFinishRecorderCallBack, or cancels it. reset then clears the shared flags for the
 * next press.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.AudioManager;
import com.telrolia.jsyIM.util.DialogManager;

public class AudioRecorderButton extends Button {

    /**
     * Receives the length in seconds and the file path of each take that ends normally; while
     * null, finished takes are not reported.
     */
    private AudioFinishRecorderCallBack finishRecorderCallBack;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_CANCEL = 3;
    /**
     * Pixels the finger may travel above the top edge or below the bottom edge before the gesture
     * counts as a cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;

    /**
     * Set only by the long-click listener; without it a release just resets the button, since no
     * audio was prepared.
     */
    private boolean mReady;
    // 录音状态
    private boolean isRecording = false;
    /**
     * Recorded length in seconds, grown by the polling thread in 0.1 steps, so about ten ticks
     * reach the 1-second minimum a take needs to be kept.
     */
    private float mTime;

    private int mCurrentState = STATE_NORMAL;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    private DialogManager mDialogManager;
    private AudioManager mAudioManager;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDialogManager = new DialogManager(context);
        mAudioManager = AudioManager.getInstance(Environment
                .getExternalStorageDirectory() + "/strongim/voice");

        // The prepared callback only posts a message, so the dialog and polling thread are started
        // from mHandler's handleMessage.
        mAudioManager.setOnAudioStateListener(new AudioManager.AudioStateListener() {
            @Override
            public void wellPrepared() {
                mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mReady = true;
                // Preparation starts only after a long press, not on ACTION_DOWN, so a quick tap
                // never opens a recording.
                mAudioManager.prepareAudio();
                return false;
            }
        });
    }

    /**
     * Loops on its own thread while isRecording holds; reset clearing the flag ends the loop at
     * its next check.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    mDialogManager.showRecordingDialog();
                    // isRecording must be true before the thread starts, or the polling loop would
                    // exit on its first check.
                    isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;
                case MSG_VOICE_CHANGED:
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack audioRecorderButton) {
        this.finishRecorderCallBack = audioRecorderButton;
    }

    public interface AudioFinishRecorderCallBack {
        void onFinish(float seconds, String filePath);
    }

    private long firstTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                firstTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("IDHOIWDOW","01213");
                // Movement before preparation finishes is ignored, so the cancel state can only be
                // entered during an actual recording.
                if (isRecording) {
                    if (wantToCancle(x, y)) {
                        changeState(STATE_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // Also covers a release before preparation finished; for example, mTime at 0.7
                // after seven ticks shows the too-short hint, deletes the audio and dismisses the
                // dialog a second later.
                if (!isRecording || mTime < 1f) {
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,
                            1000);
                } else if (mCurrentState == STATE_RECORDING) { // 正常录制结束
                    mDialogManager.dimissDialog();
                    mAudioManager.release();
                    if (finishRecorderCallBack != null) {
                        finishRecorderCallBack.onFinish(mTime,
                                mAudioManager.getCurrentFilePath());
                    }
                } else if (mCurrentState == STATE_CANCEL) {
                    mDialogManager.dimissDialog();
                    mAudioManager.cancel();
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // As on release, without a long press nothing was prepared, so the button only
                // resets.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                mDialogManager.dimissDialog();
                mAudioManager.release();
                mAudioManager.cancel();
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Return to the normal state
     */
    private void reset() {
        isRecording = false;
        mTime = 0;
        mReady = false;
        changeState(STATE_NORMAL);
    }

    /**
     * Coordinates are relative to the button. Any x outside 0..width cancels, while y gets a
     * 50-pixel margin, so with height 120 a y of 171 or -51 cancels and 160 does not.
     */
    private boolean wantToCancle(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // Determine whether to need to cancel Y
        return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    /**
     * Redraws only on an actual change, so repeated ACTION_MOVE events in one zone do not keep
     * resetting background, text or dialog.
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.voice_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.voice_press);
                    setText(R.string.str_recorder_recording);
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_CANCEL:
                    setBackgroundResource(R.drawable.voice_press);
                    mDialogManager.wantToCancel();
                    setText(R.string.str_recorder_want_cancel);
                    break;
            }
        }
    }
}
