package com.burnweb.rnwebview;

import android.content.Context;

/**
 * Stand-in for the react-native-webview library's AppUtil (not served): the app's label.
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
