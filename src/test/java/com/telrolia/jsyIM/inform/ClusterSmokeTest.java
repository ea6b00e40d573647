/*
 * Smoke-checks two navigation paths under Robolectric: from the main tabs into the local
 * directory's group list, and from the online group list through a group's member screen into the
 * compose screen. Each test builds the real activities, reads the intent each screen starts, and
 * builds the next activity from that intent, so every step depends on the one before it. The
 * backend is seeded with one notice-type group whose single member belongs to the office
 * department.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The notice-group and compose screens are reachable from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ClusterSmokeTest {
    private static final String GROUP = "{\"UserGroup\": [{\"objectId\": \"g3\", \"groupName\": \"巡查组\", \"username\": \"13800000001\", "
            + "\"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"groupType\": \"notice\", \"member2\": {\"users\": [{\"departmentId\": \"101\", "
            + "\"name\": \"13800000002\", \"phoneNumber\": \"13800000002\", \"username\": \"13800000002\", \"gender\": \"男\", "
            + "\"departmentPath\": \"示范水库管理处-办公室\", \"realName\": \"李四\"}], \"departments\": []}}]}";

    @Before
    public void setUp() {
        Ui.paceFrames();
        // The extra group is seeded on top of the stock contacts data, and the second test finds
        // it by name in the online list.
        Backend.seedWith(Backend.CONTACTS, GROUP);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        // Syncing after sign-in fills the local directory that the first test reads.
        Backend.syncContacts();
    }

    @Test
    public void theLocalDirectoryTabOpensItsGroups() {
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.click(main.findViewById(R.id.tab_bar), "通讯录");
        Ui.click(main.findViewById(R.id.tab_bar), "本地通讯录");
        ListView list = main.findViewById(R.id.lv_list);
        // Row 1 is "群组", which is why the next step builds the view at position 1 and clicks it.
        assertEquals(Arrays.asList("搜索", "群组", "办公室", "工程科", "共3人"), Ui.rows(list));
        list.getAdapter().getView(1, null, list).performClick();
        Intent groups = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), groups.getComponent().getClassName());
    }

    @Test
    public void anOnlineGroupSendsANoticeToItsMembers() {
        Activity list = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        // Gives the list time to load before it is tapped by group name.
        Ui.wait(100);
        Ui.tap(list.findViewById(R.id.lv_list), "巡查组");
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(OnlineTribeActivity.class.getName(), details.getComponent().getClassName());
        Activity tribe = Robolectric.buildActivity(OnlineTribeActivity.class, details).setup().get();
        GridView members = tribe.findViewById(R.id.personsgridview);
        // The member's first cell shows only the display name, not the phone-based username.
        assertEquals(Arrays.asList("李四"), Ui.texts(members.getAdapter().getView(0, null, members)));
        tribe.findViewById(R.id.sendnotice).performClick();
        Ui.wait(100);
        Intent send = shadowOf(tribe).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), send.getComponent().getClassName());
        Activity compose = Robolectric.buildActivity(SendNotificationActivity.class, send).setup().get();
        Ui.wait(100);
        GridView recipients = compose.findViewById(R.id.addsendinfo);
        // The group arrives as the compose screen's first recipient cell, under its group name.
        assertEquals("巡查组", Ui.texts(recipients.getAdapter().getView(0, null, recipients)).get(0));
    }
}
