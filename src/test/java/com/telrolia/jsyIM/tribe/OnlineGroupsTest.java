/*
 * Tests the online notice groups, reaching each screen as a user would: from the groups row of the
 * online contacts tab through the list, picker, create, details, rename, add and remove screens.
 * Ui.next builds the screen a tap started, and settle lets its loading finish. back replays a
 * finished child's result into its parent, because the screens are built separately in the test
 * and no result reaches the parent on its own. Each test then checks the window's texts and the
 * server rows, where a group keeps its members in member2 as "users" and "departments". GROUP
 * seeds group g1; two tests also seed GROUP2, so g2 sits second in the server table.
 */
package com.telrolia.jsyIM.tribe;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.OnlineRecipientActivity;
import com.telrolia.jsyIM.inform.OnlineSendGroupActivity;
import com.telrolia.jsyIM.inform.OnlineRemoveActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchChoiceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Online notice groups, from the 群组 row of the online contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGroupsTest {
    // 巡查组 as BaseLeanCloudTribe writes member2: 李四 and 赵强, and the department 大坝班
    static final String GROUP = "{\"UserGroup\": [{\"objectId\": \"g1\", \"groupName\": \"巡查组\", \"username\": \"13800000001\", "
            + "\"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"groupType\": \"notice\", \"member2\": {\"users\": ["
            + user("11", "13800000002", "示范水库管理处-办公室", "李四") + "," + user("12", "13800000004", "示范水库管理处-工程管理科", "赵强")
            + "], \"departments\": [{\"id\": \"121\", \"departmentPath\": \"示范水库管理处-工程管理科-大坝班\"}]}}]}";

    /**
     * The phone number fills phoneNumber, username, name and the start of objectName. For example,
     * user("11", "13800000002", path, name) gives username 13800000002 and objectName
     * "13800000002_cp2017025".
     */
    static String user(String dep, String phone, String path, String name) {
        return String.format("{\"departmentId\": \"%s\", \"name\": \"%s\", \"phoneNumber\": \"%s\", \"username\": \"%s\", \"gender\": \"男\", "
                + "\"departmentPath\": \"%s\", \"objectName\": \"%s_cp2017025\", \"realName\": \"%s\"}", dep, phone, phone, phone, path, phone, name);
    }

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.server(); // the access log looks up the device's address
        Backend.seedWith(tree("jg1", ""), GROUP);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        ButtonUtils.isFastDoubleClick(0); // a second tap on a button within 1 s of real time is dropped
    }

    /** The group list, opened from the 群组 row of the online contacts tab. */
    static Activity groups() {
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Settling before building row 1 lets the tab load its rows. getView with a null view
        // builds that row so it can be clicked even if it is not laid out.
        ListView contacts = tab(main).getView().findViewById(R.id.lv_list);
        settle();
        contacts.getAdapter().getView(1, null, contacts).performClick();
        Activity list = Ui.next(main);
        settle();
        return list;
    }

    /** The screen the activity started last, loaded. */
    static Activity next(Activity from) {
        Activity a = Ui.next(from);
        settle();
        return a;
    }

    /** Hands the finished child's result to the screen that started it. */
    static void back(Activity child, Activity parent) {
        // Checking for finishing first makes a child that stayed open fail here, rather than hand
        // a result the parent should never get.
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the request, with its result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static String all(Activity a) {
        return String.join(" ", Ui.texts(a.getWindow().getDecorView()));
    }

    /**
     * Scans every adapter row, not just the visible ones, matching the start of the row's joined
     * text. It clicks the checkbox of a freshly built view and throws, listing all rows, when
     * nothing matches.
     */
    static void tick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.join(" ", Ui.texts(list.getAdapter().getView(i, null, list))).startsWith(text)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.people_choice).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Ui.rows(list));
    }

    @Test
    public void pickerTicksPeopleAndDepartmentsSearchesAndHandsOnThePicks() {
        Activity list = groups();
        // The list shows the seeded group, then a count row.
        assertEquals(Arrays.asList("巡查组", "1个群组"), Ui.rows(list.findViewById(R.id.lv_list)));
        list.findViewById(R.id.group_add).performClick();
        Activity picker = next(list);
        ListView rows = picker.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("搜索", "张三 处长", "办公室", "工程管理科", "共5人"), Ui.rows(rows));
        // a person in 办公室
        Ui.tap(rows, "办公室");
        settle();
        Ui.tap(rows, "李四");
        // title_back goes up one level inside the picker rather than closing it.
        picker.findViewById(R.id.title_back).performClick();
        settle();
        // every row of 工程管理科 ticked: the department itself is picked
        Ui.tap(rows, "工程管理科");
        settle();
        // Select-all ticks every row of the department, and its label turns to "取消".
        picker.findViewById(R.id.title_self_selectall).performClick();
        assertEquals("取消", text(picker.getWindow().getDecorView(), R.id.title_self_selectall));
        picker.findViewById(R.id.title_back).performClick();
        settle();
        // search inside the picker
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity search = next(picker);
        assertTrue(search instanceof SearchChoiceActivity);
        ((EditText) search.findViewById(R.id.seekcontent)).setText("wf");
        settle();
        Ui.tap(search.findViewById(R.id.linkmanlist), "王芳");
        // The search result is handed back to the picker, and its pick joins the picks made by
        // hand.
        back(search, picker);
        picker.findViewById(R.id.btn_confirm).performClick();
        Activity create = next(picker);
        assertTrue(create instanceof OnlineTribeActivity);
        // The create screen lists the picked people and, separately, the fully ticked department.
        assertEquals("返回 创建群组 群组名称 必填 群组成员 人员 李四 王芳 部门 工程管理科 查看全部 创建", all(create));
    }

    @Test
    public void createsAGroupOfThePicks() throws Exception {
        Activity list = groups();
        list.findViewById(R.id.group_add).performClick();
        Activity picker = next(list);
        tick(picker.findViewById(R.id.lv_list), "工程管理科");
        picker.findViewById(R.id.btn_confirm).performClick();
        Activity create = next(picker);
        // With no name entered, create only shows a dialog and stays open.
        create.findViewById(R.id.overgroup).performClick();
        assertTrue(Ui.dialog().contains("群组名称不能为空"));
        Ui.clickDialog("确定");
        ((EditText) create.findViewById(R.id.qunname)).setText(" 防汛组 ");
        ButtonUtils.isFastDoubleClick(0);
        create.findViewById(R.id.overgroup).performClick();
        settle();
        assertTrue(create.isFinishing());
        // The new group is the second server row, after g1.
        JSONObject row = Backend.rows("UserGroup").getJSONObject(1);
        assertEquals("防汛组", row.getString("groupName"));
        assertEquals("13800000001", row.getString("username"));
        assertEquals("jg1", row.getString("orgId"));
        assertEquals("notice", row.getString("groupType"));
        assertEquals("u1", row.getJSONObject("user").getString("objectId"));
        // Ticking the whole department stores one department entry and no users.
        assertEquals("{\"departments\":[{\"id\":\"12\",\"departmentPath\":\"示范水库管理处-工程管理科\"}],\"users\":[]}",
                row.getJSONObject("member2").toString());
        // the picker closes and the list shows the new group
        back(picker, list);
        // The new group is listed before the older one, and the count row becomes 2.
        assertEquals(Arrays.asList("防汛组", "巡查组", "2个群组"), Ui.rows(list.findViewById(R.id.lv_list)));
    }

    /** The details of a group, opened from the group list. */
    static Activity details(Activity list, String group) {
        Ui.tap(list.findViewById(R.id.lv_list), group);
        return next(list);
    }

    @Test
    public void detailsShowMembersRenameAndSendANoticeToTheGroup() throws Exception {
        Activity list = groups();
        Activity tribe = details(list, "巡查组");
        assertEquals("返回 群组详情 群组名称 巡查组  群组成员 人员 李四 赵强 部门 大坝班 查看全部 发通知", all(tribe));
        tribe.findViewById(R.id.ll_tribe_name).performClick();
        Activity rename = next(tribe);
        ((EditText) rename.findViewById(R.id.account)).setText("巡检组");
        // On the rename screen title_self_selectall saves the new name, and the server row changes
        // with it.
        rename.findViewById(R.id.title_self_selectall).performClick();
        settle();
        back(rename, tribe);
        assertEquals("巡检组", text(tribe.getWindow().getDecorView(), R.id.tv_groupname));
        assertEquals("巡检组", Backend.rows("UserGroup").getJSONObject(0).getString("groupName"));
        // 发通知: the compose screen gets the group as its recipient
        tribe.findViewById(R.id.sendnotice).performClick();
        settle();
        Intent send = shadowOf(tribe).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), send.getComponent().getClassName());
        // The compose screen is started with tribers true, and the group itself, with id g1, is
        // saved as the recipient under "unchoice".
        assertTrue(send.getBooleanExtra("tribers", false));
        List<Object> to = ImHelper.getInstance().getChoice(tribe, "unchoice");
        assertEquals("巡检组", ((Group) to.get(0)).getGroupName());
        assertEquals(Arrays.asList("g1"), ImHelper.getInstance().getObjects(tribe, "unchoice"));
        // once it is sent, the group screens close
        shadowOf(tribe).receiveResult(send, 1993, null);
        back(tribe, list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void addsMembersThroughTheGroupPicker() throws Exception {
        Activity tribe = details(groups(), "巡查组");
        tribe.findViewById(R.id.addTribe).performClick();
        Activity add = next(tribe);
        assertTrue(add instanceof TribeGroupActivity);
        ListView rows = add.findViewById(R.id.lv_list);
        Ui.tap(rows, "办公室");
        settle();
        // members already in the group can't be ticked again
        assertFalse(rows.getAdapter().getView(1, null, rows).findViewById(R.id.people_choice).isEnabled());
        Ui.tap(rows, "王芳");
        Ui.tap(rows, "共");
        add.findViewById(R.id.btn_confirm).performClick();
        settle();
        JSONObject member2 = Backend.rows("UserGroup").getJSONObject(0).getJSONObject("member2");
        // with 李四 already in, 王芳 completes 办公室: the department takes their place
        assertEquals("[{\"id\":\"11\",\"departmentPath\":\"示范水库管理处-办公室\"},{\"id\":\"121\",\"departmentPath\":\"示范水库管理处-工程管理科-大坝班\"}]",
                member2.getJSONArray("departments").toString());
        assertEquals(1, member2.getJSONArray("users").length());
        back(add, tribe);
        assertEquals("返回 群组详情 群组名称 巡查组  群组成员 人员 赵强 部门 办公室 大坝班 查看全部 发通知", all(tribe));
    }

    @Test
    public void membersListOpensTheRemoveScreenThatRewritesTheGroup() throws Exception {
        Activity tribe = details(groups(), "巡查组");
        tribe.findViewById(R.id.lookmore).performClick();
        Activity members = next(tribe);
        assertTrue(members instanceof OnlineRecipientActivity);
        assertEquals(Arrays.asList("李四 示范水库管理处-办公室", "赵强 示范水库管理处-工程管理科"), Ui.rows(members.findViewById(R.id.personsectionlist)));
        assertEquals(Arrays.asList("大坝班"), Ui.rows(members.findViewById(R.id.departmentsectionlist)));
        // The members screen lists people and departments in separate lists.
        assertEquals("群组成员", text(members.getWindow().getDecorView(), R.id.classifyaction));
        members.findViewById(R.id.classifyright_button).performClick();
        // The menu on the members screen offers add, remove and cancel. Add starts the picker for
        // g1.
        assertEquals(Arrays.asList("添加成员", "移出成员", "取消"), Ui.dialog());
        Ui.clickDialog("添加成员");
        assertEquals("g1", shadowOf(members).getNextStartedActivity().getStringExtra("groupid"));
        Ui.clickDialog("移出成员");
        Activity remove = next(members);
        assertTrue(remove instanceof OnlineRemoveActivity);
        // Ticking one person and confirming rewrites member2 on the server. Only 13800000002 stays
        // among the users, and the department stays.
        Ui.tap(remove.findViewById(R.id.personsectionlist), "赵强");
        remove.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Ui.dialog().contains("是否确定移出？"));
        Ui.clickDialog("确定");
        settle();
        JSONObject member2 = Backend.rows("UserGroup").getJSONObject(0).getJSONObject("member2");
        assertEquals(1, member2.getJSONArray("users").length());
        assertEquals("13800000002", member2.getJSONArray("users").getJSONObject(0).getString("username"));
        assertEquals(1, member2.getJSONArray("departments").length());
        back(remove, members);
        back(members, tribe);
        assertEquals("返回 群组详情 群组名称 巡查组  群组成员 人员 李四 部门 大坝班 查看全部 发通知", all(tribe));
    }

    @Test
    public void removingEveryMemberDissolvesTheGroup() throws Exception {
        Activity list = groups();
        Activity tribe = details(list, "巡查组");
        tribe.findViewById(R.id.removeTribe).performClick();
        Activity remove = next(tribe);
        assertEquals("移出成员", text(remove.getWindow().getDecorView(), R.id.classifyaction));
        Ui.tap(remove.findViewById(R.id.personsectionlist), "李四");
        Ui.tap(remove.findViewById(R.id.personsectionlist), "赵强");
        Ui.tap(remove.findViewById(R.id.departmentsectionlist), "大坝班");
        remove.findViewById(R.id.btn_confirm).performClick();
        // Ticking every person and the department brings a warning that the group will be
        // dissolved. Confirming deletes the group's server row.
        assertTrue(Ui.dialog().contains("全部移出后，该群组将解散，是否确定移出？"));
        Ui.clickDialog("确定");
        settle();
        assertEquals(0, Backend.rows("UserGroup").length());
        back(remove, tribe);
        back(tribe, list);
        // With no group left, the list is hidden and the empty view shows instead.
        assertTrue(shown(list.getWindow().getDecorView(), R.id.rly_network_error)); // 暂无群组
        assertFalse(shown(list.getWindow().getDecorView(), R.id.lv_list));
    }

    // 值班组: 李四 and 赵强, no departments
    static final String GROUP2 = "{\"UserGroup\": [{\"objectId\": \"g2\", \"groupName\": \"值班组\", \"username\": \"13800000001\", "
            + "\"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"groupType\": \"notice\", \"member2\": {\"users\": ["
            + user("11", "13800000002", "示范水库管理处-办公室", "李四") + "," + user("12", "13800000004", "示范水库管理处-工程管理科", "赵强")
            + "], \"departments\": []}}]}";

    /** Ticks or unticks a member in the search of the remove screen, which then closes. */
    static void searchAndTap(Activity remove, String key, String name) {
        // Tapping the search bar of the remove screen opens its search screen.
        remove.findViewById(R.id.seeklayout).performClick();
        Activity search = next(remove);
        ((EditText) search.findViewById(R.id.seekcontent)).setText(key);
        settle();
        Ui.tap(search.findViewById(R.id.linkmanlist), name);
        back(search, remove);
    }

    /**
     * Reads the checkbox of every adapter row, in list order.
     */
    static List<Boolean> ticks(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.people_choice)).isChecked());
        }
        return out;
    }

    @Test
    public void searchOfTheRemoveScreenTicksUnticksAndRemoves() throws Exception {
        Backend.seedWith(tree("jg1", ""), GROUP, GROUP2);
        Activity list = groups();
        Activity tribe = details(list, "值班组");
        tribe.findViewById(R.id.removeTribe).performClick();
        Activity remove = next(tribe);
        ListView people = remove.findViewById(R.id.personsectionlist);
        // One person is ticked by hand and the other through the search, so both rows end up
        // ticked.
        Ui.tap(people, "赵强");
        searchAndTap(remove, "李", "李四");
        assertEquals(Arrays.asList(true, true), ticks(people));
        // Tapping the same person again from the search unticks him, leaving only the first row
        // ticked.
        searchAndTap(remove, "138000000", "赵强");
        assertEquals(Arrays.asList(true, false), ticks(people));
        remove.findViewById(R.id.seeklayout).performClick();
        Activity search = next(remove);
        // Confirming from the search screen removes only the ticked person, so g2 keeps the other
        // one as its single user.
        search.findViewById(R.id.btn_confirm).performClick();
        Ui.clickDialog("确定");
        settle();
        JSONObject member2 = Backend.rows("UserGroup").getJSONObject(1).getJSONObject("member2");
        assertEquals("赵强", member2.getJSONArray("users").getJSONObject(0).getString("realName"));
        assertEquals(1, member2.getJSONArray("users").length());
        back(search, remove);
        back(remove, tribe);
        assertEquals("返回 群组详情 群组名称 值班组  群组成员 人员 赵强 查看全部 发通知", all(tribe));
    }

    @Test
    public void removingEveryoneFromTheSearchDissolvesTheGroupAndClosesItsScreens() throws Exception {
        Backend.seedWith(tree("jg1", ""), GROUP, GROUP2);
        Activity list = groups();
        Activity tribe = details(list, "值班组");
        tribe.findViewById(R.id.removeTribe).performClick();
        Activity remove = next(tribe);
        // Both members are ticked through the search. Confirming from there deletes g2, and its
        // screens close back to a list showing only g1.
        searchAndTap(remove, "李", "李四");
        searchAndTap(remove, "138000000", "赵强");
        remove.findViewById(R.id.seeklayout).performClick();
        Activity search = next(remove);
        search.findViewById(R.id.btn_confirm).performClick();
        Ui.clickDialog("确定");
        settle();
        assertEquals(1, Backend.rows("UserGroup").length());
        back(search, remove);
        back(remove, tribe);
        back(tribe, list);
        assertEquals(Arrays.asList("巡查组", "1个群组"), Ui.rows(list.findViewById(R.id.lv_list)));
    }

    @Test
    public void pickerForRecipientsReturnsThePicksOrKeepsThemOnBack() {
        // as the compose screen leaves its recipients: 李四 chosen before
        Context app = RuntimeEnvironment.getApplication();
        // One earlier recipient, 13800000002 of department 11, is saved with his number under
        // "unchoice", as the compose screen would leave it.
        List<Object> earlier = new ArrayList<>();
        earlier.add(new Person("cp2017025", "13800000002", 1, "ls", true, "13800000002", "ls", "jg1", "L13800000002", "李四", "男", "主任",
                "示范水库管理处-办公室", "11", 0, ""));
        ImHelper.getInstance().saveChoice(earlier, app, "unchoice");
        ImHelper.getInstance().saveObjects(new ArrayList<>(Arrays.asList("13800000002")), app, "unchoice");
        Activity picker = Robolectric.buildActivity(OnlineSendGroupActivity.class).setup().get();
        settle();
        ListView rows = picker.findViewById(R.id.lv_list);
        Ui.tap(rows, "办公室");
        settle();
        // 李四 is fixed, 王芳 free
        assertEquals(Arrays.asList(false, true), Arrays.asList(rows.getAdapter().getView(1, null, rows).findViewById(R.id.people_choice).isEnabled(),
                rows.getAdapter().getView(2, null, rows).findViewById(R.id.people_choice).isEnabled()));
        // Ticking the only other person of department 11 completes the department. So after two
        // backs (department, then root) the picker finishes with 7 and "choice" holds the
        // department id "11" alone.
        Ui.tap(rows, "王芳");
        picker.findViewById(R.id.title_back).performClick();
        settle();
        picker.findViewById(R.id.title_back).performClick();
        assertEquals(7, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("11"), ImHelper.getInstance().getObjects(picker, "choice"));
        // opened again, the pick is still there; confirm adds it to the recipients
        picker = Robolectric.buildActivity(OnlineSendGroupActivity.class).setup().get();
        settle();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("11", "13800000002"), ImHelper.getInstance().getObjects(picker, "unchoice"));
        assertTrue(ImHelper.getInstance().getChoice(picker, "choice").isEmpty());
    }

    @Test
    public void failedSavesAreReported() throws Exception {
        // The server's data file is named by a system property. Its good contents are read first
        // so they can be written back for the second part.
        File store = new File(System.getProperty("leancloud.data"));
        byte[] good = Files.readAllBytes(store.toPath());
        Activity list = groups();
        Activity tribe = details(list, "巡查组");
        tribe.findViewById(R.id.removeTribe).performClick();
        Activity remove = next(tribe);
        Ui.tap(remove.findViewById(R.id.personsectionlist), "赵强");
        remove.findViewById(R.id.btn_confirm).performClick();
        // The file is broken only after the remove screen has loaded, so only the save fails. The
        // screen reports the failure and stays open.
        Files.write(store.toPath(), "unreachable".getBytes());
        Ui.clickDialog("确定");
        settle();
        assertTrue(Ui.dialog().contains("移出成员失败"));
        assertFalse(remove.isFinishing());

        // The good data is written back so the list, picker and create screen can load before the
        // file is broken again.
        Files.write(store.toPath(), good);
        list.findViewById(R.id.group_add).performClick();
        Activity picker = next(list);
        tick(picker.findViewById(R.id.lv_list), "办公室");
        picker.findViewById(R.id.btn_confirm).performClick();
        Activity create = next(picker);
        ((EditText) create.findViewById(R.id.qunname)).setText("防汛组");
        Files.write(store.toPath(), "unreachable".getBytes());
        create.findViewById(R.id.overgroup).performClick();
        settle();
        assertTrue(Ui.dialog().contains("创建群组失败"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void groupPickerOfALimitedRangeGoesBackToItsDepartments() throws Exception {
        // permissions on; the user's role sees 办公室 and 工程管理科 only
        JSONObject data = new JSONObject(Backend.BASE);
        // Permission checks are turned on in the org config of the base data.
        data.getJSONArray("OrgConfig").getJSONObject(0).put("permissionEnable", true);
        String pointer = "{\"__type\":\"Pointer\",\"className\":\"%s\",\"objectId\":\"%s\"}";
        // Each JSON string's top-level classes are put into the base data, replacing a class of
        // the same name. The role holds user u1 and grants contactsQueryRange with
        // specificDepartment, limited to department ids 11 and 12.
        for (String json : new String[]{tree("jg1", ""), GROUP, "{\"_Role\": [{\"objectId\": \"r1\", \"name\": \"member_jg1_cp2017025\", "
                + "\"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"users\": [" + String.format(pointer, "_User", "u1") + "]}], "
                + "\"Permission\": [{\"objectId\": \"pm1\", \"moduleId\": \"contactsQueryRange\", \"power\": \"specificDepartment\"}], "
                + "\"RolePermissions\": [{\"objectId\": \"rp1\", \"roleId\": \"r1\", \"orgId\": \"jg1\", \"appId\": \"cp2017025\", "
                + "\"permission\": " + String.format(pointer, "Permission", "pm1") + ", \"extraInfo\": {\"departmentId\": [\"11\", \"12\"]}}]}"}) {
            JSONObject classes = new JSONObject(json);
            for (Iterator<String> cls = classes.keys(); cls.hasNext(); ) {
                String name = cls.next();
                data.put(name, classes.get(name));
            }
        }
        Backend.seed(data.toString());
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        PersimmsionBiz.getInstance().loadPermissionCacheData(null); // as the login does
        settle();
        Activity tribe = details(groups(), "巡查组");
        tribe.findViewById(R.id.addTribe).performClick();
        Activity add = next(tribe);
        ListView rows = add.findViewById(R.id.lv_list);
        // The limited picker root lists just those two departments, with no person row, and a
        // total of 4.
        assertEquals(Arrays.asList("搜索", "办公室", "工程管理科", "共4人"), Ui.rows(rows));
        Ui.tap(rows, "办公室");
        settle();
        // Going back from 办公室 returns to the two-department root rather than the full tree. Only
        // the first three rows are compared.
        add.findViewById(R.id.title_back).performClick();
        settle();
        assertEquals(Arrays.asList("搜索", "办公室", "工程管理科"), Ui.rows(rows).subList(0, 3));
    }
}
