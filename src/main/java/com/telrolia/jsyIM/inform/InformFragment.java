/*
 * Builds the notice tab list from four chained background queries: the user's Receiver rows for
 * the current org, the user's NoticeUserStatus visit records, published NoticeSecretary entries,
 * and NoticeWork entries for the user's orgs. Each query starts inside the previous one's
 * callback, and only the last one calls show(). show() refills mList, which the adapter shares
 * along with seccount and workunread; it appends at most one secretary row and at most one work
 * row per org, then sorts newest first. loadMore() pages further Receiver rows by skipping the
 * count held in receivers. A separate count query caches the unread badge in preferences, and
 * onActivityResult refreshes a single row after a detail screen returns.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知标签：当前用户在当前机构收到和发出的通知（Receiver），小秘书的最新一条，每个机构最新的工作通知，
 * 按时间倒序；各行打开的界面返回时按 signforinfrom / objectidd / backtype 刷新那一行
 */
public class InformFragment extends Fragment {
    private final String TAG = InformFragment.class.getSimpleName();
    /**
     * Mixes Receiver, NoticeSecretary and NoticeWork objects. The same list object is passed to
     * the adapter, so it is always refilled in place and followed by notifyDataSetChanged, never
     * reassigned.
     */
    private final List<AVObject> mList = new ArrayList<>();
    /**
     * After show() it holds one element, the secretary unread count, whenever the secretary query
     * returned a list; onActivityResult resets it to a single 0.
     */
    private final List<Integer> seccount = new ArrayList<>();
    /**
     * Maps an orgId to whether that org's newest work notice is newer than the user's last work
     * visit; its keys also mark which orgs already have a work row.
     */
    private final Map<String, Boolean> workunread = new HashMap<>();
    private InfromAdapter mAdapter;
    private TextView mUnread;
    /**
     * Re-read from preferences at the start of each load(); receiverQuery, countUnread and
     * secretaryVisible use the values from the latest load.
     */
    private String username, groupnumber, cpnumber;
    // 已加载的 Receiver 行数，加载更多时跳过
    private int receivers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inform, container, false);
        ImHelper.getInstance().setTitleMoudle(view.findViewById(R.id.title_bar), getActivity());
        mUnread = (TextView) view.findViewById(R.id.infounread);
        View send = view.findViewById(R.id.inform_send);
        // The permission check runs once per view creation, so a permission change shows up only
        // when the view is rebuilt.
        send.setVisibility(PersimmsionBiz.getInstance().hasSendNoticePermission() ? View.VISIBLE : View.GONE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SendNotificationActivity.class));
            }
        });
        mAdapter = new InfromAdapter(getActivity(), mList, getActivity(), seccount, 0, workunread);
        ((PullableListView) view.findViewById(R.id.informlist)).setAdapter(mAdapter);
        ((PullToRefreshLayout) view.findViewById(R.id.refresh_view)).setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                // The refresh indicator is finished at once, before the background queries answer;
                // the rows change later when show() runs.
                load();
                layout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                // Like refresh, the indicator closes immediately and the new page is merged when
                // its query returns.
                loadMore();
                layout.loadmoreFinish(0);
            }
        });
        // A fragment created hidden skips this first load; onHiddenChanged loads once it becomes
        // visible.
        if (!isHidden()) {
            load();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the tab is shown again the whole list is reloaded from the server.
        if (!hidden) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 发通知界面发送成功后置 1
        if (SharePreferenceUtil.getInstance(getActivity()).getInt("sendNotification", 0) == 1) {
            // Clearing the flag before loading makes one successful send cause exactly one reload.
            SharePreferenceUtil.getInstance(getActivity()).setValue("sendNotification", 0);
            load();
        }
    }

    /**
     * Pages of 20 Receiver rows for the current user and org, newest first. The linked notice is
     * included so that time() and the adapter can read its fields without another fetch.
     */
    private AVQuery<AVObject> receiverQuery() {
        AVQuery<AVObject> query = new AVQuery<>("Receiver");
        query.whereEqualTo("userId", username);
        query.whereEqualTo("orgId", groupnumber);
        query.include("notice");
        query.orderByDescending("createdAt");
        query.limit(20);
        return query;
    }

    // 通知、本人的访问记录、小秘书、工作通知依次查询，再合成一个列表
    private void load() {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(getActivity());
        username = sp.getString("openimaccountkey", "");
        groupnumber = sp.getString("mechainsmid", "");
        cpnumber = sp.getString("cpnumber", "cp2017025");
        receiverQuery().findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> notices, AVException e) {
                // A failed Receiver query stops the whole chain: the later queries never run and
                // the list keeps its old rows.
                if (e != null) {
                    LogUtils.d(TAG, "load() 通知获取失败：" + e.getMessage());
                    return;
                }
                AVQuery<AVObject> status = new AVQuery<>("NoticeUserStatus");
                status.whereEqualTo("appId", cpnumber);
                status.whereEqualTo("username", username);
                status.orderByDescending("updatedAt");
                status.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(final List<AVObject> visits, AVException e) {
                        AVQuery<AVObject> secretary = new AVQuery<>("NoticeSecretary");
                        secretary.whereEqualTo("isPublish", true);
                        secretary.orderByDescending("createdAt");
                        secretary.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(final List<AVObject> secretaries, AVException e) {
                                AVQuery<AVObject> work = new AVQuery<>("NoticeWork");
                                work.whereEqualTo("appId", cpnumber);
                                // Work notices are limited to the org ids returned by getOrgIds,
                                // not only to the current groupnumber.
                                work.whereContainedIn("orgId", ImHelper.getInstance().getOrgIds(getActivity()));
                                work.orderByDescending("createdAt");
                                work.findInBackground(new FindCallback<AVObject>() {
                                    @Override
                                    public void done(List<AVObject> works, AVException e) {
                                        // Only this innermost callback touches the UI, so nothing
                                        // changes until all four queries have answered.
                                        show(notices, visits, secretaries, works);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        // Runs right away, in parallel with the query chain, using the username and groupnumber
        // just read.
        countUnread();
    }

    /**
     * Rebuilds the list in this order: Receiver rows, then the newest visible secretary entry,
     * then the first matching work notice for each org, then a sort. It returns early when the
     * fragment is detached, because the preference and org lookups need the activity.
     */
    private void show(List<AVObject> notices, List<AVObject> visits, List<AVObject> secretaries, List<AVObject> works) {
        if (getActivity() == null) {
            return;
        }
        mList.clear();
        mList.addAll(notices);
        // Only Receiver rows count toward the paging offset; secretary and work rows are left out
        // so that loadMore skips the right number.
        receivers = notices.size();
        seccount.clear();
        workunread.clear();
        if (secretaries != null) {
            // Last secretary visit time in milliseconds, or 0 when there is no record, in which
            // case every visible entry counts as unread.
            long visit = lastVisit(visits, "secretary", null);
            int unread = 0;
            AVObject newest = null;
            for (AVObject s : secretaries) {
                if (secretaryVisible(s)) {
                    // Results arrive newest first, so the first visible entry becomes the
                    // displayed row.
                    newest = newest == null ? s : newest;
                    // Example: with visit = 1000 and visible entries created at 1500, 1200 and
                    // 900, unread ends at 2.
                    unread += s.getDate("createdAt").getTime() > visit ? 1 : 0;
                }
            }
            if (newest != null) {
                mList.add(newest);
            }
            // Added even when no entry is visible, so the adapter still gets a count of 0.
            seccount.add(unread);
        }
        if (works != null) {
            for (AVObject w : works) {
                String org = w.getString("orgId");
                // 只有 receiver 中有本人或没有 receiver 的工作通知是给本人的；每个机构取最新一条
                boolean mine = w.get("receiver") == null || String.valueOf(w.get("receiver")).contains(username);
                // Works arrive newest first, so the first matching notice for each org wins and
                // containsKey skips that org's older ones.
                if (mine && !workunread.containsKey(org)) {
                    mList.add(w);
                    // Unread when the notice is newer than this org's last work visit; with no
                    // visit record lastVisit returns 0, so the notice counts as unread.
                    workunread.put(org, w.getDate("createdAt").getTime() > lastVisit(visits, "work", org));
                }
            }
        }
        sort();
    }

    // 与小秘书界面的条件相同：应用、版本、平台、机构
    private boolean secretaryVisible(AVObject s) {
        JSONArray appIds = s.getJSONArray("appIds"), orgIds = s.getJSONArray("orgIds");
        Number version = s.getNumber("appVersion");
        // An empty orgIds array matches every org and a null one matches none; otherwise any
        // listed id found among the user's orgs matches.
        boolean org = orgIds != null && orgIds.length() == 0;
        for (int i = 0; orgIds != null && i < orgIds.length(); i++) {
            org |= ImHelper.getInstance().getOrgIds(getActivity()).contains(orgIds.optString(i));
        }
        // appIds must be present and either empty or contain cpnumber somewhere in its JSON text.
        // appVersion, when set, must not exceed the value from transformVersions, and platform
        // must be android or all.
        return org && appIds != null && (appIds.length() == 0 || appIds.toString().contains(cpnumber))
                && (version == null || version.intValue() <= (Integer) ImHelper.getInstance().transformVersions(getActivity()))
                && ("android".equals(s.getString("platform")) || "all".equals(s.getString("platform")));
    }

    /**
     * Returns the LastVisitTime in milliseconds of the first record that has this noticeType,
     * matches the org when one is given, and has a time set; returns 0 if none does. The records
     * are ordered by updatedAt descending, so the most recently updated match wins.
     */
    private long lastVisit(List<AVObject> visits, String type, String org) {
        for (int i = 0; visits != null && i < visits.size(); i++) {
            AVObject v = visits.get(i);
            if (type.equals(v.getString("noticeType")) && (org == null || org.equals(v.getString("orgId")))
                    && v.getDate("LastVisitTime") != null) {
                return v.getDate("LastVisitTime").getTime();
            }
        }
        return 0;
    }

    // 新的在前；通知行按通知的发送时间
    private void sort() {
        // Comparing b before a gives descending order; Long.compare avoids the overflow that
        // subtracting two times could cause.
        Collections.sort(mList, (a, b) -> Long.compare(time(b), time(a)));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Receiver rows are dated by the createdAt of their included notice, all other rows by their
     * own createdAt.
     */
    private static long time(AVObject o) {
        AVObject shown = "Receiver".equals(o.getClassName()) ? o.getAVObject("notice") : o;
        return shown.getDate("createdAt").getTime();
    }

    /**
     * Fetches the next Receiver page by skipping the rows already loaded and merges it with the
     * existing rows; secretary and work rows stay, and the whole list is sorted again. An error or
     * an empty page leaves the list unchanged.
     */
    private void loadMore() {
        receiverQuery().skip(receivers).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null && !list.isEmpty()) {
                    // The offset grows before the merge, so the next loadMore also skips these
                    // rows.
                    receivers += list.size();
                    mList.addAll(list);
                    sort();
                }
            }
        });
    }

    // 未读：收到的通知中尚未阅读（需回执的为尚未确认）的条数
    private void countUnread() {
        AVQuery<AVObject> query = new AVQuery<>("Receiver");
        query.whereEqualTo("userId", username);
        query.whereEqualTo("orgId", groupnumber);
        query.whereEqualTo("isRead", false);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, AVException e) {
                // The count goes through preferences under infounread and the badge reads it back
                // from there; the update is skipped when the fragment is detached.
                if (e == null && getActivity() != null) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue("infounread", count);
                    showUnread();
                }
            }
        });
    }

    private void showUnread() {
        int count = SharePreferenceUtil.getInstance(getActivity()).getInt("infounread", 0);
        mUnread.setText(String.valueOf(count));
        // The badge is hidden whenever the cached count is zero.
        mUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(getActivity());
        final int sign = sp.getInt("signforinfrom", -1);
        String objectidd = sp.getString("objectidd", "");
        String backtype = sp.getString("backtype", "");
        LogUtils.d(TAG, "onActivityResult() requestCode=" + requestCode + " sign=" + sign + " backtype=" + backtype);
        // A missing index (default -1) or one past the end after a reload makes the result be
        // ignored.
        if (sign < 0 || sign >= mList.size()) {
            return;
        }
        // Code 1024 with backtype work marks the work notice of that row's org as read.
        if (requestCode == 1024 && "work".equals(backtype)) {
            workunread.put(mList.get(sign).getString("orgId"), false);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1026 && "secretary".equals(backtype)) {
            // A secretary result resets the secretary unread count to a single 0.
            seccount.clear();
            seccount.add(0);
            mAdapter.notifyDataSetChanged();
        } else if ((requestCode == 1025 || requestCode == 1027) && objectidd.equals(mList.get(sign).getObjectId())) {
            AVQuery<AVObject> query = new AVQuery<>("Receiver");
            query.include("notice");
            query.getInBackground(objectidd, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject object, AVException e) {
                    // The index is checked again because the list may have shrunk during the
                    // fetch. The badge is recounted because reading a notice may change its
                    // isRead.
                    if (e == null && sign < mList.size()) {
                        mList.set(sign, object);
                        mAdapter.notifyDataSetChanged();
                        countUnread();
                    }
                }
            });
        }
    }
}
