/*
 * Shows a dialog with a title, a content text, a negative button and a positive button, all taken
 * from fields that the chained setters fill in. getDialogView copies the fields into the inflated
 * layout once, when the base class creates the view. Setters called after the dialog is shown
 * therefore change nothing on screen. Each button dismisses the dialog before its listener runs.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * description：Material风格的标题、内容、两个按钮的弹框
 */
public class MaterialDialog extends BaseDialogFragment {
    private String mTitle;
    private CharSequence mContent;
    private String mNegativeText;
    private String mPositiveText;
    private int mNegativeColor;
    private int mPositiveColor;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    @Override
    public View getDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_material, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(mTitle);
        ((TextView) view.findViewById(R.id.tvContent)).setText(mContent);
        initButton((TextView) view.findViewById(R.id.btnNegative), mNegativeText, mNegativeColor, mNegativeListener);
        initButton((TextView) view.findViewById(R.id.btnPositive), mPositiveText, mPositiveColor, mPositiveListener);
        return view;
    }

    /**
     * Both buttons use this method. The text is always set, and a null text leaves the button
     * empty; the color and the listener are optional.
     */
    private void initButton(TextView button, String text, int color, final View.OnClickListener listener) {
        button.setText(text);
        // A color of 0 means no color was given, so the layout's own text color stays. A color int
        // of 0 (fully transparent) therefore cannot be chosen.
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the listener runs after it; with a null listener the
                // button only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public MaterialDialog title(String title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog content(CharSequence content) {
        mContent = content;
        return this;
    }

    public MaterialDialog btnText(String negative, String positive) {
        mNegativeText = negative;
        mPositiveText = positive;
        return this;
    }

    /**
     * These values go straight to setTextColor, so they are color ints such as 0xFFFF0000, not
     * resource ids; 0 keeps the layout color.
     */
    public MaterialDialog btnColor(int negative, int positive) {
        mNegativeColor = negative;
        mPositiveColor = positive;
        return this;
    }

    public MaterialDialog btnClickListener(View.OnClickListener negative, View.OnClickListener positive) {
        mNegativeListener = negative;
        mPositiveListener = positive;
        return this;
    }
}
