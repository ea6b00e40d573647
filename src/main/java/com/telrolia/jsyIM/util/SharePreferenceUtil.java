/*
 * Gives typed access to one private SharedPreferences file through a shared instance. Each read
 * takes a default value, and each setValue writes one key with its own editor and commit.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrolia.jsyIM.application.BaseApplication;

/**
 * 应用唯一的SharedPreferences文件
 */
public class SharePreferenceUtil {
    private static SharePreferenceUtil instance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharePreferenceUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("jsyIM", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance() {
        // Uses the application context that BaseApplication provides.
        return getInstance(BaseApplication.getContext());
    }

    public static synchronized SharePreferenceUtil getInstance(Context context) {
        // Keeping only the application context means no Activity is held. A different application
        // context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new SharePreferenceUtil(app);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        // Direct access for batch edits or for types that have no helper here.
        return mPreferences;
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public void setValue(String key, String value) {
        // commit writes to disk on the calling thread, and its success result is dropped.
        mPreferences.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void setValue(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }
}
