/*
 * Tests of the work-notice and secretary screens: which work items an org and user see, paging by
 * pull-up, refresh by pull-down, visit records, the details link, and secretary filtering by
 * platform, app, org, version and publish state, including opening web pages and PDFs. Each test
 * seeds only its own rows, built with work() and secretary(), after the setup method starts the
 * server. pull() fakes the drags that page and refresh the lists.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.Notices.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.WebTBSActivity;
import com.telrolia.jsyIM.fileview.FileDisplayActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WorkAndSecretaryTest {

    @Before
    public void start() {
        Ui.paceFrames();
        Backend.server();
    }

    /**
     * The content text equals the id, so the list shows each item by its id.
     */
    private static String work(String id, String org, int minutesAgo, String more) {
        return "{\"objectId\":\"" + id + "\",\"appId\":\"cp2017025\",\"orgId\":\"" + org + "\",\"moduleName\":\"巡检\","
                + "\"content\":\"" + id + "\",\"createdAt\":" + date(minutesAgo) + more + "}";
    }

    private static String secretary(String id, String url, String more) {
        // createdAt is set the URL's length in minutes ago. A 26-character URL is 26 minutes old
        // and a 30-character one is 30, so the shorter URL sorts first.
        return "{\"objectId\":\"" + id + "\",\"title\":\"" + id + "\",\"summary\":\"说明\",\"contentUrl\":\"" + url
                + "\",\"isPublish\":true,\"platform\":\"android\",\"appIds\":[],\"orgIds\":[],\"createdAt\":" + date(url.length()) + more + "}";
    }

    /**
     * One down-move-up gesture at a single timestamp. from > to drags up to load more, and from <
     * to drags down to refresh.
     */
    private static void pull(View layout, int from, int to) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    private static List<String> texts(android.app.Activity a) {
        return Ui.texts(a.findViewById(R.id.informlist));
    }

    @Test
    public void workNoticesOfAnOrganisationOpenFromTheInboxWithTheirLinesAndDetailsLink() throws Exception {
        Backend.seedWith("{\"NoticeWork\":[" + work("w1", "jg1", 10, ",\"extraInfo\":[{\"水库\":\"东湖\",\"水位\":\"23.5米\"}],"
                + "\"detailUrl\":\"http://www.site.example/work/1\"") + "," + work("w2", "jg1", 20, ",\"receiver\":\"" + LISI + "\"")
                + "," + work("w3", "jg1", 30, ",\"receiver\":\"" + ME + "," + LISI + "\"") + "," + work("w4", "jg2", 5, "") + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        FragmentTabs tabs = inbox();
        // Only jg1 work items were seeded for the inbox, which shows them as a single work row.
        assertEquals(1, list(tabs).getAdapter().getCount());
        tap(tabs, "工作通知:示范水库管理处");
        WorkInformActivity a = open(tabs, WorkInformActivity.class, 1024);
        until(() -> texts(a).contains("w3"));
        assertTrue(Ui.texts(a.getWindow().getDecorView()).contains("工作通知:示范水库管理处"));
        assertTrue(texts(a).containsAll(Arrays.asList("w1", "水库", "东湖", "水位", "23.5米", "w3")));
        // w2 is addressed only to LISI and stays hidden. w3 names both users and is shown.
        assertFalse(texts(a).contains("w2"));
        // Opening the screen records a visit of type work for jg1. That is what clears the inbox
        // dot later.
        JSONObject visit = Backend.rows("NoticeUserStatus").getJSONObject(0);
        assertEquals("work", visit.getString("noticeType"));
        assertEquals("jg1", visit.getString("orgId"));
        Ui.click(a.findViewById(R.id.informlist), "查看详情");
        assertEquals("com.telrolia.jsyIM.RNModule.RNWebview", started(a).getComponent().getClassName());
        // The details link starts the web module and leaves its URL in the webAppInfo JSON array
        // in preferences.
        JSONObject app = new JSONArray(SharePreferenceUtil.getInstance(a).getString("webAppInfo", "")).getJSONObject(0);
        assertEquals("http://www.site.example/work/1", app.getString("url"));
        a.onBackPressed();
        back(tabs, a);
        assertFalse(shown(list(tabs).getChildAt(0).findViewById(R.id.unread2)));
    }

    @Test
    public void workNoticesLoadTenMoreOnPullUpAndTheNewestOnPullDown() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 25; i++) rows.append(i > 0 ? "," : "").append(work("w" + i, "jg1", 30 + i, ""));
        Backend.seedWith("{\"NoticeWork\":[" + rows + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkInformActivity.class)
                .putExtra("mechainsmid", "jg1").putExtra("jgname", "示范水库管理处").putExtra("sign", 0);
        WorkInformActivity a = Robolectric.buildActivity(WorkInformActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.informlist);
        until(() -> list.getChildCount() > 0);
        // The adapter has one row beyond the items, hence the -1. The first load shows 20 of 25.
        assertEquals(20, list.getAdapter().getCount() - 1);
        list.setSelection(20);
        Ui.wait(50);
        pull(a.findViewById(R.id.refresh_view), 900, 300);
        // One pull-up brings in the remaining 5, reaching 25.
        Ui.wait(3100);
        until(() -> list.getAdapter().getCount() - 1 == 25);
        assertEquals(25, list.getAdapter().getCount() - 1);
        AVObject fresh = new AVObject("NoticeWork");
        for (String[] kv : new String[][]{{"appId", "cp2017025"}, {"orgId", "jg1"}, {"moduleName", "巡检"}, {"content", "刚发的"}}) {
            fresh.put(kv[0], kv[1]);
        }
        // A new item saved after the load only shows up through the pull-down refresh below.
        fresh.saveInBackground();
        list.setSelection(0);
        Ui.wait(50);
        pull(a.findViewById(R.id.refresh_view), 300, 900);
        Ui.wait(2100);
        until(() -> texts(a).contains("刚发的"));
        assertEquals("刚发的", texts(a).get(3));
    }

    @Test
    public void secretaryListsWhatIsMeantForThisAppAndOpensWebPagesAndPdfs() throws Exception {
        Backend.seedWith("{\"NoticeSecretary\":[" + secretary("网页公告", "http://www.site.example/s1", "")
                + "," + secretary("使用手册", "http://files.example/guide.pdf", ",\"platform\":\"all\",\"appIds\":[\"cp2017025\"],\"orgIds\":[\"jg1\"]")
                + "," + secretary("苹果版", "http://x", ",\"platform\":\"ios\"") + "," + secretary("别的机构", "http://x", ",\"orgIds\":[\"jg9\"]")
                + "," + secretary("新版本", "http://x", ",\"appVersion\":99999") + "," + secretary("未发布", "http://x", ",\"isPublish\":false") + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        FragmentTabs tabs = inbox();
        tap(tabs, "小秘书");
        SecretaryActivity a = open(tabs, SecretaryActivity.class, 1026);
        until(() -> texts(a).contains("使用手册"));
        assertEquals(Arrays.asList("网页公告", "使用手册"), Arrays.asList(texts(a).get(0), texts(a).get(3)));
        // Two rows of three texts each.
        assertEquals(6, texts(a).size());
        assertEquals("secretary", Backend.rows("NoticeUserStatus").getJSONObject(0).getString("noticeType"));
        ListView list = a.findViewById(R.id.informlist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = started(a);
        assertEquals(WebTBSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.site.example/s1", web.getStringExtra("weburl"));
        Thread.sleep(1001); // ButtonUtils takes a second tap within 1 s of real time as a double tap
        list.performItemClick(null, 2, 2); // the footer line opens nothing
        assertNull(started(a));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The PDF row first asks for storage permissions. After they are granted and the
        // one-second guard has passed, the same tap starts the file viewer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(a).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Thread.sleep(1001);
        list.performItemClick(list.getChildAt(1), 1, 1);
        FileDisplayActivity pdf = Robolectric.buildActivity(FileDisplayActivity.class, started(a)).setup().get();
        // The viewer shows the file name with its byte size once the download finishes.
        until(() -> Ui.texts(pdf.getWindow().getDecorView()).contains("guide.pdf (586 字节)"));
        assertEquals(Arrays.asList("返回", "使用手册", "guide.pdf (586 字节)"), Ui.texts(pdf.getWindow().getDecorView()));
    }
}
