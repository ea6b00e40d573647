/*
 * Checks how a role's contacts query range limits the contacts tab and the search. contactsOf
 * seeds one backend per test: the base data with permissions on, the jg1 department tree from
 * OnlineData, a role holding the given user, a contactsQueryRange permission with the given power,
 * and a RolePermissions row joining them with extraInfo. It then signs the user in, loads the
 * permission cache as sign-in does and opens the main screen's contacts list. The three tests
 * cover specific departments, the user's own department and no range at all.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsRangeTest {

    /** Org jg1 with permissions on; the user's role allows the contacts range power, with extraInfo. */
    private static ListView contactsOf(String userId, String phone, String power, String extraInfo) throws Exception {
        Ui.paceFrames();
        JSONObject data = new JSONObject(Backend.BASE);
        data.getJSONArray("OrgConfig").getJSONObject(0).put("permissionEnable", true);
        // An empty suffix gives the unsuffixed class names, and the three arrays are copied into
        // data under those same names.
        JSONObject tree = new JSONObject(tree("jg1", ""));
        for (String cls : new String[]{"ContactsDepartment", "ContactsPerson", "ContactsDepartmentPerson"}) data.put(cls, tree.get(cls));
        // The role is named member_jg1_cp2017025, and its users array holds a _User pointer to the
        // userId that signs in below.
        data.put("_Role", new JSONObject().put("objectId", "r1").put("name", "member_jg1_cp2017025").put("orgId", "jg1")
                .put("appId", "cp2017025").put("users", new org.json.JSONArray().put(new JSONObject("{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + userId + "\"}"))));
        data.put("Permission", new JSONObject().put("objectId", "pm1").put("moduleId", "contactsQueryRange").put("power", power));
        data.put("RolePermissions", new JSONObject().put("objectId", "rp1").put("roleId", "r1").put("orgId", "jg1").put("appId", "cp2017025")
                .put("permission", new JSONObject("{\"__type\":\"Pointer\",\"className\":\"Permission\",\"objectId\":\"pm1\"}"))
                .put("extraInfo", new JSONObject(extraInfo)));
        // Each of the three objects is built above as a single JSONObject and wrapped here in a
        // one-element array, the shape the other classes in data have.
        for (String cls : new String[]{"_Role", "Permission", "RolePermissions"}) data.put(cls, new org.json.JSONArray().put(data.get(cls)));
        Backend.seed(data.toString());
        Backend.signIn(userId, phone, "jg1", "示范水库管理处");
        PersimmsionBiz.getInstance().loadPermissionCacheData(null); // as the login does
        settle();
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // The list is taken before the second settle, so the asserted rows come from this same
        // ListView once loading ends.
        ListView list = tab(main).getView().findViewById(R.id.lv_list);
        settle();
        return list;
    }

    @Test
    public void specificDepartmentsShowOnlyTheirRootsAndLimitTheSearch() throws Exception {
        // departmentId lists 11, 121 and 12; 121 sits under 12, so only 11 and 12 show as roots,
        // with a total of 2 + 2 = 4 people.
        ListView list = contactsOf("u1", "13800000001", "specificDepartment", "{\"departmentId\": [\"11\", \"121\", \"12\"]}");
        assertEquals(Arrays.asList("搜索", "群组", "办公室", "工程管理科", "共4人"), rows(list));
        // The root departments are read back as full paths joined by a comma.
        assertEquals("示范水库管理处-办公室,示范水库管理处-工程管理科", PermissionContrlUtil.getInstance().readSpecialRootDepartment());

        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("txlrelease", "")).setup().get();
        ((EditText) search.findViewById(R.id.seekcontent)).setText("zs");
        settle();
        // Searching the pinyin zs of the signed-in user, who sits in department 1 outside the
        // range, must show the nosearch view.
        assertTrue(shown(search.getWindow().getDecorView(), R.id.nosearch));
    }

    @Test
    public void ownDepartmentRangeShowsTheUsersDepartments() throws Exception {
        // u2 signs in with the phone of the person linked to department 11, so only that
        // department shows, with its total of 2.
        ListView list = contactsOf("u2", "13800000002", "departmentAndSubordinateDepartments", "{}");
        assertEquals(Arrays.asList("搜索", "群组", "办公室", "共2人"), rows(list));
    }

    @Test
    public void noRangeLoadsNothing() throws Exception {
        ListView list = contactsOf("u1", "13800000001", "none", "{}");
        // With power none no adapter is set, and the latest toast is the data-updating text.
        assertNull(list.getAdapter());
        assertEquals("更新通讯录数据中...", ShadowToast.getTextOfLatestToast());
    }
}
