/*
 * Exercises the local directory tab, ContactsFragment, inside FragmentTabs and, in picking mode,
 * inside a bare FragmentActivity. The test object subscribes itself to the default EventBus for
 * MsgEvent, so it can record the tab's percentage text while a sync runs. tearDown unregisters it
 * and destroys the controller held in screen, so every test must assign that field. tab() looks
 * the fragment up again through the support fragment manager on each call, so the helpers read the
 * views present at that moment.
 */
package com.telrolia.jsyIM.contacts2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /**
     * App-wide preferences, used here to set startgo the way a normal start would leave it.
     */
    private final SharePreferenceUtil sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Texts captured by on, one entry per event whose value lies strictly between 0 and 100.
     */
    private final List<String> progress = new ArrayList<>();
    /**
     * Set by main or directly by a test; tearDown destroys whatever it holds.
     */
    private ActivityController<? extends FragmentActivity> screen;

    @Before
    public void setUp() {
        Ui.paceFrames();
    }

    @After
    public void tearDown() {
        // Unregistering before destroy keeps this test object off the shared default bus in later
        // tests.
        EventBus.getDefault().unregister(this);
        screen.destroy();
    }

    /** What the directory shows while the sync reports progress (it gets the event first). */
    @Subscribe
    public void on(MsgEvent event) {
        // The value is read through toString, so it may come as a number or as text, but it must
        // be a whole number or parseInt throws.
        int n = Integer.parseInt(event.get("currentsavedate").toString());
        // 0 and 100 are skipped. For an event with 64 while lv_list is hidden, the entry is just
        // the baifenbi text, for example 64%. If the list is visible, " list" is appended.
        if (n > 0 && n < 100) progress.add(text(R.id.baifenbi) + (tab().findViewById(R.id.lv_list).isShown() ? " list" : ""));
    }

    private String text(int id) {
        return ((TextView) tab().findViewById(id)).getText().toString();
    }

    private ListView list() {
        return tab().findViewById(R.id.lv_list);
    }

    private FragmentTabs main(Intent intent) {
        // screen is assigned before setup, so tearDown can destroy the controller even if setup or
        // the tab click throws.
        ActivityController<FragmentTabs> c = Robolectric.buildActivity(FragmentTabs.class, intent);
        screen = c;
        c.setup();
        Ui.click(c.get().getWindow().getDecorView(), "本地通讯录");
        return c.get();
    }

    /** The local directory tab's views. */
    private View tab() {
        for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // Returns the first ContactsFragment's view, or null when none has been added, in
            // which case the callers throw NullPointerException.
            if (f instanceof ContactsFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void afterLoginTheTabShowsSyncProgressThenTheTreeToBrowse() {
        // With the 150-person duty room added, the sync is expected to report exactly one
        // intermediate value, 64%, while the list is still hidden.
        Backend.seedWith(Backend.CONTACTS, Backend.dutyRoom(150));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        main(new Intent(RuntimeEnvironment.getApplication(), FragmentTabs.class).putExtra("loginSuccess", "loginSuccess"));
        // Registration comes after the screen is built, so only events raised from here on are
        // recorded.
        EventBus.getDefault().register(this);
        Ui.services();
        assertTrue(Ui.until(() -> Ui.services() == 0));
        assertEquals(Arrays.asList("64%"), progress);
        // The top level shows a search row, the 群组 row and the organisation root.
        assertEquals(Arrays.asList("搜索", "群组", "示范水库管理处"), Ui.rows(list()));

        Ui.tap(list(), "示范水库管理处");
        assertEquals("示范水库管理处", text(R.id.title_self_title));
        // Inside a department the sub-departments come first, and the last row is a head count,
        // not a person.
        assertEquals(Arrays.asList("搜索", "办公室", "工程科", "值班室", "共3人"), Ui.rows(list()));
        Ui.tap(list(), "办公室");
        assertEquals(Arrays.asList("搜索", "张三 主任", "李四", "共2人"), Ui.rows(list()));
        Ui.tap(list(), "共2人"); // the count line opens nothing
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        Ui.tap(list(), "张三");
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13800000001", detail.getStringExtra("USERNAME"));

        // Each back press climbs one level: from 办公室 to 示范水库管理处, then to the top, where the title
        // is 通讯录.
        tab().findViewById(R.id.title_back).performClick();
        assertEquals("示范水库管理处", text(R.id.title_self_title));
        tab().findViewById(R.id.title_back).performClick();
        assertEquals("通讯录", text(R.id.title_self_title));
        // Row 0 is the search row. Its view is built from the adapter and clicked directly, and
        // from the top level it opens SeekActivity with rootparentid -1.
        list().getAdapter().getView(0, null, list()).performClick();
        Intent seek = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SeekActivity.class.getName(), seek.getComponent().getClassName());
        assertEquals("-1", seek.getStringExtra("rootparentid"));
    }

    @Test
    public void withoutLocalDataTheRetryPanelSyncsOnceAndNeedsTheNetwork() {
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        sp.setValue("startgo", true); // as StartActivity leaves it when a signed-in user starts the app
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the tab see no connection, and the original
        // NetworkInfo is kept so it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        main(new Intent(RuntimeEnvironment.getApplication(), FragmentTabs.class));
        View retry = tab().findViewById(R.id.rly_network_error);
        assertTrue(retry.isShown());
        retry.performClick();
        // While offline, a retry click must not start a sync.
        assertEquals(0, Ui.services());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Two clicks once online still give a single sync, which is the "syncs once" rule in the
        // test name.
        retry.performClick();
        retry.performClick();
        assertEquals(1, Ui.services());
        assertTrue(Ui.until(() -> Ui.services() == 0));
        // After the sync the retry panel is hidden and the same top-level rows appear as after a
        // login sync.
        assertFalse(retry.isShown());
        assertEquals(Arrays.asList("搜索", "群组", "示范水库管理处"), Ui.rows(list()));
    }

    @Test
    public void pickingModeTicksWholeDepartmentsForItsCaller() {
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Backend.syncContacts();
        // the arguments the group pickers give their directory: choose mode, the user preset
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean("mGroupCheckBoxHide", false);
        args.putBoolean("istribeoradd", true);
        args.putString("tribeid", "");
        args.putSerializable("username", new ArrayList<>(Arrays.asList("13800000001")));
        fragment.setArguments(args);
        // A bare FragmentActivity hosts the fragment, so no tab bar is involved. commitNow adds
        // the fragment synchronously, before its views are read.
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Ui.wait(100);
        // In picking mode the list opens directly on the organisation's departments, with no 群组
        // row.
        assertEquals(Arrays.asList("搜索", "办公室", "工程科", "共3人"), Ui.rows(list()));

        // ticking a department takes everybody under it (a join of people and departments)
        ((CheckBox) list().getChildAt(2).findViewById(R.id.people_choice)).performClick();
        assertEquals("确定(1)", text(R.id.btn_confirm));
        ((CheckBox) list().getChildAt(1).findViewById(R.id.people_choice)).performClick();
        assertEquals("确定(2)", text(R.id.btn_confirm));
        // After title_self_selectall is pressed, its label reads 全选 and the confirm button is
        // hidden.
        tab().findViewById(R.id.title_self_selectall).performClick();
        assertEquals("全选", text(R.id.title_self_selectall));
        assertFalse(tab().findViewById(R.id.btn_confirm).isShown());
    }
}
