/*
 * React Native screen whose delegate gives the component a launch Bundle. The Bundle holds the web
 * app info string saved in shared preferences under "webAppInfo".
 */
package com.telrolia.jsyIM.RNModule;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

/**
 * React Native 页面：打开的网页应用信息（SP webAppInfo）作为启动参数交给组件
 */
public class MyReactActivity extends ReactActivity {

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle options = new Bundle();
                // The value is read when the delegate builds the options, so the one saved before
                // the activity starts is used; it is "" if none was saved.
                options.putString("webAppInfo", SharePreferenceUtil.getInstance(MyReactActivity.this).getString("webAppInfo", ""));
                return options;
            }
        };
    }
}
