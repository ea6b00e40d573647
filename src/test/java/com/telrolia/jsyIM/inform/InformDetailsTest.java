/*
 * Tests of the notice detail screen: opening a receipt notice from the inbox and confirming it
 * with the floating button, the prompt on leaving unconfirmed, and, for a plain notice, read
 * marking, text size, link and image opening and the forward button. Before each test, n1 (a
 * receipt notice with a tag) and n3 (no receipt, text with a link, two files) are seeded with an
 * unread receiver row for ME each, and ME is signed in. details() builds the screen directly, and
 * row() reads back what the screen wrote.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.Notices.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PhotoViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class InformDetailsTest {

    @Before
    public void signIn() {
        Ui.paceFrames();
        Backend.seedWith("{\"Notice\":[" + notice("n1", LISI, "防汛值班安排", true, 1, 0, 120, ",\"noticeTags\":[\"防汛\"]")
                + "," + notice("n3", LISI, "会议通知", false, 1, 0, 90, ",\"content\":\"议程见 http://www.site.example/a\","
                + "\"files\":[\"http://files.example/1.png\",\"http://files.example/2.png\"]") + "],"
                + "\"Receiver\":[" + receiver("r1", "n1", ME, "张三", false, false, "")
                + "," + receiver("r3", "n3", ME, "张三", false, false, "") + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
    }

    /**
     * Scans a class's rows for the objectId and returns that JSONObject, or null if none matches.
     * It rereads the backend on every call, so it sees writes the screen just made.
     */
    private static JSONObject row(String cls, String id) throws Exception {
        for (int i = 0; i < Backend.rows(cls).length(); i++) {
            if (Backend.rows(cls).getJSONObject(i).getString("objectId").equals(id)) return Backend.rows(cls).getJSONObject(i);
        }
        return null;
    }

    /**
     * Builds the screen for one receiver/notice pair with empty file and title extras. It waits
     * until the progress overlay hides, meaning the notice has loaded.
     */
    private static InformDetailsActivity details(String receiver, String notice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformDetailsActivity.class)
                .putExtra("infrominfo", receiver).putExtra("noticeobjectid", notice)
                .putExtra("filetem", new ArrayList<String>()).putExtra("titletem", "").putExtra("sign", 0);
        InformDetailsActivity a = Robolectric.buildActivity(InformDetailsActivity.class, intent).setup().get();
        until(() -> !shown(a.findViewById(R.id.rly_progress)));
        return a;
    }

    @Test
    public void receiptNoticeOpensFromInboxIsConfirmedByTheButtonAndItsRowRefreshes() throws Exception {
        FragmentTabs tabs = inbox();
        // Both seeded receiver rows start unread, so the badge starts at 2.
        assertEquals("2", ((TextView) tabs.findViewById(R.id.infounread)).getText().toString());
        tap(tabs, "防汛值班安排");
        InformDetailsActivity a = open(tabs, InformDetailsActivity.class, 1027);
        assertTrue(Ui.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "防汛", "防汛值班安排")));
        a.findViewById(R.id.img_float).performClick();
        Ui.wait(50);
        assertEquals(Arrays.asList("您已确认收到"), Ui.dialog());
        // Confirming sets isConfirm and a confirmTime on ME's row and raises n1's confirmTotal
        // from 0 to 1.
        assertTrue(row("Receiver", "r1").getBoolean("isConfirm") && row("Receiver", "r1").has("confirmTime"));
        assertEquals(1, row("Notice", "n1").getInt("confirmTotal"));
        a.onBackPressed();
        back(tabs, a);
        TextView unread = tabs.findViewById(R.id.infounread);
        // The badge refreshes after the result comes back. It is polled to 1, since r3 is still
        // unread.
        until(() -> unread.getText().toString().equals("1"));
        assertTrue(Ui.texts(list(tabs)).contains("查看详情(已确认)"));
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void leavingAnUnconfirmedReceiptNoticeAsksToConfirmFirst() throws Exception {
        InformDetailsActivity a = details("r1", "n1");
        a.onBackPressed();
        // With a receipt pending, back only shows the prompt and the screen stays open.
        assertTrue(Ui.dialog().contains("该通知需要已读回执,请确认"));
        assertFalse(a.isFinishing());
        Ui.clickDialog("确认");
        Ui.wait(50);
        assertTrue(row("Receiver", "r1").getBoolean("isConfirm"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        InformDetailsActivity again = details("r1", "n1");
        // Once confirmed, a new detail screen for the same rows hides the floating button, and
        // back finishes straight away.
        assertFalse(shown(again.findViewById(R.id.img_float)));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void plainNoticeIsMarkedReadFollowsTextSizeAndOpensLinksAndImages() throws Exception {
        // With tsize 3, the body text is expected at 21sp, that is 21 × scaledDensity pixels
        // within 0.1.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("tsize", 3);
        InformDetailsActivity a = details("r3", "n3");
        // Just opening a non-receipt notice marks its receiver row read.
        assertTrue(row("Receiver", "r3").getBoolean("isRead"));
        TextView content = a.findViewById(R.id.contentinfo);
        assertEquals(21 * a.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.1);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        links[0].onClick(content);
        // The first link span in the body starts a view intent whose data is the URL from n3's
        // content.
        assertEquals("http://www.site.example/a", started(a).getDataString());
        GridView grid = a.findViewById(R.id.addimagegrid);
        Ui.wait(50);
        // Tapping the second image starts the viewer with both file URLs. The viewer then opens on
        // page 1 of 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent image = started(a);
        assertEquals(2, ((ArrayList<?>) image.getSerializableExtra("infromurl")).size());
        DetailsImageActivity viewer = Robolectric.buildActivity(DetailsImageActivity.class, image).setup().get();
        PhotoViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void forwardNeedsTheSendPermissionAndFillsTheComposeScreen() {
        InformDetailsActivity a = details("r3", "n3");
        // Without the permission flag, the forward button starts the compose screen with n3's
        // title, body and org id.
        a.findViewById(R.id.detailsright_button).performClick();
        Intent send = started(a);
        assertEquals("com.telrolia.jsyIM.inform.SendNotificationActivity", send.getComponent().getClassName());
        assertEquals("会议通知", send.getStringExtra("title"));
        assertEquals("议程见 http://www.site.example/a", send.getStringExtra("content"));
        assertEquals("jg1", send.getStringExtra("groupnumbertransmit"));
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("permissionEnable_jg1", true);
        // After permissionEnable_jg1 is set, a newly built detail screen hides the forward button.
        assertFalse(shown(details("r3", "n3").findViewById(R.id.detailsright_button)));
    }
}
