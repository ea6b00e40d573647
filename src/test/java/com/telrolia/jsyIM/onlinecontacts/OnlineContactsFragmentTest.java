/*
 * Tests the contacts tab itself: its first level lists the top people, then departments, then a
 * total line, under the search and group rows, and a department tap starts OnlineContactsActivity
 * with its id, total and txlrelease. The other tests cover a second organisation's suffixed
 * classes, the first-screen cache across directory versions, and retry from the network error
 * view. open rebuilds the main activity each time, keeps it in main for intent checks, taps the
 * contacts tab and waits for loading.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineContactsFragmentTest {
    /**
     * Set by each open call and read afterwards to fetch the intents the tab started.
     */
    private FragmentTabs main;

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seedWith(tree("jg1", ""));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
    }

    private View open() {
        main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        View v = tab(main).getView();
        settle();
        return v;
    }

    @Test
    public void firstLevelShowsPeopleThenDepartmentsWithTotal() {
        View v = open();
        assertEquals("通讯录", text(v, R.id.title_self_title));
        ListView list = v.findViewById(R.id.lv_list);
        // Only people linked to department 1 appear at this level; 共5人 is the root's personTotal.
        assertEquals(Arrays.asList("搜索", "群组", "张三 处长", "办公室", "工程管理科", "共5人"), rows(list));
        clickRow(list, "工程管理科");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineContactsActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry department 12's id and its personTotal of 2 from the tree, with an
        // empty txlrelease for the unsuffixed classes.
        assertEquals("12", next.getStringExtra("id"));
        assertEquals(2, next.getIntExtra("personTotal", 0));
        assertEquals("", next.getStringExtra("txlrelease"));
        // Row 0 is the search header, clicked through its own view rather than performItemClick.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondOrganisationReadsTheSuffixedClasses() {
        // Seeding suffix 2 and signing in as u2 after setUp's jg1 sign-in moves this whole test to
        // jg2.
        Backend.seedWith(tree("jg2", "2"));
        Backend.signIn("u2", "13800000002", "jg2", "东湖水库管理所");
        ListView list = open().findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("搜索", "群组", "张三 处长", "办公室", "工程管理科", "共5人"), rows(list));
        // The suffix is kept under txlrelease; the null default makes a missing key fail.
        assertEquals("2", SharePreferenceUtil.getInstance(main).getString("txlrelease", null));
    }

    @Test
    public void sameVersionShowsTheFirstScreenCacheChangedVersionDoesNot() {
        open();
        // The first open records version TXL1 for jg1.
        assertEquals("TXL1", SharePreferenceUtil.getInstance(main).getString("OrgConfig_jg1_TXL", ""));
        // the organisation's contacts are gone on the server: the cache still shows at once
        Backend.seedWith("{}");
        ListView list = open().findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("搜索", "群组", "张三 处长", "办公室", "工程管理科", "共5人"), rows(list));
        // a new contacts version: no cache, and the server has no contacts, so the error page shows
        Backend.seed(Backend.BASE.replace("\"currentContacts\": \"TXL1\"", "\"currentContacts\": \"TXL1-2\""));
        View v = open();
        assertTrue(shown(v, R.id.rly_network_error));
        assertFalse(shown(v, R.id.lv_list));
    }

    @Test
    public void networkErrorViewRetries() throws Exception {
        // The file named by the leancloud.data property is overwritten so loading fails, and its
        // bytes are kept to restore it before the retry tap.
        File store = new File(System.getProperty("leancloud.data"));
        byte[] good = Files.readAllBytes(store.toPath());
        Files.write(store.toPath(), "unreachable".getBytes());
        View v = open();
        assertTrue(shown(v, R.id.rly_network_error));
        assertFalse(shown(v, R.id.lv_list));
        Files.write(store.toPath(), good);
        v.findViewById(R.id.rly_network_error).performClick();
        settle();
        assertFalse(shown(v, R.id.rly_network_error));
        // Index 5 is the total line: search, group, one person and two departments come before it.
        assertEquals("共5人", rows(v.findViewById(R.id.lv_list)).get(5));
    }
}
