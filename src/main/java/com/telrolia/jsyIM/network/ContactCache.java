/*
 * Downloads an organization's contact directory from LeanCloud and mirrors it into local DBFlow
 * tables, either as a full reload or as an incremental update. load compares the contacts version
 * saved after the last finished load with the organization config: on a mismatch it empties the
 * staging tables and starts paged, self-recursing queries for departments, user groups, persons
 * and group members; on a match it only fetches departments and persons changed since the stored
 * timestamps. Each chain writes 100-row pages into a Cache* staging table and, when paging ends,
 * copies that table into the matching live table with INSERT ... SELECT. Progress and failure
 * reach the rest of the app through one shared static MsgEvent and the preference flags TXL_OK and
 * showprogress.
 */
package com.telrolia.jsyIM.network;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrolia.jsyIM.entitys.CacheGroupEntity;
import com.telrolia.jsyIM.entitys.CacheGroupEntity_Table;
import com.telrolia.jsyIM.entitys.CacheMemberEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity_Table;
import com.telrolia.jsyIM.entitys.CacheTribeEntity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表同步的方法
 */
public class ContactCache {
    /**
     * Context saved by loadConfigforLeanCloud and used by the new-layout group methods to write
     * the root department id to preferences; it is assigned nowhere else, so those writes rely on
     * loadConfigforLeanCloud having run earlier in the process.
     */
    private static Context Allcontext;

    private static List<String> group = new ArrayList<>();
    private Context mContext;
    private String TAG;
    private static String getRouteInfo;
    /**
     * Progress event shared by every chain of one run; callbacks put a new "currentsavedate" into
     * this same instance just before posting it, so listeners see whatever value was put last.
     */
    private static MsgEvent msgEvent;

    private IContactCache mIContactCache;

    /**
     * The instance only keeps the caller's context, a log tag taken from that context's class
     * name, and the callback; the sync itself runs through the static methods.
     */
    public ContactCache(Context context, IContactCache iContactCache) {
        mContext = context;
        TAG = mContext.getClass().getSimpleName();
        mIContactCache = iContactCache;
    }

    /**
     * Success and failure callbacks a caller hands to the constructor.
     */
    public interface IContactCache {
        void GetSuccess();

        void GetFailed();
    }

    /**
     * Entry point that refreshes the organization config before loading contacts. The org id comes
     * from "mechainsmid" and the app filter from "cpnumber"; load reads the same two preferences,
     * so both must be set before calling.
     */
    public static void loadConfigforLeanCloud(final Context activity) {
        // TXL_OK is set true before the query and again on an empty result, so the flag is true
        // even when no load starts.
        SharePreferenceUtil.getInstance(activity).setValue("TXL_OK", true);
        Allcontext = activity;
        String orgPara = SharePreferenceUtil.getInstance(activity).getString("mechainsmid", "");
        String loginPara = SharePreferenceUtil.getInstance(activity).getString("cpnumber", "");
        // The OrgConfig row is matched on both org id and app id; only the first row returned is
        // used.
        AVQuery configQuery = new AVQuery("OrgConfig");
        configQuery.whereEqualTo("orgId", orgPara);
        configQuery.whereEqualTo("appId", loginPara);
        configQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // The fresh config is saved first because load reads it back through
                        // ImHelper.getConfig.
                        ImHelper.getInstance().saveConfig(list.get(0), activity);
                        load(activity);
                    } else {
                        // No config row: no load starts and no progress event is posted.
                        Log.d("JILVXIATXL", "11");
                        SharePreferenceUtil.getInstance(activity).setValue("TXL_OK", true);
                    }
                } else {
                    // On a query error the load still runs, with whatever ImHelper.getConfig
                    // returns for this organization.
                    load(activity);
                }
            }


        });
    }


    /*调用通讯录框加载数据的方法*/
    public static void load(final Context activity) {
        // Chooses between a full reload and an incremental update by comparing the version value
        // saved at the end of the last complete load with the one in the organization config. The
        // saved value is written only when the reporting chain finishes, so an interrupted reload
        // is repeated on the next call.
        Log.d("JILVXIATXL", "10");
        // A new event per run replaces the shared instance, so callbacks started below all post
        // through this one object.
        msgEvent = new MsgEvent("MSG_LOAD_CONTACTS_INFO");
        String orgPara = SharePreferenceUtil.getInstance(activity).getString("mechainsmid", "");
        Boolean deve = SharePreferenceUtil.getInstance(activity).getBoolean("development", false);
        Boolean opend = SharePreferenceUtil.getInstance(activity).getBoolean("opendev", false);
        JSONObject json = ImHelper.getInstance().getConfig(activity, orgPara);
        // showprogress stays true until the chain that finishes last on its path sets it false.
        SharePreferenceUtil.getInstance(activity).setValue("showprogress", true);

        // With both development flags set, the "_TXLDEV" key is compared against devContacts;
        // otherwise the "_TXL" key is compared against currentContacts. In both modes the table
        // suffix is chosen from currentContacts.
        if (deve && opend) {
            // Example: the saved "_TXLDEV" value was never written, so it is the empty default;
            // any non-empty devContacts differs and forces a full reload.
            if (!SharePreferenceUtil.getInstance(activity).getString("OrgConfig_" + orgPara + "_TXLDEV", "").equals(json.optString("devContacts"))) {
                // Cache groups and persons are cleared only for this organization, while cache
                // tribes and members are cleared completely, so the reload starts from empty
                // staging rows for this org.
                SQLite.delete(CacheGroupEntity.class)
                        .where(CacheGroupEntity_Table.organization_id.like(orgPara))
                        .query();
                SQLite.delete(CachePersonEntity.class)
                        .where(CachePersonEntity_Table.org_id.like(orgPara))
                        .query();
                Delete.table(CacheTribeEntity.class);
                Delete.table(CacheMemberEntity.class);

                // A value containing TXL1 selects tables without a suffix and TXL2 selects tables
                // ending in "2"; TXL1 is tested first, and a value containing neither starts no
                // query.
                if (json.optString("currentContacts").contains("TXL1")) {
                    loadEntity(activity, orgPara, "", json.optString("currentContacts"), true);
                } else if (json.optString("currentContacts").contains("TXL2")) {
                    loadEntity(activity, orgPara, "2", json.optString("currentContacts"), true);
                }

            } else {
                // Versions match: only rows changed since the stored timestamps are fetched.
                if (json.optString("currentContacts").contains("TXL1")) {
                    updateEntity(activity, orgPara, "");
                } else if (json.optString("currentContacts").contains("TXL2")) {
                    updateEntity(activity, orgPara, "2");
                }
            }
        } else {
            Log.d("JILVXIATXL", "1" + orgPara + "//" + json.optString("currentContacts"));
            // Same decision outside development mode, keyed by "OrgConfig_<org>_TXL"; a differing
            // or missing value triggers the full reload.
            if (!SharePreferenceUtil.getInstance(activity).getString("OrgConfig_" + orgPara + "_TXL", "").equals(json.optString("currentContacts"))) {
                Log.d("JILVXIATXL", "3" + json.optString("currentContacts"));
                SQLite.delete(CacheGroupEntity.class)
                        .where(CacheGroupEntity_Table.organization_id.like(orgPara))
                        .query();
                SQLite.delete(CachePersonEntity.class)
                        .where(CachePersonEntity_Table.org_id.like(orgPara))
                        .query();
                Delete.table(CacheTribeEntity.class);
                Delete.table(CacheMemberEntity.class);

                if (json.optString("currentContacts").contains("TXL1")) {
                    // The last argument false makes the finishing chain write the "_TXL" key
                    // rather than "_TXLDEV".
                    loadEntity(activity, orgPara, "", json.optString("currentContacts"), false);
                } else if (json.optString("currentContacts").contains("TXL2")) {
                    loadEntity(activity, orgPara, "2", json.optString("currentContacts"), false);
                }
            } else {
                Log.d("JILVXIATXL", "2" + json.optString("currentContacts") + orgPara);
                if (json.optString("currentContacts").contains("TXL1")) {
                    updateEntity(activity, orgPara, "");
                } else if (json.optString("currentContacts").contains("TXL2")) {
                    updateEntity(activity, orgPara, "2");
                }
            }

        }

    }

    /*数据更新的方法*/
    private static void updateEntity(Context activity, String orgPara, String testA) {

        // Incremental path: reads the group and person timestamps written by the first page of the
        // previous queries and starts both update chains at offset 0. Tribes and members are not
        // refreshed on this path.
        String loginPara = SharePreferenceUtil.getInstance(activity).getString("cpnumber", "");
        Log.d("JILVXIATXL", "4c" + SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + orgPara + "_GroupTime", "") + SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + orgPara + "_PersonTime", ""));
        // An empty or unparsable stored timestamp yields null from getDateWithDateString, and that
        // value goes straight into the query filter.
        Date failureTimeDateGroup = getDateWithDateString(SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + orgPara + "_GroupTime", ""));
        Date failureTimeDateTest = getDateWithDateString(SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + orgPara + "_PersonTime", ""));


        // The two update chains run concurrently; each finishes on its own and neither waits for
        // the other.
        updateLeanCloudGroup(1, 0, orgPara, activity, testA, failureTimeDateGroup, loginPara);
        updateLeanCloudPerson(1, 0, orgPara, activity, testA, failureTimeDateTest, loginPara);
        Log.d("JILVXIATXL", "4");

    }

    /*数据保存的方法*/
    private static void loadEntity(Context activity, String orgPara, String testA, String currentContacts, boolean development) {
        // The group and tribe instances passed below only serve as type markers that tell
        // saveDatabase which entity class to build.
        CachePersonEntity cachePersonEntity = new CachePersonEntity();
        CacheGroupEntity cacheGroupEntity = new CacheGroupEntity();
        CacheTribeEntity cacheTribeEntity = new CacheTribeEntity();
        CacheMemberEntity cacheMemberEntity = new CacheMemberEntity();

        // The three chains below start together and finish in any order. The arguments are shifted
        // against the parameter names: testA ("" or "2") lands in the txlrelease (table suffix)
        // parameter, and currentContacts lands in testA, the value saved as the finished version.
        Log.d("JILVXIATXL", "4");
        String loginPara = SharePreferenceUtil.getInstance(activity).getString("cpnumber", "");
        // "openimaccountkey" is the user name that the user-group and group-member queries filter
        // on.
        String cloudId = SharePreferenceUtil.getInstance(activity).getString("openimaccountkey", "");
        //递归保存群组的数据
        recursionLeanCloudGroup(1, cacheGroupEntity, 0, orgPara, activity, testA, currentContacts, development, loginPara);
        //递归保存群组的数据
        recursionLeanCloudTribe(1, cacheTribeEntity, 0, orgPara, activity, loginPara, cloudId);
        recursionLeanPersonMember(orgPara, activity, testA, currentContacts, development, loginPara, cloudId);
    }

    /**
     * 保存群组的方法
     *
     * @param page
     * @param savedate
     * @param groupnumber
     * @param context
     * @param txlrelease
     * @param failureTimeDate
     * @param cpnumber
     */
    private static void updateLeanCloudGroup(final int page, final int savedate, final String groupnumber, final Context context, String txlrelease, Date failureTimeDate, String cpnumber) {
        // Pages through departments whose updatedAt is later than the stored timestamp, newest
        // first, 100 rows at a time; savedate is the skip offset 0, 100, 200 and so on, and page
        // grows by one per call.
        Log.d("JILVXIATXL", "4b");
        // The class name is ContactsDepartment plus the suffix, for example ContactsDepartment2
        // for suffix "2".
        AVQuery query = new AVQuery("ContactsDepartment" + txlrelease);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.whereGreaterThan("updatedAt", failureTimeDate);
        query.orderByDescending("updatedAt");
        query.limit(100);
        query.skip(savedate);

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Only the first page stores a timestamp; because of the descending order
                        // element 0 holds the latest updatedAt, which becomes the lower bound for
                        // the next update.
                        if (savedate == 0) {
                            SimpleDateFormat formatstart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_GroupTime", formatstart.format(list.get(0).getDate("updatedAt")));
                        }
                        // Rows are merged one by one into the cache table before the next page is
                        // requested; paging ends on an empty page or an error.
                        updateGroupsDatabase(list);
                        updateLeanCloudGroup(page + 1, savedate + 100, groupnumber, context, txlrelease, failureTimeDate, cpnumber);
                    } else {
                        Log.d("JILVXIATXL", "99");
                        // savedate not 0 means at least one changed page was merged, so the live
                        // table is rebuilt; an empty first page means nothing changed and the live
                        // table is left alone. Query errors end the chain without any event.
                        if (savedate != 0) {
                            // The whole live table is emptied and refilled with every cache row,
                            // including other organizations' cache rows, so the two tables need
                            // matching columns.
                            Delete.table(GroupEntity.class);
                            SQLite.insert(GroupEntity.class)
                                    .select(SQLite.select()
                                            .from(CacheGroupEntity.class))
                                    .query();
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存群成员数据的方法
     *
     * @param page
     * @param cacheMemberEntity
     * @param savedate
     * @param groupnumber
     * @param context
     * @param cpnumber
     * @param username
     * @param mumbernu
     * @param peoplenu
     * @param testA
     * @param development
     */
    private static void recursionLeanCloudMember(final int page, final CacheMemberEntity cacheMemberEntity, final int savedate, final String groupnumber, final Context context, String cpnumber, String username, int mumbernu, int peoplenu, String testA, boolean development) {
        // Counts the user's group-member rows, stores the count as "mumbernum", then reads one
        // 100-row page at offset savedate; every call counts again. mumbernu and peoplenu are the
        // member and person totals from recursionLeanPersonMember and decide whether this chain or
        // the person chain reports progress.
        AVQuery query = new AVQuery("UserGroupMember");
        query.whereEqualTo("ownerId", username);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("createdAt");
        query.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                SharePreferenceUtil.getInstance(context).setValue("mumbernum", i);
                // limit and skip are added only after counting, so the count i covers every
                // matching row and serves as the divisor for the percentage below.
                query.limit(100);
                query.skip(savedate);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null) {
                                JSONArray jsonArray = dealMemberDatabase(list);
                                if (jsonArray != null && jsonArray.length() > 0) {//判断返回的包含数组的json对象不为空
                                    // Each member object becomes a CacheMemberEntity row through
                                    // saveDatabase.
                                    saveDatabase(jsonArray, cacheMemberEntity);
                                }
                                Log.d("1.8测试", savedate + "/" + list.size());
                                Log.d("1.8测试", savedate + "/" + list.size() + "/" + (savedate + list.size()) + "/" + (((double) (savedate + list.size())) / (double) i) * 100);
                                // This chain reports progress only when members outnumber persons.
                                // Percentage = (savedate + page size) / total * 100; for example
                                // 250 members, savedate 200, 50 rows gives 250 / 250 * 100 = 100.
                                if (mumbernu > peoplenu) {
                                    Log.d("1.8测试", "1" + (((double) (savedate + list.size())) / (double) i) * 100);
                                    // An exact 0 is posted as 100; any other value is truncated to
                                    // int, so 99.6 is posted as 99.
                                    if ((((double) (savedate + list.size())) / (double) i) * 100 == 0) {
                                        Log.d("1.8测试", "112122121");
                                        msgEvent.put("currentsavedate", 100);
                                        MsgEvent.post(msgEvent);
                                    } else {
                                        msgEvent.put("currentsavedate", (int) ((((double) (savedate + list.size())) / (double) i) * 100));
                                        MsgEvent.post(msgEvent);
                                        SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                    }
                                }

                                // A page of exactly 100 rows means there may be more. A shorter
                                // or empty page ends the chain and runs the copy step.
                                if (100 == list.size()) {
                                    // Example: 250 members arrive as pages of 100, 100 and 50; the
                                    // 50-row page takes the else branch, while 200 members need a
                                    // third, empty page to stop.
                                    recursionLeanCloudMember(page + 1, cacheMemberEntity, savedate + 100, groupnumber, context, cpnumber, username, mumbernu, peoplenu, testA, development);
                                } else {
                                    Log.d("1.8测试", "112122121");
                                    Log.d("1.8测试", "2");
                                    // Live member rows are replaced only for this organization,
                                    // but every cache member row is copied in; the cache member
                                    // table was fully cleared at the start of the reload.
                                    SQLite.delete(MemberEntity.class)
                                            .where(MemberEntity_Table.orgId.eq(groupnumber))
                                            .query();
                                    SQLite.insert(MemberEntity.class)
                                            .select(SQLite.select()
                                                    .from(CacheMemberEntity.class))
                                            .query();
                                    // When this chain drives progress it also records the finished
                                    // version, so the next load takes the incremental path;
                                    // development chooses which key is written.
                                    if (mumbernu > peoplenu) {
                                        if (development) {
                                            SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXLDEV", testA);
                                        } else {
                                            SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXL", testA);
                                        }
                                        Log.d("1.8测试", "3");
                                        SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                        SharePreferenceUtil.getInstance(context).setValue("showprogress", false);

                                    }
                                }
                            }
                        } else {
                            // Page query failed: posts 0 and sets TXL_OK, leaving the live member
                            // table untouched.
                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                            msgEvent.put("currentsavedate", 0);
                            MsgEvent.post(msgEvent);
                        }
                    }
                });
            }
        });
    }

    /**
     * 群组数据保存的方法
     *
     * @param page
     * @param cacheTribeEntity
     * @param savedate
     * @param groupnumber
     * @param context
     * @param cpnumber
     * @param username
     */
    private static void recursionLeanCloudTribe(final int page, final CacheTribeEntity cacheTribeEntity, final int savedate, final String groupnumber, final Context context, String cpnumber, String username) {
        // Pages through the user's groups in UserGroup, filtered by org, app and username, newest
        // createdAt first, 100 per page.
        AVQuery query = new AVQuery("UserGroup");
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.whereEqualTo("username", username);
        query.orderByDescending("createdAt");
        query.limit(100);
        query.skip(savedate);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Each row becomes a CacheTribeEntity row through saveDatabase.
                        JSONArray jsonArray = dealTribeDatabase(list);
                        if (jsonArray != null && jsonArray.length() > 0) {//判断返回的包含数组的json对象不为空
                            saveDatabase(jsonArray, cacheTribeEntity);
                        }

                        // Recursion continues even after a short page, so paging ends only on an
                        // empty page or an error: 250 rows take four queries (100, 100, 50, 0) and
                        // 200 rows take three.
                        recursionLeanCloudTribe(page + 1, cacheTribeEntity, savedate + 100, groupnumber, context, cpnumber, username);
                    } else {
                        Log.d("wdwhoidw", "121");
                        // Live tribes of this organization are replaced with every cache tribe
                        // row. A query error ends the chain with no copy and no event.
                        SQLite.delete(TribeEntity.class)
                                .where(TribeEntity_Table.orgId.eq(groupnumber))
                                .query();
                        SQLite.insert(TribeEntity.class)
                                .select(SQLite.select()
                                        .from(CacheTribeEntity.class))
                                .query();
                    }
                }
            }

        });
    }


    /**
     * 同步数据的方法
     *
     * @param page
     * @param cacheGroupEntity
     * @param savedate
     * @param groupnumber
     * @param context
     * @param txlrelease
     * @param testA
     * @param development
     * @param cpnumber
     */
    private static void recursionLeanCloudGroup(final int page, final CacheGroupEntity cacheGroupEntity, final int savedate, final String groupnumber, final Context context, String txlrelease, final String testA, final boolean development, String cpnumber) {
        // Full-load version of the department query: no timestamp filter, newest updatedAt first,
        // 100 per page, ending on the first empty page or an error.
        AVQuery query = new AVQuery("ContactsDepartment" + txlrelease);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("updatedAt");
        query.limit(100);
        query.skip(savedate);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // The first page records the newest updatedAt as the group timestamp that
                        // the incremental update later filters on.
                        if (savedate == 0) {
                            SimpleDateFormat formatstart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_GroupTime", formatstart.format(list.get(0).getDate("updatedAt")));
                        }
                        // JudgeGroup picks the field mapping per row, so a page can mix new-layout
                        // and legacy rows.
                        JSONArray jsonArray = dealGroupsDatabase(list);
                        if (jsonArray != null && jsonArray.length() > 0) {//判断返回的包含数组的json对象不为空
                            saveDatabase(jsonArray, cacheGroupEntity);
                        }

                        recursionLeanCloudGroup(page + 1, cacheGroupEntity, savedate + 100, groupnumber, context, txlrelease, testA, development, cpnumber);
                    } else {
                        // Reached on the empty page that ends paging; for an organization with no
                        // departments the live table is emptied and only other organizations'
                        // cache rows, if any, are copied back.
                        Delete.table(GroupEntity.class);
                        SQLite.insert(GroupEntity.class)
                                .select(SQLite.select()
                                        .from(CacheGroupEntity.class))
                                .query();

                    }
                }
            }
        });
    }

    /**
     * 将时间字符串转换成Date类型
     *
     * @param dateString
     * @return
     */
    private static Date getDateWithDateString(String dateString) {
        // Parses the "yyyy-MM-dd HH:mm:ss.SSS" text written by the first page of each query.
        // Returns null when parsing fails, which includes the empty default read before any
        // timestamp was saved.
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 保存个人信息的方法
     *
     * @param page
     * @param savedate
     * @param groupnumber
     * @param context
     * @param txlrelease
     * @param failureTimeDate
     * @param cpnumber
     */
    private static void updateLeanCloudPerson(final int page, final int savedate, final String groupnumber, final Context context, String txlrelease, Date failureTimeDate, String cpnumber) {
        // Incremental person update: counts relation rows changed after the stored timestamp, then
        // pages through them newest first, 100 at a time; each call counts again before fetching
        // its page.
        Log.d("JILVXIATXL", "4a" + failureTimeDate);
        AVQuery query = new AVQuery("ContactsDepartmentPerson" + txlrelease);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.whereGreaterThan("updatedAt", failureTimeDate);
        // include asks LeanCloud to return the pointed-to department and person objects filled, so
        // getAVObject can read their fields locally.
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                // Ordering, limit and skip are set after the count so the count covers every
                // changed row.
                query.orderByDescending("updatedAt");
                query.limit(100);
                query.skip(savedate);
                /*获取各部门人员的信息*/
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                Log.d("JILVXIATXL", "4p" + list.size());
                                // Only the first page moves the person timestamp forward.
                                if (savedate == 0) {
                                    SimpleDateFormat formatstart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                    SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_PersonTime", formatstart.format(list.get(0).getDate("updatedAt")));
                                }
                                // Changed rows are merged into the cache person table one by one.
                                updatePersonDatabase(list, txlrelease);
                                // reduest is the truncated percentage of changed rows handled so
                                // far; for example 250 changed rows, savedate 100 and a page of
                                // 100 give 200 / 250 * 100 = 80.
                                int reduest = (int) ((((double) (savedate + list.size())) / (double) i) * 100);
                                // Both 0 and 100 are posted as 100; other values are posted as
                                // they are, with TXL_OK set.
                                if (reduest == 0 || reduest == 100) {
                                    msgEvent.put("currentsavedate", 100);
                                    MsgEvent.post(msgEvent);
                                } else {
                                    msgEvent.put("currentsavedate", reduest);
                                    MsgEvent.post(msgEvent);
                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                }
                                // Stops on a short page or once the count is reached: with 200
                                // changed rows the second page gives 100 and ends without fetching
                                // an empty third page.
                                if (100 == list.size() && reduest != 100) {
                                    LogUtils.i("tctec", "Personaaa");
                                    updateLeanCloudPerson(page + 1, savedate + 100, groupnumber, context, txlrelease, failureTimeDate, cpnumber);
                                } else {
                                    Log.d("JILVXIATXL", "7");
                                    // The whole live person table is rebuilt from the cache and
                                    // the progress flag is cleared.
                                    Delete.table(PersonEntity.class);
                                    SQLite.insert(PersonEntity.class)
                                            .select(SQLite.select()
                                                    .from(CachePersonEntity.class))
                                            .query();
                                    SharePreferenceUtil.getInstance(context).setValue("showprogress", false);
                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                    LogUtils.i("tctec", "Personbbb");
                                }
                            } else {
                                // No changed rows: posts 100 and leaves the live person table as
                                // it is.
                                Log.d("JILVXIATXL", "66");
                                msgEvent.put("currentsavedate", 100);
                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                MsgEvent.post(msgEvent);
                            }
                        } else {
                            Log.d("JILVXIATXL", "55");
                            // A query error posts -1 here, while the full-load chains post 0.
                            msgEvent.put("currentsavedate", -1);
                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                            MsgEvent.post(msgEvent);
                        }
                    }
                });
            }
        });
    }

    /**
     * 人员群成员递归获取数据的方法
     *
     * @param groupnumber
     * @param context
     * @param txlrelease
     * @param testA
     * @param development
     * @param cpnumber
     * @param username
     */
    private static void recursionLeanPersonMember(final String groupnumber, final Context context, final String txlrelease, final String testA, final boolean development, String cpnumber, String username) {
        // Gets two totals before the full person and member chains start: this user's group-member
        // rows, then all relation rows of the organization. Counting both first lets each chain
        // know whether it reports progress; the two chains then run concurrently.
        AVQuery query = new AVQuery("UserGroupMember");
        query.whereEqualTo("ownerId", username);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("createdAt");
        query.countInBackground(new CountCallback() {
            @Override
            public void done(final int mumbernu, AVException e) {
                // This inner query shadows the outer one and counts relation rows of the same
                // table the person chain pages through.
                AVQuery query = new AVQuery("ContactsDepartmentPerson" + txlrelease);
                query.whereEqualTo("orgId", groupnumber);
                query.whereEqualTo("appId", cpnumber);
                query.include("contactsDepartment" + txlrelease);
                query.include("contactsPerson" + txlrelease);
                query.countInBackground(new CountCallback() {
                    @Override
                    public void done(final int peoplenu, AVException e) {
                        // With equal totals the person chain reports, because it tests mumbernum
                        // <= peoplenum while the member chain needs mumbernu > peoplenu.
                        int mumbernum = mumbernu;
                        CachePersonEntity cachePersonEntity = new CachePersonEntity();
                        CacheMemberEntity cacheMemberEntity = new CacheMemberEntity();
                        // Both chains start at offset 0 with fresh marker entities.
                        recursionLeanCloudPerson(1, cachePersonEntity, 0, groupnumber, context, txlrelease, testA, development, cpnumber, mumbernum, peoplenu);
                        recursionLeanCloudMember(1, cacheMemberEntity, 0, groupnumber, context, cpnumber, username, mumbernum, peoplenu, testA, development);
                    }
                });
            }

        });

    }

    /**
     * Full person load: each call counts every relation row of the organization (saved as
     * "peoplenum"), then fetches a 100-row page at offset savedate, newest updatedAt first. Rows
     * missing the person or department pointer are dropped in dealPersonDatabase, so the cache can
     * hold fewer rows than the count.
     */
    private static void recursionLeanCloudPerson(final int page, final CachePersonEntity cachePersonEntity, final int savedate, final String groupnumber, final Context context, String txlrelease, final String testA, final boolean development, String cpnumber, final int mumbernum, final int peoplenum) {
        Log.d("JILVXIATXL", "5");
        AVQuery query = new AVQuery("ContactsDepartmentPerson" + txlrelease);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("appId", cpnumber);
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                Log.d("JILVXIATXL", "6" + i);
                // The count is stored before limit and skip are added, so it covers every row.
                SharePreferenceUtil.getInstance(context).setValue("peoplenum", i);
                query.orderByDescending("updatedAt");
                query.limit(100);
                query.skip(savedate);
                /*获取各部门人员的信息*/
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                Log.d("JILVXIATXL", "8" + list.size());
                                JSONObject object = dealPersonDatabase(list, txlrelease);
                                try {
                                    // The first page's newest updatedAt becomes the lower bound
                                    // for the next incremental person update.
                                    if (savedate == 0) {
                                        SimpleDateFormat formatstart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_PersonTime", formatstart.format(list.get(0).getDate("updatedAt")));
                                    }
                                    // Only the "person" array is saved; a missing key makes
                                    // getJSONArray throw, which lands in the catch below.
                                    saveDatabase(object.getJSONArray("person"), cachePersonEntity);
                                    Log.d("1.8测试", (((double) (savedate + list.size())) / (double) i) * 100 + "/" + (savedate + list.size()) + "/" + savedate);
                                    // This chain reports progress only when persons are at least
                                    // as many as members. Example: 300 rows, savedate 200, 100
                                    // rows gives 300 / 300 * 100 = 100.0, posted as 100.
                                    if (mumbernum <= peoplenum) {
                                        if ((((double) (savedate + list.size())) / (double) i) * 100 == 0 || (((double) (savedate + list.size())) / (double) i) * 100 == 100) {
                                            Log.d("1.8测试", "3333333331");
                                            msgEvent.put("currentsavedate", 100);
                                            MsgEvent.post(msgEvent);
                                        } else {
                                            msgEvent.put("currentsavedate", (int) ((((double) (savedate + list.size())) / (double) i) * 100));
                                            MsgEvent.post(msgEvent);
                                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                        }
                                    }
                                    // The comparison with 100 uses the unrounded double, so paging
                                    // stops exactly when the count is reached: 300 rows end after
                                    // three fetches (33.3, 66.7, 100.0) instead of four.
                                    if (100 == list.size() && (((double) (savedate + list.size())) / (double) i) * 100 != 100) {
                                        LogUtils.i("tctec", "Personaaa");
                                        recursionLeanCloudPerson(page + 1, cachePersonEntity, savedate + 100, groupnumber, context, txlrelease, testA, development, cpnumber, mumbernum, peoplenum);
                                    } else {
                                        Log.d("1.8测试", "33333333aaaa");
                                        // Every live person row is replaced with every cache
                                        // person row once paging ends.
                                        Delete.table(PersonEntity.class);
                                        SQLite.insert(PersonEntity.class)
                                                .select(SQLite.select()
                                                        .from(CachePersonEntity.class))
                                                .query();
                                        // Writing the finished version here is what makes the next
                                        // load take the update path.
                                        if (mumbernum <= peoplenum) {
                                            if (development) {
                                                SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXLDEV", testA);
                                            } else {
                                                SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXL", testA);
                                            }
                                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                            SharePreferenceUtil.getInstance(context).setValue("showprogress", false);
                                        }

                                        LogUtils.i("tctec", "Personbbb");
                                    }
                                } catch (JSONException e1) {
                                    // JSON failure: posts 0 and sets TXL_OK without copying to the
                                    // live table.
                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                    msgEvent.put("currentsavedate", 0);
                                    MsgEvent.post(msgEvent);
                                    e1.printStackTrace();
                                }
                            } else {
                                // An empty page, including the first page of an organization with
                                // no rows, posts 0 and copies nothing to the live table.
                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                msgEvent.put("currentsavedate", 0);
                                MsgEvent.post(msgEvent);
                            }
                        } else {
                            // Query error: posts 0 and sets TXL_OK, like the member chain.
                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                            msgEvent.put("currentsavedate", 0);
                            MsgEvent.post(msgEvent);
                        }
                    }
                });
            }
        });

    }


    /**
     * 将人员保存到JSON对象中的方法
     *
     * @param list
     * @param txlrelease
     * @return
     */
    private static JSONObject dealPersonDatabase(List<AVObject> list, String txlrelease) {
        // Builds a "person" array and a "relation" array from one page; rows whose person or
        // department pointer is null are skipped in both, so the two arrays stay the same length.
        JSONObject insertPerson = new JSONObject();
        JSONArray persons = new JSONArray();
        JSONArray relations = new JSONArray();

        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAVObject("contactsPerson" + txlrelease) != null && list.get(i).getAVObject("contactsDepartment" + txlrelease) != null) {
                    Log.d("1.8测试", "啊啊啊啊1");

                    persons.put(dealEveryPersonDatabase(list.get(i), txlrelease));
                    relations.put(dealEveryRelationDatabase(list.get(i), txlrelease));
                } else {
                    Log.d("1.8测试", "啊啊啊啊12");

                }
            }
            insertPerson.put("person", persons);
            insertPerson.put("relation", relations);
        } catch (JSONException e) {
            // On a JSON error the object is returned as built so far, possibly without the arrays.
            e.printStackTrace();
        }
        return insertPerson;
    }

    /**
     * 判断并更新群组数据库的方法
     *
     * @param list
     */
    private static void updateGroupsDatabase(List<AVObject> list) {
        // A row whose updatedAt is later than createdAt is treated as edited and goes through the
        // update path, which falls back to insert when no cache row matches; equal times mean the
        // row was created since the last sync and it is inserted directly.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDate("updatedAt").getTime() > list.get(i).getDate("createdAt").getTime()) {
                JudgeUpdateGroup(list.get(i));
            } else {
                JudgeInsertGroup(list.get(i));
            }
        }

    }


    /**
     * 判断并更新人员数据库的方法
     *
     * @param list
     */
    private static void updatePersonDatabase(List<AVObject> list, String txlrelease) {
        // Rows missing either pointer are skipped, matching the filter of the full load.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAVObject("contactsPerson" + txlrelease) == null || list.get(i).getAVObject("contactsDepartment" + txlrelease) == null) {
                continue;
            }
            // Edited rows update this relation's department-specific fields first, then the
            // person's shared fields on every cache row of that person; new rows are inserted.
            if (list.get(i).getDate("updatedAt").getTime() > list.get(i).getDate("createdAt").getTime()) {
                Log.d("dwniwdwa", "1");
                updatePerson(list.get(i), txlrelease);
                updateEveryPerson(list.get(i), txlrelease);
            } else {
                insertEveryPerson(list.get(i), txlrelease);
            }
        }

    }

    /**
     * 将群组保存到JSON对象中的方法
     *
     * @param list
     * @return
     */
    private static JSONArray dealGroupsDatabase(List<AVObject> list) {
        // A row that throws JSONException is left out, and the rest of the page is still returned.
        JSONArray groups = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            try {
                groups.put(JudgeGroup(list.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groups;
    }

    /**
     * 群组的保存方法
     *
     * @param list
     * @return
     */
    private static JSONArray dealTribeDatabase(List<AVObject> list) {
        // Same per-row pattern for user groups: a failing row is left out.
        JSONArray tribes = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            try {
                tribes.put(dealEveryTribeDatabase(list.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tribes;
    }


    /**
     * 群成员保存的方法
     *
     * @param list
     * @return
     */
    private static JSONArray dealMemberDatabase(List<AVObject> list) {
        // Same per-row pattern for group members.
        JSONArray members = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            try {
                members.put(dealEveryMemberDatabase(list.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return members;
    }

    /**
     * 拼凑人员群组对应表
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryRelationDatabase(AVObject avObject, String txlrelease) throws JSONException {
        // A relation entry holds only the login name and display name of the linked person.
        JSONObject relation = new JSONObject();
        relation.put("username", avObject.getAVObject("contactsPerson" + txlrelease).getString("loginName"));
        relation.put("name", avObject.getAVObject("contactsPerson" + txlrelease).getString("name"));
        return relation;
    }


    /**
     * 按个人更新人信息
     *
     * @param person
     */
    private static void updatePerson(AVObject person, String txlrelease) {
        // A non-empty "id" on the department selects the new layout, where the group id comes from
        // "id"; otherwise the legacy "departmentId" is used.
        if (person.getAVObject("contactsDepartment" + txlrelease).getString("id") != null && !person.getAVObject("contactsDepartment" + txlrelease).getString("id").equals("")) {
            Log.d("dwniwdwa", "13");

            updateOnePersonUpgrde(person, txlrelease);

        } else {
            Log.d("dwniwdwa", "12");

            updateOnePerson(person, txlrelease);
        }
    }

    /**
     * 按个人更新人信息
     *
     * @param person
     */
    private static void updateOnePersonUpgrde(AVObject person, String txlrelease) {

        // Finds the cache row by the person's objectId and the department id. If none matches, it
        // retries by the relation row's objectId kept in the test column, which finds a person
        // whose department changed; if still none, a new row is inserted.
        if (person != null) {
            CachePersonEntity personEntity = SQLite.select()
                    .from(CachePersonEntity.class)
                    .where(CachePersonEntity_Table.object.eq(person.getAVObject("contactsPerson" + txlrelease).getObjectId()))
                    .and(CachePersonEntity_Table.group_id.eq(person.getAVObject("contactsDepartment" + txlrelease).getString("id")))
                    .querySingle();
            if (personEntity != null) {
                Log.d("dwniwdwa", "18");
                personEntity.setPosts(person.getString("duties"));
                // sort is stored as a float taken from the row's number.
                personEntity.setSort(person.getNumber("sort").floatValue());
                personEntity.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("id"));
                personEntity.update();

            } else {
                CachePersonEntity personEntityTwo = SQLite.select()
                        .from(CachePersonEntity.class)
                        .where(CachePersonEntity_Table.object.eq(person.getAVObject("contactsPerson" + txlrelease).getObjectId()))
                        .and(CachePersonEntity_Table.test.eq(person.getObjectId()))
                        .querySingle();
                if (personEntityTwo != null) {
                    personEntityTwo.setPosts(person.getString("duties"));
                    personEntityTwo.setSort(person.getNumber("sort").floatValue());
                    // In this fallback the group id is also set from "id", as in the first branch.
                    personEntityTwo.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("id"));
                    personEntityTwo.update();
                } else {
                    insertEveryPerson(person, txlrelease);
                }
            }
            Log.d("dwniwdwa", "19");

        }
    }


    /**
     * 按个人更新人信息
     *
     * @param person
     */
    private static void updateOnePerson(AVObject person, String txlrelease) {
        // Legacy counterpart of updateOnePersonUpgrde that matches and writes the department
        // through "departmentId".
        if (person != null) {
            CachePersonEntity personEntity = SQLite.select()
                    .from(CachePersonEntity.class)
                    .where(CachePersonEntity_Table.object.eq(person.getAVObject("contactsPerson" + txlrelease).getObjectId()))
                    .and(CachePersonEntity_Table.group_id.eq(person.getAVObject("contactsDepartment" + txlrelease).getString("departmentId")))
                    .querySingle();
            if (personEntity != null) {
                Log.d("dwniwdwa", "16");

                personEntity.setPosts(person.getString("duties"));
                personEntity.setSort(person.getNumber("sort").floatValue());
                personEntity.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("departmentId"));
                personEntity.update();
            } else {
                CachePersonEntity personEntityTwo = SQLite.select()
                        .from(CachePersonEntity.class)
                        .where(CachePersonEntity_Table.object.eq(person.getAVObject("contactsPerson" + txlrelease).getObjectId()))
                        .and(CachePersonEntity_Table.test.eq(person.getObjectId()))
                        .querySingle();
                if (personEntityTwo != null) {
                    personEntityTwo.setPosts(person.getString("duties"));
                    personEntityTwo.setSort(person.getNumber("sort").floatValue());
                    personEntityTwo.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("departmentId"));
                    personEntityTwo.update();
                } else {
                    insertEveryPerson(person, txlrelease);
                }
            }
            Log.d("dwniwdwa", "17");

        }
    }

    /**
     * 按组获取同一个人在不同组的相关信息
     *
     * @param person
     * @param txlrelease
     */
    private static void updateEveryPerson(AVObject person, String txlrelease) {
        // Copies the person-level fields onto every cache row with this person's objectId, one row
        // per department the person belongs to, so a name or phone change shows in each
        // department.
        if (person != null) {
            List<CachePersonEntity> personEntities = SQLite.select()
                    .from(CachePersonEntity.class)
                    .where(CachePersonEntity_Table.object.eq(person.getAVObject("contactsPerson" + txlrelease).getObjectId()))
                    .queryList();
            for (CachePersonEntity personEntity : personEntities) {
                if (personEntity != null) {
                    personEntity.setUsername(person.getAVObject("contactsPerson" + txlrelease).getString("loginName"));
                    personEntity.setName(person.getAVObject("contactsPerson" + txlrelease).getString("name"));
                    personEntity.setSex(person.getAVObject("contactsPerson" + txlrelease).getString("gender"));
                    personEntity.setPyshortname(person.getAVObject("contactsPerson" + txlrelease).getString("pinyinFirst"));
                    personEntity.setStatus(person.getAVObject("contactsPerson" + txlrelease).getString("status"));
                    personEntity.setPyname(person.getAVObject("contactsPerson" + txlrelease).getString("pinyinAll"));
                    personEntity.setOrg_id(person.getAVObject("contactsPerson" + txlrelease).getString("orgId"));
                    personEntity.setPhonenumber(person.getAVObject("contactsPerson" + txlrelease).getString("phoneNumber"));
                    // showPhoneNumber is stored as the string "1" or "0".
                    if (person.getAVObject("contactsPerson" + txlrelease).getBoolean("showPhoneNumber")) {
                        personEntity.setShowphonenumber("1");
                        Log.d("JILVXIATXL", "1/549449449498498498");
                    } else {
                        personEntity.setShowphonenumber("0");
                        Log.d("JILVXIATXL", "0/4564964968496849814" + person.getAVObject("contactsPerson" + txlrelease).getString("name"));
                    }
                    personEntity.update();
                }
            }
        }
    }


    /**
     * 插入个人联系信息
     *
     * @param person
     */
    private static void insertEveryPerson(AVObject person, String txlrelease) {
        // Builds and saves a cache row directly. object keeps the person's objectId and test keeps
        // the relation row's objectId; the update methods find rows through these two columns.
        if (person != null) {
            CachePersonEntity personEntity = new CachePersonEntity();
            personEntity.setUsername(person.getAVObject("contactsPerson" + txlrelease).getString("loginName"));
            personEntity.setName(person.getAVObject("contactsPerson" + txlrelease).getString("name"));
            personEntity.setSex(person.getAVObject("contactsPerson" + txlrelease).getString("gender"));
            personEntity.setPosts(person.getString("duties"));
            personEntity.setPyshortname(person.getAVObject("contactsPerson" + txlrelease).getString("pinyinFirst"));
            personEntity.setStatus(person.getAVObject("contactsPerson" + txlrelease).getString("status"));
            personEntity.setSort(person.getNumber("sort").floatValue());
            personEntity.setPyname(person.getAVObject("contactsPerson" + txlrelease).getString("pinyinAll"));
            personEntity.setOrg_id(person.getAVObject("contactsPerson" + txlrelease).getString("orgId"));
            // The group id comes from "id" when it is non-empty, else from "departmentId", the
            // same rule dealEveryPersonDatabase uses.
            if (person.getAVObject("contactsDepartment" + txlrelease).getString("id") != null && !person.getAVObject("contactsDepartment" + txlrelease).getString("id").equals("")) {
                personEntity.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("id"));
            } else {
                personEntity.setGroup_id(person.getAVObject("contactsDepartment" + txlrelease).getString("departmentId"));
            }
            personEntity.setPhonenumber(person.getAVObject("contactsPerson" + txlrelease).getString("phoneNumber"));
            personEntity.setObject(person.getAVObject("contactsPerson" + txlrelease).getObjectId());
            personEntity.setTest(person.getObjectId());
            if (person.getAVObject("contactsPerson" + txlrelease).getBoolean("showPhoneNumber")) {
                personEntity.setShowphonenumber("1");
            } else {
                personEntity.setShowphonenumber("0");
            }
            personEntity.save();
        }
    }


    /**
     * 处理个人联系信息
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryPersonDatabase(AVObject avObject, String txlrelease) throws JSONException {
        // saveDatabase turns these objects into CachePersonEntity with Gson, so the keys need to
        // match that entity's fields as Gson maps them.
        JSONObject person = new JSONObject();
        person.put("username", avObject.getAVObject("contactsPerson" + txlrelease).getString("loginName"));
        person.put("name", avObject.getAVObject("contactsPerson" + txlrelease).getString("name"));
        person.put("sex", avObject.getAVObject("contactsPerson" + txlrelease).getString("gender"));
        person.put("posts", avObject.getString("duties"));
        person.put("pyshortname", avObject.getAVObject("contactsPerson" + txlrelease).getString("pinyinFirst"));
        person.put("status", avObject.getAVObject("contactsPerson" + txlrelease).getString("status"));
        person.put("sort", avObject.getNumber("sort"));
        person.put("pyname", avObject.getAVObject("contactsPerson" + txlrelease).getString("pinyinAll"));
        person.put("org_id", avObject.getAVObject("contactsPerson" + txlrelease).getString("orgId"));
        if (avObject.getAVObject("contactsDepartment" + txlrelease).getString("id") != null && !avObject.getAVObject("contactsDepartment" + txlrelease).getString("id").equals("")) {
            Log.d("dwniwdwa", "1111444");
            person.put("group_id", avObject.getAVObject("contactsDepartment" + txlrelease).getString("id"));
        } else {
            Log.d("dwniwdwa", "11113333");
            person.put("group_id", avObject.getAVObject("contactsDepartment" + txlrelease).getString("departmentId"));
        }
        person.put("phonenumber", avObject.getAVObject("contactsPerson" + txlrelease).getString("phoneNumber"));
        // object and test mirror insertEveryPerson: person objectId and relation row objectId.
        person.put("object", avObject.getAVObject("contactsPerson" + txlrelease).getObjectId());
        person.put("test", avObject.getObjectId());
        if (avObject.getAVObject("contactsPerson" + txlrelease).getBoolean("showPhoneNumber")) {
            person.put("showphonenumber", "1");
        } else {
            person.put("showphonenumber", "0");
        }
        person.put("", "");
        return person;
    }

    /**
     * 判断并且更新群组数据的方法
     *
     * @param group
     */
    private static void JudgeUpdateGroup(AVObject group) {
        // A non-empty "id" means the new row layout (id, parentId); otherwise the legacy layout
        // (departmentId, departmentParentId) is read.
        if (group.getString("id") != null && !group.getString("id").equals("")) {
            updateEveryGroupUpgrde(group);
        } else {
            updateEveryGroup(group);
        }
    }

    /**
     * 更新群组数据的方法
     *
     * @param group
     */
    private static void updateEveryGroupUpgrde(AVObject group) {
        // Looks up the cache row by the row's objectId, stored in the object column; all fields
        // are rewritten when found, otherwise the row is inserted.
        if (group != null) {
            CacheGroupEntity groupEntity = SQLite.select()
                    .from(CacheGroupEntity.class)
                    .where(CacheGroupEntity_Table.object.eq(group.getObjectId()))
                    .querySingle();
            Log.d("JILVXIATXL", group.getObjectId());
            if (groupEntity != null) {
                groupEntity.setId(group.getString("id"));
                groupEntity.setOrganization_id(group.getString("orgId"));
                groupEntity.setName(group.getString("departmentName"));
                // parentId "-1" marks the root department, whose id is saved under
                // "parentId_<orgId>": orgId "A" with root id "10" stores "10" under parentId_A.
                // The root keeps "-1" as its parentid.
                if (group.getString("parentId").equals("-1")) {
                    SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_" + group.getString("orgId"), group.getString("id"));
                }
                groupEntity.setParentid(group.getString("parentId"));
                groupEntity.setSort(group.getNumber("sort").floatValue());
                groupEntity.setPyshortname(group.getString("pinyinFirst"));
                groupEntity.setPyname(group.getString("pinyinAll"));
                groupEntity.setNumber(group.getNumber("personTotal").toString());
                groupEntity.update();
            } else {
                insertEveryGroupUpgrde(group);
            }
        }
    }

    /**
     * 更新群组数据的方法
     *
     * @param group
     */
    private static void updateEveryGroup(AVObject group) {
        // Legacy layout: departmentId is the id, and departmentId "-1" marks the root, whose
        // parentid is stored as "".
        if (group != null) {
            CacheGroupEntity groupEntity = SQLite.select()
                    .from(CacheGroupEntity.class)
                    .where(CacheGroupEntity_Table.object.eq(group.getObjectId()))
                    .querySingle();
            Log.d("JILVXIATXL", group.getObjectId());
            if (groupEntity != null) {
                groupEntity.setId(group.getString("departmentId"));
                groupEntity.setOrganization_id(group.getString("orgId"));
                groupEntity.setName(group.getString("departmentName"));
                if (group.getString("departmentId").equals("-1")) {
                    groupEntity.setParentid("");
                } else {
                    groupEntity.setParentid(group.getString("departmentParentId"));
                }
                groupEntity.setSort(group.getNumber("sort").floatValue());
                groupEntity.setPyshortname(group.getString("pinyinFirst"));
                groupEntity.setPyname(group.getString("pinyinAll"));
                groupEntity.setNumber(group.getNumber("personTotal").toString());
                groupEntity.update();
            } else {
                insertEveryGroup(group);
            }
        }
    }

    /**
     * 插入群组数据判断的方法
     *
     * @param group
     */
    private static void JudgeInsertGroup(AVObject group) {
        // Same layout test as JudgeUpdateGroup, applied to rows created after the last sync.
        if (group.getString("id") != null && !group.getString("id").equals("")) {
            insertEveryGroupUpgrde(group);
        } else {
            insertEveryGroup(group);
        }
    }

    /**
     * 插入群组数据的方法
     *
     * @param group
     */
    private static void insertEveryGroupUpgrde(AVObject group) {
        // Inserts a new-layout row without checking for an existing row with the same objectId.
        if (group != null) {
            CacheGroupEntity groupEntity = new CacheGroupEntity();
            groupEntity.setId(group.getString("id"));
            groupEntity.setOrganization_id(group.getString("orgId"));
            groupEntity.setName(group.getString("departmentName"));
            if (group.getString("parentId").equals("-1")) {
                SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_" + group.getString("orgId"), group.getString("id"));
            }
            groupEntity.setParentid(group.getString("parentId"));
            groupEntity.setSort(group.getNumber("sort").floatValue());
            groupEntity.setPyshortname(group.getString("pinyinFirst"));
            groupEntity.setPyname(group.getString("pinyinAll"));
            groupEntity.setNumber(group.getNumber("personTotal").toString());
            groupEntity.setObject(group.getObjectId());
            groupEntity.save();
        }

    }

    /**
     * 插入群组数据的方法
     *
     * @param group
     */
    private static void insertEveryGroup(AVObject group) {
        // Inserts a legacy-layout row, again without checking for an existing row.
        if (group != null) {
            CacheGroupEntity groupEntity = new CacheGroupEntity();
            groupEntity.setId(group.getString("departmentId"));
            groupEntity.setOrganization_id(group.getString("orgId"));
            groupEntity.setName(group.getString("departmentName"));
            if (group.getString("departmentId").equals("-1")) {
                groupEntity.setParentid("");
            } else {
                groupEntity.setParentid(group.getString("departmentParentId"));
            }
            groupEntity.setSort(group.getNumber("sort").floatValue());
            groupEntity.setPyshortname(group.getString("pinyinFirst"));
            groupEntity.setPyname(group.getString("pinyinAll"));
            groupEntity.setNumber(group.getNumber("personTotal").toString());
            groupEntity.setObject(group.getObjectId());
            groupEntity.save();
        }
    }

    /**
     * 判断保存群组的数据的方法
     *
     * @param group
     * @return
     * @throws JSONException
     */
    private static JSONObject JudgeGroup(AVObject group) throws JSONException {
        // Full-load counterpart of the two Judge methods: picks the JSON mapping with the same
        // "id" test.
        if (group.getString("id") != null && !group.getString("id").equals("")) {
            Log.d("1.8测试", "这个新的");
            return dealEveryGroupDatabaseUpgrade(group);
        } else {
            Log.d("1.8测试", "这个旧的");
            return dealEveryGroupDatabase(group);
        }
    }

    /**
     * 处理每一个组的数据
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryGroupDatabaseUpgrade(AVObject avObject) throws JSONException {
        // Keys are read back by Gson into CacheGroupEntity in saveDatabase; "object" carries the
        // objectId that the update methods later match on.
        JSONObject group = new JSONObject();
        group.put("id", avObject.getString("id"));
        group.put("organization_id", avObject.getString("orgId"));
        group.put("name", avObject.getString("departmentName"));
        // The root's id is also written to "parentId_<orgId>" during the full load, through the
        // context kept in Allcontext.
        if (avObject.getString("parentId").equals("-1")) {
            Log.d("1.8测试", "这个新的来了");
            SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_" + avObject.getString("orgId"), avObject.getString("id"));
        }
        group.put("parentid", avObject.getString("parentId"));
        group.put("sort", avObject.getNumber("sort"));
        group.put("pyshortname", avObject.getString("pinyinFirst"));
        group.put("pyname", avObject.getString("pinyinAll"));
        // personTotal is kept as text in number.
        group.put("number", (avObject.getNumber("personTotal").toString()));
        group.put("object", avObject.getObjectId());
        return group;
    }

    /**
     * 处理每一个组的数据
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryGroupDatabase(AVObject avObject) throws JSONException {
        // Legacy mapping: the root (departmentId "-1") gets an empty parentid and writes no
        // preference.
        JSONObject group = new JSONObject();
        group.put("id", avObject.getString("departmentId"));
        group.put("organization_id", avObject.getString("orgId"));
        group.put("name", avObject.getString("departmentName"));
        if (avObject.getString("departmentId").equals("-1")) {
            group.put("parentid", "");
        } else {
            group.put("parentid", avObject.getString("departmentParentId"));
        }
        group.put("sort", avObject.getNumber("sort"));
        group.put("pyshortname", avObject.getString("pinyinFirst"));
        group.put("pyname", avObject.getString("pinyinAll"));
        group.put("number", (avObject.getNumber("personTotal").toString()));
        group.put("object", avObject.getObjectId());
        return group;
    }

    /**
     * 每一个群组的信息
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryTribeDatabase(AVObject avObject) throws JSONException {
        // groupId is the row's own objectId; createdAt is stored as milliseconds since the epoch.
        JSONObject tribe = new JSONObject();
        tribe.put("groupId", avObject.getObjectId());
        tribe.put("appId", avObject.getString("appId"));
        tribe.put("appName", avObject.getString("appName"));
        tribe.put("username", avObject.getString("username"));
        tribe.put("groupName", avObject.getString("groupName"));
        tribe.put("groupType", avObject.getString("groupType"));
        tribe.put("memberTotal", avObject.getNumber("memberTotal"));
        tribe.put("orgId", avObject.getString("orgId"));
        tribe.put("orgName", avObject.getString("orgName"));
        tribe.put("createdAt", avObject.getDate("createdAt").getTime());
        return tribe;
    }

    /**
     * 每一个群组的成员
     *
     * @param avObject
     * @return
     * @throws JSONException
     */
    private static JSONObject dealEveryMemberDatabase(AVObject avObject) throws JSONException {
        // Here groupId comes from the row's groupId field, which links the member to its UserGroup
        // row; the row's own objectId goes into objectId.
        JSONObject member = new JSONObject();
        member.put("groupId", avObject.getString("groupId"));
        member.put("appId", avObject.getString("appId"));
        member.put("appName", avObject.getString("appName"));
        member.put("username", avObject.getString("username"));
        member.put("orgId", avObject.getString("orgId"));
        member.put("ownerId", avObject.getString("ownerId"));
        member.put("orgName", avObject.getString("orgName"));
        member.put("objectId", avObject.getObjectId());
        return member;
    }



    /**
     * 将数据保存到数据库的方法
     *
     * @param databaseDao
     */
    private static void saveDatabase(JSONArray databaseDao, BaseModel basetable) {
        // basetable is only a type marker: for each element the matching instanceof test replaces
        // it with a new Gson-built entity of the same class, which is then added to the list.
        // Because each replacement keeps the class, the same test matches on every later element.
        Gson mgson = new GsonBuilder().create();
        List<BaseModel> models = new ArrayList<>();
        for (int i = 0; i < databaseDao.length(); i++) {//循环json数组，取得json对象
            JSONObject Entity = databaseDao.optJSONObject(i);
            if (basetable instanceof CachePersonEntity) {
                basetable = mgson.fromJson(Entity.toString(), CachePersonEntity.class);
            }

            if (basetable instanceof CacheGroupEntity) {
                basetable = mgson.fromJson(Entity.toString(), CacheGroupEntity.class);
            }
            if (basetable instanceof CacheTribeEntity) {
                basetable = mgson.fromJson(Entity.toString(), CacheTribeEntity.class);
            }
            if (basetable instanceof CacheMemberEntity) {
                basetable = mgson.fromJson(Entity.toString(), CacheMemberEntity.class);
            }

            models.add(basetable);
        }
        // onExecute is called directly, so the batch save runs on the callback's thread and
        // finishes before that callback asks for the next page or, in the member and person
        // chains, runs the INSERT ... SELECT copy.
        new SaveModelTransaction<>(ProcessModelInfo.withModels(models)).onExecute();

    }
}
