// Stand-in for React Native's com.facebook.react.ReactRootView: no JavaScript runs here, so the view
// shows the component's name and the properties it was handed, one per line.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(String moduleName, Bundle initialProperties) {
        LinearLayout lines = new LinearLayout(getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        addLine(lines, moduleName);
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                addLine(lines, key + ": " + initialProperties.get(key));
            }
        }
        addView(lines);
    }

    private static void addLine(LinearLayout lines, String text) {
        TextView line = new TextView(lines.getContext());
        line.setText(text);
        lines.addView(line);
    }
}
