/*
 * Shows the page from the "weburl" extra in a WebView with JavaScript on, under a title bar whose
 * back button closes the screen. The title comes from the "title" extra, or from each page as it
 * loads when that extra is empty.
 */
package com.telrolia.jsyIM.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;

/**
 * 应用内浏览器：extra "weburl" 网址，"title" 标题（没有时取网页标题），"webtype" 为 "web"
 */
public class WebActivity extends BaseActivity {
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        View titleBar = findViewById(R.id.title_bar);
        ImHelper.getInstance().setTitleMoudle(titleBar, this);
        mTitle = (TextView) findViewById(R.id.title_self_title);
        String title = getIntent().getStringExtra("title");
        mTitle.setText(title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is decided once: a null or empty extra lets onReceivedTitle replace the title with
        // each page's title.
        final boolean fixedTitle = !TextUtils.isEmpty(title);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!fixedTitle) {
                    mTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
