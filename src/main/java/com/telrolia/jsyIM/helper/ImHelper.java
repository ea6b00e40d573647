/*
 * A process-wide singleton, created lazily under a lock. Its methods mostly read and write
 * SharedPreferences through SharePreferenceUtil or query LeanCloud classes through AVQuery.
 * Organization state is passed through preference keys: saveInfo stores the org list that getInfo,
 * getOrgIds and getOrgIdName read back, and saveConfig stores an OrgConfig row as JSON plus one
 * key per field, which getConfig and setTitleMoudle read. Lists passed between screens are
 * Java-serialized under named keys, so the elements must be Serializable and the same key must be
 * used to save and to read. Remote calls report through callbacks.
 */
package com.telrolia.jsyIM.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用的公共帮助类：网络、界面、机构配置、登录记录和界面间传递的数据
 */
public class ImHelper {
    private static ImHelper instance;

    /**
     * Being synchronized stops two threads that race on the first call from creating two
     * instances.
     */
    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null.
     */
    public boolean isNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 公共标题栏的背景颜色取机构配置 common_topBar_bgColor_<机构>
     */
    public void setTitleMoudle(View titleBar, Activity activity) {
        // For the current org id "7", this reads the key "common_topBar_bgColor_7", which
        // saveConfig writes from the OrgConfig field common_topBar_bgColor.
        String org = SharePreferenceUtil.getInstance(activity).getString("mechainsmid", "");
        String color = SharePreferenceUtil.getInstance(activity).getString("common_topBar_bgColor_" + org, "");
        // An empty or missing color keeps the layout's own background. A non-empty value that
        // Color.parseColor cannot parse throws IllegalArgumentException.
        if (titleBar != null && !TextUtils.isEmpty(color)) {
            titleBar.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    public static void setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom, Context context) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isDp) {
            left = dp(context, left);
            right = dp(context, right);
            top = dp(context, top);
            bottom = dp(context, bottom);
        }
        // The arguments arrive as left, right, top, bottom, but setMargins takes left, top, right,
        // bottom, so they are reordered here.
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    private static int dp(Context context, int value) {
        // The cast truncates the result: at density 1.5, 10 dp gives 15 px and 3 dp gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9; null or a
        // number starting "12" returns false.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 提示框显示消息，可拨打其中的客服电话
     */
    public void callphone(final Activity activity, String message) {
        Matcher m = Pattern.compile("\\d{3}-\\d{3}-\\d{4}").matcher(message);
        // Only the first ddd-ddd-dddd match is used. With no match the dialer opens on an empty
        // "tel:" number.
        final String phone = m.find() ? m.group() : "";
        new AlertDialog(activity).builder()
                .setMsg(message)
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public String getBase64(String str) {
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 查询本产品下该账号的登录记录 AccountActivation
     */
    public void selectAccount(String appId, String login, FindCallback callback) {
        // Both conditions must match, so the same login under another appId is a separate record.
        AVQuery<AVObject> query = new AVQuery<>("AccountActivation");
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("login", login);
        query.findInBackground(callback);
    }

    public void setAccount(String orgId, String orgName, String appId, String appName, String login, AVUser user) {
        // Each call creates a new row, and activationTime and loginLastTime get separate Date
        // objects.
        AVObject account = new AVObject("AccountActivation");
        setNullAccount(account, appId, appName, login, user);
        account.put("orgId", orgId);
        account.put("orgName", orgName);
        account.put("activationTime", new Date());
        account.put("loginLastTime", new Date());
        // Saved without a callback, so the caller is not told the outcome.
        account.saveInBackground();
    }

    /**
     * Writes only the four identifying fields. setAccount uses it for a new row, and it can
     * refresh the same fields on an existing row.
     */
    public void setNullAccount(AVObject account, String appId, String appName, String login, AVUser user) {
        account.put("appId", appId);
        account.put("appName", appName);
        account.put("login", login);
        account.put("user", user);
    }

    /**
     * 保存用户所在的机构列表（jgname, mechainsmid, cpnumber）
     */
    public void saveInfo(Context context, List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        // The whole list replaces the previous value under orgInfoList in a single string.
        SharePreferenceUtil.getInstance(context).setValue("orgInfoList", array.toString());
    }

    public List<Map<String, String>> getInfo(Context context) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            // The default "[]" makes an unset key give an empty list. A parse error stops the
            // loop, and the maps read before it are still returned.
            JSONArray array = new JSONArray(SharePreferenceUtil.getInstance(context).getString("orgInfoList", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSONObject.getString converts number and boolean values to strings, so every
                    // map value is a String.
                    map.put(key, obj.getString(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 加载机构配置OrgConfig并保存，加载权限，然后进入主界面
     */
    public void loadConfigforLeanCloud(final Activity activity, final String orgId, final Handler handler, final boolean goMain, String cpnumber) {
        // cpnumber is saved before the query so later reads, such as those in getMine and
        // toPerson, see it even if the query fails.
        SharePreferenceUtil.getInstance(activity).setValue("cpnumber", cpnumber);
        PersimmsionBiz.getInstance().loadPermissionCacheData(null);
        // The row is matched on both the org id and the app id passed as cpnumber.
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Message 1 is sent first, whatever the outcome of the query.
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                // A failed query stops here only when no OrgConfig is cached for this org. With a
                // cached one, the flow goes on using the old settings.
                if (e != null && getConfig(activity, orgId).length() == 0) {
                    new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", null).show();
                    return;
                }
                // An empty result leaves the previously saved configuration in place.
                if (e == null && !list.isEmpty()) {
                    saveConfig(list.get(0), activity);
                }
                if (goMain) {
                    Intent intent = new Intent(activity, FragmentTabs.class);
                    intent.putExtra("loginSuccess", "loginSuccess");
                    // NEW_TASK together with CLEAR_TASK removes the earlier screens from the back
                    // stack when the main screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * These keys are skipped when writing per-field preferences, but they stay in the full JSON
     * stored under OrgConfig_<org>.
     */
    private static final List<String> CONFIG_ROW_KEYS = Arrays.asList("objectId", "createdAt", "updatedAt", "orgId", "appId", "currentContacts", "devContacts");
    /**
     * These keys are app-wide and are stored without an org suffix.
     */
    private static final List<String> APP_KEYS = Arrays.asList("qbpdf", "opendev", "lauchforstart", "openimappkey");

    /**
     * 保存机构配置；其余字段是显示设置，写入 "<字段>_<机构>" 键（应用级设置不带机构）
     */
    public void saveConfig(AVObject config, Context context) {
        String org = config.getString("orgId");
        JSONObject json = config.toJSONObject();
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(context);
        // getConfig reads back this full JSON, so a later saveConfig for the same org replaces it.
        sp.setValue("OrgConfig_" + org, json.toString());
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (CONFIG_ROW_KEYS.contains(key)) {
                continue;
            }
            Object value = json.opt(key);
            // With org "7": "qbpdf" is stored as "qbpdf", "ishavesend" as "7ishavesend", and any
            // other field such as "color" as "color_7".
            String spKey = APP_KEYS.contains(key) ? key : "ishavesend".equals(key) ? org + key : key + "_" + org;
            // Only Boolean and Integer values keep their type; readers of those keys must use the
            // matching typed getter.
            if (value instanceof Boolean) {
                sp.setValue(spKey, (Boolean) value);
            } else if (value instanceof Integer) {
                sp.setValue(spKey, (Integer) value);
            } else {
                // Longs, doubles, nested objects and JSON null all become strings; a null value
                // becomes the text "null".
                sp.setValue(spKey, String.valueOf(value));
            }
        }
    }

    public JSONObject getConfig(Context context, String orgId) {
        try {
            // Returns an empty object both when nothing is stored for the org and when the stored
            // text is not valid JSON.
            return new JSONObject(SharePreferenceUtil.getInstance(context).getString("OrgConfig_" + orgId, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 登录页配置：是否显示忘记密码及其地址
     */
    public void loadLoginConfig(String appId, final LeancloudDataCallback callback) {
        AVQuery<AVObject> query = new AVQuery<>("LoginConfig");
        query.whereEqualTo("appId", appId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The list is checked only when there is no exception, so a null list on error is
                // never touched.
                if (e != null || list.isEmpty()) {
                    callback.onError();
                    return;
                }
                AVObject config = list.get(0);
                callback.onSuccess(config, config.getBoolean("showForgetPassword"), config.getString("resetPasswordUrl"));
            }
        });
    }

    /**
     * 多设备登录状态：首次登录新增记录，同一设备更新记录，换设备时记下新设备并要求重新登录
     */
    public static void checkUserStatus(String appId, String username, final boolean record, final String deviceId, final UserStatusCallBack callBack) {
        // Four outcomes. With no row, a new one is saved and onInsertSuccess runs. With a row from
        // the same device, it is updated and onUpdateStatus runs. With a row from another device
        // and record false, nothing is saved and onRelogin runs. With record true, the new device
        // is saved and then onRelogin runs.
        AVQuery<AVObject> query = new AVQuery<>("UserStatus");
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("username", username);
        // This unsaved row is prepared up front and is used only when the query finds no existing
        // row.
        final AVObject status = new AVObject("UserStatus");
        status.put("appId", appId);
        status.put("username", username);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e != null) {
                    callBack.onError(e.getCode());
                    return;
                }
                final AVObject row = list.isEmpty() ? status : list.get(0);
                // deviceId must not be null. A new row has no stored deviceId, so sameDevice is
                // false for it.
                final boolean sameDevice = deviceId.equals(row.getString("deviceId"));
                // Relogin without saving happens only for an existing row, a different device and
                // record false.
                if (!list.isEmpty() && !sameDevice && !record) {
                    callBack.onRelogin();
                    return;
                }
                // Every path that reaches here saves the row, including a device change when
                // record is true.
                row.put("deviceId", deviceId);
                row.put("loginTime", new Date());
                row.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            callBack.onError(e.getCode());
                        } else if (row == status) {
                            callBack.onInsertSuccess();
                        } else if (sameDevice) {
                            callBack.onUpdateStatus();
                        } else {
                            callBack.onRelogin();
                        }
                    }
                });
            }
        });
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前用户在本机构通讯录中的记录；通讯录中没有时用登录用户的姓名
     */
    public Person getMine(Context context, String orgId) {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(context);
        String me = sp.getString("openimaccountkey", "");
        // The lookup matches both the username and the org, so the same account in another org is
        // not found.
        PersonEntity entity = SQLite.select().from(PersonEntity.class)
                .where(PersonEntity_Table.username.eq(me))
                .and(PersonEntity_Table.org_id.eq(orgId))
                .querySingle();
        // With no local row, the Person is built from preferences only; the display name comes
        // from AVUSER_NAME, or the account id when that is unset.
        if (entity == null) {
            return new Person(sp.getString("cpnumber", ""), me, 0, "", true, me, "", orgId, "",
                    sp.getString("AVUSER_NAME", me), null, "", "", "", 0, "");
        }
        return toPerson(context, entity);
    }

    /** 本地通讯录的人员转为在线通讯录的 Person */
    public Person toPerson(Context context, PersonEntity p) {
        // Any showphonenumber value other than the exact string "false", including null, counts as
        // true.
        return new Person(SharePreferenceUtil.getInstance(context).getString("cpnumber", ""), p.getUsername(), (int) p.getSort(),
                p.getPyshortname(), !"false".equals(p.getShowphonenumber()), p.getPhonenumber(), p.getPyname(), p.getOrg_id(),
                p.getObject(), p.getName(), p.getSex(), p.getPosts(), "", p.getGroup_id(), 0, "");
    }

    /** 用户所在的全部机构id */
    public List<String> getOrgIds(Context context) {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> org : getInfo(context)) {
            // An org map without a "mechainsmid" entry adds null to the list.
            ids.add(org.get("mechainsmid"));
        }
        return ids;
    }

    /** 机构id对应的机构名称，没有时返回空串 */
    public String getOrgIdName(String orgId, Context context) {
        for (Map<String, String> org : getInfo(context)) {
            // A null orgId never matches, so it returns "".
            if (orgId != null && orgId.equals(org.get("mechainsmid"))) {
                return org.get("jgname");
            }
        }
        return "";
    }

    public boolean ifpdf(String url) {
        // A case-insensitive substring test anywhere in the URL: "A.PDF?x=1" is true, and so is
        // "x.pdfs/y".
        return url != null && url.toLowerCase().contains(".pdf");
    }

    /**
     * 与 NoticeSecretary.appVersion 比较用的版本号：如 1.13.3 转为 11303
     */
    public Object transformVersions(Context context) {
        String[] parts = AndroidUtil.getAppVersionName(context).split("\\.");
        int version = 0;
        for (int i = 0; i < 3; i++) {
            // Always three places of base 100, padding missing parts with 0: "2.1" gives 2, then
            // 201, then 20100. A part above 99 spills into the next place, and a non-numeric part
            // throws NumberFormatException.
            version = version * 100 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return version;
    }

    // 界面之间传递的列表保存在同一个SharedPreferences文件的同名键下（Java序列化为Base64），
    // 调用者用 setValue(key, "") 清空，此时读取为空列表

    private void saveList(List<?> list, Context context, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList makes the stored type the same whatever list is passed in.
            out.writeObject(new ArrayList<>(list));
            out.close();
            // An element that is not Serializable throws an IOException that is only printed, so
            // the key keeps its previous value.
            SharePreferenceUtil.getInstance(context).setValue(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> getList(Context context, String key) {
        String value = SharePreferenceUtil.getInstance(context).getString(key, "");
        // An absent key or one cleared with "" reads as a new empty list.
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            // The cast does not check element types, so a list saved with other types fails only
            // when the caller uses an element. Any decoding or class error returns an empty list
            // instead.
            return (List<T>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** 选中的人员、部门、群组（choice / unchoice / removechoice） */
    public void saveChoice(List<Object> list, Context context, String key) {
        saveList(list, context, key);
    }

    public List<Object> getChoice(Context context, String key) {
        return getList(context, key);
    }

    /** 与选中列表对应的id列表，保存在 key + "_ids" 下 */
    public void saveObjects(List<String> list, Context context, String key) {
        // With key "choice" the ids go under "choice_ids", so a selection and its ids never
        // overwrite each other.
        saveList(list, context, key + "_ids");
    }

    public List<String> getObjects(Context context, String key) {
        return getList(context, key + "_ids");
    }

    /** 在线通讯录首屏缓存：人员在前，部门在后 */
    public void saveFirstContacts(List<Object> persons, List<Object> departments, Context context, String key) {
        // No boundary between the two parts is stored, so a reader has to tell persons from
        // departments by their type.
        List<Object> all = new ArrayList<>(persons);
        all.addAll(departments);
        saveList(all, context, key);
    }

    public List<Object> getFirstContacts(Context context, String key) {
        return getList(context, key);
    }

    /** 本地通讯录选中的人员（sendnotification、usernameentity 等键） */
    public void sendnotification(List<PersonEntity> list, Context context, String key) {
        saveList(list, context, key);
    }

    /**
     * Reads through the same decoder, so the key must have been written by sendnotification with
     * PersonEntity elements.
     */
    public List<PersonEntity> getnotification(Context context, String key) {
        return getList(context, key);
    }
}
