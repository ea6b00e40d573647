package com.telrolia.jsyIM.seek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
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

/** The local searches, started as their callers start them, over a synced directory. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    private final List<MsgEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Backend.syncContacts();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(MsgEvent event) {
        events.add(event);
    }

    private static List<PersonEntity> person(String username) {
        return SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.username.eq(username)).queryList();
    }

    /** The texts of a list's rows. */
    private static List<String> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        if (!list.isShown() || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", Ui.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Types a search and waits for its rows, or for "no result" when found is false. */
    private static void type(Activity a, String text, boolean found) {
        ((TextView) a.findViewById(R.id.seekcontent)).setText(text);
        View none = a.findViewById(R.id.nosearch);
        assertTrue(Ui.until(() -> found ? !rows(a, R.id.linkmanlist).isEmpty() && !none.isShown() : none.isShown()));
        Ui.wait(100);
    }

    @Test
    public void recipientSearchFindsOnlyRecipientsByPinyinOrNumber() {
        // GroupRecipientActivity hands its recipients over under "usernameentity"
        List<PersonEntity> recipients = new ArrayList<>(person("13800000001"));
        recipients.addAll(person("13800000003"));
        ImHelper.getInstance().sendnotification(recipients, RuntimeEnvironment.getApplication(), "usernameentity");
        SeekRecipientActivity a = Robolectric.buildActivity(SeekRecipientActivity.class).setup().get();
        assertEquals(3, rows(a, R.id.sectionlist).size());

        type(a, "zs", true);
        assertEquals(Arrays.asList("张三 示范水库管理处/办公室/主任,示范水库管理处/工程科/兼职"), rows(a, R.id.linkmanlist));
        type(a, "1380000000", true);
        assertEquals(2, rows(a, R.id.linkmanlist).size());
        type(a, "李", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());
        type(a, "%", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());

        type(a, "wf", true);
        ListView list = a.findViewById(R.id.linkmanlist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", next.getStringExtra("USERNAME"));
    }

    @Test
    public void contactSearchHandsOnePickBackAndKeepsLockedPeople() {
        // ContactsTribeFragment passes the locked members and its picks so far
        ImHelper.getInstance().sendnotification(person("13800000003"), RuntimeEnvironment.getApplication(), "sendnotification");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekContactsActivity.class)
                .putExtra("usernameentity", new ArrayList<>(Arrays.asList("13800000002")));
        SeekContactsActivity a = Robolectric.buildActivity(SeekContactsActivity.class, intent).setup().get();
        assertEquals("确定(1)", ((TextView) a.findViewById(R.id.btn_confirm)).getText().toString());

        type(a, "s", true);
        assertEquals(Arrays.asList("张三 示范水库管理处/办公室/主任,示范水库管理处/工程科/兼职", "李四 示范水库管理处/办公室"), rows(a, R.id.linkmanlist));
        ListView list = a.findViewById(R.id.linkmanlist);
        list.getChildAt(1).findViewById(R.id.itemforcustom).performClick();
        assertTrue(events.isEmpty());
        assertFalse(a.isFinishing());
        list.getChildAt(0).findViewById(R.id.itemforcustom).performClick();
        assertEquals("MSG_CONTACTS_CLICK_BACK_TRIBE", events.get(0).getOp());
        assertEquals("13800000001", ((PersonEntity) events.get(0).get("object")).getUsername());
        assertEquals(true, events.get(0).get("checked"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void newGroupSearchPicksAndConfirms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekTribeInitializeActivity.class)
                .putExtra("usernameentity", new ArrayList<>(Arrays.asList("13800000001")));
        ImHelper.getInstance().sendnotification(person("13800000002"), RuntimeEnvironment.getApplication(), "sendnotification");
        SeekTribeInitializeActivity a = Robolectric.buildActivity(SeekTribeInitializeActivity.class, intent).setup().get();
        type(a, "wangf", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());
        type(a, "王", true);
        ListView list = a.findViewById(R.id.linkmanlist);
        list.getChildAt(0).findViewById(R.id.itemforcustom).performClick();
        assertEquals("MSG_CONTACTS_CLICK_BACK_GROUP", events.get(0).getOp());
        assertEquals("13800000003", ((PersonEntity) events.get(0).get("object")).getUsername());

        SeekTribeInitializeActivity b = Robolectric.buildActivity(SeekTribeInitializeActivity.class, intent).setup().get();
        b.findViewById(R.id.btn_confirm).performClick();
        assertEquals(" MSG_TRIBE_F", events.get(1).getOp());
        assertTrue(b.isFinishing());
    }
}
