package com.telrolia.jsyIM.RNModule;

import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * React Native 组件的宿主界面；子类给出组件名，参数在 SharedPreferences 的 webAppInfo 中
 */
public abstract class MyReactActivity extends BaseActivity {

    public abstract String getMainComponentName();
}
