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
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    public boolean isNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 公共标题栏的背景颜色取机构配置 common_topBar_bgColor_<机构>
     */
    public void setTitleMoudle(View titleBar, Activity activity) {
        String org = SharePreferenceUtil.getInstance(activity).getString("mechainsmid", "");
        String color = SharePreferenceUtil.getInstance(activity).getString("common_topBar_bgColor_" + org, "");
        if (titleBar != null && !TextUtils.isEmpty(color)) {
            titleBar.setBackgroundColor(Color.parseColor(color));
        }
    }

    public static void setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom, Context context) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isDp) {
            left = dp(context, left);
            right = dp(context, right);
            top = dp(context, top);
            bottom = dp(context, bottom);
        }
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    private static int dp(Context context, int value) {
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
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 提示框显示消息，可拨打其中的客服电话
     */
    public void callphone(final Activity activity, String message) {
        Matcher m = Pattern.compile("\\d{3}-\\d{3}-\\d{4}").matcher(message);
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
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 查询本产品下该账号的登录记录 AccountActivation
     */
    public void selectAccount(String appId, String login, FindCallback callback) {
        AVQuery<AVObject> query = new AVQuery<>("AccountActivation");
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("login", login);
        query.findInBackground(callback);
    }

    public void setAccount(String orgId, String orgName, String appId, String appName, String login, AVUser user) {
        AVObject account = new AVObject("AccountActivation");
        setNullAccount(account, appId, appName, login, user);
        account.put("orgId", orgId);
        account.put("orgName", orgName);
        account.put("activationTime", new Date());
        account.put("loginLastTime", new Date());
        account.saveInBackground();
    }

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
        SharePreferenceUtil.getInstance(context).setValue("orgInfoList", array.toString());
    }

    public List<Map<String, String>> getInfo(Context context) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SharePreferenceUtil.getInstance(context).getString("orgInfoList", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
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
        SharePreferenceUtil.getInstance(activity).setValue("cpnumber", cpnumber);
        PersimmsionBiz.getInstance().loadPermissionCacheData(null);
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                if (e != null && getConfig(activity, orgId).length() == 0) {
                    new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", null).show();
                    return;
                }
                if (e == null && !list.isEmpty()) {
                    saveConfig(list.get(0), activity);
                }
                if (goMain) {
                    Intent intent = new Intent(activity, FragmentTabs.class);
                    intent.putExtra("loginSuccess", "loginSuccess");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            }
        });
    }

    private static final List<String> CONFIG_ROW_KEYS = Arrays.asList("objectId", "createdAt", "updatedAt", "orgId", "appId", "currentContacts", "devContacts");
    private static final List<String> APP_KEYS = Arrays.asList("qbpdf", "opendev", "lauchforstart", "openimappkey");

    /**
     * 保存机构配置；其余字段是显示设置，写入 "<字段>_<机构>" 键（应用级设置不带机构）
     */
    public void saveConfig(AVObject config, Context context) {
        String org = config.getString("orgId");
        JSONObject json = config.toJSONObject();
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(context);
        sp.setValue("OrgConfig_" + org, json.toString());
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (CONFIG_ROW_KEYS.contains(key)) {
                continue;
            }
            Object value = json.opt(key);
            String spKey = APP_KEYS.contains(key) ? key : "ishavesend".equals(key) ? org + key : key + "_" + org;
            if (value instanceof Boolean) {
                sp.setValue(spKey, (Boolean) value);
            } else if (value instanceof Integer) {
                sp.setValue(spKey, (Integer) value);
            } else {
                sp.setValue(spKey, String.valueOf(value));
            }
        }
    }

    public JSONObject getConfig(Context context, String orgId) {
        try {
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
        AVQuery<AVObject> query = new AVQuery<>("UserStatus");
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("username", username);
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
                final boolean sameDevice = deviceId.equals(row.getString("deviceId"));
                if (!list.isEmpty() && !sameDevice && !record) {
                    callBack.onRelogin();
                    return;
                }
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
}
