/*
 * Screen that exercises the permission queries: on creation it fetches roles for a fixed
 * organisation code and, if any are found, fetches and caches their permissions. Roles are saved
 * under that literal code, while permissions are saved under the org id read from "mechainsmid",
 * so the two cache entries land under the same org id only when the two values are equal.
 */
package com.telrolia.jsyIM.permission;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.List;

public class PermissionTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_test);
        final String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");

        PermissionContrlUtil.getInstance().queryUserRole("jg2017003", new LoadDataCallback<AVObject>() {
            @Override
            public void onSuccess(List<AVObject> list) {
                if (!list.isEmpty()) {
                    // The null callback means the permissions are only cached, with nothing shown
                    // on screen.
                    PermissionContrlUtil.getInstance().queryPermissionsByRoles(orgId, list, null);
                }


            }

            @Override
            public void onError(AVException e) {

            }
        });



    }
}
