/*
 * Shows a dialog whose body is HTML text in which every link is drawn in the theme color without
 * underline and reports taps to an optional listener. content() only stores the text, and
 * getDialogView() renders it after the superclass builds the view, so content() must be called
 * before the dialog view is created. Rendering parses the HTML into spans and lays a ClickableSpan
 * over each URLSpan it finds.
 */
package com.telrolia.jsyIM.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.application.BaseApplication;

/**
 * <ul>
 * <li>类描述：网页内容带有链接的Dialog</li>
 * </ul>
 */
public class WebLinkDialog extends MaterialDialog {
    private String mContent;
    private TextView mTvContent;
    private OnWebLinkClickListener mOnWebLinkClickListener;

    @Override
    public View getDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = super.getDialogView(inflater, container, savedInstanceState);
        initViews(dialogView);
        return dialogView;
    }

    private void initViews(View dialogView) {
        mTvContent = dialogView.findViewById(R.id.tvContent);

        // The mask is set before setText because TextView applies it when text is assigned.
        mTvContent.setAutoLinkMask(Linkify.WEB_URLS);//开启自动识别链接的功能
        // 设置最大高度
        mTvContent.setMaxHeight(dialogView.getResources().getDimensionPixelSize(R.dimen.dialog_policy_content));
        Spanned spanned = Html.fromHtml(mContent);
        mTvContent.setText(getClickableHtml(spanned));
        // Without LinkMovementMethod, taps never reach the ClickableSpans added in
        // getClickableHtml.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public MaterialDialog content(CharSequence content) {
        if (TextUtils.isEmpty(content))
            return this;
        // Empty or null input returns early and keeps any earlier text. The text is not passed to
        // the superclass; it is kept here for initViews.
        mContent = content.toString();
        return this;
    }

    /**
     * The span reads this field at tap time, so a listener set after the view is built still
     * receives clicks.
     */
    public WebLinkDialog onWebLinkClick(OnWebLinkClickListener onWebLinkClickListener) {
        this.mOnWebLinkClickListener = onWebLinkClickListener;
        return this;
    }

    /**
     * 设置链接可点击
     *
     * @param clickable  SpannableStringBuilder
     * @param urlSpan    链接
     */
    private void setLinkClickable(final SpannableStringBuilder clickable, final URLSpan urlSpan) {
        // Copying the URLSpan's start, end and flags makes the new span cover exactly the same
        // characters with the same behavior at its edges.
        int start = clickable.getSpanStart(urlSpan);
        int end = clickable.getSpanEnd(urlSpan);
        int flags = clickable.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                if (mOnWebLinkClickListener != null) {
                    // The original URLSpan is passed, so the listener can read its URL.
                    mOnWebLinkClickListener.onWebLinkClick(urlSpan);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The color comes from the application context, so it does not depend on the
                // dialog's own context.
                ds.setColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        // The URLSpan is left in place, and the clickable span is added over the same range.
        clickable.setSpan(clickableSpan, start, end, flags);
    }

    private CharSequence getClickableHtml(Spanned spannedHtml) {
        // The builder gives a mutable copy that spans can be added to.
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // This collects all URLSpans across the whole text. If there are none, the text is
        // returned with its HTML styling unchanged.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * 网页中链接点击事件
     */
    public interface OnWebLinkClickListener {
        void onWebLinkClick(URLSpan urlSpan);
    }
}
