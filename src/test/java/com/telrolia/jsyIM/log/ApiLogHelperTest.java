/*
 * submitApiLog writes one ModuleAccessLog row holding the event name, the display name, the
 * signed-in user's org and username, and the app id, version and client IP.
 */
package com.telrolia.jsyIM.log;

import static org.junit.Assert.*;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.Ui;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiLogHelperTest {

    @Test
    public void moduleAccessIsLoggedWithOrganisationUserAndIp() {
        Ui.paceFrames();
        Backend.server();
        // Base rows are seeded before sign-in, which supplies the org and user that end up in the
        // log.
        Backend.seed(Backend.BASE);
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        ApiLogHelper.submitApiLog("search", "搜索");
        // Ui.until returns whether the condition held in time, so the assertion fails if no log
        // row ever arrives.
        assertTrue(Ui.until(() -> Backend.rows("ModuleAccessLog").length() == 1));
        JSONObject row = Backend.rows("ModuleAccessLog").optJSONObject(0);
        assertEquals("search", row.optString("eventName"));
        assertEquals("搜索", row.optString("name"));
        assertEquals("jg1", row.optString("orgId"));
        assertEquals("示范水库管理处", row.optString("orgName"));
        assertEquals("13800000001", row.optString("username"));
        assertEquals("cp2017025", row.optString("appId"));
        assertEquals("1.13.3", row.optString("appVersion"));
        // Under the local test server the client address is loopback.
        assertEquals("127.0.0.1", row.optString("ip"));
    }
}
