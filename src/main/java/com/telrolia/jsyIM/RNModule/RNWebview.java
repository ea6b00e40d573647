/*
 * React activity subclass whose only change is naming "webview" as its main component.
 */
package com.telrolia.jsyIM.RNModule;

public class RNWebview extends MyReactActivity {
    @Override
    public String getMainComponentName() {
        return "webview";
    }
}
