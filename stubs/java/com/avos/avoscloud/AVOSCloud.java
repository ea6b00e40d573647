// Stands in for the LeanCloud SDK's AVOSCloud: keeps the Context for the store and the current user.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
    static Context context;

    /**
     * appId and appKey are ignored here, unlike the SDK.
     */
    public static void initialize(Context context, String appId, String appKey) {
        AVOSCloud.context = context.getApplicationContext();
        AVUser.current = null; // read again from this context's preferences
    }

    // Callbacks reach the app on the main looper, as the SDK delivers them.
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
