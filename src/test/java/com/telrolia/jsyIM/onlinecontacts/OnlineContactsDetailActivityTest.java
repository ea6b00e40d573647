/*
 * Checks the person detail screen reached from the contacts tab: how the number shows for oneself
 * and for others whose number is hidden, and what the call and SMS rows start. detail builds the
 * main screen's contacts list, optionally enters a department through OnlineContactsActivity, taps
 * the person and builds the detail activity from the intent that tap started. setUp seeds the
 * unsuffixed jg1 tree and signs in as the first person before each test.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.helper.ButtonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineContactsDetailActivityTest {

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.server(); // the access log looks up the device's address
        Backend.seedWith(tree("jg1", ""));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        ButtonUtils.isFastDoubleClick(0); // taps on the list are debounced for a second
    }

    /** The detail screen of a person, opened from the contacts tab (in a department when one is given). */
    private OnlineContactsDetailActivity detail(String department, String name) {
        Activity from = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // The cast is needed because from is typed as Activity, which lets the department branch
        // replace it.
        ListView list = tab((FragmentTabs) from).getView().findViewById(R.id.lv_list);
        settle();
        if (department != null) {
            clickRow(list, department);
            // from is replaced by the department screen, so the person's intent below is read from
            // the screen that showed the tapped row.
            from = Robolectric.buildActivity(OnlineContactsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            settle();
            list = from.findViewById(R.id.lv_list);
        }
        clickRow(list, name);
        OnlineContactsDetailActivity a = Robolectric.buildActivity(OnlineContactsDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    @Test
    public void numberIsMaskedWhenHiddenButFullForOneself() {
        // One's own entry shows the full number although the tree hides it for this person, and
        // the phone row is disabled.
        OnlineContactsDetailActivity me = detail(null, "张三");
        View v = me.getWindow().getDecorView();
        assertEquals("张三", text(v, R.id.detail_myname));
        assertEquals("13800000001", text(v, R.id.detail_myphone));
        assertFalse(me.findViewById(R.id.rela_phone).isEnabled());
        // Each post row is the department path and the duty, joined by a space as rows joins a
        // row's texts.
        assertEquals(Arrays.asList("示范水库管理处 处长"), rows(me.findViewById(R.id.detail_mylistview)));

        OnlineContactsDetailActivity other = detail("办公室", "王芳");
        // This person's number is hidden in the tree, so only the first and last three of its 11
        // digits stay: 13800000003 becomes 138*****003, and SMS is disabled.
        assertEquals("138*****003", text(other.getWindow().getDecorView(), R.id.detail_myphone));
        assertFalse(other.findViewById(R.id.rela_sms).isEnabled());
        assertEquals(Arrays.asList("示范水库管理处-办公室 科员"), rows(other.findViewById(R.id.detail_mylistview)));
    }

    @Test
    public void callAsksForThePermissionThenDialsAndSmsOpensTheComposer() {
        OnlineContactsDetailActivity a = detail("办公室", "李四");
        assertEquals("13800000002", text(a.getWindow().getDecorView(), R.id.detail_myphone));
        // Without the CALL_PHONE grant the tap only asks for the permission and starts no call.
        a.findViewById(R.id.rela_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        // A denied result for request code 1 must bring up the dialog with both texts.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Ui.dialog().containsAll(Arrays.asList("无该访问权限", "请在权限管理中开启权限")));

        // Once granted, a tap dials at once with a tel: URI, and the SMS row opens smsto: with the
        // same number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.rela_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        a.findViewById(R.id.rela_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
    }
}
