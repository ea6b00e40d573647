// Stands in for Tencent TBS (X5) QbSdk: there is no X5 kernel to load here; the reader view
// (TbsReaderView) works without it.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
    }

    /**
     * Does nothing and never calls back, unlike TBS, which loads X5 and reports through the
     * callback.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
