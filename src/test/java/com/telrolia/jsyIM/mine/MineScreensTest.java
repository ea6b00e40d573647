package com.telrolia.jsyIM.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.WebActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seed(Backend.BASE.replace("\"orgToken\": \"tok1\"",
                "\"orgToken\": \"tok1\", \"copyrightChinese\": \"示范水库管理处 版权所有\", \"copyrightEnglish\": \"Demo Reservoir\""));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
    }

    /** From the main screen, "mine" entry → its screen. */
    private static Activity open(String entry) {
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.click(main.getWindow().getDecorView(), "我的");
        // The entry tap is asserted so a wrong entry text fails here; the tab tap above is left
        // unchecked.
        assertTrue(Ui.click(main.getWindow().getDecorView(), entry));
        return Ui.next(main);
    }

    @Test
    public void aboutShowsVersionCopyrightLinksAndDebugToast() {
        AboutActivity a = (AboutActivity) open("关于");
        assertTrue(Ui.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "关于水库云", "水库云 1.13.3", "示范水库管理处 版权所有", "Demo Reservoir", "隐私政策", "服务协议")));
        a.findViewById(R.id.hilPrivacyPolicy).performClick();
        // The privacy row must start WebActivity with the title and weburl extras checked next.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        assertEquals("http://www.site.example/privacy/sky_privacy.html", web.getStringExtra("weburl"));
        ShadowToast.reset(); // the main screen's tabs may have shown their own
        // The first tap must show no toast, and only the second one shows the version toast.
        a.findViewById(R.id.img_icon).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_icon).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前系统 versioncode=2019101001uuid="));
    }

    @Test
    public void fontSizeSliderResizesPreviewAndLeavingStoresIt() {
        TextSizeActivity a = (TextSizeActivity) open("字体大小");
        Ui.wait(50);
        TextView name = a.findViewById(R.id.name);
        assertEquals("张三", name.getText().toString());
        // getTextSize is in pixels, so sizes in sp are scaled by scaledDensity; the preview starts
        // at 19 sp.
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(19 * sp, name.getTextSize(), 0.1);
        View slider = a.findViewById(R.id.slideSelectView);
        float margin = 24 * a.getResources().getDisplayMetrics().density;
        // The tap lands four fifths along the track between two 24 dp margins; a 400 px slider at
        // density 1 gives 24 + (400 - 48) * 4 / 5 = 305.6 px.
        float x = margin + (slider.getWidth() - 2 * margin) * 4 / 5;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        // The preview must already be 24 sp right after the tap, before the screen is left.
        assertEquals(24 * sp, name.getTextSize(), 0.1);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Leaving stores step 4 under tsize; the default of 1 makes a missing key fail.
        assertEquals(4, SharePreferenceUtil.getInstance(a).getInt("tsize", 1));
    }

    @Test
    public void choiceAgainOpensWithTitleAndBack() {
        ChoiceAgainActivity a = Robolectric.buildActivity(ChoiceAgainActivity.class).setup().get();
        assertTrue(Ui.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("返回", "切换机构")));
        Ui.click(a.getWindow().getDecorView(), "返回");
        assertTrue(a.isFinishing());
    }
}
