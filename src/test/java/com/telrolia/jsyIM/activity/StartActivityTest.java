/*
 * Robolectric tests for the start screen's timed flow, which advance the main looper clock by hand
 * to check what is shown or started at each moment. A new user sees the policy dialog only after a
 * delay. Agreeing saves the flag and opens login, while refusing closes the screen. A saved
 * organisation name appears in its stored colour before login starts, and leaving early means
 * nothing is opened. Preferences are written before start() so the activity under test sees them.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.dialog.WebLinkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the timed steps begin from a
     * visible activity.
     */
    private ActivityController<StartActivity> start() {
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then. Calls add up:
     * 500 then 600 puts the clock at 1100.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null until the policy dialog has been shown, so the tests also use it to check that
     * the dialog is not up yet.
     */
    private static WebLinkDialog policy(StartActivity a) {
        return (WebLinkDialog) a.getSupportFragmentManager().findFragmentByTag("WebLinkDialog");
    }

    @Test
    public void newUserAgreesToPolicyThenGoesToLogin() {
        StartActivity a = start().get();
        // The dialog is absent at 500 ms and present by 1100 ms, which pins its delay inside that
        // window.
        wait(500);
        assertNull(policy(a));
        wait(600);
        WebLinkDialog dialog = policy(a);
        TextView content = dialog.getDialog().findViewById(R.id.tvContent);
        assertTrue(content.getText().toString().contains("欢迎使用水库云"));
        dialog.getDialog().findViewById(R.id.btnPositive).performClick();
        // A short idle lets the work posted by the click run before the checks.
        wait(10);
        assertTrue(SharePreferenceUtil.getInstance(a).getBoolean("is_agree_policy", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() {
        StartActivity a = start().get();
        wait(1100);
        policy(a).getDialog().findViewById(R.id.btnNegative).performClick();
        wait(10);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(SharePreferenceUtil.getInstance(a).getBoolean("is_agree_policy", false));
    }

    @Test
    public void policyLinkOpensInAppBrowser() {
        StartActivity a = start().get();
        wait(1100);
        TextView content = policy(a).getDialog().findViewById(R.id.tvContent);
        // The policy text holds exactly two clickable spans. The first must open the in-app
        // WebActivity with type "web" and the policy address.
        java.util.List<ClickableSpan> links = com.telrolia.jsyIM.Ui.links(content);
        assertEquals(2, links.size());
        links.get(0).onClick(content);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("web", intent.getStringExtra("webtype"));
        assertEquals("http://policy.example/Privacy/JiShiYun/sky_privacy.html", intent.getStringExtra("weburl"));
    }

    @Test
    public void savedOrganisationNameShownInItsColourThenLogin() {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        sp.setValue("mechainsmid", "jg1");
        sp.setValue("jgname", "示范水库管理处");
        // The colour key ends in the organisation id, so it applies only while mechainsmid is
        // "jg1".
        sp.setValue("common_launch_text_color_jg1", "#FF112233");
        sp.setValue("is_agree_policy", true);
        StartActivity a = start().get();
        TextView name = a.findViewById(R.id.theName);
        // The name is hidden right after start and shown by 700 ms. Login is not started until
        // somewhere between 700 and 1700 ms.
        assertNotEquals(View.VISIBLE, name.getVisibility());
        wait(700);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("示范水库管理处", name.getText().toString());
        assertEquals(Color.parseColor("#FF112233"), name.getCurrentTextColor());
        assertNull(shadowOf(a).getNextStartedActivity());
        wait(1000);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheSplashOpensNothing() {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        sp.setValue("is_agree_policy", true);
        // Two runs are torn down early: one without an organisation at 500 ms, and one with an
        // organisation at 300 ms.
        ActivityController<StartActivity> plain = start();
        wait(500);
        plain.pause().stop().destroy();
        sp.setValue("mechainsmid", "jg1");
        sp.setValue("jgname", "示范水库管理处");
        ActivityController<StartActivity> named = start();
        wait(300);
        named.pause().stop().destroy();
        // Long enough to pass every delay the other tests rely on, so any timer still running
        // would have fired.
        wait(2000);
        assertNull(shadowOf(plain.get()).getNextStartedActivity());
        assertNull(shadowOf(named.get()).getNextStartedActivity());
        assertNotEquals(View.VISIBLE, named.get().findViewById(R.id.theName).getVisibility());
    }
}
