/*
 * Sorts the requested permissions into those not yet granted and those that need a rationale, then
 * takes exactly one of three paths.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 运行时权限申请：已全部授权时直接回调；需要说明时回调说明；否则发起申请，结果由Activity处理
 */
public class PermissionUtil {

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> rationale = new ArrayList<>();
        // The rationale check runs only for permissions that are not yet granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale.add(permission);
                }
            }
        }
        // An empty permissions array also counts as all granted.
        if (denied.isEmpty()) {
            callback.onAllPermissonsGranted();
        } else if (!rationale.isEmpty()) {
            // If any permission needs a rationale, no request is made, even for the other
            // permissions. The caller gets the requestCode so it can ask again after explaining.
            // For example, with CAMERA granted and RECORD_AUDIO refused once, this path runs with
            // [RECORD_AUDIO].
            callback.onShouldShowRequestPermissionRationale(rationale, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public interface PermissionCallback {
        void onShouldShowRequestPermissionRationale(ArrayList<String> rationaleList, int requestCode);

        void onAllPermissonsGranted();
    }
}
