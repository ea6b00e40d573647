/*
 * Answers the UI's permission questions from the cached role and permission data and starts the
 * network load that fills that cache. The checks read the org id under "mechainsmid", and all
 * except getCacheSpecilContansRange first consult the per-org "permissionEnable_" switch. With the
 * switch off, the send-notice and all-contacts checks return true, while the specific-range and
 * subordinate-range checks return false. Answers reflect only what PermissionContrlUtil last
 * saved, so they can lag the server until both queries started by loadPermissionCacheData have
 * finished.
 */
package com.telrolia.jsyIM.permission;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersimmsionBiz {
    private static final String TAG = PersimmsionBiz.class.getSimpleName();
    private static PersimmsionBiz mSingleInstance;

    private PersimmsionBiz() {
    }
    ;

    public static PersimmsionBiz getInstance() {
        if (mSingleInstance == null) {
            synchronized (PersimmsionBiz.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new PersimmsionBiz();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * The callback fires once roles are saved, without waiting for the permission query, which
     * runs with no callback; a caller that reads permissions right after onSuccess may still see
     * the previous cache.
     */
    public void loadPermissionCacheData(final LoadDataCallback callback) {
        final String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        LogUtils.d(TAG, "loadPermissionCacheData()  加载权限信息,orgId=" + orgId);
        PermissionContrlUtil.getInstance().queryUserRole(orgId, new LoadDataCallback<AVObject>() {
            @Override
            public void onSuccess(List<AVObject> list) {
                // When the user has no roles the permission query is skipped, so whatever
                // permission cache was saved earlier stays in place.
                if (!list.isEmpty()) {
                    PermissionContrlUtil.getInstance().queryPermissionsByRoles(orgId, list, null);
                }

                if (callback != null) {
                    callback.onSuccess(list);
                }

            }

            @Override
            public void onError(AVException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }


    /**
     * 判断是否有发送公告权限
     */
    public boolean hasSendNoticePermission() {
        if (!hasPermissionEnable()) {
            return true;
        }

        boolean isAdminRole = hasAdminRole();
        if (isAdminRole) {
            return true;
        }

        boolean hasSendPermission = false;
        JSONArray jsonAry = PermissionContrlUtil.getInstance().getModelPermission(PermissionContrlUtil.NOTICE);
        if (jsonAry != null) {
            JSONObject targetJsonObj = JsonHelper.findJsonObjByKeyValue(jsonAry,
                    PermissionContrlUtil.POWER, "management");
            if (targetJsonObj != null) {
                hasSendPermission = true;
            }
        }

        return hasSendPermission;
    }

    /**
     * 是否有全部通讯录查询范围权限
     */
    public boolean hasAllContansRange() {
        boolean isContansAll = false;
        if (!hasPermissionEnable()) {
            return true;
        }

        boolean isNullRole = isNullRole();
        if (isNullRole) {
            isContansAll = true;
            LogUtils.d(TAG, "hasAllContansRange() --ture ,空角色！");
            return isContansAll;
        }

        boolean isAdminRole = hasAdminRole();
        if (isAdminRole) {
            LogUtils.d(TAG, "hasAllContansRange() --ture ,主管理员！");
            isContansAll = true;
            return isContansAll;
        }

        JSONArray jsonAry = PermissionContrlUtil.getInstance().getModelPermission(PermissionContrlUtil.CONTACTS_QUERY_RANGE);
        if (jsonAry != null) {
            JSONObject targetJsonObj = JsonHelper.findJsonObjByKeyValue(jsonAry, PermissionContrlUtil.POWER, "all");
            if (targetJsonObj != null) {
                isContansAll = true;
            }
        } else {
            // A missing contactsQueryRange module means no range limit is cached, so all contacts
            // are allowed.
            isContansAll = true;
        }
        return isContansAll;
    }

    /**
     * 是否包含指定范围的通讯录查询
     */
    public boolean isSpecialContactsRange() {
        if (!hasPermissionEnable()) {
            return false;
        }

        boolean isSpecialContansRange = false;
        JSONArray jsonAry = PermissionContrlUtil.getInstance().getModelPermission(PermissionContrlUtil.CONTACTS_QUERY_RANGE);
        if (jsonAry != null) {
            JSONObject targetJsonObj = JsonHelper.findJsonObjByKeyValue(jsonAry,
                    PermissionContrlUtil.POWER, "specificDepartment");
            if (targetJsonObj != null) {
                isSpecialContansRange = true;
            }
        }
        return isSpecialContansRange;
    }

    /**
     * 是否包含下级部门查询权限
     */
    public boolean isSubordinateDepartContactsRange() {
        if (!hasPermissionEnable()) {
            return  false;
        }

        boolean isSpecialContansRange = false;
        JSONArray jsonAry = PermissionContrlUtil.getInstance().getModelPermission(PermissionContrlUtil.CONTACTS_QUERY_RANGE);
        if (jsonAry != null) {
            JSONObject targetJsonObj = JsonHelper.findJsonObjByKeyValue(jsonAry,
                    PermissionContrlUtil.POWER, "departmentAndSubordinateDepartments");
            if (targetJsonObj != null) {
                isSpecialContansRange = true;
            }
        }
        return isSpecialContansRange;
    }

    /**
     * 获取特定通讯录范围权限中,部门Id列表
     */
    public ArrayList<String> getCacheSpecilContansRange() {

        ArrayList<String> targetDepIdList = new ArrayList<>();
        JSONArray jsonAry = PermissionContrlUtil.getInstance().getModelPermission(PermissionContrlUtil.CONTACTS_QUERY_RANGE);
        if (jsonAry != null) {

            JSONArray jsonObjs = JsonHelper.findJsonAryByKeyValue(jsonAry,
                    PermissionContrlUtil.POWER, "specificDepartment");
            LogUtils.d(TAG,"getCacheSpecilContansRange() jsonArray="+jsonObjs);
            int count = jsonObjs != null ? jsonObjs.length() : 0;
            for (int i = 0; i < count; i++) {
                // savePermissionData always writes an extraInfo object for each entry, using {}
                // when the row's value was blank.
                JSONObject extraInfoObj = jsonObjs.optJSONObject(i).optJSONObject(PermissionContrlUtil.EXTRA_INFO);
                JSONArray depIdObj = extraInfoObj.optJSONArray(PermissionContrlUtil.DEPARTMENT_ID);
                int depIdCount = depIdObj == null ? 0 : depIdObj.length();
                for (int j = 0; j < depIdCount; j++) {
                    targetDepIdList.add(depIdObj.optString(j));
                }
            }

        }
        return targetDepIdList;
    }

    /**
     * 是否包含主管理员角色
     */
    private boolean hasAdminRole() {
        boolean isAdminRole = false;
        JSONArray jsonArr = PermissionContrlUtil.getInstance().readUserRoleData();
        if (jsonArr != null) {
            String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
            JSONObject targetJsonObj = JsonHelper.findJsonObjByKeyValue(jsonArr,
                    "name", "admin_" + orgId + "_cp2017025");
            if (targetJsonObj != null) {
                isAdminRole = true;
            }
        }
        return isAdminRole;
    }

    /**
     * 是否为空角色
     */
    private boolean isNullRole() {
        boolean isNullRole = true;
        JSONArray jsonArr = PermissionContrlUtil.getInstance().readUserRoleData();
        if (jsonArr == null) {
            return true;
        }

        if (jsonArr.length() != 0) {
            isNullRole = false;
        }
        return isNullRole;
    }

    /**
     * 权限开关
     */
    private boolean hasPermissionEnable(){
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        boolean isEnable = SharePreferenceUtil.getInstance().getBoolean("permissionEnable_" + orgId, false);
        return isEnable;
    }

}
