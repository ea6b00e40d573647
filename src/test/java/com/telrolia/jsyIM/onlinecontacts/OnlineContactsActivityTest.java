/*
 * Walks the department browser one level down and back up. A department tap on the contacts tab
 * yields the intent that starts OnlineContactsActivity, whose title and rows must follow each
 * level, ending in a total line. Back at the child level returns to the parent list in the same
 * activity, and a second back finishes it.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static com.telrolia.jsyIM.onlinecontacts.OnlineData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.helper.ButtonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineContactsActivityTest {

    @Test
    public void departmentBrowserGoesDownAndUpWithTheLevelsTotal() {
        Ui.paceFrames();
        Backend.seedWith(tree("jg1", ""));
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        View tab = tab(main).getView();
        settle();
        clickRow(tab.findViewById(R.id.lv_list), "工程管理科");
        Intent intent = shadowOf(main).getNextStartedActivity();

        // Built from the intent the tab started, so the department id and personTotal it carries
        // drive the first level.
        Activity a = Robolectric.buildActivity(OnlineContactsActivity.class, intent).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_list);
        assertEquals("工程管理科", text(a.getWindow().getDecorView(), R.id.title_self_title));
        // The total is the department's personTotal of 2, which counts the sub-department's member
        // too.
        assertEquals(Arrays.asList("搜索", "赵强", "大坝班", "共2人"), rows(list));
        ButtonUtils.isFastDoubleClick(0); // taps on the list are debounced for a second
        clickRow(list, "大坝班");
        settle();
        assertEquals("大坝班", text(a.getWindow().getDecorView(), R.id.title_self_title));
        assertEquals(Arrays.asList("搜索", "孙丽", "共1人"), rows(list));
        // title_back first steps back to the parent level and only finishes the screen at the top.
        a.findViewById(R.id.title_back).performClick();
        settle();
        assertEquals(Arrays.asList("搜索", "赵强", "大坝班", "共2人"), rows(list));
        assertEquals("工程管理科", text(a.getWindow().getDecorView(), R.id.title_self_title));
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }
}
