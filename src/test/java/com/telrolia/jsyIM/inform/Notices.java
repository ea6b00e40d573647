/*
 * Shared helpers for the notice tests, of two kinds. JSON builders (date, pointer, notice,
 * receiver) write rows in the backend's shape for the tests to seed. UI helpers open the inbox,
 * wait, tap texts in the list, and follow screens the inbox starts for a result. open() and back()
 * share the static `opened` intent, so back() is only valid after an open() from the same
 * activity.
 */
package com.telrolia.jsyIM.inform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Rows and moves shared by the notices tests: 张三 (u1, 13800000001) and 李四 (u2, 13800000002) of jg1. */
class Notices {
    static final String ME = "13800000001", LISI = "13800000002";
    /**
     * The plain start intent open() popped. back() replays it as the request being answered.
     */
    private static Intent opened;

    /**
     * Formats now minus minutesAgo as UTC ISO time with milliseconds, wrapped as a Date-typed
     * object. minutesAgo × 60000L is computed as a long, so date(3) lies 180000 ms back.
     */
    static String date(int minutesAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"__type\":\"Date\",\"iso\":\"" + f.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)) + "\"}";
    }

    static String pointer(String cls, String id) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + cls + "\",\"objectId\":\"" + id + "\"}";
    }

    /** A Notice of jg1 sent minutesAgo by from (李四 or 张三); more is extra JSON fields. */
    static String notice(String id, String from, String title, boolean receipt, int total, int confirmed, int minutesAgo, String more) {
        // The display name is ME's for ME and LISI's for anyone else. isComplete is always true,
        // `more` goes in just before the closing brace and so must start with a comma, and
        // InboxTest's replace depends on this field order.
        return "{\"objectId\":\"" + id + "\",\"title\":\"" + title + "\",\"userId\":\"" + from + "\",\"username\":\""
                + (from.equals(ME) ? "张三" : "李四") + "\",\"gender\":\"男\",\"orgId\":\"jg1\",\"orgName\":\"示范水库管理处\","
                + "\"appId\":\"cp2017025\",\"isReceipt\":" + receipt + ",\"isComplete\":true,\"receiptTotal\":" + total
                + ",\"confirmTotal\":" + confirmed + ",\"createdAt\":" + date(minutesAgo) + more + "}";
    }

    static String receiver(String id, String notice, String user, String name, boolean confirmed, boolean read, String more) {
        // The user id doubles as the phoneNumber field. `more` follows isRead and so must start
        // with a comma or be empty.
        return "{\"objectId\":\"" + id + "\",\"notice\":" + pointer("Notice", notice) + ",\"userId\":\"" + user
                + "\",\"username\":\"" + name + "\",\"gender\":\"男\",\"orgId\":\"jg1\",\"phoneNumber\":\"" + user
                + "\",\"isConfirm\":" + confirmed + ",\"isRead\":" + read + more + "}";
    }

    static FragmentTabs inbox() {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Waits for the first drawn list row, so callers can read or tap it at once.
        until(() -> list(tabs).getChildCount() > 0);
        return tabs;
    }

    /** Lets callbacks run until ok holds (at most 10 s of real time). */
    static void until(BooleanSupplier ok) {
        Ui.until(ok);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.informlist);
    }

    /** Clicks the shown text in the list's rows, or the row part around it that takes clicks. */
    static void tap(Activity a, String text) {
        // find() gives the matched text view. The loop then climbs its parents to the first view
        // with a click listener, stopping with null at the root, so texts inside clickable rows or
        // buttons still work.
        View v = find(list(a), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("no " + text + " in " + Ui.texts(list(a)));
        v.performClick();
        Ui.wait(50);
    }

    /**
     * Depth-first in child order, returning the first TextView that is shown and whose text equals
     * the given text exactly.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The screen the inbox started for a result, opened as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> cls, int request) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Compares only the low 16 bits of the request code, and fails if nothing was started for
        // a result.
        if (next == null || (next.requestCode & 0xffff) != request) throw new AssertionError("not started: " + cls);
        // Also pops the plain started-intent queue, keeping it in step and keeping this intent for
        // back().
        opened = shadowOf(from).getNextStartedActivity();
        T a = Robolectric.buildActivity(cls, next.intent).setup().get();
        Ui.wait(300);
        return a;
    }

    /** Hands the finished screen's result back to the inbox. */
    static void back(Activity from, Activity child) {
        // Delivers the child's result code and intent to the parent, as the system would on
        // finish. It waits 300 ms for the parent to redraw.
        shadowOf(from).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Ui.wait(300);
    }

    static Intent started(Activity a) {
        // Pops the next started intent, giving null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean shown(View v) {
        // Only VISIBLE counts. Unlike find(), parents' visibility is not checked.
        return v.getVisibility() == View.VISIBLE;
    }
}
