/*
 * A network check handed off to ImHelper, and a local DBFlow lookup of one contact.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;

/**
 * 通讯录用到的网络判断和本地人员查询
 */
public class IMUtil {

    public static boolean CheckNework(Context context) {
        return ImHelper.getInstance().isNetWork(context);
    }

    /** 本机构通讯录中该账号的人员记录，没有时返回null */
    public static PersonEntity GetEmployeeByUsername(String username, String orgId) {
        // Both username and org_id must match, so the same username in another organization is not
        // returned. querySingle gives one row or null.
        return SQLite.select().from(PersonEntity.class)
                .where(PersonEntity_Table.username.eq(username))
                .and(PersonEntity_Table.org_id.eq(orgId))
                .querySingle();
    }
}
