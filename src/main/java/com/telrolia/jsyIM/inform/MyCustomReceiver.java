/*
 * Logs a debug message for each broadcast it receives and does nothing else.
 */
package com.telrolia.jsyIM.inform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.LogUtil;
import com.telrolia.jsyIM.util.MsgEvent;

public class MyCustomReceiver extends BroadcastReceiver {

    private static final String TAG = "MyCustomReceiver";
    private static MsgEvent msgEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log.d(TAG, "Get Broadcat");
    }
}
