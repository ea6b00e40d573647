/*
 * Fetches the current user's roles and their permissions from the cloud backend and caches both as
 * JSON strings in SharePreferenceUtil, keyed by organisation id. queryUserRole and
 * queryPermissionsByRoles save their results before invoking the callback, so the read methods
 * already see the new data when the callback runs. The readers look up the org id stored under
 * "mechainsmid", so a save and a later read meet only when the orgId passed to the query equals
 * that value. Permissions are grouped by module id, and getModelPermission returns one module's
 * entries. Special contact-range paths live in a separate private preference file, and
 * cleanPermissionCache clears both stores.
 */
package com.telrolia.jsyIM.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionContrlUtil {
    /**
     * Prefix of the key holding comma-joined department paths; "_" plus the org id is appended, so
     * each organisation keeps its own value.
     */
    private static final String KEY_SpecialRootDepartment = "SpecialRootDepartmentPathLists";
    private static PermissionContrlUtil mSingleInstance;
    private static String PREFERENCE_PERMISSION = "preference_permission";
    private final String TAG = PermissionContrlUtil.class.getSimpleName();
    public static final String MANAGE_RANGE = "manageRange";
    public static final String CONTACTS = "contacts";
    public static final String NOTICE = "notice";
    public static final String CONTACTS_QUERY_RANGE = "contactsQueryRange";
    public static final String DEPARTMENT_ID = "departmentId";
    public static final String EXTRA_INFO = "extraInfo";
    public static final String POWER = "power";
    public static final String POWER_NAME = "powerName";
    /**
     * Both cache keys written here, "permission_userRole_config_" and "permission_config_", begin
     * with this prefix, which is how cleanPermissionCache finds them.
     */
    public static final String PERMISSION_PRF = "permission_";
    /**
     * Private "preference_permission" file that holds only the special-root paths;
     * cleanPermissionCache clears it entirely.
     */
    private SharedPreferences mPreferences;

    /**
     * Needs BaseApplication's context to be available the first time getInstance is called.
     */
    private PermissionContrlUtil() {
        mPreferences = BaseApplication.getContext().getSharedPreferences(
                PREFERENCE_PERMISSION, Context.MODE_PRIVATE);
    }

    public static PermissionContrlUtil getInstance() {
        if (mSingleInstance == null) {
            synchronized (PermissionContrlUtil.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new PermissionContrlUtil();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * 查询当前用户所属角色
     * @param orgId 机构码
     */
    public void queryUserRole(final String orgId, final LoadDataCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        AVQuery<AVObject> query = new AVQuery<>("_Role");
        query.whereEqualTo("users", user);
        query.whereEqualTo("orgId", orgId);

        query.whereEqualTo("appId", "cp2017025");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        LogUtils.d(TAG, "queryUserRole() 角色查询结果：" + list.toString());
                    } else {
                        LogUtils.d(TAG, "无数据");
                    }
                    // Saves even an empty or null result, which overwrites the cache with "[]", so
                    // a user who has lost every role is cached as having none.
                    saveUserRoleData(orgId, list);


                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    LogUtils.d(TAG, "请求失败：" + e.getMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 根据角色查询权限
     * @param roleList 角色列表
     */
    public void queryPermissionsByRoles(final String orgId, List<AVObject> roleList,
                                        final LoadDataCallback callback) {
        ArrayList<String> list = new ArrayList<>();

        for (AVObject roleObj : roleList) {

            list.add(roleObj.getObjectId());
        }

        AVQuery<AVObject> query = new AVQuery<>("RolePermissions");
        query.whereEqualTo("orgId", orgId);

        query.whereEqualTo("appId", "cp2017025");
        query.whereContainedIn("roleId", list);
        query.include("permission");

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objectList, AVException e) {
                if (e == null) {
                    if (objectList != null && !objectList.isEmpty()) {
                        LogUtils.d(TAG, "queryPermissionsByRoles()  请求成功");
                    } else {
                        LogUtils.d(TAG, "queryPermissionsByRoles()  请求成功,无数据");
                    }

                    // Saves even an empty result, which replaces the cache with "{}" for this org
                    // id.
                    savePermissionData(orgId, objectList);

                    if (callback != null) {
                        callback.onSuccess(objectList);
                    }
                } else {
                    LogUtils.d(TAG, "queryPermissionsByRoles()  请求失败：" + e.getMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 根据部门Id获取部门数据
     * @param orgId 机构
     * @param ids   部门Id列表
     */
    public ArrayList<String> queryDepartmentByIds(String orgId, String appIdSuff,
                                                  ArrayList<String> ids, final LoadDataCallback callback) {
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartment" + appIdSuff);
        query.whereEqualTo("orgId", orgId);

        query.whereEqualTo("appId", "cp2017025");
        query.whereContainedIn("id", ids);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    ArrayList<Department> mDepartmentList = new ArrayList<>();
                    // With no matching rows, onSuccess receives an empty list rather than an
                    // error.
                    if (list.size() > 0) {
                        LogUtils.d(TAG, "queryDepartmentByIds() size  = " + list.size());
                        mDepartmentList = DepartmentParser.getInstance().parserAVDepartment(list);
                    }

                    if (callback != null) {
                        callback.onSuccess(mDepartmentList);
                    }
                } else {
                    LogUtils.d(TAG, "queryDepartmentByIds()  请求失败：" + e.getMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });


        return ids;
    }

    /**
     * Each role is stored as {objectId, cnName, name} in a JSON array under
     * "permission_userRole_config_" plus orgId; a JSONException skips only that role.
     */
    public void saveUserRoleData(String orgId, List<AVObject> list) {
        JSONArray allJsonObject = new JSONArray();
        if (list != null && !list.isEmpty()) {
            for (AVObject obj : list) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("objectId", obj.getObjectId());
                    jsonObj.put("cnName", obj.getString("cnName"));
                    jsonObj.put("name", obj.getString("name"));
                    allJsonObject.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtils.d(TAG, "保存角色数据:" + allJsonObject.toString());
        SharePreferenceUtil.getInstance().setValue(
                "permission_userRole_config_" + orgId, allJsonObject.toString());
    }

    /**
     * When the key is missing or the stored text is not a JSON array, the parse exception is
     * printed and an empty array is returned, so callers never get null.
     */
    public JSONArray readUserRoleData() {
        JSONArray jsonArray = new JSONArray();
        String cach = SharePreferenceUtil.getInstance()
                .getString("mechainsmid", "");
        String json = SharePreferenceUtil.getInstance().getString(
                "permission_userRole_config_" + cach, "");
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;

    }

    /**
     * Builds one JSON object mapping each module id to an array of {extraInfo, power, powerName}.
     * Example: two rows whose permissions have moduleId "notice" and powers "management" and
     * "view" produce {"notice":[{…"power":"management"},{…"power":"view"}]}. Rows without a
     * permission pointer or moduleId are left out.
     */
    public void savePermissionData(String orgId, List<AVObject> list) {
        JSONObject allPermissionObject = new JSONObject();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject permissionObj = new JSONObject();
                AVObject rpObj = list.get(i);
                // extraInfo is stored as a nested object, and a blank value becomes {}. Readers
                // such as getCacheSpecilContansRange call optJSONObject on it, and text that is
                // not a JSON object raises JSONException, which skips the row.
                String extraInfo = rpObj.toJSONObject().optString(EXTRA_INFO);
                try {
                    if (TextUtils.isEmpty(extraInfo)) {
                        permissionObj.put(EXTRA_INFO, new JSONObject());
                    } else {
                        permissionObj.put(EXTRA_INFO, new JSONObject(extraInfo));
                    }

                    AVObject perm = rpObj.getAVObject("permission");
                    if (perm != null) {
                        JSONObject permissionJson = perm.toJSONObject();
                        String power = permissionJson.optString(POWER, "");
                        String powerName = permissionJson.optString(POWER_NAME, "");
                        permissionObj.put(POWER, power);
                        permissionObj.put(POWER_NAME, powerName);

                        String moduleId = permissionJson.optString("moduleId");
                        if (!TextUtils.isEmpty(moduleId)) {
                            // Reuses the module's existing array, so every row for the same module
                            // accumulates under one key.
                            JSONArray jsonArray = allPermissionObject.optJSONArray(moduleId);
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                                allPermissionObject.put(moduleId, jsonArray);
                            }

                            jsonArray.put(permissionObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        LogUtils.d(TAG, "保存权限数据:" + allPermissionObject.toString());
        SharePreferenceUtil.getInstance().setValue(
                "permission_config_" + orgId, allPermissionObject.toString());
    }

    /**
     * Falls back to an empty object when nothing is cached or the text does not parse, so the
     * result is never null.
     */
    public JSONObject readPermissionData() {
        JSONObject jsonObj = new JSONObject();
        String cach = SharePreferenceUtil.getInstance()
                .getString("mechainsmid", "");
        String json = SharePreferenceUtil.getInstance().getString(
                "permission_config_" + cach, "");
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;

    }

    /**
     * 获取模块权限信息
     *
     * @param moduleId 模块ID;标麦：manageRange;公告：notice
     */
    public JSONArray getModelPermission(String moduleId) {
        JSONArray jsonArray = null;
        JSONObject jsonObj = readPermissionData();
        if (jsonObj != null) {
            jsonArray = jsonObj.optJSONArray(moduleId);
        }
        return jsonArray;
    }

    /**
     * 保存特殊限制通讯录查询范围
     */
    public void saveSpecialRootDepartment(List<Department> list) {
        StringBuffer buffer = new StringBuffer();
        for (Department department : list) {
            buffer.append(department.getDepartmentPath());
            buffer.append(",");
        }

        String cach = buffer.toString();
        if (cach.endsWith(",")) {
            cach = cach.substring(0, cach.length() - 1);
        }
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        mPreferences.edit().putString(KEY_SpecialRootDepartment + "_" + orgId, cach).commit();

        LogUtils.d(TAG, "saveSpecialRootDepartment() 保存："
                + "=" + cach.toString());
    }

    /**
     * 获取该Orgid下通讯录，特殊查询范围路径
     */
    public String readSpecialRootDepartment() {
        String cach = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String result = mPreferences.getString(KEY_SpecialRootDepartment + "_" + cach, "");
        return result;
    }

    /**
     * 清除权限缓存
     */
    public void cleanPermissionCache() {
        SharedPreferences sp = SharePreferenceUtil.getInstance().getPreferences();
        Map<String, ?> list = sp.getAll();
        Set<String> keys = list.keySet();
        for (String key : keys) {
            if (key.startsWith(PERMISSION_PRF)
                    || key.startsWith("permissionEnable")) {
                sp.edit().remove(key).commit();
            }
        }
        mPreferences.edit().clear().commit();
    }
}
