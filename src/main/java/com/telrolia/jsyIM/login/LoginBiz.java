/*
 * Handles sign-in and account state. userLogin posts credentials to the passport API and stores
 * the access token. queryAVUser loads a LeanCloud user, makes it current and passes it to
 * saveUserAvUser, which caches the enable flag, a day-precision expiry and the cross-product flag
 * in SharePreferenceUtil for dealStatus and the background organisation load to read later.
 * loadGroupforLeanCloud lists the user's OrgAppUser rows. It either opens an organisation picker
 * or, with exactly one organisation, saves it locally, records the access with initsetAppcount and
 * continues to ImHelper's config load. Keys written here, such as jgname, mechainsmid and
 * openimaccountkey, are also read by ApiLogHelper, and logout clears the organisation and validity
 * keys.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.GroupStructureActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz {

    /**
     * Key under which the display name is stored; saveUserAvUser writes the same text as a
     * literal, so the two must stay equal.
     */
    public static final String AVUSER_NAME = "AVUSER_NAME";
    /**
     * Request code for the organisation picker opened by loadGroupforLeanCloud. The activity
     * passed in gets the result in its onActivityResult and must match this value to handle the
     * chosen organisation.
     */
    public static final int REQ_CODE_SELECT_ORG = 11111;
    private final String TAG = LoginBiz.class.getSimpleName();

    /**
     * Caches the values dealStatus checks: the enable flag becomes useruserful and the expiry
     * becomes failuretime. Both overwrite whatever an earlier account left, including the false
     * flag and empty expiry written by logout.
     */
    public void saveUserAvUser(AVUser avUser) {
        Boolean userUserful = avUser.getBoolean("enable");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        // With no expiration on the account, the stored expiry is today plus 50 years, so
        // dealStatus lets it through. Either way only yyyy-MM-dd is kept, so an account expiring
        // at any hour today counts as valid for the whole day.
        nowTime.add(Calendar.YEAR, 50);//加50年
        String failureTime;
        if (avUser.getDate("expiration") == null) {
            failureTime = sdf.format(nowTime.getTime());
        } else {
            failureTime = sdf.format(avUser.getDate("expiration"));
        }
        // Saved as usingorganization; when true, both organisation loaders keep OrgAppUser rows of
        // every appId instead of only the fixed one.
        Boolean crossProductVisitOrg = avUser.getBoolean("crossProductVisitOrg");
        SharePreferenceUtil.getInstance().setValue("development", avUser.getBoolean("isDev"));
        SharePreferenceUtil.getInstance().setValue("useruserful", userUserful);
        SharePreferenceUtil.getInstance().setValue("failuretime", failureTime);
        SharePreferenceUtil.getInstance().setValue("usingorganization", crossProductVisitOrg);
        String userName = avUser.getString("name");
        SharePreferenceUtil.getInstance().setValue("AVUSER_NAME", userName);
        SharePreferenceUtil.getInstance().setValue("AvUser", avUser.toJSONObject().toString());
        String username = avUser.getString("username");
        LogUtils.d(TAG, "saveUserAvUser()  保存AvUser ; failureTime=" + failureTime + " userUserful=" + userUserful + " name=" + userName + " username=" + username);
    }

    /**
     * 保存登录信息到本地
     */
    private void saveLoginInfoToLocal(String password, String cpNumber, String login_user, String groupName, String groupNumber) {
        // Stores the chosen organisation and credentials. jgname, mechainsmid and openimaccountkey
        // are the keys ApiLogHelper reads into each access log, and logininfo_180524 stays true
        // until logout sets it false.
        LogUtils.d(TAG, "saveLoginInfoToLocal（） 保存登录缓存: " + "login_user=" + login_user + " groupName=" +
                groupName + " ,groupNumber=" + groupNumber);
        SharePreferenceUtil.getInstance().setValue("rdpasswordkey", password);
        SharePreferenceUtil.getInstance().setValue("cpnumber", cpNumber);
        SharePreferenceUtil.getInstance().setValue("openimaccountkey", login_user);
        SharePreferenceUtil.getInstance().setValue("jgname", groupName);
        SharePreferenceUtil.getInstance().setValue("mechainsmid", groupNumber);
        SharePreferenceUtil.getInstance().setValue("logininfo_180524", true);
    }

    public void logout() {
        // Clears the permission cache and the organisation keys and marks the account unusable,
        // but keeps the stored password, cpnumber and account name. Because useruserful is left
        // false and failuretime empty, dealStatus refuses use as a disabled account until
        // saveUserAvUser runs again.
        PermissionContrlUtil.getInstance().cleanPermissionCache();
        SharePreferenceUtil.getInstance().setValue("jgname", "");
        SharePreferenceUtil.getInstance().setValue("mechainsmid", "");
        SharePreferenceUtil.getInstance().setValue("logininfo_180524", false);
        SharePreferenceUtil.getInstance().setValue("useruserful", false);
        SharePreferenceUtil.getInstance().setValue("failuretime", "");
    }

    /**
     * Loads currentUser's organisations asynchronously and branches on how many remain after
     * filtering. Two or more open GroupStructureActivity for a choice; exactly one continues the
     * login directly; none passes a not-activated message to ImHelper.callphone. The handler, when
     * given, gets empty message 1 on every branch except the single-organisation one, where it is
     * passed to ImHelper.loadConfigforLeanCloud instead.
     */
    public void loadGroupforLeanCloud(final Activity activity, AVUser currentUser, final boolean usingorganization, final String login_user, final String password,
                                      final Handler mHandler) {
        LogUtils.d(TAG, "loadGroupforLeanCloud() login_user=" + login_user);
        final ArrayList<Map<String, String>> groupslist = new ArrayList<>();
        //查组织机构
        AVQuery<AVObject> query = new AVQuery<AVObject>("OrgAppUser");
        query.whereEqualTo("user", currentUser);
        query.orderByAscending("createdAt");
        // Rows come oldest first and at most 1000 are read, so an account with more links only
        // ever sees the first 1000 by creation time.
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects != null) {
                        for (int i = 0; i < avObjects.size(); i++) {
                            Map<String, String> groupsmap = new HashMap<String, String>();
                            // With usingorganization true every row is kept; otherwise only rows
                            // whose appId equals the fixed app id are kept. For example, three
                            // rows of which two carry the fixed appId give a list of two and open
                            // the picker when the flag is false, and a list of three when it is
                            // true.
                            if (usingorganization) {
                                groupsmap.put("jgname", avObjects.get(i).getString("orgName"));
                                groupsmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                groupsmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                groupslist.add(groupsmap);
                            } else {
                                if (avObjects.get(i).getString("appId").equals("cp2017025")) {
                                    groupsmap.put("jgname", avObjects.get(i).getString("orgName"));
                                    groupsmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                    groupsmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                    groupslist.add(groupsmap);
                                }
                            }
                        }
                        // The full list is saved through ImHelper and also sent as the groupslist
                        // extra, with the account under the login extra, so the picker can show
                        // every entry.
                        if (groupslist.size() >= 2) {
                            //需要选择部门
                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Intent intent = new Intent(activity, GroupStructureActivity.class);
                            intent.putExtra("groupslist", groupslist);
                            intent.putExtra("login", login_user);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1);
                            }
                            activity.startActivityForResult(intent, REQ_CODE_SELECT_ORG);
                        } else if (groupslist.size() == 1) {
                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Map<String, String> mapgroups = groupslist.get(0);
                            String mGroupName = mapgroups.get("jgname");
                            String mGroupNumber = mapgroups.get("mechainsmid");
                            String mCPNumber;
                            // A row without appId falls back to the fixed app id, so cpnumber is
                            // never stored as null on this path.
                            if (mapgroups.get("cpnumber") != null) {
                                mCPNumber = mapgroups.get("cpnumber");
                            } else {
                                mCPNumber = "cp2017025";
                            }
                            //保存登录信息到本地
                            saveLoginInfoToLocal(password, mCPNumber, login_user, mGroupName, mGroupNumber);
                            // saveLoginInfoToLocal has already stored the organisation, so
                            // whatever the calls below read from preferences holds it; startgo and
                            // TXL_OK are then reset to false.
                            initsetAppcount(login_user, mGroupName, mGroupNumber);
                            SharePreferenceUtil.getInstance().setValue("TXL_OK", false);
                            MobclickAgent.onProfileSignIn(login_user);
                            SharePreferenceUtil.getInstance().setValue("startgo", false);
                            SharePreferenceUtil.getInstance().setValue("TXL_OK", false);
                            //只有一个，直接去登录
                            ImHelper.getInstance().loadConfigforLeanCloud(activity, mGroupNumber, mHandler, true, mCPNumber);
                        } else {
                            // Reached when the query succeeds but no row survives the filter; a
                            // null result list takes the same path just below.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1);
                            }
                            ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(1);
                        }
                        ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
                    }
                } else {
                    // A query error shows a network-error dialog whose only button has an empty
                    // click handler; nothing is retried.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Variant without UI. It reads usingorganization from preferences instead of taking it as an
     * argument, applies the same filter and stores the result through ImHelper.saveInfo, even when
     * the list is empty. The callback gets the unfiltered rows; on a query error or a null list,
     * neither saveInfo nor the callback is called.
     */
    public void loadGroupforLeanCloudBackground(final Context context, AVUser currentUser, final String login_user, final LoadDataCallback<AVObject> loadDataCallback) {
        final boolean usingorganization = SharePreferenceUtil.getInstance(context).getBoolean("usingorganization", false);
        LogUtils.d(TAG, "loadGroupforLeanCloudBackground() login_user=" + login_user);
        final ArrayList<Map<String, String>> groupslist = new ArrayList<>();
        //查组织机构
        AVQuery<AVObject> query = new AVQuery<AVObject>("OrgAppUser");
        query.whereEqualTo("user", currentUser);
        query.orderByAscending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects != null) {
                        for (int i = 0; i < avObjects.size(); i++) {
                            Map<String, String> groupsmap = new HashMap<String, String>();
                            if (usingorganization) {
                                groupsmap.put("jgname", avObjects.get(i).getString("orgName"));
                                groupsmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                groupsmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                groupslist.add(groupsmap);
                            } else {
                                if (avObjects.get(i).getString("appId").equals("cp2017025")) {
                                    groupsmap.put("jgname", avObjects.get(i).getString("orgName"));
                                    groupsmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                    groupsmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                    groupslist.add(groupsmap);
                                }
                            }
                        }
                        ImHelper.getInstance().saveInfo(context, groupslist);
                        if (loadDataCallback != null) {
                            loadDataCallback.onSuccess(avObjects);
                        }
                    }
                }
            }
        });
    }

    /**
     * 记录登录信息
     */
    public void initsetAppcount(final String login_user, final String groupName, final String groupNumber) {
        // Records this login against the account rows that ImHelper.selectAccount returns for the
        // fixed app id and login_user. Only a result without error is handled, so a failed lookup
        // records nothing.
        ImHelper.getInstance().selectAccount("cp2017025", login_user, new FindCallback() {
            public void done(List avObjects, AVException e) {
                if (e == null) {
                    // Zero rows or a null list means no access record exists yet, so setAccount
                    // creates one for this organisation and AVUser.getCurrentUser.
                    if (avObjects != null && avObjects.size() > 0) {
                        Log.d("issuessAppAccess", "isok23");
                        List<Map<String, String>> groupslist = new ArrayList<>();
                        //如果orgID不为null，判断当前登录的组织机构是否已经保存在云服务器
                        boolean hasOrgId = null != ((AVObject) avObjects.get(0)).getString("orgId");
                        if (hasOrgId) {
                            for (int j = 0; j < avObjects.size(); j++) {
                                //判断查询到的登录账户里面，有没有匹配到登录的组织机构
                                //如果查询到了与当前选择的组织一致，则更新组织名称和登录时间
                                boolean equalOrgId = ((AVObject) avObjects.get(j)).getString("orgId").equals(groupNumber);
                                if (equalOrgId) {
                                    //更新数据
                                    ((AVObject) avObjects.get(j)).put("orgName", groupName);
                                    ((AVObject) avObjects.get(j)).put("orgId", groupNumber);
                                    ((AVObject) avObjects.get(j)).put("loginLastTime", new Date());
                                    ((AVObject) avObjects.get(j)).saveInBackground();
                                    break;
                                }
                            }
                        } else {
                            ((AVObject) avObjects.get(0)).put("orgName", groupName);
                            ((AVObject) avObjects.get(0)).put("orgId", groupNumber);
                            ((AVObject) avObjects.get(0)).put("loginLastTime", new Date());
                            ((AVObject) avObjects.get(0)).saveInBackground();
                        }
                    } else {
                        //如果没有记录登录信息，则新增当前登录的数据
                        ImHelper.getInstance().setAccount(groupNumber, groupName, "cp2017025", "水库云", login_user, AVUser.getCurrentUser());
                        Log.d("issuessAppAccess", "isok256");
                    }
                }
            }
        });
    }

    /**
     * 处理登录账号状态
     */
    public boolean dealStatus(Activity activity, Handler mHandler) {
        // A missing useruserful counts as enabled, so a device that never ran saveUserAvUser
        // passes this check.
        boolean userUserful = SharePreferenceUtil.getInstance().getBoolean("useruserful", true);
        String failureSetTime = SharePreferenceUtil.getInstance().getString("failuretime", "");
        //判断账号有效状态，为停用则跳出，不允许使用
        if (userUserful == false) {
            logout();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            ImHelper.getInstance().callphone(activity, "您的帐号已停用，请拨打客服电话\n400-000-0000确认\n");
            return false;
        }
        //判断账号有效期，超过有效期则跳出，不允许使用
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date failureTimeDate = sdf.parse(failureSetTime);
            // Formatting and reparsing today drops the time of day, so both dates are midnights
            // and the difference is in whole days.
            Date nowTimeDate = sdf.parse(sdf.format(new Date()));
            long timeDif = nowTimeDate.getTime() - failureTimeDate.getTime();
            // Positive only once today is past the expiry day. With expiry equal to today, timeDif
            // is 0 and the account stays valid; the next day gives about 86,400,000 ms, and the
            // account is logged out and refused.
            if (timeDif > 0) {
                logout();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
                ImHelper.getInstance().callphone(activity, "您的帐号已过期，请拨打客服电话\n400-000-0000确认\n");
                return false;
            }
        } catch (ParseException e) {
            // An empty or malformed failuretime cannot be parsed. The exception is only printed
            // and the method returns true, so the expiry check is skipped.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查多端登录状态
     */
    public void checkUserStatus(Context context, String username, UserStatusCallBack userStatulBack) {
        LogUtils.d(TAG, " checkUserStatus（） username=" + username);
        //获取设备在唯一标识
        final String imei = UniqueIDUtil.getUniqueID();
        // Used only when the caller passes no callback; each of its methods just logs, so the
        // status result is otherwise unused. The check runs for the fixed app id, this username
        // and the device id from UniqueIDUtil.
        UserStatusCallBack callBack = new UserStatusCallBack() {
            @Override
            public void onRelogin() {
                LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
            }

            @Override
            public void onUpdateStatus() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！");
            }

            @Override
            public void onInsertSuccess() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！" + " imei=" + imei);
            }

            @Override
            public void onError(int code) {
                LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
            }
        };
        ImHelper.checkUserStatus("cp2017025", username, true, imei, (userStatulBack == null ? callBack : userStatulBack));
    }

    /**
     * 水库云登录
     */
    public void userLogin(final String username, String password, String smscode, final String phoneNumber, final LoginCallback loginCallback) {
        // The permission cache is cleared before the request, so permissions cached for a previous
        // account are not reused, whatever the outcome.
        PermissionContrlUtil.getInstance().cleanPermissionCache();
        OkHttpUtils.post()
                .url("https://login-api.example/api/v1/passport/login")
                .addParams("username", username)
                .addParams("password", password)
                .addParams("smscode", smscode)
                .addParams("phoneNumber", phoneNumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loginCallback != null) {
                            // 404 is a code chosen here for any transport failure, not a status
                            // read from a server response.
                            loginCallback.onError(404, "网络请求失败，请检查网络环境");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject mLoginResponse = new JSONObject(response);
                            // A missing status_code reads as -1 and, like any value other than
                            // 200, goes to onError with status_text. For example,
                            // {"status_code":401,"status_text":"x"} gives onError(401, "x").
                            int mStatusCode = mLoginResponse.optInt("status_code", -1);
                            if (mStatusCode != 200) {
                                //登录失败
                                if (loginCallback != null) {
                                    String mStatusText = mLoginResponse.optString("status_text");
                                    loginCallback.onError(mStatusCode, mStatusText);
                                }
                            } else {
                                //登录成功，保存令牌和用户信息
                                JSONObject mData = mLoginResponse.optJSONObject("data");
                                String mUserId = mData.optString("userId");
                                String mAccessToken = mData.optString("accesstoken");
                                // The token and the whole data object are stored before onSuccess
                                // runs, so the callback can already read access_token and
                                // user_info from preferences.
                                SharePreferenceUtil.getInstance().setValue("access_token", mAccessToken);
                                SharePreferenceUtil.getInstance().setValue("user_info", mData.toString());
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(username, phoneNumber, mAccessToken, mUserId);
                                }
                                LogUtils.d(TAG, "用户登录成功！" + "userId=" + mUserId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loginCallback != null) {
                                // A body that is not valid JSON reports -1 with a fixed message.
                                loginCallback.onError(-1, "登录失败，服务器返回数据异常");
                            }
                        }

                    }
                });
    }

    /**
     * 查询用户信息
     */
    public void queryAVUser(final String objectId, final LoadDataCallback loadDataCallback) {
        // Looks up one _User row by objectId; the caller learns the result only through
        // loadDataCallback.
        AVQuery<AVObject> avUserAVQuery = new AVQuery<>("_User");
        avUserAVQuery.whereEqualTo("objectId", objectId);
        avUserAVQuery.limit(1);
        avUserAVQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && !list.isEmpty()) {
                        //用户存在
                        AVUser avUser = (AVUser) list.get(0);
                        // The found user is made current before saveUserAvUser. Later
                        // AVUser.getCurrentUser calls, such as the one in initsetAppcount, then
                        // see this user, and its flags are cached for dealStatus.
                        AVUser.changeCurrentUser(avUser, true);
                        saveUserAvUser(avUser);
                        if (loadDataCallback != null) {
                            loadDataCallback.onSuccess(list);
                        }
                    } else {
                        //用户不存在
                        LogUtils.d(TAG, "queryAVUser()  请求失败，用户不存在：objectId=" + objectId);
                        if (loadDataCallback != null) {
                            // An empty result becomes an AVException with code 211 and the
                            // not-activated message, so callers handle it through onError like any
                            // other query failure.
                            loadDataCallback.onError(new AVException(211, "用户不存在,可能您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n"));
                        }
                    }
                } else {
                    LogUtils.d(TAG, "queryAVUser()  请求失败：" + e.getMessage());
                    if (loadDataCallback != null) {
                        loadDataCallback.onError(e);
                    }
                }
            }
        });
    }

}
