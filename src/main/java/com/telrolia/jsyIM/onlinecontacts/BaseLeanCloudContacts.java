/*
 * Looks up the online address book kept in LeanCloud and reports each answer through a
 * BaseContactsCallBack. getBase finds the root department, reports its person total, then starts
 * getDepartment and getPerson for that root. searchPerson matches people by text and passes them
 * to searchRelevance, which fetches their department links; searchPersonByKey searches the links
 * directly and can limit them to allowed department paths. Every query runs in the background, so
 * results reach the callback later, on LeanCloud's callback thread, and parallel queries may
 * answer in either order.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线通讯录实现
 */

public class BaseLeanCloudContacts {
    private final String TAG = BaseLeanCloudContacts.class.getSimpleName();
    /**
     * One shared instance is created when the class loads, and getInstance hands that same object
     * to every caller.
     */
    private static BaseLeanCloudContacts instance = new BaseLeanCloudContacts();

    public static BaseLeanCloudContacts getInstance() {
        if (instance == null) {
            return new BaseLeanCloudContacts();
        }
        return instance;
    }

    //获取基本信息
    public void getBase(final String orgId, final String appId, final String txlrelease
        , final BaseContactsCallBack baseContactsCallBack) {
        // The table suffix comes from the stored "txlrelease" preference, not from the txlrelease
        // argument, so both the log and the class name below show the stored value.
        String context = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getBase()  orgId=" + orgId
            + " appId=" + appId + "  txlrelease=" + context);

        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartment" + context);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        // Root departments are stored with parentId "-1", so this query finds the top of the
        // department tree.
        query.whereEqualTo("parentId", "-1");
        // CACHE_ELSE_NETWORK answers from the local cache when it can and goes to the server only
        // when nothing is cached.
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> containers, AVException e) {
                // A failed query or an empty result is reported through Error.
                if (e == null) {
                    // Only the first matching root is used; any other roots returned with it are
                    // ignored.
                    if (containers != null && containers.size() > 0) {
                        LogUtils.d(TAG, "getBase() 在线通讯录，数据获取成功");
                        baseContactsCallBack.BasePersonTotal(containers.get(0).getInt("personTotal"));
                        // The department and person queries start together and each calls GetList
                        // on its own, tagged "department" or "person", so the caller must handle
                        // them arriving in either order.
                        getDepartment(containers.get(0).getString("id"),
                            containers.get(0).getString("orgId"), appId, txlrelease, baseContactsCallBack);
                        getPerson(containers.get(0).getString("id"),
                            containers.get(0).getString("orgId"), appId, txlrelease, baseContactsCallBack);
                    } else {
                        baseContactsCallBack.Error("", 404);
                    }
                } else {
                    LogUtils.d(TAG, "getBase() 在线通讯录，数据获取失败：e.getCode()" + e.getCode()
                        + "  e.getMessage()=" + e.getMessage());
                    baseContactsCallBack.Error("", 404);
                }
            }
        });

    }

    //获取机构
    public void getDepartment(final String id, String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        String context = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getDepartment() id=" + id + " orgId=" + orgId
            + " appId=" + appId + "  txlrelease=" + context);
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartment" + context);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("parentId", id);
        query.orderByAscending("sort");
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // A null list produces no callback at all, while an empty list is still passed
                    // on, so the caller receives an empty "department" list.
                    if (avObjects != null) {
                        LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(avObjects, "department");
                    }
                } else {
                    LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取失败：e.getCode()" + e.getCode()
                        + "  e.getMessage()=" + e.getMessage());
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    //获取人员
    public void getPerson(String object, String orgId, String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        String context = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getPerson() object=" + object + " orgId=" + orgId
            + " appId=" + appId + "  txlrelease=" + context);

        // The table name uses the stored preference suffix, but the include keys below use the
        // txlrelease argument, so the two must agree for the linked department and person records
        // to be loaded.
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartmentPerson" + context);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("departmentId", object);
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        query.orderByAscending("sort");
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    if (avObjects != null) {
                        LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(avObjects, "person");
                    }
                } else {
                    LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取失败：e.getCode()" + e.getCode()
                        + "  e.getMessage()=" + e.getMessage());
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    //按条件查询 人员
    public void searchPerson(final String object, final String orgId, final String appId, final String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        // Each of the four subqueries tests one field for a substring of the search text; the OR
        // below makes a person match if any one field does.
        AVQuery<AVObject> query0 = new AVQuery<>("ContactsPerson" + txlrelease);
        query0.whereContains("pinyinFirst", object);

        AVQuery<AVObject> query1 = new AVQuery<>("ContactsPerson" + txlrelease);
        query1.whereContains("phoneNumber", object);

        AVQuery<AVObject> query2 = new AVQuery<>("ContactsPerson" + txlrelease);
        query2.whereContains("name", object);

        AVQuery<AVObject> query3 = new AVQuery<>("ContactsPerson" + txlrelease);
        query3.whereContains("pinyinAll", object);

        List<AVQuery<AVObject>> queries = new ArrayList<>();
        queries.add(query0);
        queries.add(query1);
        queries.add(query2);
        queries.add(query3);

        AVQuery<AVObject> mainQuery = AVQuery.or(queries);

        // These conditions are added to the combined OR query, so they apply to every branch. For
        // example, a name match in another org is still excluded.
        mainQuery.whereEqualTo("orgId", orgId);
        mainQuery.whereEqualTo("appId", appId);
        mainQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        mainQuery.setMaxCacheAge(1471228928L);
        // At most 10 people are returned, so searchRelevance looks up links for no more than those
        // 10.
        mainQuery.limit(10);
        mainQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // When this first query fails or returns null, only a log line is written and the
                // callback gets nothing, so the caller cannot tell a failure from a slow answer.
                if (e == null) {
                    Log.d("测试到了吗", "1233333333333333");
                    if (list != null) {
                        Log.d("测试到了吗", list.size() + "//1");
                        for (AVObject groupTag : list) {
                            Log.d("测试到了吗", groupTag.getString("name") + "//1");
                        }

                        searchRelevance(list, orgId, appId, txlrelease, baseContactsCallBack);
                    } else {
                        Log.d("测试到了吗", "124494565697874");
                    }
                } else {
                    Log.d("测试到了吗", "1111");
                }
            }
        });
    }

    //按条件查询 相关
    public void searchPersonByKey(final String object, final String orgId, final String appId, final String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        // Searches the department-person link table itself on pinyin initials, phone number or
        // name, instead of going through the person table.
        AVQuery<AVObject> query0 = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        query0.whereContains("pinyinFirst", object);

        AVQuery<AVObject> query1 = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        query1.whereContains("phoneNumber", object);

        AVQuery<AVObject> query2 = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        query2.whereContains("name", object);

        List<AVQuery<AVObject>> queries = new ArrayList<>();
        queries.add(query0);
        queries.add(query1);
        queries.add(query2);
        AVQuery<AVObject> query = AVQuery.or(queries);
        // When the permission rules limit the visible contact range, the search is also restricted
        // to the allowed root departments.
        if (PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()
            || PersimmsionBiz.getInstance().isSpecialContactsRange()) {
            String paths = PermissionContrlUtil.getInstance().readSpecialRootDepartment();
            String[] path = paths.split(",");
            // The stored comma-separated root paths become one regex. For example, "A,B" becomes
            // "^A$|^A-|^B$|^B-", which matches a departmentPath equal to A or B or one that starts
            // with "A-" or "B-".
            String target = "";
            // An empty paths string still splits into one empty element, so this length check is
            // what keeps target empty and leaves out the path filter.
            if (paths.length() > 0) {
                for (int i = 0; i < path.length; i++) {
                    if (target.length() == 0) {
                        target = String.format("^%s$|^%s-", path[i], path[i]);
                    } else {
                        target = String.format("%s|^%s$|^%s-", target, path[i], path[i]);
                    }
                }
            }
            LogUtils.d(TAG, "searchPersonByKey() regex=" + target + " paths=" + paths);
            if (!TextUtils.isEmpty(target)) {
                AVQuery<AVObject> query3 = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
                query3.whereMatches("departmentPath", target);
                List<AVQuery<AVObject>> queries1 = new ArrayList<>();
                queries1.add(query);
                queries1.add(query3);
                // AND-ing the text OR query with the path query means a record must match the
                // search text and also lie under an allowed department.
                query = AVQuery.and(queries1);
            }
        }

        // The org and app conditions are added after the optional AND so they apply to whichever
        // query was chosen above.
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.limit(10);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    LogUtils.d(TAG, "searchPersonByKey() e==null");
                    if (list != null) {
                        LogUtils.d(TAG, "searchPersonByKey() list.size()=" + list.size());
                        for (AVObject groupTag : list) {
                            Log.d("测试到了吗", groupTag.getString("name") + "//1");
                        }
                        // Results are tagged "search", the same tag searchRelevance uses, so the
                        // caller handles both search paths the same way.
                        baseContactsCallBack.GetList(list, "search");
                    } else {
                        LogUtils.d(TAG, "searchPersonByKey() list.size()==null");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    //根据id查相关
    public void searchRelevance(List<AVObject> query, String orgId, String appId, String txlrelease
        , final BaseContactsCallBack baseContactsCallBack) {
        // Finds every department link that points to one of the people in the given list, so one
        // person in several departments yields several rows.
        AVQuery<AVObject> queryAll = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        // The link column name includes the suffix, so the person list must come from the table
        // with the same txlrelease suffix.
        queryAll.whereContainedIn("contactsPerson" + txlrelease, query);

        queryAll.whereEqualTo("orgId", orgId);
        queryAll.whereEqualTo("appId", appId);
        queryAll.include("contactsDepartment" + txlrelease);
        queryAll.include("contactsPerson" + txlrelease);
        queryAll.orderByAscending("sort");
        queryAll.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        // No limit is set here, unlike the 10-record search queries, so the number of rows is
        // governed by the SDK and server defaults.
        queryAll.setMaxCacheAge(1471228928L);

        queryAll.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        Log.d("测试到了吗", list.size() + "//2");

                        baseContactsCallBack.GetList(list, "search");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    //个人信息
    public void personalInformation(String username, String orgId, String appId, String txlrelease
        , final BaseContactsCallBack baseContactsCallBack) {

        // Looks up the link rows for one username; no cache policy is set, so this query uses the
        // SDK default.
        AVQuery<AVObject> queryAll = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        queryAll.whereEqualTo("username", username);

        queryAll.whereEqualTo("orgId", orgId);
        queryAll.whereEqualTo("appId", appId);
        queryAll.include("contactsDepartment" + txlrelease);
        queryAll.include("contactsPerson" + txlrelease);
        queryAll.orderByDescending("sort");
        queryAll.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    // An empty or null result produces no callback, so only a failure is reported
                    // and "information" lists are never empty.
                    if (list != null && list.size() > 0) {
                        baseContactsCallBack.GetList(list, "information");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    //查询群
    public void getGroup(String username, String orgId, String appId, String groupType
        , final Context context, final BaseContactsCallBack baseContactsCallBack) {
        LogUtils.d(TAG, "getGroup() username=" + username + " orgId=" + orgId
            + " appId=" + appId + "  groupType=" + groupType);
        // The query is declared final so the callback below can ask it whether a cached result
        // exists.
        final AVQuery<AVObject> query = new AVQuery<>("UserGroup");
        query.whereEqualTo("username", username);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        // Only groups whose member2 field exists are returned.
        query.whereExists("member2");
        query.whereEqualTo("groupType", groupType);
        // CACHE_THEN_NETWORK answers from the cache first and then from the server, so done can
        // run twice and GetList may receive "group" twice.
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        Log.d("缓存数据来没来啊", "111111");

                        baseContactsCallBack.GetList(list, "group");
                    }
                } else {
                    // An error is passed on only when there is no cached result and isNetWork
                    // reports false; in other error cases only a log line is written.
                    if (query.hasCachedResult() || ImHelper.getInstance().isNetWork(context)) {

                        Log.d("缓存数据来没来啊", "8888");
                    } else {
                        Log.d("缓存数据来没来啊", "99999" + e.getCode());
                        baseContactsCallBack.Error("", 404);
                    }

                }
            }
        });
    }
}
