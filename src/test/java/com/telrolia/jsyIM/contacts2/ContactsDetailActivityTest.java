/*
 * Opens the contact detail screen for a USERNAME extra, which holds a phone number, and checks the
 * name, phone and department lines and the call and SMS rows. setUp seeds the contacts, signs in
 * and syncs before each test, so the numbers passed to open can be found in the synced directory.
 */
package com.telrolia.jsyIM.contacts2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailActivityTest {

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u2", "13800000002", "jg1", "示范水库管理处");
        Backend.syncContacts();
    }

    private static ContactsDetailActivity open(String username) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class).putExtra("USERNAME", username);
        return Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup().get();
    }

    private static String text(ContactsDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePersonWithAllDepartmentsAndCallsOrTexts() {
        // Only this test grants CALL_PHONE. The hidden-number test checks the rows without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactsDetailActivity a = open("13800000001");
        assertEquals("张三", text(a, R.id.detail_myname));
        assertEquals("13800000001", text(a, R.id.detail_myphone));
        // One line per department the person belongs to: the department name, two spaces, then the
        // post.
        assertEquals("办公室  主任\n工程科  兼职", text(a, R.id.detail_department));
        a.findViewById(R.id.rela_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        a.findViewById(R.id.rela_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
    }

    @Test
    public void hiddenNumberIsMaskedAndCannotBeCalled() {
        ContactsDetailActivity a = open("13800000003");
        assertEquals("王芳", text(a, R.id.detail_myname));
        // A hidden number keeps its first three and last three digits with five asterisks between
        // them, and both the call row and the SMS row are disabled.
        assertEquals("138*****003", text(a, R.id.detail_myphone));
        assertFalse(a.findViewById(R.id.rela_phone).isEnabled());
        assertFalse(a.findViewById(R.id.rela_sms).isEnabled());
    }
}
