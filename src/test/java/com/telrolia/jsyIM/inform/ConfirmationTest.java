/*
 * Robolectric tests of the confirmation screen for a notice the signed-in user sent: the
 * unconfirmed and confirmed lists, SMS reminders with their interval and head-count limits, and
 * paging. Each test first seeds the fake backend through seed(), which also signs in as ME. It
 * then either taps the notice's row in the inbox or builds ConfirmationActivity directly through
 * confirmation(). The setup method starts the fake server before any test seeds it, so seeding and
 * signing in must come after it.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.Notices.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ConfirmationTest {

    /**
     * Runs before every test, so the backend server exists before seed() writes rows and signs in.
     */
    @Before
    public void start() {
        Ui.paceFrames();
        Backend.server();
    }

    /**
     * Seeds notice n2 from ME with receiptTotal = total and confirmTotal 1, plus four receivers:
     * ME's own row (read, unconfirmed), LISI, one whose phoneNumber key is stripped by the
     * replace, and one confirmed three minutes ago. `more` is spliced in after the last receiver,
     * so it must be empty or start with a comma.
     */
    private static void seed(int total, String more) {
        Backend.seedWith("{\"Notice\":[" + notice("n2", ME, "设备检修", true, total, 1, 60, "") + "],"
                + "\"Receiver\":[" + receiver("r2", "n2", ME, "张三", false, true, "")
                + "," + receiver("ra", "n2", LISI, "李四", false, false, "")
                + "," + receiver("rb", "n2", "wangwu", "王五", false, false, "").replace("\"phoneNumber\":\"wangwu\",", "")
                + "," + receiver("rc", "n2", "13800000006", "赵六", true, true, ",\"confirmTime\":" + date(3)) + more + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
    }

    /**
     * Opens the screen directly for ME's receiver row r2 of notice n2, then waits until the list
     * has drawn at least one row so callers can read it at once.
     */
    private static ConfirmationActivity confirmation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity.class)
                .putExtra("objectid", "r2").putExtra("noticeobjectid", "n2").putExtra("sign", 0);
        ConfirmationActivity a = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
        until(() -> ((ListView) a.findViewById(R.id.confirmationlist)).getChildCount() > 0);
        return a;
    }

    private static String text(View a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * In the unconfirmed header, 3 receipts less 1 confirmed gives "(2)", although three seeded
     * rows are unconfirmed and one of them is the sender's own.
     */
    @Test
    public void ownNoticeOpensItsConfirmationsAndRemindsTheUnconfirmedBySms() throws Exception {
        seed(3, "");
        FragmentTabs tabs = inbox();
        tap(tabs, "已确认1/3人");
        ConfirmationActivity a = open(tabs, ConfirmationActivity.class, 1025);
        View screen = a.getWindow().getDecorView();
        until(() -> Ui.texts(a.findViewById(R.id.confirmationlist)).contains("王五"));
        assertEquals("未确认(2)", text(screen, R.id.confirmation_unreader));
        assertEquals("已确认(1)", text(screen, R.id.confirmation_reader));
        assertTrue(Ui.texts(a.findViewById(R.id.confirmationlist)).containsAll(Arrays.asList("李四", "王五")));
        // The first click only arms the button, which then shows the number it will text. The
        // second click sends.
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确认发送短信(2)", text(screen, R.id.btn_confirm));
        a.findViewById(R.id.btn_confirm).performClick();
        until(() -> Ui.dialog().contains("短信提醒已发送"));
        // The send is checked through the stored OriginalNoticeSMS row: two receivers, the first
        // carrying LISI's number.
        JSONArray sms = Backend.rows("OriginalNoticeSMS").getJSONObject(0).getJSONArray("receiver");
        assertEquals(2, sms.length());
        assertEquals(LISI, sms.getJSONObject(0).getString("phoneNumber"));
        until(() -> Ui.texts(a.findViewById(R.id.confirmationlist)).contains("已发送短信提醒"));
        // The list must mark one row as reminded and one as failed. Only one receiver was seeded
        // without a phone number.
        assertTrue(Ui.texts(a.findViewById(R.id.confirmationlist)).containsAll(Arrays.asList("已发送短信提醒", "发送失败")));
        a.findViewById(R.id.confirmation_reader).performClick();
        until(() -> Ui.texts(a.findViewById(R.id.confirmationlist)).contains("赵六"));
        // date(3) on the confirmed row is what makes the third text of the confirmed list read
        // three minutes ago.
        assertEquals("3分钟前", Ui.texts(a.findViewById(R.id.confirmationlist)).get(2));
    }

    @Test
    public void aSecondReminderWithinFiveMinutesIsRefused() {
        seed(3, "");
        // Stores a reminder for n2 one minute (60000 ms) in the past under the notice id. This
        // puts the next attempt inside the five-minute gap, so the send is refused and no SMS row
        // is written.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("n2", new Date().getTime() - 60000);
        ConfirmationActivity a = confirmation();
        a.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        Ui.wait(50);
        assertTrue(Ui.dialog().contains("为了避免提醒过于频繁，每次提醒需间隔5分钟"));
        assertEquals(0, Backend.rows("OriginalNoticeSMS").length());
    }

    @Test
    public void moreThanAThousandUnconfirmedNeedTheLimitLifted() {
        // 1002 receipts with one confirmed puts the unconfirmed count above 1000. With the
        // displaysmslimit_jg1 flag set, the send is refused.
        seed(1002, "");
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("displaysmslimit_jg1", true);
        ConfirmationActivity a = confirmation();
        a.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        Ui.wait(50);
        assertTrue(Ui.dialog().contains("送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限"));
        assertEquals(0, Backend.rows("OriginalNoticeSMS").length());
    }

    @Test
    public void pullingUpLoadsTheNextTwenty() {
        StringBuilder more = new StringBuilder();
        // Adds 23 unconfirmed receivers. Each one's phone number is the given prefix plus its
        // index.
        for (int i = 0; i < 23; i++) more.append(",").append(receiver("x" + i, "n2", "1390000000" + i, "员工" + i, false, false, ""));
        seed(26, more.toString());
        ConfirmationActivity a = confirmation();
        ListView list = a.findViewById(R.id.confirmationlist);
        // Only 20 rows load at first. The one pull-up is expected to bring the adapter to 25.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        Ui.wait(50);
        View pull = a.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // A synthetic upward drag on the refresh layout: down at y 900, move to 500, up at 300,
        // all stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Lets the load-more animation and its query run before polling for the grown adapter.
        Ui.wait(1600);
        until(() -> list.getAdapter().getCount() == 25);
        assertEquals(25, list.getAdapter().getCount());
    }
}
