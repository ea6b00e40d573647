/*
 * Stores the application Context for static access, then initializes LeanCloud and then DBFlow
 * before any activity is created.
 */
package com.telrolia.jsyIM.application;

import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.telrolia.jsyIM.config.APPConfig;

/**
 * 应用入口：保存全局Context，并在任何界面之前初始化LeanCloud和数据库
 */
public class BaseApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        AVOSCloud.initialize(this, APPConfig.APP_ID, APPConfig.APP_KEY);
        FlowManager.init(this);
    }

    /**
     * Returns null until onCreate has run; the application context lives as long as the process.
     */
    public static Context getContext() {
        return mContext;
    }
}
