/*
 * Exercises FragmentTabs with a signed-in user over the base rows. It checks the 我的 tab and
 * logout, the account check that runs when main opens, and switching organisation through
 * SwitchStructureActivity, both online and offline. main() opens the activity and taps 我的 so the
 * user page shows. openSwitch and choose drive the switch screen, whose confirmation stores the
 * chosen organisation and starts main again.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Ui.paceFrames();
        // Each test starts from the base rows and adds its user with signIn.
        Backend.seed(Backend.BASE);
    }

    private static FragmentTabs main() {
        FragmentTabs a = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // The tab is found by its label. The 50 ms let the tab switch run before tests read the
        // texts.
        Ui.click(a.getWindow().getDecorView(), "我的");
        Ui.wait(50);
        return a;
    }

    private static SharePreferenceUtil sp() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mineShowsUserAndOrganisationAndLogoutLandsOnLogin() {
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        FragmentTabs a = main();
        View decor = a.getWindow().getDecorView();
        assertTrue(Ui.texts(decor).containsAll(java.util.Arrays.asList("我的", "张三", "示范水库管理处", "关于", "退出登录")));
        Ui.click(decor, "退出登录");
        // Logout finishes main. The default of true means the check also fails when the flag is
        // missing, so the flag must be stored as false.
        assertTrue(a.isFinishing());
        assertFalse(sp().getBoolean("logininfo_180524", true));
        // The login screen opened by logout must stay open and start nothing, so a logged-out user
        // is not sent on to main.
        LoginActivity login = (LoginActivity) Ui.next(a);
        Ui.wait(100);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Expiry "yyyy-MM-dd" days from today, as a LeanCloud date at local noon. */
    private static String expiration(int days) {
        // Noon in local time keeps the date on the intended day after conversion to an instant.
        // For example, days = -1 gives yesterday at noon.
        return "{\"__type\": \"Date\", \"iso\": \"" + LocalDate.now().plusDays(days).atTime(12, 0)
                .atZone(ZoneId.systemDefault()).toInstant() + "\"}";
    }

    @Test
    public void accountCheckOnOpen() {
        Backend.seedWith("{\"_User\": [{\"objectId\": \"u3\", \"username\": \"13800000003\", \"name\": \"王五\", \"enable\": false},"
                + "{\"objectId\": \"u4\", \"username\": \"13800000004\", \"name\": \"赵六\", \"enable\": true, \"expiration\": " + expiration(-1) + "},"
                + "{\"objectId\": \"u5\", \"username\": \"13800000005\", \"name\": \"钱七\", \"enable\": true, \"expiration\": " + expiration(0) + "}]}");
        // u3 is disabled, u4 expired yesterday, and u5 expires today and must still pass. A null
        // message means the account is allowed.
        String[][] cases = {{"u3", "您的帐号已停用"}, {"u4", "您的帐号已过期"}, {"u5", null}};
        for (String[] c : cases) {
            // The phone number is built from the id's digit, so u3 gives 13800000003.
            Backend.signIn(c[0], "1380000000" + c[0].charAt(1), "jg1", "示范水库管理处");
            FragmentTabs a = main();
            boolean allowed = c[1] == null;
            // The user id is the assertion message, so a failure names its case.
            assertEquals(c[0], allowed, Ui.texts(a.getWindow().getDecorView()).contains("我的"));
            assertEquals(c[0], allowed, sp().getBoolean("logininfo_180524", false));
            assertEquals(c[0], allowed, Ui.dialog().isEmpty());
            if (!allowed) {
                assertTrue(Ui.dialog().toString(), Ui.dialog().get(0).startsWith(c[1]));
                // Closes the dialog so the next case's check of Ui.dialog sees no leftover window.
                Ui.clickDialog("取消");
            }
        }
    }

    private SwitchStructureActivity openSwitch(FragmentTabs a) {
        Ui.click(a.getWindow().getDecorView(), "切换机构");
        SwitchStructureActivity s = (SwitchStructureActivity) Ui.next(a);
        // The switch screen receives the account number in the login extra.
        assertEquals("13800000002", s.getIntent().getStringExtra("login"));
        Ui.wait(100);
        return s;
    }

    private static void choose(SwitchStructureActivity s, int row) {
        ListView list = s.findViewById(R.id.listgroupstructure);
        // populateItems creates the row views, so getChildAt returns rows before any layout pass.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void switchOrganisationLoadsItsConfigAndReopensMain() throws Exception {
        Backend.signIn("u2", "13800000002", "jg1", "示范水库管理处");
        SwitchStructureActivity s = openSwitch(main());
        ListView list = s.findViewById(R.id.listgroupstructure);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // The tick shows on row 0, the current organisation, and not on row 1.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.choice_img).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.choice_img).getVisibility());
        // Row 1 is the other organisation; confirming its name switches to it.
        choose(s, 1);
        assertTrue(Ui.dialog().contains("东湖水库管理所"));
        Ui.clickDialog("确定");
        Ui.wait(100);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertEquals("loginSuccess", next.getStringExtra("loginSuccess"));
        assertEquals("jg2", sp().getString("mechainsmid", ""));
        assertEquals("cp2017025", sp().getString("cpnumber", ""));
        assertEquals("tok2", sp().getString("orgToken_jg2", ""));
        // The switch also records an activation for jg2 on the server.
        assertEquals("jg2", Backend.rows("AccountActivation").getJSONObject(0).optString("orgId"));
    }

    @Test
    public void offlineSwitchUsesCachedConfig() {
        Backend.signIn("u2", "13800000002", "jg2", "东湖水库管理所");
        // Signing in to jg2 first and then jg1 leaves jg1 as the current organisation, with jg2
        // used before.
        Backend.signIn("u2", "13800000002", "jg1", "示范水库管理处");
        FragmentTabs a = main();
        openSwitch(a).finish(); // online once: the organisation list is cached
        // From here the server cannot be reached, so the switch has to rely on data stored
        // earlier.
        Backend.offline();
        SwitchStructureActivity s = openSwitch(a);
        choose(s, 1);
        Ui.clickDialog("确定");
        // No looper time passes after the confirmation, so main must be started directly by the
        // confirm click.
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertEquals("jg2", sp().getString("mechainsmid", ""));
        assertEquals("东湖水库管理所", sp().getString("jgname", ""));
        assertEquals("cp2017025", sp().getString("cpnumber", ""));
    }
}
