/*
 * Base for the library's dialogs: a subclass supplies only its content view, and the window
 * settings stored in the fields are applied when the dialog starts. onCreateView drops the title
 * bar and asks getDialogView for the view. onStart then sets outside-touch cancelling, a
 * transparent window background, the gravity, the width and the animation. The setters only store
 * values, so they must be called before show to take effect.
 */
package com.telrolia.dialog.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * description：弹框基类，位置、动画和宽度在显示时应用
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private int mGravity = Gravity.CENTER;
    private int mAnimRes;
    private float mWidthAspect = 0.8F;
    private boolean mCanceledOnTouchOutside = true;

    public abstract View getDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog gets its content, which
        // DialogFragment sets from the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return getDialogView(inflater, group, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;
            // The width is a fraction of the screen width, e.g. 1080 px × 0.8 = 864 px.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * mWidthAspect);
            // An animation resource of 0 keeps the default window animation.
            if (mAnimRes != 0) {
                params.windowAnimations = mAnimRes;
            }
            window.setAttributes(params);
        }
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setAnimRes(int animRes) {
        mAnimRes = animRes;
    }

    public void setWidthAspect(float widthAspect) {
        mWidthAspect = widthAspect;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * The tag is the class's simple name, e.g. MaterialDialog.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
