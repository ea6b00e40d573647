/*
 * Records microphone audio to AMR-NB files. prepareAudio starts a recording in a new file,
 * getVoiceLevel polls its loudness, release stops the recording and keeps the file, and cancel
 * stops it and deletes the file. One shared instance holds the recorder and the current path
 * between these calls.
 */
package com.telrolia.jsyIM.util;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音：录到指定目录下的amr文件
 */
public class AudioManager {
    private static AudioManager instance;
    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStateListener mListener;

    private AudioManager(String dir) {
        mDir = dir;
    }

    /**
     * The directory is fixed by the first call. Later calls return the same instance, whatever dir
     * they pass.
     */
    public static synchronized AudioManager getInstance(String dir) {
        if (instance == null) {
            instance = new AudioManager(dir);
        }
        return instance;
    }

    public interface AudioStateListener {
        void wellPrepared();
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    public void prepareAudio() {
        try {
            File dir = new File(mDir);
            dir.mkdirs();
            // A random UUID name gives each recording its own file, so no recording overwrites
            // another.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            // On failure the error is only printed, and wellPrepared is not called.
            e.printStackTrace();
        }
    }

    /**
     * 当前音量，1到maxLevel
     */
    public int getVoiceLevel(int maxLevel) {
        if (mMediaRecorder != null) {
            try {
                // getMaxAmplitude gives the peak since the last call, at most 32767. With maxLevel
                // 7, a peak of 0 gives 1, a peak of 16384 gives 7*16384/32768+1 = 4, and a peak of
                // 32767 gives 7.
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop throws a RuntimeException if no audio has been captured yet. Catching it
                // lets release still run.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            // Set to null so that getVoiceLevel falls back to 1 and a second release does nothing.
            mMediaRecorder = null;
        }
    }

    /**
     * 停止并删除本次录音
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
