/*
 * Adds a layout listener to the activity's content child. While the keyboard is up it shrinks the
 * child to the visible window bottom, and it restores full height when the keyboard goes away.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下adjustResize不起作用：软键盘弹出时把内容区高度改为可见区域的高度
 */
public class SoftHideKeyBoardUtil {
    private final View mChild;
    private final ViewGroup.LayoutParams mParams;
    private int mLastHeight;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = mChild.getLayoutParams();
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(() -> resize());
    }

    private void resize() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int height = r.bottom;
        // mLastHeight starts at 0, so the first layout always sets the height. When the height has
        // not changed, the work is skipped.
        if (height != mLastHeight) {
            int full = mChild.getRootView().getHeight();
            // More than a quarter of the root hidden counts as the keyboard being open. For
            // example, with a root of 1920 and a bottom of 1100, 820 > 480, so the height becomes
            // 1100. A bottom of 1920 restores MATCH_PARENT.
            mParams.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            mChild.requestLayout();
            mLastHeight = height;
        }
    }
}
