// Stands in for the LeanCloud SDK's AVUser: a _User row; the current user is kept on the device
// in SharedPreferences.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class AVUser extends AVObject {
    static AVUser current;

    AVUser() {
        super("_User");
    }

    private static SharedPreferences prefs() {
        return AVOSCloud.context.getSharedPreferences("leancloud", Context.MODE_PRIVATE);
    }

    public static AVUser getCurrentUser() {
        if (current == null && AVOSCloud.context != null) {
            String s = prefs().getString("currentUser", null);
            try {
                if (s != null) current = (AVUser) fromRow("_User", new JSONObject(s));
            } catch (Exception ignored) {
            }
        }
        return current;
    }

    public static void changeCurrentUser(AVUser user, boolean save) {
        current = user;
        if (save && AVOSCloud.context != null) {
            prefs().edit().putString("currentUser", user == null ? null : user.toJSONObject().toString()).apply();
        }
    }
}
