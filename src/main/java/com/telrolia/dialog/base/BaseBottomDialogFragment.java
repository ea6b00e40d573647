/*
 * Configures a dialog fragment to rise from the bottom edge with a bottom slide animation at full
 * screen width. Subclasses inherit this, and onCreateView only returns the parent's view
 * unchanged.
 */
package com.telrolia.dialog.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.R;

/**
 * description：底部弹框
 */

public abstract class BaseBottomDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        //底部弹出
        setGravity(Gravity.BOTTOM);
        //底部弹出动画
        setAnimRes(R.style.dialoglib_anim_bottom);
        //底部弹出宽度为当前屏幕宽度
        setWidthAspect(1.0F);
        // The three setters run before super.onStart(), so their values are already in place when
        // the parent's onStart runs.
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, group, savedInstanceState);

    }

}
