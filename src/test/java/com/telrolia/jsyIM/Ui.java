package com.telrolia.jsyIM;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Small helpers for driving screens in tests. */
public class Ui {

    /**
     * Frames follow the clock, so screens that lay out again on every frame don't spin. Also drops
     * the static FileProvider path cache, Glide instance and EventBus, which would keep an earlier
     * test's data folders, threads and screens.
     */
    public static void paceFrames() {
        // While paused, frame callbacks run only as the clock advances, one frame per 16 ms, not
        // at once on every post.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        try {
            // Private static fields, reached by name; a name that doesn't match the library in use
            // surfaces as a RuntimeException below.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // Cleared so the next use builds a new instance for this test's Application.
            java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
            // Same for EventBus.getDefault(): the next call makes a fresh bus with no subscribers.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due in that span.
     */
    public static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ms pass in small steps, so timers that post again (countdowns, chained delays) keep running. */
    public static void pass(int ms) {
        // Steps of 50 ms, the last one shorter: pass(120) waits 50, 50 and 20.
        for (int t = 0; t < ms; t += 50) {
            wait(Math.min(50, ms - t));
        }
    }

    /** Runs the main looper until the condition holds (background work such as AsyncTasks posts back), at most 10 s of real time. */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        // Bounded by real time, not looper time. Each round sleeps 5 ms for background threads,
        // then advances the looper 50 ms. That makes at most about 2000 rounds.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            wait(50);
        }
        // Checked once more, so a condition met in the last round still returns true.
        return condition.getAsBoolean();
    }

    /** Opens the activity that the given one started last, with the Intent it was given (null if none). */
    public static android.app.Activity next(android.app.Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started or the Intent names no component.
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
            // A URLSpan is a ClickableSpan too, so it is left out by type.
            if (!(s instanceof URLSpan)) out.add(s);
        }
        return out;
    }

    /** All texts shown in a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE gives nothing for itself or its children. Empty TextViews are
        // skipped as well.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts of each row of a shown list (headers and footers too, hidden ones left out), a row's texts joined by spaces. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (!list.isShown() || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so rows need not be on screen.
            // Rows without text are dropped, so positions in out need not match adapter positions.
            String row = String.join(" ", texts(list.getAdapter().getView(i, null, list)));
            if (!row.isEmpty()) out.add(row);
        }
        return out;
    }

    /** Taps the first row of the list whose texts start with the given text. */
    public static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.join(" ", texts(list.getAdapter().getView(i, null, list))).startsWith(text)) {
                // Goes through the list's item click listener with the adapter position and id.
                // The row built here is not attached to the list.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** Clicks the first row (a header too) whose texts start with the given text: for rows with their own click listener. */
    public static void press(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (String.join(" ", texts(row)).startsWith(text)) {
                // The row built here is detached from the list, so only listeners on the row
                // itself fire, not the list's item listener.
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** Hands the result the child activity set to the activity that started it for a result. */
    public static void result(android.app.Activity caller, android.app.Activity child) {
        // The child's own Intent is the one the caller started it with, which ties the result to
        // that request.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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
        // Only shown views match; the first match in depth-first order is clicked.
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

    /**
     * Kept across calls, so services started earlier are checked again for having stopped
     * themselves.
     */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * The host's part in startService: each service the app started is created and started; those
     * that have not stopped themselves are listed as running (ActivityManager), the others are
     * destroyed. Call again after waiting to let the host catch up. Returns how many run.
     */
    @SuppressWarnings("unchecked")
    public static int services() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops controllers that belong to another Application, i.e. an earlier test's.
        services.removeIf(c -> c.get().getApplication() != app);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // startId follows the list size: with two services kept, the next one gets 3.
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Iterator<ServiceController<? extends Service>> it = services.iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> c = it.next();
            if (shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                it.remove();
            } else {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, c.get().getClass());
                running.add(info);
            }
        }
        // Replaces the whole list, so services destroyed above no longer show as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        return running.size();
    }
}
