/*
 * Static logging helpers that pass calls on to android.util.Log. A call is dropped when DEBUG is
 * false or when its message, or its tag if it takes one, is empty.
 */
package com.telrolia.jsyIM.fileview;

import android.text.TextUtils;
import android.util.Log;

/**
 * Description: <log日志><br>
 */
public final class TLog {

    private TLog() {

    }

    /**
     * Never reassigned, so every helper logs whenever its tag and message are non-empty.
     */
    private static boolean DEBUG = true;

    /**
     * Tag used by the helpers that take only a message.
     */
    private static final String LOG_TAG = "superFileLog";

    public static void e(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg))
            Log.e(LOG_TAG, msg + "");
    }

    public static void i(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg))
            Log.i(LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg))
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg))
            Log.d(tag, msg);
    }

    public static void d(String msg) {
        if (DEBUG && !TextUtils.isEmpty(msg))
            Log.d(LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg))
            Log.e(tag, msg);
    }
}
