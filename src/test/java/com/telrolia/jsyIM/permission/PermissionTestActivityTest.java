/*
 * Starts PermissionTestActivity against a backend with one role for u1, one notice permission and
 * a RolePermissions row joining them, then checks what lands in preferences. The role is cached
 * under the key of its own orgId, jg2017003, while the permission config is cached under the
 * signed-in organisation jg1, which matches the RolePermissions row's orgId.
 */
package com.telrolia.jsyIM.permission;

import static org.junit.Assert.*;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionTestActivityTest {

    @Test
    public void startedByClassCachesRolesAndPermissions() {
        Backend.seedWith("{\"_Role\": [{\"objectId\": \"r1\", \"name\": \"admin_jg2017003_cp2017025\", \"cnName\": \"管理员\", \"orgId\": \"jg2017003\", \"appId\": \"cp2017025\","
                + " \"users\": [{\"__type\": \"Pointer\", \"className\": \"_User\", \"objectId\": \"u1\"}]}],"
                + " \"Permission\": [{\"objectId\": \"p1\", \"moduleId\": \"notice\", \"power\": \"management\", \"powerName\": \"通知管理\"}],"
                + " \"RolePermissions\": [{\"objectId\": \"rp1\", \"roleId\": \"r1\", \"orgId\": \"jg1\", \"appId\": \"cp2017025\","
                + " \"permission\": {\"__type\": \"Pointer\", \"className\": \"Permission\", \"objectId\": \"p1\"}}]}");
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        Robolectric.buildActivity(PermissionTestActivity.class).setup();
        Ui.wait(100);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(sp.getString("permission_userRole_config_jg2017003", "").contains("管理员"));
        // Permissions are grouped by moduleId, and a row with no extraInfo is stored with an empty
        // extraInfo object.
        assertTrue(sp.getString("permission_config_jg1", "").contains("\"notice\":[{\"extraInfo\":{},\"power\":\"management\""));
    }
}
