/*
 * Copies the URL and TITLE extras into the weburl and title extras before the parent's onCreate
 * runs.
 */
package com.telrolia.jsyIM.webview;

import android.content.Intent;
import android.os.Bundle;

/**
 * 应用内浏览器，extra 为 "URL"、"TITLE"、"REFRESH_ABLE"
 */
public class WebActivity extends com.telrolia.jsyIM.activity.WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("weburl", intent.getStringExtra("URL"));
        intent.putExtra("title", intent.getStringExtra("TITLE"));
        super.onCreate(savedInstanceState);
    }
}
