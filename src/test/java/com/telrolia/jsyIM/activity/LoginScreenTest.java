/*
 * Checks LoginActivity's form on its own: the digit-only account and code fields, when the login
 * button is enabled, the policy tick that gates the code request, and the version and policy link
 * texts. Each test gets a fresh activity over a seed with no rows, plus 100 ms of looper time for
 * work posted during setup.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private LoginActivity a;

    @Before
    public void open() {
        Ui.paceFrames();
        // An empty JSON seed, so no stored rows can change what the form shows.
        Backend.seed("{}");
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.wait(100);
    }

    private EditText field(int id) {
        return a.findViewById(id);
    }

    @Test
    public void accountAndCodeTakeDigitsOnly() {
        EditText account = field(R.id.account);
        account.requestFocus();
        // Typing by key events exercises the field's input rules the way a user does. The letter
        // is expected to be dropped and only the digit kept.
        account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals("1", account.getText().toString());
        EditText code = field(R.id.securitycode);
        code.requestFocus();
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals("7", code.getText().toString());
    }

    @Test
    public void loginEnabledOnlyWhenAllFilledAndClearingAccountClearsTheRest() {
        Button login = a.findViewById(R.id.login);
        field(R.id.account).setText("13800000001");
        field(R.id.securitycode).setText("123456");
        // Account and code alone are not enough, because the password is the third required field.
        assertFalse(login.isEnabled());
        field(R.id.password).setText("secret");
        assertTrue(login.isEnabled());
        // Clearing the account is expected to wipe the two dependent fields and disable login
        // again.
        field(R.id.account).setText("");
        assertEquals("", field(R.id.securitycode).getText().toString());
        assertEquals("", field(R.id.password).getText().toString());
        assertFalse(login.isEnabled());
    }

    @Test
    public void untickedPolicyShowsTipsAndStopsTheCodeRequest() {
        View tips = a.findViewById(R.id.tipsView);
        assertNotEquals(View.VISIBLE, tips.getVisibility());
        field(R.id.account).setText("13800000001");
        // With the policy unticked, pressing get-code must show the tips instead of going ahead
        // with the request.
        a.findViewById(R.id.btn_getvc).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Ticking the policy hides the tips again.
        a.findViewById(R.id.imgAgree).performClick();
        assertNotEquals(View.VISIBLE, tips.getVisibility());
    }

    @Test
    public void versionAndPolicyLinksShown() {
        assertEquals("版本: 1.13.3", ((TextView) a.findViewById(R.id.Banben)).getText().toString());
        TextView policy = a.findViewById(R.id.tvPolicy);
        List<ClickableSpan> links = Ui.links(policy);
        // Ui.links leaves out URLSpans, so only the app's own two link spans are counted. The
        // second one opens the service policy page in WebActivity.
        assertEquals(2, links.size());
        links.get(1).onClick(policy);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://policy.example/Privacy/service.html", intent.getStringExtra("weburl"));
    }
}
