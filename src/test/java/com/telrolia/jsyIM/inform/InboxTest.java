/*
 * Tests of the inbox tab in FragmentTabs: row order across work notices, the secretary, notices ME
 * sent and notices ME received; unread dots and the badge; how saving an OriginalNotice expands
 * into Notice and Receiver rows; and a broadcast reaching the app's receiver. The shared JSON
 * fragment ROWS is seeded before each test, and some tests reseed it with changes before opening
 * the inbox.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.Notices.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Users;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class InboxTest {
    /**
     * The class arrays without their outer braces, so callers can append more classes before
     * wrapping. It holds a receipt notice n1 from LISI two hours old with a tag, ME's own notice
     * n2 an hour old (1 of 2 confirmed), ME's receivers for both (only r2 read), a secretary item
     * 30 minutes old and a jg1 work item 10 minutes old.
     */
    private static final String ROWS = "\"Notice\":[" + notice("n1", LISI, "防汛值班安排", true, 1, 0, 120, ",\"noticeTags\":[\"防汛\"]")
            + "," + notice("n2", ME, "设备检修", true, 2, 1, 60, "") + "],"
            + "\"Receiver\":[" + receiver("r1", "n1", ME, "张三", false, false, "")
            + "," + receiver("r2", "n2", ME, "张三", false, true, "") + "],"
            + "\"NoticeSecretary\":[{\"objectId\":\"s1\",\"title\":\"新版本上线\",\"isPublish\":true,\"platform\":\"android\","
            + "\"appIds\":[],\"orgIds\":[],\"createdAt\":" + date(30) + "}],"
            + "\"NoticeWork\":[{\"objectId\":\"w1\",\"appId\":\"cp2017025\",\"orgId\":\"jg1\",\"moduleName\":\"巡检\","
            + "\"content\":\"今日巡检未完成\",\"createdAt\":" + date(10) + "}]";

    @Before
    public void signIn() {
        Ui.paceFrames();
        Backend.seedWith("{" + ROWS + "}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
    }

    /**
     * Reads the unread mark of an on-screen child row. getChildAt only sees drawn rows, which the
     * tall 1000dp screen keeps to all of them.
     */
    private static boolean dot(FragmentTabs tabs, int row) {
        return shown(list(tabs).getChildAt(row).findViewById(R.id.unread2));
    }

    @Test
    public void inboxListsWorkSecretaryOwnAndReceivedNewestFirstWithUnreadMarks() {
        FragmentTabs tabs = inbox();
        List<String> t = Ui.texts(list(tabs));
        // Newest first: the work row (10 min) and the secretary row (30 min) fill the first six
        // texts, before ME's notice (60 min) and the received one (120 min).
        assertEquals(Arrays.asList("工作通知:示范水库管理处", "10分钟前", "[巡检]今日巡检未完成", "小秘书", "30分钟前", "新版本上线"),
                t.subList(0, 6));
        int own = t.indexOf("设备检修"), received = t.indexOf("防汛值班安排");
        assertTrue(own > 5 && received > own);
        assertEquals("已确认1/2人", t.get(own + 1));
        // Relative to the received title, the sender's name sits three texts earlier, and the tag
        // and the unconfirmed-details link sit one and two texts later.
        assertEquals(Arrays.asList("李四", "防汛"), Arrays.asList(t.get(received - 3), t.get(received + 1)));
        assertEquals("查看详情(未确认)", t.get(received + 2));
        assertTrue(dot(tabs, 0) && dot(tabs, 1));
        // The badge counts unread received rows. Only r1 is unread, so it shows 1.
        assertEquals("1", ((android.widget.TextView) tabs.findViewById(R.id.infounread)).getText().toString());
    }

    @Test
    public void ownNoticeShowsAllConfirmedOrSendingAndUnreadMarksGoWhenVisited() {
        // The replace matches the exact field order notice() writes and raises n2's confirmTotal
        // to 2. The added NoticeUserStatus records a work visit five minutes ago, newer than the
        // ten-minute-old work item, so its dot is off while the secretary's stays.
        Backend.seedWith("{" + ROWS.replace("true,\"receiptTotal\":2,\"confirmTotal\":1", "true,\"receiptTotal\":2,\"confirmTotal\":2")
                + ",\"NoticeUserStatus\":[{\"appId\":\"cp2017025\",\"orgId\":\"jg1\",\"username\":\"" + ME + "\","
                + "\"noticeType\":\"work\",\"LastVisitTime\":" + date(5) + "}]}");
        FragmentTabs tabs = inbox();
        assertTrue(Ui.texts(list(tabs)).contains("全部已确认"));
        assertFalse(dot(tabs, 0));
        assertTrue(dot(tabs, 1));
        tap(tabs, "小秘书");
        SecretaryActivity secretary = open(tabs, SecretaryActivity.class, 1026);
        secretary.onBackPressed();
        // Passes the secretary screen's result back to the tabs. Only after this does the
        // secretary row's dot go.
        back(tabs, secretary);
        assertFalse(dot(tabs, 1));
    }

    @Test
    public void aSentNoticeBecomesNoticeAndReceiversForItsUsersDepartmentsAndSender() throws Exception {
        // Three contacts: d2 at a department path, d3 under that path, and d4 on a different path.
        Backend.seedWith("{" + ROWS + ",\"ContactsDepartmentPerson\":["
                + "{\"orgId\":\"jg1\",\"username\":\"13800000005\",\"name\":\"王五\",\"departmentId\":\"d2\",\"departmentPath\":\"管理处-工程科\"},"
                + "{\"orgId\":\"jg1\",\"username\":\"13800000006\",\"name\":\"赵六\",\"departmentId\":\"d3\",\"departmentPath\":\"管理处-工程科-一组\"},"
                + "{\"orgId\":\"jg1\",\"username\":\"13800000007\",\"name\":\"孙七\",\"departmentId\":\"d4\",\"departmentPath\":\"管理处-办公室\"}]}");
        Backend.signIn("u2", LISI, "jg1", "示范水库管理处");
        HashMap<String, List<Object>> receiver = new HashMap<>();
        // Addresses the notice, sent by LISI, to user ME and department d2.
        receiver.put("users", Arrays.asList(new Users("d1", "张三", ME, ME, "男", "管理处", ME + "_cp2017025", "张三")));
        receiver.put("departments", Arrays.asList(new Departments("d2", "管理处-工程科")));
        AVObject sent = new AVObject("OriginalNotice");
        for (String[] kv : new String[][]{{"title", "汛前检查"}, {"userId", LISI}, {"username", "李四"}, {"orgId", "jg1"},
                {"orgName", "示范水库管理处"}, {"appId", "cp2017025"}, {"gender", "男"}}) sent.put(kv[0], kv[1]);
        sent.put("isReceipt", true);
        sent.put("receiver", receiver);
        sent.saveInBackground();
        // The new Notice is the third row after the two seeded. Its receiptTotal of 3 is ME plus
        // the d2 and d3 contacts; the d4 contact is left out.
        JSONObject notice = Backend.rows("Notice").getJSONObject(2);
        assertEquals(3, notice.getInt("receiptTotal"));
        assertTrue(notice.getBoolean("isComplete"));
        // Four receiver rows beyond the two seeded: the three recipients plus one for the sender.
        assertEquals(4, Backend.rows("Receiver").length() - 2);
        assertTrue(Ui.texts(list(inbox())).contains("已确认0/3人"));
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        List<String> t = Ui.texts(list(inbox()));
        // After switching to ME, the new notice's title appears three texts after the sender's
        // name.
        assertEquals("汛前检查", t.get(t.indexOf("李四") + 3));
    }

    @Test
    public void aPushWithTheAppsActionReachesMyCustomReceiver() {
        // Sends the app's own action string and expects the receiver to log under its tag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.telrolia.sky.action"));
        Ui.wait(50);
        assertEquals("Get Broadcat", ShadowLog.getLogsForTag("MyCustomReceiver").get(0).msg);
    }
}
