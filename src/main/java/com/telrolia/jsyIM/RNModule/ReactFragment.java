/*
 * Fragment whose view is a ReactRootView running the component named in its arguments, with the
 * "launchOptions" Bundle passed as the component's initial properties.
 */
package com.telrolia.jsyIM.RNModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

/**
 * 承载 React Native 组件的 Fragment：参数 "componentName" 组件名，"launchOptions" 交给组件的数据
 */
public class ReactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so both the name and the options come back
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ReactRootView rootView = new ReactRootView(getContext());
        rootView.startReactApplication(args.getString("componentName"), args.getBundle("launchOptions"));
        return rootView;
    }
}
