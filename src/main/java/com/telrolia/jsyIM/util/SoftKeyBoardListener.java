/*
 * Checks the decor view's visible height on every layout pass and reports keyboard show or hide to
 * one listener. The last accepted height is kept as the baseline.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹起、收起的监听：可见区域高度变化超过 200 像素算一次弹起或收起
 */
public class SoftKeyBoardListener {
    private int rootViewVisibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline, so no event fires for it.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                } else if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }
}
