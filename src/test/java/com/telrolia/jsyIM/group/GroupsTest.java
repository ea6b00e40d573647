/*
 * Walks 张三's notice groups from the local directory tab to the group list, the details screen, the
 * pickers that create groups and add members, renaming, removal, the send-notice hand-off and
 * search inside a picker. Each step takes the Intent the previous screen started and opens it
 * through open, which records the controller in the static opened list; tearDown destroys those
 * newest first and empties the list. Assertions read the screens and also the backend UserGroup
 * and UserGroupMember rows and the local DBFlow tables, so each change is checked in both stores.
 */
package com.telrolia.jsyIM.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.contacts2.ContactsFragment;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.seek.SeekContactsTribeActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.LinkedHashSet;
import java.util.List;

/** 张三's local notice groups (防汛值班组: 李四, 王芳; 工程例会组: 王芳), from the local directory tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /** Screens opened here, closed after each test (pickers and SendGroupActivity stay on the event bus). */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seedWith(Backend.CONTACTS, Backend.dutyRoom(2));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Backend.syncContacts();
    }

    @After
    public void tearDown() {
        // Newest first, so a screen is destroyed before the screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        // The list is static, so without clearing it the next test would destroy the same
        // controllers again.
        opened.clear();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so tearDown destroys the controller even if setup throws.
        opened.add(c);
        return c.setup().get();
    }

    /** Opens the activity that the given one started last, with its Intent. */
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the Intent from the queue, so each started screen is
        // opened once. If nothing was started, the Intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the Intent's component. asSubclass throws ClassCastException
            // for a class that is not an Activity.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The group list as a user opens it: main screen, local directory tab, its "群组" row. */
    private static GroupActivity groups() {
        // No Intent is passed, so the main screen gets no loginSuccess extra.
        FragmentTabs main = open(FragmentTabs.class, null);
        Ui.click(main.findViewById(R.id.tab_bar), "本地通讯录");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The 群组 row is pressed in each ContactsFragment found, and next(main) then expects a
            // GroupActivity to have been started.
            if (f instanceof ContactsFragment) Ui.press(f.getView().findViewById(R.id.lv_list), "群组");
        }
        return (GroupActivity) next(main);
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_list);
    }

    /** A group's details, opened by tapping its row. */
    private static TribeActivity details(GroupActivity groups, String name) {
        Ui.press(list(groups), name);
        return (TribeActivity) next(groups);
    }

    /** The member grid: names, then the add and remove cells. */
    private static List<String> grid(TribeActivity t) {
        GridView g = t.findViewById(R.id.gv_tribe_member);
        List<String> out = new ArrayList<>();
        // Each cell's view is built fresh, with no recycled view, and all of its texts are
        // collected. The result runs member names, then + and −.
        for (int i = 0; i < g.getAdapter().getCount(); i++) out.addAll(Ui.texts(g.getAdapter().getView(i, null, g)));
        return out;
    }

    private static View cell(TribeActivity t, String text) {
        GridView g = t.findViewById(R.id.gv_tribe_member);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            // For "+" it returns the cell's tribe_plus view, otherwise its tribe_romove view. The
            // tests call it only with "+" and "−".
            if (Ui.texts(v).contains(text)) return v.findViewById("+".equals(text) ? R.id.tribe_plus : R.id.tribe_romove);
        }
        // If no cell shows the text, the test fails with the text as the message.
        throw new AssertionError(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONArray members(String groupId) throws Exception {
        JSONArray out = new JSONArray();
        // Keeps the usernames of rows whose groupId matches, in row order. Callers compare
        // toString against a JSON array literal, so that order matters.
        JSONArray rows = Backend.rows("UserGroupMember");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("groupId").equals(groupId)) out.put(rows.getJSONObject(i).getString("username"));
        }
        return out;
    }

    private static int localMembers(String groupId) {
        // Counts the local MemberEntity rows for the group, so a test can check that the local
        // copy changed along with the backend.
        return SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq(groupId)).queryList().size();
    }

    /** Picks people in the picker's directory: a department, then a person in it; back to the top after each. */
    private static void pick(Activity picker, String... deptAndPerson) {
        // Arguments come in pairs. An odd count throws ArrayIndexOutOfBoundsException when the
        // last department is reached.
        for (int i = 0; i < deptAndPerson.length; i += 2) {
            Ui.tap(list(picker), deptAndPerson[i]);
            Ui.tap(list(picker), deptAndPerson[i + 1]);
            // One back press is enough because each pick goes only one department deep.
            picker.findViewById(R.id.title_back).performClick();
        }
    }

    /** The failure notes close themselves a second later (a sleeping thread posts it). */
    private static void noteCloses() throws InterruptedException {
        // 100 ms over the one-second delay leaves room for the delayed close to be posted before
        // the dialogs are checked.
        Thread.sleep(1100);
        Ui.wait(50);
        assertTrue(Ui.dialog().isEmpty());
    }

    @Test
    public void theListShowsMyGroupsAndOpensOneWithItsMembers() {
        GroupActivity groups = groups();
        // Search row, one row per seeded group, then a count row.
        assertEquals(Arrays.asList("搜索", "防汛值班组", "工程例会组", "2个群组"), Ui.rows(list(groups)));
        // the count line under the list is a row too: tapping it does nothing
        Ui.tap(list(groups), "2个群组");
        assertNull(shadowOf(groups).getNextStartedActivity());
        Ui.tap(list(groups), "防汛值班组");
        TribeActivity t = (TribeActivity) next(groups);
        // 防汛值班组 is g1, the id that members and localMembers are queried with in the other tests.
        assertEquals("g1", t.getIntent().getStringExtra("groupid"));
        assertEquals("群组详情", text(t, R.id.title_self_title));
        // The count label keeps a trailing space.
        assertEquals("2人 ", text(t, R.id.groupnumber));
        assertEquals(Arrays.asList("李四", "王芳", "+", "−"), grid(t));

        // 李四 has no groups: the empty panel instead of the list
        Backend.signIn("u2", "13800000002", "jg1", "示范水库管理处");
        // This opens a fresh main screen and group list. The earlier ones stay in opened until
        // tearDown.
        groups = groups();
        // With no groups the rly_network_error panel is shown and the list has no rows at all, not
        // even search.
        assertTrue(groups.findViewById(R.id.rly_network_error).isShown());
        assertTrue(Ui.rows(list(groups)).isEmpty());
    }

    @Test
    public void aNewGroupIsPickedNamedAndSaved() throws Exception {
        GroupActivity groups = groups();
        groups.findViewById(R.id.group_add).performClick();
        Activity picker = next(groups);
        // group_add starts a GroupTribeActivity picker.
        assertTrue(picker instanceof GroupTribeActivity);
        Ui.wait(100);
        pick(picker, "办公室", "李四", "工程科", "王芳");
        Ui.tap(list(picker), "共");
        assertEquals("确定(2)", text(picker, R.id.btn_confirm));
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming starts TribeActivity in create mode, titled 创建通知群组, with the picked people
        // already in its grid.
        TribeActivity t = (TribeActivity) next(picker);
        assertEquals("创建通知群组", text(t, R.id.title_self_title));
        assertEquals(Arrays.asList("李四", "王芳", "+", "−"), grid(t));

        t.findViewById(R.id.overgroup).performClick();
        // Saving with an empty name shows this note and keeps the screen open.
        assertEquals(Arrays.asList("群组名称不能为空", "确定"), Ui.dialog());
        Ui.clickDialog("确定");
        ((EditText) t.findViewById(R.id.qunname)).setText("巡查组");
        t.findViewById(R.id.overgroup).performClick();
        assertTrue(Ui.until(t::isFinishing));

        // The two seeded groups come first, so the new group is the third UserGroup row.
        JSONObject group = Backend.rows("UserGroup").getJSONObject(2);
        assertEquals("巡查组", group.getString("groupName"));
        assertEquals("13800000001", group.getString("username"));
        // The member rows hold the two picked people only. 张三 is recorded as the group's owner in
        // username, not as a member.
        assertEquals("[\"13800000002\",\"13800000003\"]", members(group.getString("objectId")).toString());
        assertEquals("巡查组", SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.groupId.eq(group.getString("objectId")))
                .querySingle().getGroupName());
        assertEquals(2, localMembers(group.getString("objectId")));
        // the picker closes on the saved group and the list reloads
        assertTrue(picker.isFinishing());
        Ui.result(groups, picker);
        // The new group is listed first, ahead of the seeded ones, and the count row reads 3个群组.
        assertEquals(Arrays.asList("搜索", "巡查组", "防汛值班组", "工程例会组", "3个群组"), Ui.rows(list(groups)));
    }

    @Test
    public void creatingNeedsTwoMembersAndTheNetwork() throws Exception {
        // A LinkedHashSet keeps insertion order. The same set is extended later and put back into
        // the Intent.
        LinkedHashSet<String> one = new LinkedHashSet<>(Arrays.asList("13800000002"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TribeActivity.class).putExtra("username", one);
        TribeActivity t = open(TribeActivity.class, intent);
        ((EditText) t.findViewById(R.id.qunname)).setText("巡查组");
        t.findViewById(R.id.overgroup).performClick();
        // A group with one member is refused with this note.
        assertEquals(Arrays.asList("群组成员不得少于2人", "确定"), Ui.dialog());

        // The picker is opened directly, with istribeoradd true and 张三 preset, rather than through
        // the group list.
        Activity picker = open(GroupTribeActivity.class, new Intent().putExtra("istribeoradd", true)
                .putExtra("username", new ArrayList<>(Arrays.asList("13800000001"))));
        pick(picker, "办公室", "李四");
        // The backend goes offline only after the picking, so it is the confirm that meets the
        // missing network and shows the note at once.
        Backend.offline();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.asList("网络连接错误，请检查网络", "确定"), Ui.dialog());

        // With a second member the size check passes, but the backend is still offline, so
        // creation fails with 创建群组失败 and the screen stays open.
        one.add("13800000003");
        t = open(TribeActivity.class, intent.putExtra("username", one));
        ((EditText) t.findViewById(R.id.qunname)).setText("巡查组");
        t.findViewById(R.id.overgroup).performClick();
        assertTrue(Ui.until(() -> Ui.dialog().contains("创建群组失败")));
        assertFalse(t.isFinishing());
        noteCloses();
    }

    @Test
    public void renamingShowsInTheDetailsAndTheList() throws Exception {
        GroupActivity groups = groups();
        TribeActivity t = details(groups, "防汛值班组");
        t.findViewById(R.id.ll_tribe_name).performClick();
        // The rename screen opens with the current name in its account field.
        Activity name = next(t);
        assertEquals("防汛值班组", text(name, R.id.account));
        ((EditText) name.findViewById(R.id.account)).setText(" ");
        // On this screen title_self_selectall is the save control.
        name.findViewById(R.id.title_self_selectall).performClick();
        assertEquals(Arrays.asList("群组名称不能为空", "确定"), Ui.dialog());
        Ui.clickDialog("确定");
        ((EditText) name.findViewById(R.id.account)).setText("防汛组");
        name.findViewById(R.id.title_self_selectall).performClick();
        assertTrue(Ui.until(name::isFinishing));
        // UserGroup row 0 is g1, and it is renamed on the backend.
        assertEquals("防汛组", Backend.rows("UserGroup").getJSONObject(0).getString("groupName"));
        Ui.result(t, name);
        assertEquals("防汛组", text(t, R.id.tv_groupname));

        // Backing out of the details passes the change to the list, which shows the new name where
        // the old one was.
        t.findViewById(R.id.title_back).performClick();
        Ui.result(groups, t);
        assertEquals(Arrays.asList("搜索", "防汛组", "工程例会组", "2个群组"), Ui.rows(list(groups)));
    }

    @Test
    public void membersAreAddedFromTheDirectory() throws Exception {
        TribeActivity t = details(groups(), "防汛值班组");
        cell(t, "+").performClick();
        Activity picker = next(t);
        // The + cell starts TribeGroupActivity, a different picker class from the one used to
        // create a group.
        assertTrue(picker instanceof TribeGroupActivity);
        Ui.wait(100);
        // 值班员0 is one of the two people that Backend.dutyRoom(2) adds to 值班室 in setUp.
        pick(picker, "值班室", "值班员0");
        Ui.tap(list(picker), "共");
        assertEquals("确定(1)", text(picker, R.id.btn_confirm));
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Ui.until(picker::isFinishing));
        // The new member comes after the existing two in row order.
        assertEquals("[\"13800000002\",\"13800000003\",\"13900000000\"]", members("g1").toString());
        assertEquals(3, localMembers("g1"));
        Ui.result(t, picker);
        assertEquals("3人 ", text(t, R.id.groupnumber));
        assertEquals(Arrays.asList("李四", "王芳", "值班员0", "+", "−"), grid(t));
    }

    @Test
    public void theMemberListShowsDepartmentsAndAddsMembers() throws Exception {
        TribeActivity t = details(groups(), "防汛值班组");
        t.findViewById(R.id.ll_tribe_number).performClick();
        Activity recipients = next(t);
        ListView rows = recipients.findViewById(R.id.recipientlist);
        // Each member row carries the department path, and the post when the person has one.
        assertEquals(Arrays.asList("搜索", "李四 示范水库管理处/办公室", "王芳 示范水库管理处/工程科/科员"), Ui.rows(rows));
        recipients.findViewById(R.id.classifyright_button).performClick();
        Ui.clickDialog("添加成员");
        Activity picker = next(recipients);
        Ui.wait(100);
        pick(picker, "值班室", "值班员1");
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Ui.until(picker::isFinishing));
        // The picker's result Intent names RecipientActivity as its component.
        assertEquals(RecipientActivity.class.getName(), shadowOf(picker).getResultIntent().getComponent().getClassName());
        assertEquals("[\"13800000002\",\"13800000003\",\"13900000001\"]", members("g1").toString());
        Ui.result(recipients, picker);
        // Index 3 is the row after the search row and the two existing members, and it shows the
        // new member's path and post.
        assertEquals("值班员1 示范水库管理处/值班室/值班员", Ui.rows(rows).get(3));

        // classifyleft_button closes the recipient list, and the details grid then includes the
        // added member.
        recipients.findViewById(R.id.classifyleft_button).performClick();
        Ui.result(t, recipients);
        assertEquals(Arrays.asList("李四", "王芳", "值班员1", "+", "−"), grid(t));
    }

    @Test
    public void removingMembersAndThenTheLastDissolvesTheGroup() throws Exception {
        GroupActivity groups = groups();
        TribeActivity t = details(groups, "防汛值班组");
        cell(t, "−").performClick();
        Activity remove = next(t);
        Ui.press(remove.findViewById(R.id.removelist), "李四");
        // Pressing a member marks it for removal, and the confirm label counts the marked members.
        assertEquals("移出(1)", text(remove, R.id.btn_confirm));
        remove.findViewById(R.id.btn_confirm).performClick();
        // Removing some of the members asks a plain confirmation.
        assertEquals("是否确定移出？", Ui.dialog().get(0));
        Ui.clickDialog("确定");
        assertTrue(Ui.until(remove::isFinishing));
        assertEquals("[\"13800000003\"]", members("g1").toString());
        assertEquals(1, localMembers("g1"));
        Ui.result(t, remove);
        assertEquals(Arrays.asList("王芳", "+", "−"), grid(t));

        cell(t, "−").performClick();
        remove = next(t);
        Ui.press(remove.findViewById(R.id.removelist), "王芳");
        remove.findViewById(R.id.btn_confirm).performClick();
        // Removing the last member asks a different confirmation, which warns that the group will
        // be dissolved.
        assertEquals("全部移出后，该群组将解散，是否确定移出？", Ui.dialog().get(0));
        Ui.clickDialog("确定");
        assertTrue(Ui.until(remove::isFinishing));
        // Dissolving removes g1's member rows and its UserGroup row, so only 工程例会组 is left on the
        // backend.
        assertEquals(0, members("g1").length());
        assertEquals(1, Backend.rows("UserGroup").length());
        Ui.result(t, remove);
        // Once its group is gone, the details screen finishes.
        assertTrue(t.isFinishing());
        Ui.result(groups, t);
        assertEquals(Arrays.asList("搜索", "工程例会组", "1个群组"), Ui.rows(list(groups)));
    }

    @Test
    public void changesFailWithoutTheNetwork() throws Exception {
        TribeActivity t = details(groups(), "防汛值班组");
        // All three editing screens are opened while online; the backend goes offline only after
        // the picking.
        t.findViewById(R.id.ll_tribe_name).performClick();
        Activity name = next(t);
        cell(t, "−").performClick();
        Activity remove = next(t);
        cell(t, "+").performClick();
        Activity picker = next(t);
        Ui.wait(100);
        pick(picker, "值班室", "值班员0");
        Backend.offline();

        ((EditText) name.findViewById(R.id.account)).setText("防汛组");
        name.findViewById(R.id.title_self_selectall).performClick();
        assertTrue(Ui.until(() -> Ui.dialog().contains("修改名称失败")));
        Ui.press(remove.findViewById(R.id.removelist), "李四");
        remove.findViewById(R.id.btn_confirm).performClick();
        Ui.clickDialog("确定");
        assertTrue(Ui.until(() -> Ui.dialog().contains("移出成员失败")));
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Ui.until(() -> Ui.dialog().contains("添加成员失败")));
        // Each failure leaves its screen open, and g1 keeps its two seeded local members.
        assertFalse(name.isFinishing() || remove.isFinishing() || picker.isFinishing());
        assertEquals(2, localMembers("g1"));
        noteCloses();
    }

    @Test
    public void sendNoticeHandsTheMembersToCompose() {
        TribeActivity t = details(groups(), "防汛值班组");
        t.findViewById(R.id.sendnotice).performClick();
        // started for a result, as TribeActivity does
        org.robolectric.android.controller.ActivityController<SendNotificationActivity> c = Robolectric.buildActivity(
                SendNotificationActivity.class, shadowOf(t).getNextStartedActivityForResult().intent);
        // The calling activity is set before setup, so the compose screen sees TribeActivity as
        // its caller from onCreate on.
        shadowOf(c.get()).setCallingActivity(t.getComponentName());
        Activity compose = c.setup().get();
        GridView recipients = compose.findViewById(R.id.addsendinfo);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < recipients.getAdapter().getCount(); i++) shown.addAll(Ui.texts(recipients.getAdapter().getView(i, null, recipients)));
        // Only the first two cells are checked, because the grid may hold further cells after the
        // names.
        assertEquals(Arrays.asList("李四", "王芳"), shown.subList(0, 2));
    }

    @Test
    public void searchWhilePickingByGroupTicksForThePicker() {
        // SendGroupActivity is opened with istribeoradd false and 张三 preset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGroupActivity.class).putExtra("istribeoradd", false)
                .putExtra("username", new ArrayList<>(Arrays.asList("13800000001")));
        Activity byGroup = open(SendGroupActivity.class, intent);
        byGroup.findViewById(R.id.seeklayout).performClick();
        Activity seek = next(byGroup);
        assertTrue(seek instanceof SeekContactsTribeActivity);
        ((TextView) seek.findViewById(R.id.seekcontent)).setText("王");
        ListView found = seek.findViewById(R.id.linkmanlist);
        assertTrue(Ui.until(() -> !Ui.rows(found).isEmpty()));
        Ui.wait(100);
        // Tapping the first hit's itemforcustom view closes the search screen, and the pick shows
        // up in the picker's confirm label.
        found.getChildAt(0).findViewById(R.id.itemforcustom).performClick();
        assertTrue(seek.isFinishing());
        assertEquals("确定(1)", text(byGroup, R.id.btn_confirm));
    }
}
