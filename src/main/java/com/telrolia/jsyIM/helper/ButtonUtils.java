/*
 * Keeps the last click's time and button id in static fields shared by every caller.
 */
package com.telrolia.jsyIM.helper;

/**
 * 防止按钮快速重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    /**
     * 同一按钮在1秒内再次点击时返回true
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // Only a repeat of the same id counts as fast. Ids 5 at 0 ms then 5 at 800 ms return true;
        // a different id in between resets the check.
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
