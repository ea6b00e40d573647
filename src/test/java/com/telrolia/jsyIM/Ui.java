package com.telrolia.jsyIM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Small helpers for driving screens in tests. */
public class Ui {

    /** Frames follow the clock, so screens that lay out again on every frame don't spin. */
    public static void paceFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    public static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in small steps until the condition holds (about 5 s at most). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            wait(50);
        }
        return condition.getAsBoolean();
    }

    /** Opens the activity that the given one started last, with the Intent it was given (null if none). */
    public static android.app.Activity next(android.app.Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends android.app.Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's own link spans (not the URLSpans they sit on). */
    public static List<ClickableSpan> links(TextView view) {
        List<ClickableSpan> out = new ArrayList<>();
        for (ClickableSpan s : ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)) {
            if (!(s instanceof URLSpan)) out.add(s);
        }
        return out;
    }

    /** All texts shown in a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Texts of the latest dialog if it is showing, else an empty list. */
    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Clicks the button with this text in the latest dialog. */
    public static void clickDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
