/*
 * TextView whose setUrlText shows text with web addresses turned into tappable links.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示正文的 TextView：其中的网址可点击，点开后用浏览器打开
 */
public class HttpTextView extends TextView {

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(String text) {
        setText(text);
        // Linkify works on the text that is already set, so it must come after setText.
        // LinkMovementMethod makes the link spans respond to taps.
        Linkify.addLinks(this, Linkify.WEB_URLS);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
