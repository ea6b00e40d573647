/*
 * Drives LoginActivity against the Backend server, using its base rows plus rows added per test.
 * It covers requesting a code, logging in with the code the server issued, and the screen or
 * message that follows for one, two or no organisations, a wrong code, no network and a different
 * stored device. It also covers the splash path for a signed-in user, the hotline permission, the
 * forgot-password link and the deep link. The helpers chain together: askCode ticks the policy and
 * confirms the request, logIn waits for the countdown, reads the issued code from StubServer,
 * fills the form and taps login, and next waits for whatever the app does in answer.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.synero.android.updateapp.UpdateHelper;

import java.util.Date;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A user row for 13800000003 with enable true. Added alone, its login is expected to end in
     * the not-activated message rather than a screen.
     */
    private static final String U3 = "{\"_User\": [{\"objectId\": \"u3\", \"username\": \"13800000003\", \"name\": \"王五\", \"enable\": true}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preferences the login code writes, so tests can check what a login stored.
     */
    private final SharePreferenceUtil sp = SharePreferenceUtil.getInstance(app);
    private LoginActivity a;

    @Before
    public void setUp() {
        Ui.paceFrames();
        // windows shown count as visible, as on a device (the code button counts down only then)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Starts the server and loads the base rows every test here builds on. Tests add their own
        // rows with seedWith before opening the screen.
        Backend.server();
        Backend.seed(Backend.BASE);
        // checked for updates within the hour: no update dialog over these screens
        UpdateHelper.setLastAutoUpdateTime(app, new Date());
    }

    @After
    public void tearDown() {
        // Cleared so later tests get Robolectric's default window visibility again.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private LoginActivity open(Intent intent) {
        a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The 100 ms let messages posted during setup run before a test reads the views.
        Ui.wait(100);
        return a;
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Ticks the policy, types the number and confirms the code request; returns the button. */
    private TextView askCode(String phone) {
        // The button is only enabled when no countdown from an earlier request is running on this
        // screen.
        assertTrue(a.findViewById(R.id.btn_getvc).isEnabled());
        type(R.id.account, phone);
        // imgAgree keeps its ticked state as a Boolean tag. Clicking only when it is false keeps a
        // second call from unticking the policy.
        if (!(boolean) a.findViewById(R.id.imgAgree).getTag()) {
            a.findViewById(R.id.imgAgree).performClick();
        }
        a.findViewById(R.id.btn_getvc).performClick();
        // Accepts the confirmation dialog that the code request shows.
        Ui.clickDialog("好");
        return a.findViewById(R.id.btn_getvc);
    }

    /** Waits until the app opens a screen or shows a message other than the waiting one, and a moment more. */
    private Intent next(Activity screen) {
        // The waiting dialog shows while a request runs, so it does not count as an answer.
        String waiting = app.getString(R.string.load_waiting);
        // Stops on a started activity or on a dialog with other text. Ui.until gives up after 10 s
        // of real time, so the intent read below can then be null.
        Ui.until(() -> shadowOf(screen).peekNextStartedActivity() != null
                || !Ui.dialog().isEmpty() && !Ui.dialog().contains(waiting));
        // The extra 500 ms let follow-up work posted after the answer run before the caller
        // checks.
        Ui.wait(500);
        // Null when the attempt ended in a message rather than a screen; callers assert on that.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Asks for a code, types the one the server issued (changed when wrong) and taps login. */
    private Intent logIn(String phone, boolean wrongCode) {
        TextView button = askCode(phone);
        // A countdown label and no open dialog mean the server accepted the request, so
        // StubServer.lastCode below has a value.
        assertTrue(Ui.until(() -> button.getText().toString().endsWith("秒后重发") && Ui.dialog().isEmpty()));
        Ui.wait(1000);
        // A wrong code is the issued one plus one, for example 123456 becomes 123457. From 999999
        // it becomes 1000000, which the modulo and %06d turn into 000000: still six digits and
        // still wrong.
        int code = Integer.parseInt(StubServer.lastCode(phone)) + (wrongCode ? 1 : 0);
        type(R.id.securitycode, String.format("%06d", code % 1000000));
        type(R.id.password, "secret");
        a.findViewById(R.id.login).performClick();
        return next(a);
    }

    @Test
    public void codeRequestStartsTheCountdown() {
        open(null);
        TextView button = askCode("13800000001");
        assertTrue(Ui.until(() -> button.getText().toString().endsWith("秒后重发")));
        assertTrue(Ui.dialog().isEmpty());
        assertNotNull(StubServer.lastCode("13800000001"));
    }

    @Test
    public void codeRequestForWrongOrUnknownNumberShowsWhy() {
        open(null);
        // Seven digits are rejected before any request. The reason is the dialog's second text.
        askCode("1380000");
        assertEquals("你输入的是一个无效的手机号码", Ui.dialog().get(1));
        Ui.clickDialog("确定");
        // A well-formed number the server is expected to refuse as not opened. The button keeps
        // its label because no countdown starts.
        TextView button = askCode("13900000009");
        // Used only to wait for the server's answer; no screen is expected.
        next(a);
        assertTrue(Ui.dialog().contains("账号未开通，请联系本级或上级河长办"));
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void oneOrganisationLogsInLoadsItsConfigAndOpensMain() {
        open(null);
        // This number is expected to belong to one organisation, jg1, so login goes straight to
        // FragmentTabs without a chooser.
        Intent main = logIn("13800000001", false);
        assertEquals(FragmentTabs.class.getName(), main.getComponent().getClassName());
        assertEquals("loginSuccess", main.getStringExtra("loginSuccess"));
        assertTrue(Ui.dialog().isEmpty());
        assertTrue(sp.getBoolean("logininfo_180524", false));
        assertEquals("jg1", sp.getString("mechainsmid", ""));
        assertEquals("示范水库管理处", sp.getString("jgname", ""));
        assertEquals("13800000001", sp.getString("openimaccountkey", ""));
        assertEquals("TXL1", ImHelper.getInstance().getConfig(app, "jg1").optString("currentContacts"));
        assertEquals("#FF387AC9", sp.getString("common_topBar_bgColor_jg1", ""));
        assertEquals("tok1", sp.getString("orgToken_jg1", ""));
        // Polled, because the activation row may reach the server after the screen has opened.
        assertTrue(Ui.until(() -> Backend.rows("AccountActivation").length() == 1));
        assertEquals("jg1", Backend.rows("AccountActivation").optJSONObject(0).optString("orgId"));
        // The stored device id must equal this device's id; anotherDeviceMustLogInAgain seeds a
        // different one to make the check fail.
        assertEquals(UniqueIDUtil.getUniqueID(), Backend.rows("UserStatus").optJSONObject(0).optString("deviceId"));
    }

    @Test
    public void twoOrganisationsChooseOneThenMainWithItsPermissions() {
        // Gives u2 a role in jg2 that carries a notice management permission, so the second
        // organisation has permissions that main must load.
        Backend.seedWith("{\"_Role\": [{\"objectId\": \"r2\", \"name\": \"member_jg2_cp2017025\", \"cnName\": \"成员\", \"orgId\": \"jg2\", \"appId\": \"cp2017025\","
                + " \"users\": [{\"__type\": \"Pointer\", \"className\": \"_User\", \"objectId\": \"u2\"}]}],"
                + " \"Permission\": [{\"objectId\": \"p1\", \"moduleId\": \"notice\", \"power\": \"management\", \"powerName\": \"通知管理\"}],"
                + " \"RolePermissions\": [{\"objectId\": \"rp1\", \"roleId\": \"r2\", \"orgId\": \"jg2\", \"appId\": \"cp2017025\","
                + " \"permission\": {\"__type\": \"Pointer\", \"className\": \"Permission\", \"objectId\": \"p1\"}}]}");
        open(null);
        // With two organisations, login opens the chooser instead of main.
        Intent choose = logIn("13800000002", false);
        assertEquals(GroupStructureActivity.class.getName(), choose.getComponent().getClassName());
        GroupStructureActivity g = Robolectric.buildActivity(GroupStructureActivity.class, choose).setup().get();
        Ui.wait(100);
        ListView list = g.findViewById(R.id.listgroupstructure);
        // Setup has laid out the list, so getChildAt returns row views. Row 1 is the second
        // organisation.
        assertEquals("东湖水库管理所", Ui.texts(list.getChildAt(1)).get(0));
        // Tapping asks for confirmation with the organisation's name; confirming stores jg2 and
        // opens main.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(Ui.dialog().contains("东湖水库管理所"));
        Ui.clickDialog("确定");
        Intent main = next(g);
        assertEquals(FragmentTabs.class.getName(), main.getComponent().getClassName());
        assertEquals("jg2", sp.getString("mechainsmid", ""));
        assertEquals("TXL2", ImHelper.getInstance().getConfig(app, "jg2").optString("currentContacts"));
        // The permissions arrive after main opens, so the test polls until the notice module is
        // present.
        assertTrue(Ui.until(() -> PermissionContrlUtil.getInstance().getModelPermission("notice") != null));
        JSONArray roles = PermissionContrlUtil.getInstance().readUserRoleData();
        assertEquals("member_jg2_cp2017025", roles.optJSONObject(0).optString("name"));
        assertEquals("management", PermissionContrlUtil.getInstance().getModelPermission("notice").optJSONObject(0).optString("power"));
        assertTrue(Ui.until(() -> Backend.rows("AccountActivation").length() == 1));
        assertEquals("jg2", Backend.rows("AccountActivation").optJSONObject(0).optString("orgId"));
    }

    @Test
    public void noOrganisationWrongCodeAndNoNetworkEachShowTheirMessage() {
        Backend.seedWith(U3);
        open(null);
        // logIn returns null here because the attempt ends in a dialog, not a screen.
        assertNull(logIn("13800000003", false));
        assertTrue(Ui.dialog().get(0).startsWith("您的帐号尚未激活"));
        Ui.clickDialog("取消");
        // A fresh screen, so askCode finds the code button enabled instead of counting down from
        // the first request.
        open(null);
        assertNull(logIn("13800000001", true));
        assertEquals("验证码错误", Ui.dialog().get(0));
        Ui.clickDialog("确定");
        // With no active network, the tap is answered on the device with the network error and the
        // logged-in flag stays unset.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.login).performClick();
        assertEquals(app.getString(R.string.login_network_error), Ui.dialog().get(0));
        assertFalse(sp.getBoolean("logininfo_180524", false));
    }

    @Test
    public void anotherDeviceMustLogInAgain() {
        // A status row for this account with another device id makes the first login fail.
        Backend.seedWith("{\"UserStatus\": [{\"objectId\": \"s1\", \"appId\": \"cp2017025\", \"username\": \"13800000001\", \"deviceId\": \"other-phone\"}]}");
        open(null);
        assertNull(logIn("13800000001", false));
        assertEquals("当前设备状态不匹配，请重新获取验证码登录", Ui.dialog().get(0));
        Ui.clickDialog("确定");
        // Lets 60 s pass in 50 ms steps, so a resend countdown of up to that length ends and
        // askCode finds the button enabled.
        Ui.pass(60000);
        Intent main = logIn("13800000001", false);
        assertEquals(FragmentTabs.class.getName(), main.getComponent().getClassName());
        // Still one row: the status row is replaced, not added, and now holds this device's id.
        assertEquals(1, Backend.rows("UserStatus").length());
        assertEquals(UniqueIDUtil.getUniqueID(), Backend.rows("UserStatus").optJSONObject(0).optString("deviceId"));
    }

    @Test
    public void loggedInUserGoesFromSplashThroughLoginToMain() {
        // Stores u1 as signed in to jg1 before the splash screen reads that state.
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 1700 ms in small steps, so chained splash delays keep firing through to the start of
        // LoginActivity.
        Ui.pass(1700);
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        open(login);
        // Given the splash intent and a stored login, LoginActivity goes straight on to main and
        // finishes itself.
        assertEquals(FragmentTabs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void hotlineAsksForThePermissionThenDials() {
        open(null);
        a.findViewById(R.id.Bottom).performClick();
        // Without the permission, the hotline tap asks only for CALL_PHONE.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Delivers a denial under request code 1, which is expected to bring up the no-access
        // dialog.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Ui.dialog().contains("无该访问权限"));
        Ui.clickDialog("取消");
        // Once the permission is granted, the same tap dials at once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.Bottom).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
    }

    @Test
    public void forgotPasswordLinkFromLoginConfigOpensBrowserWithNumber() {
        // A LoginConfig row turns the forgot-password link on and supplies the base address it
        // opens.
        Backend.seedWith("{\"LoginConfig\": [{\"objectId\": \"l1\", \"appId\": \"cp2017025\", \"showForgetPassword\": true, \"resetPasswordUrl\": \"http://www.site.example/reset\"}]}");
        open(null);
        View link = a.findViewById(R.id.tv_forgetPassword);
        assertEquals(View.VISIBLE, link.getVisibility());
        type(R.id.account, "13800000001");
        link.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(com.telrolia.jsyIM.webview.WebActivity.class.getName(), web.getComponent().getClassName());
        // The typed number and the URL-encoded app name are appended as query parameters.
        assertEquals("http://www.site.example/reset?phoneNumber=13800000001&appName=" + Uri.encode("水库云"), web.getStringExtra("URL"));
        assertEquals("忘记密码", web.getStringExtra("TITLE"));
    }

    @Test
    public void deepLinkIsAnsweredByLoginButItsTokenNeedsTheRealKey() {
        // Only the scheme and host are checked for routing; the token value is expected to be
        // refused, leaving the form empty and starting no screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telrolia.sky://login?token=c29tZXRva2Vu"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's browsable filter routes this scheme and host to LoginActivity.
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        open(link);
        assertEquals("", ((EditText) a.findViewById(R.id.account)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
