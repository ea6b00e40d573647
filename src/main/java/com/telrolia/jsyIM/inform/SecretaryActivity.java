/*
 * Shows this user's published "NoticeSecretary" notices from the cloud backend in a
 * pull-to-refresh list and marks the secretary as visited. onCreate reads user identifiers from
 * shared preferences and builds the views. It then calls setData, which stamps the visit time and
 * clears the local unread count, and inData, which loads the newest 20 matching notices. The three
 * panels (progress, network error, list) are switched by the query callbacks. Pull-down repeats
 * both calls, and pull-up runs loadData to append the next 10. Tapping a row opens either a PDF
 * viewer or a web page, and leaving writes back preferences and returns RESULT_OK.
 */
package com.telrolia.jsyIM.inform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.activity.WebTBSActivity;
import com.telrolia.jsyIM.fileview.FileDisplayActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 小秘书界面
 */
public class SecretaryActivity extends BaseActivity {
    private TextView left_button;//返回键
    private TextView title_txt;//标题
    private ImageView informright_button;
    private PullableListView informlist;//数据list
    /**
     * App identifier read from the "cpnumber" preference (default "cp2017025"); it filters notices
     * by appIds and status rows by appId.
     */
    private String CpNumber;//cpnumber
    /**
     * Read from the "mechainsmid" preference and written as orgId on the user's status row in
     * setData.
     */
    private String Groipnumber;
    /**
     * Read from the "openimaccountkey" preference; it identifies the user's status row in setData.
     */
    private String username;
    private TextView xiaoxi;//消息
    private RelativeLayout inform_margin;//距离
    /**
     * Current rows shared by inData (which replaces it), loadData (which appends to it and uses
     * its size as the skip offset) and the item click handler (which bounds-checks against it).
     * The adapter is built over this same list object.
     */
    private List<AVObject> mList = new ArrayList<>();
    private RelativeLayout wlyc;//网络异常
    private PullToRefreshLayout refresh_view;//刷新框
    private RelativeLayout wlyccc;
    private SecretaryAdapter secretaryAdapter;
    private int width;
    /**
     * Organisation ids from ImHelper; a notice whose orgIds holds any of them passes the
     * organisation filter in both queries.
     */
    private List<String> orgIds = new ArrayList<>();
    /**
     * Taken from the launching intent's "sign" extra (0 if absent) and stored as "signforinfrom"
     * when the screen is left.
     */
    private int sign;
    private View title_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is translucent, so the content is laid out under it; init
        // applies the stored top margin to inform_margin.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_secretary);
        Groipnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        CpNumber=SharePreferenceUtil.getInstance(this).getString("cpnumber","cp2017025");
        username=SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");
        orgIds = ImHelper.getInstance().getOrgIds(this);
        //X5
        if(!SharePreferenceUtil.getInstance(this).getBoolean("qbpdf",false)){
            QbSdk.initX5Environment(this, null);
        }
        sign = getIntent().getIntExtra("sign", 0);
        // init must run first because the visibility calls below and the inData callback use the
        // views it looks up.
        init();
        setData();

        // Starts in the loading state with only the progress panel showing; inData's callback then
        // shows either the list or the error panel.
        wlyc.setVisibility(View.GONE);
        wlyccc.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);

        inData();

        // Tapping the network-error panel retries both the visit update and the notice query.
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
                inData();
            }
        });
    }

    //初始化
    private void init() {
        width = getResources().getDisplayMetrics().widthPixels;
        title_bar=findViewById(R.id.title_bar);
        left_button = (TextView) findViewById(R.id.left_button);
        left_button.setText("返回");
        left_button.setTextColor(Color.WHITE);

        xiaoxi = (TextView) findViewById(R.id.xiaoxi);
        xiaoxi.setText("小秘书");
        xiaoxi.getPaint().setFakeBoldText(true);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setVisibility(View.GONE);

        informright_button = (ImageView) findViewById(R.id.informright_button);
        informright_button.setVisibility(View.GONE);
        informlist = (PullableListView) findViewById(R.id.informlist);
        inform_margin = (RelativeLayout) findViewById(R.id.inform_margin);

        // Top margin comes from the "margintop" preference, defaulting to 60, and is applied
        // through ImHelper.setViewMargin.
        int margintop = SharePreferenceUtil.getInstance(this).getInt("margintop", 60);
        ImHelper.setViewMargin(inform_margin, false, 0, 0, margintop, 0, this);


        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        refresh_view.setLongClickable(false);
        // Pull-down and pull-up on this layout are handled by RefreshListener.
        refresh_view.setOnRefreshListener(new RefreshListener());

        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);
        // The footer row sits at position mList.size(), which the click handler excludes with its
        // bounds check.
        View view = View.inflate(this, R.layout.secretary_foot, null);
        informlist.addFooterView(view);

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Writes the same three preferences and result as onBackPressed, so both ways out
                // leave identical state.
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("backtype","secretary");
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("signforinfrom", sign);
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("objectidd", "");
                setResult(RESULT_OK);
                finish();
            }
        });
        informlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on the footer (position == mList.size()) and repeated taps that
                // isFastDoubleClick reports as too quick.
                if (position < mList.size() && !ButtonUtils.isFastDoubleClick(R.id.informlist)) {



                    // The PDF path is used only when contentUrl contains "pdf" and ImHelper.ifpdf
                    // also accepts it; every other URL goes to the web view.
                    if (mList.get(position).getString("contentUrl").contains("pdf") && ImHelper.getInstance().ifpdf(mList.get(position).getString("contentUrl"))) {
                        //检测是否有读写存储卡的权限
                        int hasWriteSDCardPermission = ContextCompat
                                .checkSelfPermission(SecretaryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int hasReadSDCardPermission = ContextCompat
                                .checkSelfPermission(SecretaryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        // The file viewer opens only when both storage permissions are held.
                        // Otherwise they are requested with code 2, and the file does not open
                        // after the grant, so the user has to tap again.
                        if (hasWriteSDCardPermission == PackageManager.PERMISSION_GRANTED &&
                                hasReadSDCardPermission == PackageManager.PERMISSION_GRANTED) {
                            FileDisplayActivity.show(SecretaryActivity.this, mList.get(position).getString("contentUrl"), mList.get(position).getString("title"));

                        } else {
                            //没有权限，去申请权限，会弹出对话框
                            ActivityCompat.requestPermissions(SecretaryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        }

                    } else {

                        // Non-PDF notices open in WebTBSActivity with the URL, the mode "web" and
                        // the notice title.
                        Intent intent = new Intent(SecretaryActivity.this, WebTBSActivity.class);
                        intent.putExtra("weburl", mList.get(position).getString("contentUrl"));
                        intent.putExtra("webtype", "web");
                        intent.putExtra("title", mList.get(position).getString("title"));

                        startActivity(intent);


                    }

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 shows the "go to settings" dialog, and only the first result is
        // checked. Any other code, including the 2 sent by the item click, goes to the superclass.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //alert去设置
                new AlertDialog(this).builder().setTitle("无访问内存卡权限")
                        .setMsg("请在权限管理中开启权限")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button opens the app's system settings page through
                                // ImHelper so the permission can be granted by hand.
                                ImHelper.getInstance().getAppDetailSettingIntent(SecretaryActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {

        // Stores "backtype" as "secretary", stores the launch sign, clears "objectidd" and
        // finishes with RESULT_OK, so the calling screen can tell it came back from here.
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("backtype","secretary");
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("signforinfrom", sign);
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("objectidd", "");
        setResult(RESULT_OK);
        finish();
    }


    //查询接口
    public void inData() {
        //查询列表
        AVQuery<AVObject> avQuery_appids = new AVQuery<>("NoticeSecretary");//判断appids数量
        // Four OR groups are ANDed together: appIds empty or containing CpNumber; appVersion
        // missing or at most the current transformed version; platform "android" or "all"; orgIds
        // empty or sharing an id with orgIds. For example, a notice with empty appIds and orgIds,
        // no appVersion and platform "all" matches every user.
        avQuery_appids.whereSizeEqual("appIds", 0);
        AVQuery<AVObject> avQuery_appIds_ = new AVQuery<>("NoticeSecretary");
        avQuery_appIds_.whereContains("appIds", CpNumber);
        List<AVQuery<AVObject>> appidslist = new ArrayList<>();
        appidslist.add(avQuery_appids);
        appidslist.add(avQuery_appIds_);
        AVQuery<AVObject> appis_or_query = AVQuery.or(appidslist);
        //增加条件
        AVQuery<AVObject> avQuery_versioon = new AVQuery<>("NoticeSecretary");
        avQuery_versioon.whereDoesNotExist("appVersion");
        AVQuery<AVObject> avQuery_versioon_ = new AVQuery<>("NoticeSecretary");
        // The stored appVersion is compared with whatever ImHelper.transformVersions returns, so
        // both must use the same comparable form.
        avQuery_versioon_.whereLessThanOrEqualTo("appVersion", ImHelper.getInstance().transformVersions(this));
        List<AVQuery<AVObject>> versionlist = new ArrayList<>();
        versionlist.add(avQuery_versioon);
        versionlist.add(avQuery_versioon_);
        AVQuery<AVObject> version_or_query = AVQuery.or(versionlist);//版本
        //增加条件
        AVQuery<AVObject> avQuery_pl = new AVQuery<>("NoticeSecretary");
        avQuery_pl.whereEqualTo("platform", "android");
        AVQuery<AVObject> avQuery_pl_ = new AVQuery<>("NoticeSecretary");
        avQuery_pl_.whereEqualTo("platform", "all");
        List<AVQuery<AVObject>> plist = new ArrayList<>();
        plist.add(avQuery_pl);
        plist.add(avQuery_pl_);
        AVQuery<AVObject> pl_or_query = AVQuery.or(plist);//平台
  //增加条件
        AVQuery<AVObject> avQuery_pl1 = new AVQuery<>("NoticeSecretary");
        avQuery_pl1.whereSizeEqual("orgIds", 0);
        AVQuery<AVObject> avQuery_pl1_ = new AVQuery<>("NoticeSecretary");
        avQuery_pl1_.whereContainedIn("orgIds", orgIds);
        List<AVQuery<AVObject>> plist1 = new ArrayList<>();
        plist1.add(avQuery_pl1);
        plist1.add(avQuery_pl1_);
        AVQuery<AVObject> pl1_or_query = AVQuery.or(plist1);//机构

        List<AVQuery<AVObject>> appids_and_list = new ArrayList<>();
        appids_and_list.add(appis_or_query);
        appids_and_list.add(version_or_query);
        appids_and_list.add(pl_or_query);
        appids_and_list.add(pl1_or_query);

        final AVQuery<AVObject> avQuery_APPids_and_query = AVQuery.and(appids_and_list);
        // On top of the four groups, only published notices are kept, newest createdAt first, and
        // at most 20 are returned.
        avQuery_APPids_and_query.whereEqualTo("isPublish", true);
        avQuery_APPids_and_query.orderByDescending("createdAt");
        avQuery_APPids_and_query.limit(20);
        // 先进行网络查询，失败时读取缓存
        avQuery_APPids_and_query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        //设置缓存有效期
        avQuery_APPids_and_query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
        avQuery_APPids_and_query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    if (null != list && list.size() > 0) {
                        // The result list replaces mList and a new adapter is built over it, so
                        // later appends from loadData land in the adapter's data.
                        mList = list;
                        secretaryAdapter = new SecretaryAdapter(SecretaryActivity.this, mList);
                        informlist.setAdapter(secretaryAdapter);
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("isyoucanfanit", "789");
                        // An empty result still rebuilds the adapter over the previous mList, so
                        // earlier rows stay visible instead of being cleared.
                        secretaryAdapter = new SecretaryAdapter(SecretaryActivity.this, mList);
                        informlist.setAdapter(secretaryAdapter);
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a query error the list is hidden and the error panel (which retries on
                    // tap) is shown.
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                }
            }
        });


    }

    //记录小秘书的最后访问时间，并清零未读数
    public void setData() {
        // Looks up this user's secretary status rows by app, username and type, most recently
        // updated first.
        AVQuery<AVObject> avQuery_selere = new AVQuery<>("NoticeUserStatus");
        avQuery_selere.whereEqualTo("appId", CpNumber);
        avQuery_selere.whereEqualTo("username",username);
        avQuery_selere.whereEqualTo("noticeType", "secretary");
        avQuery_selere.orderByDescending("updatedAt");
        avQuery_selere.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (null != list && list.size() > 0) {
                        Log.d("sussscasddada", "654321");

                        // Only the newest matching row is updated with the orgId and the current
                        // time. It is saved without a callback, and "seccount" is reset to 0 at
                        // once whatever the save outcome.
                        list.get(0).put("orgId",Groipnumber);
                        list.get(0).put("LastVisitTime", new Date());
                        list.get(0).saveInBackground();
                        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("seccount",0);

                    } else {
                        // With no existing row, a new one is created. In this branch "seccount" is
                        // reset only once the save succeeds; a failure is just logged.
                        AVObject userStatus = new AVObject("NoticeUserStatus");
                        userStatus.put("orgId", Groipnumber);
                        userStatus.put("appId", CpNumber);
                        userStatus.put("username", username);
                        userStatus.put("noticeType", "secretary");
                        userStatus.put("LastVisitTime", new Date());
                        userStatus.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("seccount",0);
                                } else {
                                    Log.d("sussscasddada", e.getMessage()+"/"+e.getCode());
                                }

                            }
                        });

                    }
                }
            }
        });
    }

    //小秘书适配器
    public class SecretaryAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Holds the list object passed in without copying it, so changes made to the activity's
         * mList show after notifyDataSetChanged.
         */
        private List<AVObject> mList;

        public SecretaryAdapter(Context context, List<AVObject> li) {
            this.mContext = context;
            this.mList = li;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getCount returns 0.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, because the rows have no stable numeric id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            // Inflates a row only when none is recycled and caches its child views in a ViewHoder
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                hoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.secretary_item, null);
                hoder.title = (TextView) convertView.findViewById(R.id.title);
                hoder.time = (TextView) convertView.findViewById(R.id.time);
                hoder.content = (TextView) convertView.findViewById(R.id.content);
                hoder.imagesec = (ImageView) convertView.findViewById(R.id.imagesec);
                hoder.headimage = (ImageView) convertView.findViewById(R.id.headimage);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
                hoder.title.setText(mList.get(position).getString("title"));
                hoder.content.setText(mList.get(position).getString("summary"));
                Date current_time = new Date();
                // The time text is ConversationHelper.timeShow applied to the current time and the
                // notice's createdAt, both in milliseconds.
                hoder.time.setText(ConversationHelper.getInstance().timeShow(current_time.getTime(),mList.get(position).getDate("createdAt").getTime()));

            // Glide loads coverImageUrl with full disk caching and uses the secretary drawable
            // both while loading and on failure; headimage is not filled here.
            Glide.with(SecretaryActivity.this).load(mList.get(position).getString("coverImageUrl")).diskCacheStrategy
                    (DiskCacheStrategy.ALL).placeholder(R.drawable.secretary)
                    .error(R.drawable.secretary)
                    .centerCrop().into(hoder.imagesec);


            return convertView;
        }

        class ViewHoder {
            TextView title;
            TextView content;
            TextView time;
            ImageView headimage;
            ImageView imagesec;
        }
    }

    /**
     * 刷新
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * After a 2-second Handler delay on the main thread, both queries are rerun, but only when
         * ImHelper reports a network. refreshFinish(0) is called right away, without waiting for
         * the background queries to finish.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！


                    if (ImHelper.getInstance().isNetWork(SecretaryActivity.this)) {
                        inData();
                        setData();
                    }
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        /**
         * After a 3-second delay loadData is started and loadmoreFinish(0) is called at once;
         * unlike refresh, no network check is made first.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    loadData();

                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);

        }
    }

    //加载更多
    public void loadData() {
        // These filters repeat those in inData and must stay identical, or the skip offset below
        // would count rows from a different result set.
        AVQuery<AVObject> avQuery_appids = new AVQuery<>("NoticeSecretary");//判断appids数量
        avQuery_appids.whereSizeEqual("appIds", 0);
        AVQuery<AVObject> avQuery_appIds_ = new AVQuery<>("NoticeSecretary");
        avQuery_appIds_.whereContains("appIds", CpNumber);
        List<AVQuery<AVObject>> appidslist = new ArrayList<>();
        appidslist.add(avQuery_appids);
        appidslist.add(avQuery_appIds_);
        AVQuery<AVObject> appis_or_query = AVQuery.or(appidslist);
        //增加条件
        AVQuery<AVObject> avQuery_versioon = new AVQuery<>("NoticeSecretary");
        avQuery_versioon.whereDoesNotExist("appVersion");
        AVQuery<AVObject> avQuery_versioon_ = new AVQuery<>("NoticeSecretary");
        avQuery_versioon_.whereLessThanOrEqualTo("appVersion", ImHelper.getInstance().transformVersions(this));
        List<AVQuery<AVObject>> versionlist = new ArrayList<>();
        versionlist.add(avQuery_versioon);
        versionlist.add(avQuery_versioon_);
        AVQuery<AVObject> version_or_query = AVQuery.or(versionlist);//版本
        //增加条件
        AVQuery<AVObject> avQuery_pl = new AVQuery<>("NoticeSecretary");
        avQuery_pl.whereEqualTo("platform", "android");
        AVQuery<AVObject> avQuery_pl_ = new AVQuery<>("NoticeSecretary");
        avQuery_pl_.whereEqualTo("platform", "all");
        List<AVQuery<AVObject>> plist = new ArrayList<>();
        plist.add(avQuery_pl);
        plist.add(avQuery_pl_);
        AVQuery<AVObject> pl_or_query = AVQuery.or(plist);//平台
        //增加条件
        AVQuery<AVObject> avQuery_pl1 = new AVQuery<>("NoticeSecretary");
        avQuery_pl1.whereSizeEqual("orgIds", 0);
        AVQuery<AVObject> avQuery_pl1_ = new AVQuery<>("NoticeSecretary");
        avQuery_pl1_.whereContainedIn("orgIds", orgIds);
        List<AVQuery<AVObject>> plist1 = new ArrayList<>();
        plist1.add(avQuery_pl1);
        plist1.add(avQuery_pl1_);
        AVQuery<AVObject> pl1_or_query = AVQuery.or(plist1);//机构




        List<AVQuery<AVObject>> appids_and_list = new ArrayList<>();
        appids_and_list.add(appis_or_query);
        appids_and_list.add(version_or_query);
        appids_and_list.add(pl_or_query);
        appids_and_list.add(pl1_or_query);
        final AVQuery<AVObject> avQuery_APPids_and_query = AVQuery.and(appids_and_list);
        avQuery_APPids_and_query.whereEqualTo("isPublish", true);
        avQuery_APPids_and_query.orderByDescending("createdAt");
        // Pages hold 10 rows and skip the rows already loaded: after the first 20, skip(20) asks
        // for the 21st to 30th newest notices.
        avQuery_APPids_and_query.limit(10);
        avQuery_APPids_and_query.skip(mList.size());
        // 先进行网络查询，失败时读取缓存
        avQuery_APPids_and_query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        //设置缓存有效期
        avQuery_APPids_and_query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
        avQuery_APPids_and_query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    if (null != list && list.size() > 0) {

                        // New rows are appended to mList, which is the adapter's own list, and
                        // notifyDataSetChanged redraws it. An empty page or a query error leaves
                        // the list as it is.
                        for (int i = 0; i < list.size(); i++) {
                            mList.add(list.get(i));
                        }


                        secretaryAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("isyoucanfanit", "789");
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory cache when the screen is destroyed, releasing the cover bitmaps
        // it held.
        Glide.get(this).clearMemory();

    }
}
