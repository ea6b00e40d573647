/*
 * Checks that three browser screens read a title and a URL from Intent extras, show the title in
 * title_self_title and load the URL in their WebView. The two activity-package screens take
 * webtype, weburl and title, while the webview-package WebActivity takes URL, TITLE and
 * REFRESH_ABLE.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static void assertShows(Class<? extends Activity> cls, Intent extras, String title, String url) {
        // The extras are copied onto an explicit Intent for the class, and setup takes the
        // activity through its start-up so the page load has been issued before the assertions
        // read it.
        Activity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachBrowserShowsItsTitleAndLoadsItsUrl() {
        Intent web = new Intent().putExtra("webtype", "web").putExtra("weburl", "http://policy.example/a.html").putExtra("title", "隐私政策");
        assertShows(WebActivity.class, web, "隐私政策", "http://policy.example/a.html");
        assertShows(WebTBSActivity.class, web, "隐私政策", "http://policy.example/a.html");
        Intent other = new Intent().putExtra("URL", "http://forget.example/b.html").putExtra("TITLE", "忘记密码").putExtra("REFRESH_ABLE", true);
        assertShows(com.telrolia.jsyIM.webview.WebActivity.class, other, "忘记密码", "http://forget.example/b.html");
    }
}
