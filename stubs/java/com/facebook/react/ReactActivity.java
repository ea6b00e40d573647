// Stand-in for React Native's com.facebook.react.ReactActivity (no React Native host runs here): the
// activity hands its main component to a ReactActivityDelegate, which shows it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createReactActivityDelegate().onCreate(savedInstanceState);
    }
}
