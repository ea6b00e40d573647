/*
 * Tests the local searches, which run against a directory that Backend.syncContacts has copied
 * into the DBFlow database on the device. setUp seeds the contacts, a duty room of five and one
 * extra department, signs in and syncs, so person can read real PersonEntity rows back. Those
 * entities are handed to each screen through ImHelper.sendnotification under the key that screen
 * reads, together with intent extras, as the calling screens do. These searches can finish later
 * than the text change, so type polls with Ui.until for rows or the no-result view. Each MsgEvent
 * is kept whole so a test can read its payload as well as its op.
 */
package com.telrolia.jsyIM.seek;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local searches, started as their callers start them, over a synced directory. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    /** A fourth department, so that "s" finds more departments than the quick search shows. */
    private static final String WATER = "{\"ContactsDepartment\": [{\"objectId\": \"cd4\", \"id\": \"104\", \"parentId\": \"100\", "
            + "\"departmentName\": \"水文站\", \"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"sort\": 4, \"personTotal\": 0, \"pinyinFirst\": \"swz\"}]}";
    private final List<MsgEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        Ui.paceFrames();
        // dutyRoom(5) adds five people whose names run from 值班员0 to 值班员4, with numbers from
        // 13900000000 to 13900000004. Seeding must come before the sync that copies it.
        Backend.seedWith(Backend.CONTACTS, Backend.dutyRoom(5), WATER);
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
        // The whole event is stored because tests read its "object" and "checked" entries, not
        // just the op.
        events.add(event);
    }

    private static List<PersonEntity> person(String username) {
        // Returns an empty list when no local row has that username, and callers then add nothing.
        return SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.username.eq(username)).queryList();
    }

    private static List<String> rows(Activity a, int listId) {
        return Ui.rows((ListView) a.findViewById(listId));
    }

    /** Types a search and waits for its rows, or for "no result" when found is false. */
    private static void type(Activity a, String text, boolean found) {
        ((TextView) a.findViewById(R.id.seekcontent)).setText(text);
        // The no-result view is looked up once. With found true the wait needs rows present and
        // that view hidden; otherwise it needs only the view shown. A false result from Ui.until
        // fails the test.
        View none = a.findViewById(R.id.nosearch);
        assertTrue(Ui.until(() -> found ? !rows(a, R.id.linkmanlist).isEmpty() && !none.isShown() : none.isShown()));
        Ui.wait(100);
    }

    @Test
    public void recipientSearchFindsOnlyRecipientsByPinyinOrNumber() {
        // GroupRecipientActivity hands its recipients over under "usernameentity"
        List<PersonEntity> recipients = new ArrayList<>(person("13800000001"));
        recipients.addAll(person("13800000003"));
        // Two recipients, 13800000001 and 13800000003, are saved as entities for the screen to
        // read at start.
        ImHelper.getInstance().sendnotification(recipients, RuntimeEnvironment.getApplication(), "usernameentity");
        SeekRecipientActivity a = Robolectric.buildActivity(SeekRecipientActivity.class).setup().get();
        // Before anything is typed, the section list already shows 3 rows for the two recipients.
        assertEquals(3, rows(a, R.id.sectionlist).size());

        // The matched person holds two posts. Each post is a department path joined with "/", and
        // the posts are separated by ",".
        type(a, "zs", true);
        assertEquals(Arrays.asList("张三 示范水库管理处/办公室/主任,示范水库管理处/工程科/兼职"), rows(a, R.id.linkmanlist));
        // This number prefix matches both recipients, so both rows show.
        type(a, "1380000000", true);
        assertEquals(2, rows(a, R.id.linkmanlist).size());
        // The person whose name starts with 李 is 13800000002, who is not a recipient, so nothing
        // is found.
        type(a, "李", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());
        type(a, "%", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());

        type(a, "wf", true);
        ListView list = a.findViewById(R.id.linkmanlist);
        // The first visible child is row 0 while the list sits at its top. The detail screen reads
        // the number under "USERNAME", in capitals, unlike the online screens' "username".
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

        // "s" matches 13800000001 and 13800000002 only, listed in that order.
        type(a, "s", true);
        assertEquals(Arrays.asList("张三 示范水库管理处/办公室/主任,示范水库管理处/工程科/兼职", "李四 示范水库管理处/办公室"), rows(a, R.id.linkmanlist));
        ListView list = a.findViewById(R.id.linkmanlist);
        list.getChildAt(1).findViewById(R.id.itemforcustom).performClick();
        assertTrue(events.isEmpty());
        assertFalse(a.isFinishing());
        // Tapping a free row posts one MSG_CONTACTS_CLICK_BACK_TRIBE event carrying the entity
        // with checked true, then finishes, so each opening hands back one pick.
        list.getChildAt(0).findViewById(R.id.itemforcustom).performClick();
        assertEquals("MSG_CONTACTS_CLICK_BACK_TRIBE", events.get(0).getOp());
        assertEquals("13800000001", ((PersonEntity) events.get(0).get("object")).getUsername());
        assertEquals(true, events.get(0).get("checked"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactSearchPagesThroughEveryMatch() {
        // Reseeding with 30 duty people changes what the next sync would bring in.
        Backend.seedWith(Backend.CONTACTS, Backend.dutyRoom(30), WATER);
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("OrgConfig_jg1_TXL", ""); // a new version to sync
        Backend.syncContacts();
        // No picks so far and nobody locked, so every match can be tapped.
        ImHelper.getInstance().sendnotification(new ArrayList<PersonEntity>(), RuntimeEnvironment.getApplication(), "sendnotification");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekContactsActivity.class)
                .putExtra("usernameentity", new ArrayList<String>());
        SeekContactsActivity a = Robolectric.buildActivity(SeekContactsActivity.class, intent).setup().get();
        type(a, "值班员", true);
        ListView list = a.findViewById(R.id.linkmanlist);
        // Only the first page of 12 rows loads for the 30 matches.
        assertEquals(12, list.getCount());
        // each stop at the last row loads the next page, until all 30 show, none left out
        for (int stop = 0; stop < 4 && list.getCount() < 30; stop++) {
            int shown = list.getCount();
            // The list is scrolled to its last row and the idle scroll state is sent to the
            // listener by hand, since nothing scrolls it in the test. The wait then lasts until
            // the next page has been appended.
            list.setSelection(shown - 1);
            Ui.until(() -> list.getLastVisiblePosition() == shown - 1);
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Ui.until(() -> list.getCount() > shown);
        }
        List<String> found = rows(a, R.id.linkmanlist);
        assertEquals(30, found.size());
        // Names are numbered from 0, so index equals the number. Index 12 is the first row of the
        // second page and 29 the last row of the third.
        assertEquals("值班员12 示范水库管理处/值班室/值班员", found.get(12));
        assertEquals("值班员29 示范水库管理处/值班室/值班员", found.get(29));
    }

    @Test
    public void newGroupSearchPicksAndConfirms() {
        // The signed-in user is passed in the intent, and 13800000002 is saved as the current
        // pick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekTribeInitializeActivity.class)
                .putExtra("usernameentity", new ArrayList<>(Arrays.asList("13800000001")));
        ImHelper.getInstance().sendnotification(person("13800000002"), RuntimeEnvironment.getApplication(), "sendnotification");
        SeekTribeInitializeActivity a = Robolectric.buildActivity(SeekTribeInitializeActivity.class, intent).setup().get();
        // Typing "wangf" finds nothing, while the Chinese character below does find the person.
        type(a, "wangf", false);
        assertTrue(a.findViewById(R.id.nosearch).isShown());
        type(a, "王", true);
        ListView list = a.findViewById(R.id.linkmanlist);
        // Tapping the first row posts MSG_CONTACTS_CLICK_BACK_GROUP with the entity of
        // 13800000003.
        list.getChildAt(0).findViewById(R.id.itemforcustom).performClick();
        assertEquals("MSG_CONTACTS_CLICK_BACK_GROUP", events.get(0).getOp());
        assertEquals("13800000003", ((PersonEntity) events.get(0).get("object")).getUsername());

        // A second screen built from the same intent has its confirm tested on its own. It posts
        // its op and finishes.
        SeekTribeInitializeActivity b = Robolectric.buildActivity(SeekTribeInitializeActivity.class, intent).setup().get();
        b.findViewById(R.id.btn_confirm).performClick();
        assertEquals(" MSG_TRIBE_F", events.get(1).getOp());
        assertTrue(b.isFinishing());
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen
     * started, in order.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void quickSearchShowsPeopleDepartmentsAndGroupsAndOpensEach() {
        // ContactsFragment's search row, the directory being at 办公室
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class).putExtra("rootparentid", "101");
        SeekActivity a = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.seekcontent)).setText("工程");
        // "工程" matches no person, one department and one group, each shown in its own list.
        assertEquals(Arrays.asList(), rows(a, R.id.linkmanlist));
        assertEquals(Arrays.asList("工程科 示范水库管理处/工程科"), rows(a, R.id.sectionlist));
        assertEquals(Arrays.asList("工程例会组"), rows(a, R.id.tribelist));
        Ui.tap(list(a, R.id.sectionlist), "工程科");
        // The department opens at its own id 102, keeping 101 as the old level, with "finish" set
        // true.
        Intent dept = started(a, SeekForGroupActivity.class);
        assertEquals("102", dept.getStringExtra("rootparentid"));
        assertEquals("101", dept.getStringExtra("oldrootparentid"));
        assertTrue(dept.getBooleanExtra("finish", false));
        Ui.tap(list(a, R.id.tribelist), "工程例会组");
        Intent group = started(a, com.telrolia.jsyIM.tribe.TribeActivity.class);
        // The group screen gets the group's member numbers as a serializable list and its id g2.
        assertEquals("[13800000003]", group.getSerializableExtra("username").toString());
        assertEquals("g2", group.getStringExtra("groupid"));

        ((TextView) a.findViewById(R.id.seekcontent)).setText("zby");
        // "zby" matches all five duty people, but the quick list shows only 3.
        assertEquals(3, rows(a, R.id.linkmanlist).size());
        Ui.tap(list(a, R.id.linkmanlist), "值班员0");
        assertEquals("13900000000", started(a, com.telrolia.jsyIM.contacts2.ContactsDetailActivity.class).getStringExtra("USERNAME"));
        // The "more" button starts the full people list with isgrouporpeople 1 and saves all five
        // matches under "seeknotification" for it to read.
        a.findViewById(R.id.linkmoreman).performClick();
        Intent more = started(a, SeekGraldActivity.class);
        assertEquals(1, more.getIntExtra("isgrouporpeople", 0));
        assertEquals(5, ImHelper.getInstance().getnotification(a, "seeknotification").size());

        ((TextView) a.findViewById(R.id.seekcontent)).setText("%");
        assertTrue(a.findViewById(R.id.nosearch).isShown());
        a.findViewById(R.id.seekqx).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullPeopleListSearchesOnAndCancelsTheQuickSearchToo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class).putExtra("rootparentid", "101");
        SeekActivity quick = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
        ((TextView) quick.findViewById(R.id.seekcontent)).setText("zby");
        quick.findViewById(R.id.linkmoreman).performClick();
        // Building the full list from the started intent carries over the query "zby" and all five
        // matches.
        SeekGraldActivity a = Robolectric.buildActivity(SeekGraldActivity.class, started(quick, SeekGraldActivity.class)).setup().get();
        assertEquals("zby", ((TextView) a.findViewById(R.id.seekcontent)).getText().toString());
        assertEquals(5, rows(a, R.id.linkmanlist).size());
        type(a, "值班员4", true);
        assertEquals(Arrays.asList("值班员4 示范水库管理处/值班室/值班员"), rows(a, R.id.linkmanlist));
        Ui.tap(list(a, R.id.linkmanlist), "值班员4");
        assertEquals("13900000004", started(a, com.telrolia.jsyIM.contacts2.ContactsDetailActivity.class).getStringExtra("USERNAME"));
        // Cancelling from the full list finishes with result 1101.
        a.findViewById(R.id.seekqx).performClick();
        assertEquals(1101, shadowOf(a).getResultCode());
    }

    @Test
    public void departmentFoundBySearchOpensAtItsLevelAndDoneKeepsTheDirectoryLevel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class).putExtra("rootparentid", "101");
        SeekActivity quick = Robolectric.buildActivity(SeekActivity.class, intent).setup().get();
        ((TextView) quick.findViewById(R.id.seekcontent)).setText("s");
        assertEquals(3, rows(quick, R.id.sectionlist).size());
        // The department "more" button opens the full list, which shows the fourth department the
        // quick list left out.
        quick.findViewById(R.id.departmentmore).performClick();
        SeekGraldActivity all = Robolectric.buildActivity(SeekGraldActivity.class, started(quick, SeekGraldActivity.class)).setup().get();
        assertEquals(4, rows(all, R.id.sectionlist).size());
        Ui.tap(list(all, R.id.sectionlist), "值班室");
        // The department screen opens at its own level. After a short wait its title is the
        // department name, and its rows are the five people with their posts, then a "共5人" total
        // row.
        SeekForGroupActivity a = Robolectric.buildActivity(SeekForGroupActivity.class, started(all, SeekForGroupActivity.class)).setup().get();
        Ui.wait(100);
        assertEquals("值班室", ((TextView) a.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals(Arrays.asList("值班员0 值班员", "值班员1 值班员", "值班员2 值班员", "值班员3 值班员", "值班员4 值班员", "共5人"),
                rows(a, R.id.lv_list));
        // Closing it clears "showrootpage" in shared preferences. The default passed is true, so
        // the check passes only if false was stored.
        a.findViewById(R.id.title_finish).performClick();
        assertTrue(a.isFinishing());
        assertFalse(SharePreferenceUtil.getInstance(a).getBoolean("showrootpage", true));
    }

    @Test
    public void fullGroupListSearchesMyGroupsAndOpensOne() {
        // All local groups of org jg1 are passed as one extra. The cast sends the list as a
        // Serializable.
        List<TribeEntity> groups = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq("jg1")).queryList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekTribeActivity.class)
                .putExtra("seektribe", (Serializable) groups).putExtra("oldseek", "组");
        SeekTribeActivity a = Robolectric.buildActivity(SeekTribeActivity.class, intent).setup().get();
        assertEquals(2, rows(a, R.id.linkmanlist).size());
        type(a, "防汛", true);
        assertEquals(Arrays.asList("防汛值班组"), rows(a, R.id.linkmanlist));
        Ui.tap(list(a, R.id.linkmanlist), "防汛值班组");
        Intent group = started(a, com.telrolia.jsyIM.tribe.TribeActivity.class);
        // The group screen receives its two member numbers.
        assertEquals("[13800000002, 13800000003]", group.getSerializableExtra("username").toString());
        a.findViewById(R.id.seekqx).performClick();
        assertEquals(1101, shadowOf(a).getResultCode());
    }

    @Test
    public void groupSearchFromTheGroupListFiltersAndComesBackToAll() {
        List<TribeEntity> groups = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq("jg1")).queryList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekGroupActivity.class).putExtra("seektribe", (Serializable) groups);
        SeekGroupActivity a = Robolectric.buildActivity(SeekGroupActivity.class, intent).setup().get();
        assertEquals(2, rows(a, R.id.sectionlist).size());
        type(a, "例会", true);
        assertEquals(Arrays.asList("工程例会组"), rows(a, R.id.linkmanlist));
        Ui.tap(list(a, R.id.linkmanlist), "工程例会组");
        assertEquals("g2", started(a, com.telrolia.jsyIM.tribe.TribeActivity.class).getStringExtra("groupid"));
        ((TextView) a.findViewById(R.id.seekcontent)).setText("");
        assertTrue(Ui.until(() -> rows(a, R.id.sectionlist).size() == 2));
        a.findViewById(R.id.seekqx).performClick();
        assertEquals(1101, shadowOf(a).getResultCode());
    }

    @Test
    public void removingMembersFoundBySearchDeletesThemOnTheServerAndHere() {
        // GroupRemoveActivity for 防汛值班组: all members, those left, and the one ticked
        List<PersonEntity> members = new ArrayList<>(person("13800000002"));
        members.addAll(person("13800000003"));
        // Both members of g1 are saved under "ischeckgroup" and the one left, 13800000002, under
        // "usernameentity". 13800000003 comes in ticked through "ischeckremove".
        ImHelper.getInstance().sendnotification(members, RuntimeEnvironment.getApplication(), "ischeckgroup");
        ImHelper.getInstance().sendnotification(person("13800000002"), RuntimeEnvironment.getApplication(), "usernameentity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekRemoveActivity.class)
                .putExtra("ischeckremove", new ArrayList<>(Arrays.asList("13800000003")))
                .putExtra("issendortribe", true).putExtra("groupid", "g1");
        SeekRemoveActivity a = Robolectric.buildActivity(SeekRemoveActivity.class, intent).setup().get();
        assertEquals("移出成员", ((TextView) a.findViewById(R.id.title_self_title)).getText().toString());
        // The number prefix finds both members of the group.
        type(a, "1380000000", true);
        assertEquals(2, rows(a, R.id.linkmanlist).size());
        // Confirm asks first, and the actual removal runs only after "确定" is clicked in the
        // dialog. Removing then finishes with 7, handing the removed numbers back under
        // "usernameremove".
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Ui.dialog().contains("是否确定移出？"));
        Ui.clickDialog("确定");
        assertTrue(Ui.until(a::isFinishing));
        assertEquals(7, shadowOf(a).getResultCode());
        assertEquals("[13800000003]", shadowOf(a).getResultIntent().getSerializableExtra("usernameremove").toString());
        // After the removal the server table holds 2 member rows, and the local copy keeps one
        // member row for g1.
        assertEquals(2, Backend.rows("UserGroupMember").length());
        assertEquals(1, SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq("g1")).queryList().size());
    }
}
