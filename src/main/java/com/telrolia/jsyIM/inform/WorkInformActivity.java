/*
 * Shows one organization's work notices from the cloud NoticeWork class in a pull-to-refresh list,
 * and records the user's visit in NoticeUserStatus. onCreate reads the app number and user name
 * from preferences and the organization from the intent, binds views in init, then calls setData
 * to stamp the visit and inData to load the newest 20 notices. Pulling down repeats setData and
 * inData, and pulling up calls loadData to append the next 10. WorkInformAdapter draws each notice
 * from the shared mList and its extraInfo rows, and a detail footer hands off to RNWebview. Three
 * views (progress, network error, list) are switched so that only one shows at a time.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.RNWebview;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkInformActivity extends BaseActivity {
    /**
     * Int extra "sign" from the launching intent (default 0), written back to the signforinfrom
     * preference when the screen is left.
     */
    private int sign;
    private View title_bar;
    private TextView left_button;
    private TextView title_txt;
    private ImageView informright_button;
    private TextView xiaoxi;
    private PullableListView informlist;
    private String CpNumber;
    private String username;
    private String orgId;
    private String orgName;
    private RelativeLayout inform_margin;
    /**
     * Bound to R.id.rly_network_error; shown only when inData fails, and tapping it reruns setData
     * and inData.
     */
    private RelativeLayout wlyc;
    /**
     * Bound to R.id.rly_progress; visible only from onCreate until the first inData callback.
     */
    private RelativeLayout wlyccc;
    private PullToRefreshLayout refresh_view;

    private WorkInformAdapter workInformAdapter;
    /**
     * Notices currently listed. inData replaces this reference and hands the same list to a new
     * adapter, so appending to it in loadData and calling notifyDataSetChanged updates the rows on
     * screen. Its size is also the skip offset for paging.
     */
    private List<AVObject> mList = new ArrayList<>();
    private final String TAG = WorkInformActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is requested only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_workinform);
        // App number used to scope both queries to this app, with a fixed default when the
        // preference is absent.
        CpNumber = SharePreferenceUtil.getInstance(this).getString("cpnumber", "cp2017025");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        orgId = getIntent().getStringExtra("mechainsmid");
        orgName = getIntent().getStringExtra("jgname");
        sign = getIntent().getIntExtra("sign", 0);

        // init must run before the visibility calls below, because it binds these views and itself
        // ends by showing the list; the next three lines override that and show the progress view
        // until inData's callback decides.
        init();
        setData();
        wlyc.setVisibility(View.GONE);
        wlyccc.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);

        inData();

        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry after a network error: the visit stamp and the first page are both fetched
                // again.
                setData();
                inData();
            }
        });
    }

    private void init() {
        title_bar = (View) findViewById(R.id.title_bar);
        left_button = (TextView) findViewById(R.id.left_button);
        left_button.setText("返回");
        left_button.setTextColor(Color.WHITE);
        xiaoxi = (TextView) findViewById(R.id.xiaoxi);
        // orgName comes from the "jgname" extra, so it has to be read in onCreate before init
        // runs.
        xiaoxi.setText("工作通知:"+orgName);
        xiaoxi.getPaint().setFakeBoldText(true);

        informright_button = (ImageView) findViewById(R.id.informright_button);
        informright_button.setVisibility(View.INVISIBLE);
        informlist = (PullableListView) findViewById(R.id.informlist);
        inform_margin = (RelativeLayout) findViewById(R.id.inform_margin);
        // Top margin comes from the "margintop" preference, defaulting to 60, and is passed to
        // ImHelper.setViewMargin with the other margins at 0.
        int marginTop = SharePreferenceUtil.getInstance(WorkInformActivity.this).getInt("margintop", 60);
        ImHelper.setViewMargin(inform_margin, false, 0, 0, marginTop, 0, this);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view . setLongClickable(false);
        refresh_view.setOnRefreshListener(new RefreshListener());
        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);

        // Footer inflated from secretary_foot. It is added before any adapter is set, and the list
        // shows it under the notices.
        View view  = View.inflate(this, R.layout.secretary_foot, null);
        informlist.addFooterView(view);

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same preference writes and result as onBackPressed, so the toolbar back button
                // and the system back key leave the screen in the same state: backtype "work", the
                // incoming sign, objectidd overwritten, RESULT_OK.
                SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("backtype", "work");
                SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("signforinfrom", sign);
                SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("objectidd", "");
                WorkInformActivity.this.setResult(Activity.RESULT_OK);

                WorkInformActivity.this.finish();

            }
        });
        // These defaults show the list, but onCreate immediately switches to the progress view
        // after init returns.
        wlyccc.setVisibility(View.GONE);
        wlyc.setVisibility(View.GONE);
        refresh_view . setVisibility(View.VISIBLE);


    }

    @Override
    public void onBackPressed() {
        // Leaving through the system back key records the same three preferences as the toolbar
        // back button before finishing with RESULT_OK.
        SharePreferenceUtil.getInstance(this).setValue("backtype", "work");
        SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
        SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("objectidd", "");
        WorkInformActivity.this.setResult(Activity.RESULT_OK);
        finish();
    }

    //存入读取的数据
    public void setData() {
        // Finds this user's status record for work notices in this app and organization, newest
        // update first, so index 0 is the most recently touched record when duplicates exist.
        AVQuery<AVObject> query = new AVQuery<>("NoticeUserStatus");
        query.whereEqualTo("appId", CpNumber);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("username", username);
        query.whereEqualTo("noticeType", "work");
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // Existing record: only the first match is updated with a fresh LastVisitTime.
                    // The local workcount is reset to 0 at once, without waiting for the
                    // background save.
                    if (avObjects != null && avObjects.size() > 0) {//存在，更新 登陆时间
                        Log.d("sussscasddada", "654321");

                        avObjects.get(0).put("orgId", orgId);
                        avObjects.get(0).put("LastVisitTime", new Date());
                        avObjects.get(0).saveInBackground();
                        SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("workcount", 0);
                    } else {//不存在，创建新的并保存
                        AVObject sds = new AVObject("NoticeUserStatus");
                        sds.put("orgId", orgId);
                        sds.put("appId", CpNumber);
                        sds.put("username", username);
                        sds.put("noticeType", "work");
                        sds.put("LastVisitTime", new Date());
                        sds.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("workcount", 0);
                                } else {
                                    Log.d("sussscasddada", e.getMessage() + "/" + e.getCode());
                                }
                            }
                        });

                    }
                }

            }
        });
    }

    /**
     * 刷新部分
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(ImHelper.getInstance().isNetWork(WorkInformActivity.this)){
                        setData();
                        inData();
                    }
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadData();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Builds the same filter as inData: the receiver contains the username, or there is no
     * receiver at all. This is ANDed with appId and orgId, newest first. It fetches one page of 10
     * starting after the rows already held, e.g. with 20 listed, skip is 20 and rows 21 to 30 come
     * back.
     */
    public void loadData(){
        //当前条目权限
        AVQuery<AVObject> queryUserId = new AVQuery<>("NoticeWork");
        queryUserId.whereContains("receiver", username);
        List<AVQuery<AVObject>> querys = new ArrayList<>();
        querys.add(queryUserId);

        //查询不包含receiver字段
        AVQuery<AVObject> queryNoUserId = new AVQuery<>("NoticeWork");
        queryNoUserId.whereDoesNotExist("receiver");
        querys.add(queryNoUserId);

        AVQuery<AVObject> query3 = AVQuery.or(querys);

        //当前组织权限
        AVQuery<AVObject> query4 = new AVQuery<>("NoticeWork");
        query4.whereEqualTo("appId", CpNumber);
        query4.whereEqualTo("orgId", orgId);

        List<AVQuery<AVObject>> andlist = new ArrayList<>();
        andlist.add(query3);
        andlist.add(query4);
        AVQuery<AVObject> query = AVQuery.and(andlist);
        query.orderByDescending("createdAt");
        query.limit(10);
        query.skip(mList.size());
        // Network first, falling back to a cached result no older than 24 * 3600000 ms, that is 24
        // hours.
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setMaxCacheAge(24 * 3600000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    // An empty or null page means nothing older is left. The list is left
                    // unchanged and no notify is sent.
                    if (avObjects != null && avObjects.size() > 0) {
                        for(int i=0;i<avObjects.size();i++){
                            mList.add(avObjects.get(i));
                        }
                        workInformAdapter.notifyDataSetChanged();

                    } else {
                        Log.d("isyoucanfanit", "789");
                    }

                }


            }
        });
    }



    /**
     * Loads the first 20 notices with the same visibility filter as loadData but no skip. It
     * replaces the current list, so a pull-down refresh resets paging to the top.
     */
    public void inData() {
        //当前条目权限
        AVQuery<AVObject> queryUserId = new AVQuery<>("NoticeWork");
        queryUserId.whereContains("receiver", username);
        List<AVQuery<AVObject>> querys = new ArrayList<>();
        querys.add(queryUserId);

        //查询不包含receiver字段
        AVQuery<AVObject> queryNoUserId = new AVQuery<>("NoticeWork");
        queryNoUserId.whereDoesNotExist("receiver");
        querys.add(queryNoUserId);

        AVQuery<AVObject> query3 = AVQuery.or(querys);

        //当前组织权限
        AVQuery<AVObject> query4 = new AVQuery<>("NoticeWork");
        query4.whereEqualTo("appId", CpNumber);
        query4.whereEqualTo("orgId", orgId);

        List<AVQuery<AVObject>> andlist = new ArrayList<>();
        andlist.add(query3);
        andlist.add(query4);
        AVQuery<AVObject> query = AVQuery.and(andlist);
        query.orderByDescending("createdAt");
        query.limit(20);
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setMaxCacheAge(24 * 3600000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    if (avObjects != null && avObjects.size() > 0) {
                        // The fetched list becomes mList and a fresh adapter is bound to it, which
                        // discards any pages appended earlier by loadData.
                        mList = avObjects;
                        workInformAdapter = new WorkInformAdapter(mList,WorkInformActivity.this);
                        informlist.setAdapter(workInformAdapter);
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("isyoucanfanit", "789");
                        // No notices: an adapter is created only on first load so the list, and
                        // its footer, can still be shown. A later empty result keeps the existing
                        // adapter and rows.
                        if (workInformAdapter == null) {
                            workInformAdapter = new WorkInformAdapter(mList,WorkInformActivity.this);
                            informlist.setAdapter(workInformAdapter);
                        }
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Query error (including no cache to fall back on): the list is hidden and the
                    // retry view is shown.
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                }
            }
        });

    }



    /**
     * Row adapter over the list it was built with. It does not copy it, so it sees appends made
     * through the activity's mList while that reference is unchanged.
     */
    public class WorkInformAdapter extends BaseAdapter{
        private List<AVObject> mList;
        private Context mContext;

        public WorkInformAdapter(List<AVObject> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList != null ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Standard holder reuse: views are looked up once when a row is inflated and fetched
            // from the tag when a recycled row comes back.
            ViewHoder hoder;
            View rowView = view;
            if(view == null){
                hoder = new WorkInformAdapter.ViewHoder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.workinform_item, null);
                hoder.head = (ImageView) rowView.findViewById(R.id.head);
                hoder.name = (TextView) rowView.findViewById(R.id.name);
                hoder.time = (TextView) rowView.findViewById(R.id.time);
                hoder.title = (TextView) rowView.findViewById(R.id.title);
                hoder.content = (TextView) rowView.findViewById(R.id.content);
                hoder.itemContainer = (LinearLayout) rowView.findViewById(R.id.lly_item_contains);
                hoder.footDetailView = rowView.findViewById(R.id.include_detail);
                rowView.setTag(hoder);
            }else{
                hoder = (WorkInformAdapter.ViewHoder) view.getTag();
            }

            // Relative time label computed by ConversationHelper from the current time and the
            // notice's createdAt.
            hoder.time.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),mList.get(i).getDate("createdAt").getTime()));
            // Both the sender line and the title show moduleName.
            hoder.name.setText(mList.get(i).getString("moduleName"));
            hoder.title.setText(mList.get(i).getString("moduleName"));
            hoder.content.setText(mList.get(i).getString("content"));
            // With an iconUrl, Glide shows the work drawable while loading and on failure. Without
            // one the drawable is loaded directly, which also replaces any image left on a
            // recycled row.
            if (mList.get(i).getString("iconUrl") != null) {//根据数据内容来显示图标
                Glide.with(mContext).load(mList.get(i).getString("iconUrl"))
                        .placeholder(R.drawable.work)
                        .error(R.drawable.work)
                        .into(hoder.head);
            } else {
                Glide.with(mContext).load(R.drawable.work)
                        .into(hoder.head);
            }
            // The extra rows and the detail footer are built only when extraInfo is present.
            // Otherwise both are hidden, so recycled rows don't keep a previous notice's rows.
            if (mList.get(i).get("extraInfo") != null && !mList.get(i).getJSONArray("extraInfo").equals("")) {//项目内容存在的情况下
                List<Map<String, String>> items = new ArrayList<>();
                try {
                    Log.d("取出来的值",mList.get(i).get("extraInfo").toString());
                    JSONArray extraArray = mList.get(i).getJSONArray("extraInfo");
                    // Flattens an array of objects into single-entry maps, one per key. For
                    // example, [{"a":"1","b":"2"},{"c":"3"}] yields three maps: a=1, b=2, c=3.
                    // getString throws JSONException for a missing or non-coercible value, which
                    // skips the rest of this block.
                    for (int t = 0; t < extraArray.length(); t++) {
                        JSONObject item = extraArray.getJSONObject(t);
                        JSONArray extraKeysjsonArray = item.names();
                        if (extraKeysjsonArray != null) {
                            for (int y = 0; y < extraKeysjsonArray.length(); y++) {
                                Map<String, String> map = new HashMap<>();
                                String ite = extraKeysjsonArray.getString(y);
                                map.put(ite, item.getString(ite));
                                items.add(map);
                            }
                        }
                    }
                    // Only the first five pairs are drawn; addViewItem clears the container first
                    // because the row may be recycled.
                    addViewItem(mContext, hoder.itemContainer, items);
                    hoder.itemContainer.setVisibility(View.VISIBLE);
                    AVObject avObject = mList.get(i);
                    final String url = avObject.getString("detailUrl");
                    final String title = avObject.getString("moduleName");
                    final String objId = avObject.getString("objectId");
                    LogUtils.d(TAG, "url=" + url);

                    // The click listener is reset on every bind so a recycled footer opens the
                    // current notice and not an earlier one.
                    hoder.footDetailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            naitoRNWebView(objId,title,url);
                        }
                    });
                    // The footer shows only when detailUrl is non-empty; naitoRNWebView checks the
                    // same condition again before launching.
                    if (!TextUtils.isEmpty(url)) {
                        hoder.footDetailView.setVisibility(View.VISIBLE);
                    } else {
                        hoder.footDetailView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.d("cctidhadwoufww", "456");
                    e.printStackTrace();
                }
            } else {
                Log.d("cctidhadwoufww", "789");
                hoder.itemContainer.setVisibility(View.GONE);
                hoder.footDetailView.setVisibility(View.GONE);
            }
            return rowView;
        }


        /**
         * Per-row view references cached on the row's tag for WorkInformAdapter.
         */
        class ViewHoder {
            ImageView head;//头像（图标）
            TextView name;//发送者
            TextView time;//时间

            TextView title;//标题（下拉列表页面）
            TextView content;//内容（下拉列表页面）
            LinearLayout itemContainer;//动态显示项目
            View footDetailView;//查看详情等栏目
        }
    }



    /**
     * Key/value view pair cached on each row that ExtraInfoAdapter inflates.
     */
    class ViewHoder {
        TextView key;
        TextView value;
    }

    /**
     * Adapter over key/value maps in the same worklist_item layout that addViewItem inflates. It
     * caps the list at five entries.
     */
    public class ExtraInfoAdapter extends BaseAdapter{
        private List<Map<String,String>> mapList;
        private Context mContext;

        public ExtraInfoAdapter(List<Map<String, String>> mapList, Context mContext) {
            // Lists longer than five are cut to a subList view of the first five. A null list
            // throws here because size() is called before any null check.
            if(mapList .size() > 5){
                Log.d("dwdjwdiawdawdwasw","1/"+mapList.size());
                this.mapList = mapList.subList(0,5);
            }else{
                Log.d("dwdjwdiawdawdwasw","2/"+mapList.size());
                this.mapList = mapList;
            }
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mapList != null ? mapList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mapList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoder hoder;
            View rowView = view;
            if (view == null) {
                hoder = new ViewHoder();
                rowView = LayoutInflater.from(mContext).inflate(R.layout.worklist_item, null);
                hoder.key = (TextView) rowView.findViewById(R.id.key);
                hoder.value = (TextView) rowView.findViewById(R.id.value);
                rowView.setTag(hoder);
            } else {
                hoder = (ViewHoder) view.getTag();
            }
            String key="";
            String value = "";
            // Each map holds one entry, so the loop ends with that pair. An empty map leaves both
            // strings empty.
            for (Iterator iter = mapList.get(i).keySet().iterator(); iter.hasNext(); ) {
                key = (String) iter.next();
                value = mapList.get(i).get(key);
            }
            hoder.key.setText(key);
            // Values longer than 70 characters are cut to their first 69 plus "...". A
            // 100-character value shows 69 characters and an ellipsis, and a value of exactly 70
            // shows in full.
            if(value.length() > 70) {
                hoder.value.setText(value.substring(0,69)+"...");
            }else {
                hoder.value.setText(value);
            }
            return rowView;
        }
    }

    /**
     * Rebuilds the container from scratch with at most five rows. With 7 items only items 0 to 4
     * appear. Each row shows its map's single key and value, truncated the same way as in
     * ExtraInfoAdapter.
     */
    private void addViewItem(Context mContext, LinearLayout itemContainer, List<Map<String, String>> items) {
        // Needed because the container belongs to a recycled list row; without clearing, rows from
        // earlier notices would stack up.
        itemContainer.removeAllViews();
        List<Map<String, String>> maps;
        if (items.size() > 5) {
            maps = items.subList(0, 5);
        } else {
            maps = items;
        }
        for (Map<String, String> map : maps) {
            View rj_worklist = LayoutInflater.from(mContext).inflate(R.layout.worklist_item, null);
            TextView key = (TextView) rj_worklist.findViewById(R.id.key);
            TextView value = (TextView) rj_worklist.findViewById(R.id.value);
            String keyItem = "";
            String valueItem = "";
            for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
                keyItem = (String) iter.next();
                valueItem = map.get(keyItem);
            }
            key.setText(keyItem);
            if (valueItem.length() > 70) {
                value.setText(valueItem.substring(0, 69) + "...");
            } else {
                value.setText(valueItem);
            }
            itemContainer.addView(rj_worklist);
        }
    }

    /**
     * Opens the notice's detail page. Nothing happens for a null or empty url.
     */
    private void naitoRNWebView(String objId, String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(WorkInformActivity.this, RNWebview.class);
        // NEW_TASK starts RNWebview in a new task, as the flag is set explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Describes the page as one JSON object with id, title, url, platform "web" and
        // appCategory "webview", wrapped in a one-element array.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", objId);
            jsonObj.put("title", title);
            jsonObj.put("url", url);
            jsonObj.put("platform", "web");
            jsonObj.put("appCategory", "webview");

            JSONArray jsonarray = new JSONArray();
            jsonarray.put(jsonObj);
            LogUtils.d(TAG, "jsonObj=" + jsonObj.toString());
            LogUtils.d(TAG, "jsonarray=" + jsonarray.toString());

            // The intent carries no extras; the description is passed only through the webAppInfo
            // preference, written before startActivity. A JSONException skips both the write and
            // the launch.
            SharePreferenceUtil.getInstance().setValue("webAppInfo", jsonarray.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
