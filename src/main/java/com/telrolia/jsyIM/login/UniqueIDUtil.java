/*
 * Returns a per-install ID: a random UUID created on first call, stored in preferences, and read
 * back on later calls.
 */
package com.telrolia.jsyIM.login;

import android.text.TextUtils;

import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.UUID;

public class UniqueIDUtil {
    /**
     * 获取本机的唯一ID，已保存过则返回保存的ID，否则新生成一个ID并保存。
     *
     * @return 返回ID的字符串
     */
    public static String getUniqueID() {
        String uniqueID = SharePreferenceUtil.getInstance().getString("PHONE_STATE_UUID", "");
        // A missing or empty stored value creates a new random UUID, whose 36-character text is
        // saved so the next call returns it.
        if (TextUtils.isEmpty(uniqueID)) {
            UUID uuid = UUID.randomUUID();
            uniqueID = uuid.toString();
            SharePreferenceUtil.getInstance().setValue("PHONE_STATE_UUID", uniqueID);
        }
        return uniqueID;
    }
}
