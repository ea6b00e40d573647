/*
 * IntentService whose worker thread takes the class name; the static uploadLogEvent and
 * onHandleIntent take no action, so started intents do no work.
 */
package com.telrolia.jsyIM.log;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class UploadUserStatuService extends IntentService {
    public static final String TAG = "UploadUserStatuService";

    public UploadUserStatuService() {
        super("UploadUserStatuService");
    }

    public static void uploadLogEvent() {
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
