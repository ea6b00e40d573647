/*
 * Robolectric tests drive the online search screens over a directory seeded by OnlineData's tree
 * for org jg1, with user 13800000001 signed in before each test. Each test types into the search
 * box, reads back list rows and taps rows or buttons. Each tap's effect is then checked in the
 * started intent, the result code, the lists ImHelper keeps under "choice" and "unchoice", or the
 * ops posted on the default EventBus. Those stored lists are filled with saveChoice and
 * saveObjects before a screen is built, because the screens read them when they start.
 */
package com.telrolia.jsyIM.search;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test and
     * holds only the op strings, in the order they were posted.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MsgEvent e) {
        events.add(e.getOp());
    }

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.server(); // the access log looks up the device's address
        Backend.seedWith(tree("jg1", ""));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        // Registration comes after seeding and sign-in, so only events posted while the test body
        // runs are collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering lets the default EventBus drop this instance, so its subscriber does not
        // go on collecting events during later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Settling after setText lets the search triggered by the text change finish before any rows
     * are read.
     */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.seekcontent)).setText(text);
        settle();
    }

    /**
     * Only phone, name, pinyin and department vary. Phone fills three argument positions, pinyin
     * two, and one more is "L" followed by the phone, while app id and org jg1 stay fixed.
     */
    private static Person person(String phone, String name, String py, String department) {
        return new Person("cp2017025", phone, 1, py, true, phone, py, "jg1", "L" + phone, name, "男", "", department, "", 0, "");
    }

    /**
     * Copies into an ArrayList because Arrays.asList is fixed-size and saveChoice takes a
     * List<Object>.
     */
    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void searchShowsThreeThenTheFullListAndOpensTheDetail() {
        Activity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("txlrelease", "")).setup().get();
        // "1380000" is a prefix of all five seeded numbers, yet this quick list shows only three
        // rows. The full list opened below shows all five.
        type(a, "1380000");
        ListView list = a.findViewById(R.id.linkmanlist);
        assertEquals(Arrays.asList("张三 示范水库管理处-处长", "李四 示范水库管理处-办公室-主任", "王芳 示范水库管理处-办公室-科员"), rows(list));
        clickRow(list, "王芳");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13800000003", detail.getStringExtra("username"));
        // The default passed is true, so this check passes only if the extra was really put as
        // false.
        assertFalse(detail.getBooleanExtra("showphonenumber", true));

        // The intent this starts is replayed to build the full list, so the query carries over and
        // all 5 matches show.
        a.findViewById(R.id.linkmoreman).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        Activity all = Robolectric.buildActivity(SearchParticularActivity.class, more).setup().get();
        assertEquals(5, rows(all.findViewById(R.id.linkmanlist)).size());
        // Pinyin initials narrow the full list to a single person.
        type(all, "sl");
        assertEquals(Arrays.asList("孙丽 示范水库管理处-工程管理科-大坝班"), rows(all.findViewById(R.id.linkmanlist)));
        all.findViewById(R.id.seekqx).performClick();
        assertEquals(1101, shadowOf(all).getResultCode());

        // A query containing % finds nothing, so the no-result view shows instead of every row.
        type(a, "1%");
        assertTrue(shown(a.getWindow().getDecorView(), R.id.nosearch));
    }

    @Test
    public void recipientSearchFiltersTheChosenPeople() {
        // Only the people saved under "unchoice" are searched. Number 13800000002 is not among
        // them, so "ls" finds nothing further down.
        ImHelper.getInstance().saveChoice(list(person("13800000003", "王芳", "wf", "办公室"), person("13800000004", "赵强", "zq", "工程管理科")),
                RuntimeEnvironment.getApplication(), "unchoice");
        Activity a = Robolectric.buildActivity(SearchPersonActivity.class,
                new Intent().putExtra("groupid", "").putExtra("tribers", false)).setup().get();
        type(a, "zq");
        ListView list = a.findViewById(R.id.linkmanlist);
        // Rows here show the name and the bare department, not the full path the online search
        // shows.
        assertEquals(Arrays.asList("赵强 工程管理科"), rows(list));
        clickRow(list, "赵强");
        assertEquals("13800000004", shadowOf(a).getNextStartedActivity().getStringExtra("username"));
        type(a, "ls");
        assertTrue(shown(a.getWindow().getDecorView(), R.id.nosearch));
    }

    @Test
    public void pickerSearchTicksAndUnticksThenConfirms() {
        ImHelper.getInstance().saveChoice(list(person("13800000002", "李四", "ls", "办公室")), RuntimeEnvironment.getApplication(), "choice");
        ImHelper.getInstance().saveObjects(new ArrayList<>(Arrays.asList("13800000002")), RuntimeEnvironment.getApplication(), "choice");
        ImHelper.getInstance().saveChoice(list(person("13800000004", "赵强", "zq", "工程管理科")), RuntimeEnvironment.getApplication(), "unchoice");
        Activity a = Robolectric.buildActivity(SearchChoiceActivity.class).setup().get();
        type(a, "1380000");
        ListView list = a.findViewById(R.id.linkmanlist);
        // me and the earlier recipient can't be ticked, the one already picked is ticked
        List<Boolean> enabled = new ArrayList<>(), checked = new ArrayList<>();
        // Rows come in number order, 13800000001 to 13800000005. getView with a null convertView
        // builds a fresh row, so each state comes from the adapter's data. Index 0 is the
        // signed-in user and index 3 is 13800000004, the earlier recipient.
        for (int i = 0; i < 5; i++) {
            android.widget.CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.person_choice);
            enabled.add(box.isEnabled());
            checked.add(box.isChecked());
        }
        assertEquals(Arrays.asList(false, true, true, false, true), enabled);
        assertEquals(Arrays.asList(false, true, false, false, false), checked);
        // Tapping an unticked, enabled person appends its number after the one already picked and
        // finishes with 7.
        clickRow(list, "王芳");
        assertEquals(7, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("13800000002", "13800000003"), ImHelper.getInstance().getObjects(a, "choice"));

        // A new screen reads the stored choice again. Tapping the ticked 13800000002 removes it
        // from both the numbers and the saved people, leaving only 13800000003.
        a = Robolectric.buildActivity(SearchChoiceActivity.class).setup().get();
        type(a, "ls");
        clickRow(a.findViewById(R.id.linkmanlist), "李四");
        assertEquals(Arrays.asList("13800000003"), ImHelper.getInstance().getObjects(a, "choice"));
        assertEquals(1, ImHelper.getInstance().getChoice(a, "choice").size());
        a = Robolectric.buildActivity(SearchChoiceActivity.class).setup().get();
        a.findViewById(R.id.btn_confirm).performClick();
        // Confirm finishes with 8. Each of the two ticks above posted MSG_CONTACTS_SEARCH, and
        // confirm posted MSG_CONTACTS_SEARCHOVER.
        assertEquals(8, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("MSG_CONTACTS_SEARCH", "MSG_CONTACTS_SEARCH", "MSG_CONTACTS_SEARCHOVER"), events);
    }

    @Test
    public void groupPickerSearchTicksThroughItsOwnEvents() {
        // The group picker posts its own op and writes to the same "choice" key.
        Activity a = Robolectric.buildActivity(SearchChoiceTribeActivity.class).setup().get();
        type(a, "wf");
        clickRow(a.findViewById(R.id.linkmanlist), "王芳");
        assertEquals(7, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("13800000003"), ImHelper.getInstance().getObjects(a, "choice"));
        assertEquals(Arrays.asList("MSG_CONTACTSTRIBE_SEARCH"), events);
    }
}
