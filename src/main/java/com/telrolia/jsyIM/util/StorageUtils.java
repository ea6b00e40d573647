/*
 * Returns the app's private cache directory from Context.getCacheDir.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtils {

    /**
     * 应用的缓存目录（在FileProvider的cache-path下）
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
